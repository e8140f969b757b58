/*
 * Runs a neighbourhood feed screen: a grid of activity categories on top and a paged list of
 * activities below, each row with like, sign-up, comment and delete actions. onCreateView inflates
 * the layout, then builds the category grid, the activity list and the title bar, in that order.
 * The category grid is filled only by updateCategoryList, which reads the shared categories list
 * that loadCategories replaces when its request returns. Row listeners share one popup view and
 * the popupWindow field, so the delete menu always acts on the row tapped last. Deleting an
 * activity refreshes the paged list through activeListAdapter.
 */
package com.calnovan.client.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Active;
import com.calnovan.client.bean.o2o.ActiveCategory;
import com.calnovan.client.bean.o2o.ActiveListResponse;
import com.calnovan.client.bean.o2o.ActivityCategoryListResponse;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.likeResultResponse;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.o2o.MyGridView;
import com.calnovan.client.view.o2o.O2oNeighborsCotereCategoryListShow;
import com.calnovan.client.view.o2o.O2oNeighborsCoterieEventDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringListUtil;
import unnamed.ToastUtil;
import unnamed.ItemRenderer;
import unnamed.ListItemAdapter;
import unnamed.PagedListController;
import unnamed.LoginCheck;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.AppConfig;
import unnamed.ActivityCategoryApi;
import unnamed.ImageUrls;
import unnamed.CategoryConstants;
import unnamed.DateFormatter;
import unnamed.TitleBar;

public class NeighbourFragment extends Fragment {

	private static final String TAG = NeighbourFragment.class.getSimpleName();

	private ViewFinder viewHolder;
	/**
	 * Category passed in through newInstance; onCreate sets it, and it is null when the fragment
	 * was created without arguments.
	 */
	private ActiveCategory category;
	private View rootView;
	private GridView categoryGrid;
	/**
	 * Holds the category cells; only updateCategoryList changes its items, after initCategoryGrid
	 * has created it.
	 */
	private ListItemAdapter<ActiveCategory> categoryAdapter;
	/**
	 * Paged list of activities; deleteActive calls refresh on it, so it must exist before any
	 * delete request can complete.
	 */
	private PagedListController<Active, ActiveListResponse> activeListAdapter;

	private TextView categoryToggle;
	/**
	 * True while the grid shows every category; the toggle in initHeader flips it together with
	 * the label text.
	 */
	private boolean expanded = false;
	private ImageOptions avatarOptions, imageOptions;
	/**
	 * Created again on each delete-button tap; the popup buttons dismiss whichever window this
	 * field holds at that moment.
	 */
	private PopupWindow popupWindow;
	/**
	 * Inflated once in onCreateView and reused by every popup, so each delete tap replaces its
	 * button listeners with ones bound to that row's activity.
	 */
	private View   popupView;
	private final int modeFirst = 1, modeSecond = 2, modeThird = 2;
	private boolean loaded = false;

	/**
	 * Starts empty, so updateCategoryList changes nothing until the loadCategories callback
	 * replaces this list.
	 */
	private List<ActiveCategory> categories = new ArrayList<ActiveCategory>();

	/**
	 * Stores the category under the key "catagory"; onCreate reads the same spelling, so the two
	 * keys must change together.
	 */
	public static NeighbourFragment newInstance(ActiveCategory catagory) {
		NeighbourFragment fragment = new NeighbourFragment();
		Bundle args = new Bundle();
		args.putSerializable("catagory", catagory);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = getArguments() != null ? (ActiveCategory) getArguments()
				.getSerializable("catagory") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		rootView = inflater.inflate(R.layout.o2oneighbor_index, container,
				false);
		viewHolder = new ViewFinder(getActivity(), rootView);
		popupView = LayoutInflater.from(getActivity()).inflate(R.layout.active_pop_menu, null); 
		// Order matters: initActiveList calls updateCategoryList, which uses categoryAdapter, so
		// initCategoryGrid must run first.
		initPlaceholder();
		initCategoryGrid();
		initActiveList();
		initHeader();
		return rootView;
	}

	private void initPlaceholder() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Binds each category to a cell whose tap opens the category list screen with that category's
	 * uuid and name.
	 */
	private void initCategoryGrid() {
		categoryGrid = (GridView) rootView.findViewById(R.id.o2o_catalog_grid);
		categoryAdapter = new ListItemAdapter<ActiveCategory>(getActivity(),
				categoryGrid, R.layout.o2o_cotv_catalog_goods,
				new ItemRenderer<ActiveCategory>() {

					@Override
					public String getKey(ActiveCategory itemInfo) {
						return null;
					}

					@Override
					public void render(ViewFinder viewFinder,
							final ActiveCategory itemInfo, int position,
							View convertView, ViewGroup parent) {
						// Cells with a null name or a name equal to either of the first two
						// hiddenNames return before binding, so that cell's view gets no text or
						// listener here.
						if (itemInfo.category_name == null
								|| itemInfo.category_name
										.equals(CategoryConstants.hiddenNames[0])
								|| itemInfo.category_name
										.equals(CategoryConstants.hiddenNames[1]))
							return;
						viewFinder.id(R.id.o2o_cotv_catalog_toggle).background(
								R.drawable.o2o_nearby_category_bg).text(itemInfo.category_name).clicked(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getActivity(),
												O2oNeighborsCotereCategoryListShow.class);
										Bundle bundle = new Bundle();
										// A category with uuid 0 or no name starts nothing, even
										// though the intent is already built.
										if (itemInfo.uuid == 0
												|| itemInfo.category_name == null) {
											return;
										}
										bundle.putLong(
												"category_uuid",
												itemInfo.uuid);
										bundle.putString(
												"category_name",
												itemInfo.category_name);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});
					}
				});

		categoryGrid.setAdapter(categoryAdapter);
	}

	/**
	 * Starts the category request, then sets up the paged activity list and loads its first page.
	 */
	private void initActiveList() {

		loadCategories();
		ApiRequest<ActiveListResponse> protocol = ActivityCategoryApi.activeList();

		// Placeholder options: a default head image for publisher avatars and a default background
		// for content images.
		avatarOptions = ImageLoader.avatarOptions(R.drawable.o2o_head_default_image);
		imageOptions = ImageLoader.imageOptions(R.drawable.defaultbg,
				true);

		activeListAdapter = new PagedListController<Active, ActiveListResponse>(
				getActivity(), this,
				viewHolder.id(R.id.o2o_cotv_activity_list).getView(),
				R.layout.o2o_cotv_activity_list_item, protocol,
				new  PagedListController.Callbacks() {

					@Override
					public String getKey(Object item) {
						// Each row is keyed by its activity uuid as a string.
						Active itemInfo = (Active) item;
						return itemInfo.uuid + "";
					}

					@Override
					public void render(final ViewFinder viewFinder,
								  Object item, int position,
								  View convertView, ViewGroup parent) {
						final Active itemInfo = (Active) item;
						// Kept so the delete popup can be anchored to this row's delete button.
						final TextView delete_tv = (TextView)viewFinder.id(
								R.id.o2o_coterie_item_delete).getView();
						convertView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// mainCategory is true only when the parent category name,
								// trimmed, equals "分享"; a missing parent or blank name gives
								// false. The sign-up and comment buttons repeat this same test, so
								// a change here must be made in all three places.
								boolean flag = false;
								if (itemInfo.active_category != null
										&& itemInfo.active_category.parent_category != null
										&& !TextUtils
												.isEmpty(itemInfo.active_category.parent_category.category_name)) {
									if (itemInfo.active_category.parent_category.category_name
											.trim().equals("分享")) {
										flag = true;
									} else {
										flag = false;
									}
								}
								Intent intent = new Intent();
								intent.setClass(
										getActivity(),
										O2oNeighborsCoterieEventDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putBoolean("mainCategory", flag);
								bundle.putLong("activeUuid", itemInfo.uuid);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						if (itemInfo.publisher != null) {
							if (itemInfo.publisher.image != null) {
								final String  img_url = ImageUrls.build(
										1, false, itemInfo.publisher.image);
								ImageLoader.display(viewFinder.id(R.id.o2o_cotv_activity_image),
										img_url, avatarOptions);
							}
							if (itemInfo.publisher.nickname != null) {
								viewFinder.id(
										R.id.o2o_cotv_activity_item_nickname).text(
										itemInfo.publisher.nickname);
							}
						}
						// The publish time is parsed and then reformatted by DateFormatter for
						// display.
						if (itemInfo.publish_time != null) {
							viewFinder.id(
									R.id.o2o_cotv_activity_item_time).text(
									DateFormatter.toDisplay(DateFormatter
											.parse(itemInfo.publish_time)));
						}
						if (itemInfo.community_name != null) {
							viewFinder.id(
									R.id.o2o_cotv_activity_item_from).text(
									"来自" + itemInfo.community_name);
						}
						 

						if (itemInfo.title != null) {
							viewFinder.id(R.id.o2o_cotv_activity_title)
									.text(itemInfo.title);
						}

						if (itemInfo.begin_time != null) {
							viewFinder.id(
									R.id.o2o_cotv_activity_item_time_tv).text(
									"时间：" + itemInfo.begin_time);

						}
						if (itemInfo.location != null) {
							viewFinder.id(
									R.id.o2o_cotv_activity_item_address_tv).text(
									"地点：" + itemInfo.location);
						}
						if (itemInfo.content != null) {
							viewFinder.id(
									R.id.o2o_cotv_activity_item_brief_tv).text(
									itemInfo.content);
						}

						if (itemInfo.active_category != null) {
							viewFinder.id(
									R.id.o2o_cotv_activity_kind).text(
									itemInfo.active_category.category_name);
						} else {
							viewFinder.id(
									R.id.o2o_cotv_activity_kind).text("未知类型");
						}

						// Kept so the like callback can rewrite this button's count in place.
						final RadioButton parise = (RadioButton) viewFinder
								.id(R.id.o2o_coterie_item_parise_rbtn)
								.text("赞(" + itemInfo.like_count + ")").getView();

						viewFinder.id(
								R.id.o2o_cotv_activity_report_rbtn).text(
								"报名(" + itemInfo.join_count + ")");

						viewFinder.id(
								R.id.o2o_cotv_activity_comment_rbtn).text(
								"留言(" + itemInfo.comment_count + ")");
						viewFinder
								.id(R.id.o2o_coterie_item_parise_rbtn)
								.clicked(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The like request is sent only when
										// LoginCheck.ensureLogin returns true.
										if (LoginCheck.ensureLogin(getActivity(), v)) {
											ApiRequest<likeResultResponse> request = ActivityCategoryApi
													.likeActive(itemInfo.uuid);
											request.setCallback(new ResponseCallback() {
												@Override
												public void callback(
														String url,
														Object object,
														ResponseStatus status) {
													likeResultResponse Result = (likeResultResponse) object;
													// On HTTP 200 with code 1 and data, both the label
													// and the item's like_count take the server's count,
													// for example 5 becomes "赞(6)" when the server
													// returns 6, so a later re-render keeps it. Any
													// other status shows a network toast; code other
													// than 1 changes nothing.
													if (200 == status
															.getCode()) {
														if (1 == Result.code
																&& Result.data != null) {
															parise.setText("赞("
																	+ Result.data.like_count
																	+ ")");
															itemInfo.like_count = Result.data.like_count;
														}
													} else {
														ToastUtil
																.show(getActivity(), "请检查网络！");
													}
												}
											});
											request.execute(viewFinder,
													new long[]{-1L});
										}
									}
								});
						viewFinder.id(R.id.o2o_cotv_activity_report_rbtn).clicked(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 
								boolean flag = false;
								if (itemInfo.active_category != null
										&& itemInfo.active_category.parent_category != null
										&& !TextUtils
												.isEmpty(itemInfo.active_category.parent_category.category_name)) {
									if (itemInfo.active_category.parent_category.category_name
											.trim().equals("分享")) {
										flag = true;
									} else {
										flag = false;
									}
								}
								Intent intent = new Intent();
								intent.setClass(
										getActivity(),
										O2oNeighborsCoterieEventDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putBoolean("mainCategory", flag);
								bundle.putLong("activeUuid", itemInfo.uuid);
								intent.putExtras(bundle);
								startActivity(intent);
								

							}
						});
						viewFinder.id(R.id.o2o_cotv_activity_comment_rbtn).clicked(new OnClickListener() {
							@Override
							public void onClick(View v) {
								boolean flag = false;
								if (itemInfo.active_category != null
										&& itemInfo.active_category.parent_category != null
										&& !TextUtils
												.isEmpty(itemInfo.active_category.parent_category.category_name)) {
									if (itemInfo.active_category.parent_category.category_name
											.trim().equals("分享")) {
										flag = true;
									} else {
										flag = false;
									}
								}
								Intent intent = new Intent();
								intent.setClass(
										getActivity(),
										O2oNeighborsCoterieEventDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putBoolean("mainCategory", flag);
								bundle.putLong("activeUuid", itemInfo.uuid);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						
						viewFinder
								.id(R.id.o2o_coterie_item_delete).clicked(
								new OnClickListener() {
									@Override
									public void onClick(View v) {   
										// A full-screen, focusable popup that closes on an outside
										// touch, shown at the top of the window relative to this
										// row's delete button.
										popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
												LayoutParams.MATCH_PARENT, false);
									    popupWindow.setOutsideTouchable(true);
									    popupWindow.setFocusable(true);
									    popupWindow.update();
									    popupWindow.showAtLocation(delete_tv, Gravity.TOP, 0, 0);
									    
									    // Listeners are set again on each tap because popupView is
									    // shared; they close over this row's itemInfo.
									    popupView.findViewById(R.id.active_pop_cancel_btn).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												popupWindow.dismiss();
											}
										});
									    popupView.findViewById(R.id.active_pop_delete_btn).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// The list is refreshed later, in the deleteActive
												// callback, not here.
												deleteActive(itemInfo.uuid);
												popupWindow.dismiss();
											}
										});
									    
									    popupView.findViewById(R.id.active_pop_transaction_last).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												 
												popupWindow.dismiss();
											}
										});
									}
								});
						// Only the publisher of an activity sees its delete button
						if (itemInfo.publisher != null) {
							// Visibility changes only when the publisher uuid and the logged-in
							// user's info are all present; otherwise the button keeps its previous
							// visibility.
							if (itemInfo.publisher.uuid != null
									&& AppConfig.loginInfo != null
									&& AppConfig.loginInfo.user_info != null) {
								if (itemInfo.publisher.uuid
										.equals(AppConfig.loginInfo.user_info.uuid)) {
									viewFinder.id(
											R.id.o2o_coterie_item_delete).visibility(View.VISIBLE);
								} else {
									viewFinder.id(
											R.id.o2o_coterie_item_delete).visibility(View.GONE);
								}
							}
						}

						// Share posts hide the kind label, title, time and address; other parent
						// categories show them. Items with no parent category name leave these
						// views as they were.
						if (itemInfo.active_category != null
								&& itemInfo.active_category.parent_category != null
								&& !TextUtils
										.isEmpty(itemInfo.active_category.parent_category.category_name)) {
							if (itemInfo.active_category.parent_category.category_name
									.trim().equals("分享")) {
								viewFinder.id(
										R.id.o2o_cotv_activity_kind_tv).visibility(View.GONE);
								viewFinder.id(
										R.id.o2o_cotv_activity_title).visibility(View.GONE);
								viewFinder.id(
										R.id.o2o_cotv_activity_item_time_tv).visibility(View.GONE);
								viewFinder.id(
										R.id.o2o_cotv_activity_item_address_tv).visibility(View.GONE);
							} else {
								viewFinder.id(
										R.id.o2o_cotv_activity_kind_tv).visibility(View.VISIBLE);
								viewFinder.id(
										R.id.o2o_cotv_activity_title).visibility(View.VISIBLE);
								viewFinder.id(
										R.id.o2o_cotv_activity_item_time_tv).visibility(View.VISIBLE);
								viewFinder.id(
										R.id.o2o_cotv_activity_item_address_tv).visibility(View.VISIBLE);
							}
						}
						 
						MyGridView imgsGrid = (MyGridView) viewFinder
								.id(R.id.o2o_cotv_activity_grid).getView();
						 
						// content_images is split by StringListUtil into separate paths, and each
						// row gets its own new image adapter.
						final String imgPathAll = itemInfo.content_images;
						ArrayList<String> imgPaths = StringListUtil
								.split(imgPathAll);
						showImages(imgsGrid, imgPaths);

					}

					@Override
					public void onResponse(String url,
							Object result,
							ResponseStatus status) {
						 
					}

					@Override
					public O2oListHeader getHeader(Object response) {
						ActiveListResponse result = (ActiveListResponse) response;
						// A null response gives a null header rather than throwing.
						return result == null ? null : result.data;
					}

					@Override
					public List getList(
							Object response) {
						ActiveListResponse result = (ActiveListResponse) response;
						// A null response or missing data yields a null list.
						return result == null || result.data == null ? null
								: result.data.active_list;
					}
					@Override
					public void onPageRequested(int offset, int limit) {
						
					}

					@Override
					public void onItemClick(int position, Object item) {
						
					}
				});
		// init runs before refresh so the controller is set up before the first page is requested.
		activeListAdapter.init();
		activeListAdapter.refresh();
		// Usually has no effect, because categories is still empty until the category request
		// returns.
		updateCategoryList(false);
	}

	/**
	 * Fills the row's image grid; tapping an image opens the zoom screen with the full path list
	 * and the tapped position.
	 */
	private void showImages(MyGridView gridView,
			final ArrayList<String> imgPaths) {
		ListItemAdapter<String> imgsAdapter = new ListItemAdapter<String>(getActivity(),
				gridView, R.layout.image_grid_item,
				new ItemRenderer<String>() {

					@Override
					public String getKey(String itemInfo) {
						return null;
					}

					@Override
					public void render(ViewFinder viewFinder,
								  final String itemInfo, final int position, View convertView,
							      ViewGroup parent) {
						 
						// Each path is turned into a full URL by ImageUrls.build and loaded with
						// the content placeholder.
						final String img_url = ImageUrls.build(10,false,itemInfo);
						ImageLoader.display(viewFinder.id(R.id.img), img_url, imageOptions);
						convertView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										CommonImgZoomActivity.class);
								intent.putExtra("imgs", imgPaths);
								intent.putExtra("position", position);
								startActivity(intent);
							}
						});
					}
				});
		// Items are added before the adapter is attached, so the grid first draws with its images
		// already present.
		imgsAdapter.addItems(imgPaths);
		gridView.setAdapter(imgsAdapter);
	}

	private void initHeader() {
		// Title bar: the left button toggles the sliding menu and the right one the sliding layer,
		// both by casting the host to MainActivity.
		TitleBar titleBar = new TitleBar(viewHolder, "邻居圈");

		 
		titleBar.setLeftButton(R.drawable.title_left, new OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).toggleSlidingMenu();
			}
		}).setRightButton(R.drawable.add_owner, new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleSlidingLayer();
			}
		});
		categoryToggle = (TextView) rootView.findViewById(R.id.o2o_toggle);
		categoryToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsed shows all categories and switches the label to "收起分类"; expanded goes
				// back to the short list and "更多分类".
				if (!expanded) {
					updateCategoryList(true);
					categoryToggle.setText("收起分类");
					expanded = true;
				} else {
					updateCategoryList(false);
					categoryToggle.setText("更多分类");
					expanded = false;
				}
			}
		});
	}

	/**
	 * Deletes one activity by uuid and reloads the list on success.
	 */
	private void deleteActive(Long uuid) {
		ApiRequest<O2oResponse> request = ActivityCategoryApi.deleteActive(uuid);
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object object,
					ResponseStatus status) {
				O2oResponse response = (O2oResponse) object;
				// Refresh only on HTTP 200 with code 1; a 200 with another code is silent, and any
				// other status shows a network toast.
				if (200 == status.getCode()) {
					if (1 == response.code) {
						ToastUtil.show(getActivity(), "已删除");
						activeListAdapter.refresh();
					}
				} else {
					ToastUtil.show(getActivity(), "请检查网络连接");
				}
			}
		});
		request.execute(viewHolder, new long[]{-1L});
	}

	/**
	 * Fetches the category list, saves it through AppConfig and redraws the grid in its short
	 * form.
	 */
	private void loadCategories() {
		ApiRequest<ActivityCategoryListResponse> request = ActivityCategoryApi
				.categoryList();
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url,
					Object object, ResponseStatus status) {
				ActivityCategoryListResponse list = (ActivityCategoryListResponse) object;
				// A null response or data leaves the current categories and grid unchanged.
				if (list != null && list.data != null) {
					AppConfig.saveCategories(list.data);
					categories = list.data.category_list;
					updateCategoryList(false);
				}
			}
		});
		request.execute(viewHolder, new long[]{-1L});
	}

	Map paramMap = new HashMap();

	/**
	 * Drops "约活动" and "分享" from categories, then shows all remaining ones when flag is true or at
	 * most the first four when false. For example, 7 categories with both excluded names present
	 * leave 5, so the short view shows the first 4; if only 3 remain, all 3 are shown.
	 */
	public void updateCategoryList(boolean flag) {
		List<ActiveCategory> ListTemp0 = new ArrayList<ActiveCategory>();
		List<ActiveCategory> ListTemp = new ArrayList<ActiveCategory>();
		// With no categories the adapter is not cleared, so the grid keeps whatever it held
		// before.
		if (categories.size() > 0) {
			for (int i = 0; i < categories.size(); i++) {
				if ("约活动".equals(categories.get(i).category_name))
					continue;
				else if ("分享".equals(categories.get(i).category_name))
					continue;
				else
					ListTemp0.add(categories.get(i));
			}
			// Clearing first keeps the short and full views from stacking their items on top of
			// each other.
			categoryAdapter.clearItems();
			if (flag) {
				categoryAdapter.addItems(ListTemp0);
			} else {
				// Collapsed view shows at most four categories
				int categoryNum = 4;
				if (ListTemp0.size() < categoryNum)
					categoryNum = ListTemp0.size();
				for (int i = 0; i < categoryNum; i++) {
					ListTemp.add(ListTemp0.get(i));
				}
				categoryAdapter.addItems(ListTemp);
			}
			categoryAdapter.notifyDataSetChanged();
		}
	}
}
