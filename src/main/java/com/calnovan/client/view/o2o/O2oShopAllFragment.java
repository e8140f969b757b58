/*
 * Shows a paged list of shopping offers for one category. newInstance stores the category in the
 * arguments bundle, onCreate reads it back, and onCreateView wraps the inflated list layout in a
 * ViewFinder before starting the load. The PagedListLoader fetches pages from the category's
 * shopping-list request and calls renderItem for each row; renderItem fills the text, chooses
 * between the market-price and overseas-price layouts, and chooses single-image or grid display. A
 * praise tap goes through requestPraise, which on success writes the new like count back onto the
 * item and the tapped button.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.ShopingListResponse;
import com.calnovan.client.bean.o2o.ShopingPraiseResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.bean.o2o.ShoppingCategory;
import com.calnovan.client.view.CommonImgZoomActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImagePathParser;
import unnamed.ToastUtil;
import unnamed.ItemRenderer;
import unnamed.ImageGridAdapter;
import unnamed.PagedListLoader;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.Logger;
import unnamed.HomeApi;
import unnamed.ImageUrls;
import unnamed.DateFormatter;

public class O2oShopAllFragment extends Fragment {

	/**
	 * Set in onCreateView and used later by click listeners, the image grid adapter and toasts, so
	 * it must be assigned before any row is rendered.
	 */
	Activity activity;
	/**
	 * Wraps the root view; the loader renders into it and praise requests execute against it.
	 */
	ViewFinder viewHelper;
	/**
	 * Null when the fragment has no arguments; loadShops reads its uuid, so the category has to be
	 * supplied through newInstance.
	 */
	ShoppingCategory category;

	private static final String TAG = O2oShopAllFragment.class.getSimpleName();

	public static O2oShopAllFragment newInstance(ShoppingCategory category) {
		final O2oShopAllFragment f = new O2oShopAllFragment();
		final Bundle args = new Bundle();
		// The key "catagory" must match the one read in onCreate exactly, spelling included.
		args.putSerializable("catagory", category);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = (getArguments() != null) ? (ShoppingCategory) getArguments().getSerializable("catagory") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_o2o_list, container, false);
		// Captured before loadShops so the listeners created in renderItem have a context for
		// intents and toasts.
		activity = getActivity();

		viewHelper = new ViewFinder(activity, rootView);

		// Runs after viewHelper is built because the loader takes viewHelper's view as its root.
		loadShops();

		return rootView;
	}

	private void loadShops() {
		PagedListLoader<Shopping, ShopingListResponse> listLoader;
		// Rows inflate item_shoppinglist, and the request is built from the category uuid, so a
		// null category fails here.
		listLoader = new PagedListLoader<Shopping, ShopingListResponse>(getActivity(), this, viewHelper.getView(), R.layout.item_shoppinglist, HomeApi.shoppingList(category.uuid), new PagedListLoader.Callbacks<Shopping, ShopingListResponse>() {

			@Override
			public void onItemClick(int position, Shopping itemInfo) {

			}

			@Override
			public void onPageRequest(int curIndex, int size) {

			}

			@Override
			public void onResponse(String url, ShopingListResponse response, ResponseStatus status) {

			}

			@Override
			public String getItemKey(Shopping item) {
				// Concatenating with an empty string gives the uuid's string form, and "null"
				// instead of an exception when uuid is null.
				return "" + item.uuid;
			}

			@Override
			public List<Shopping> items(ShopingListResponse result) {
				// Yields null rather than an empty list when either the response or its data is
				// missing.
				return result == null || result.data == null ? null : result.data.shopping_list;
			}

			@Override
			public O2oListHeader header(ShopingListResponse result) {
				// The response's data object serves as both the list header and the holder of
				// shopping_list.
				return result == null ? null : result.data;
			}

			@Override
			public void renderItem(final ViewFinder viewHolder, final Shopping shopping, final int position, final View view, ViewGroup parent) {
				// Any exception while binding is logged instead of thrown, so a malformed item
				// leaves only its own row partly filled.
				try {
					if (shopping.publisher != null) {
						if (null != shopping.publisher.image) {
							ImageOptions imageOptions = ImageLoader.options(R.drawable.img_avatar_default);
							String img_url = ImageUrls.build(1, false, shopping.publisher.image);
							ImageLoader.display(viewHolder.find(R.id.shopping_list_user_avatar), img_url, imageOptions);
						}
						viewHolder.find(R.id.shopping_list_item_user_name).setText("" + shopping.publisher.nickname);
					}
					viewHolder.find(R.id.shopping_list_item_publish_time).setText(DateFormatter.formatPublishTime(shopping.publish_time));
					viewHolder.find(R.id.shopping_list_item_product_name).setText(shopping.goods_name);
					viewHolder.find(R.id.shopping_list_item_product_price).setText(shopping.my_price + "元");
					viewHolder.find(R.id.shopping_list_item_restore).setText("" + String.valueOf(shopping.inventory));
					String endTime = DateFormatter.formatEndTime(shopping.end_time);
					viewHolder.find(R.id.shopping_list_item_end_time).setText(endTime);
					viewHolder.find(R.id.shopping_list_item_product_desc).setText(shopping.goods_description);

					// Exactly one price style is meant to show per row: the market layout alone,
					// or the domestic and Hong Kong layouts together.
					View mark_lay = viewHolder.find(R.id.shopping_list_item_market_lay).getView();
					View china_lay = viewHolder.find(R.id.shopping_list_item_china_lay).getView();
					View hangkong_lay = viewHolder.find(R.id.shopping_list_item_hangkong_lay).getView();
					TextView market = viewHolder.find(R.id.shopping_list_item_market_price).getTextView();
					TextView china = viewHolder.find(R.id.shopping_list_item_china_price).getTextView();
					TextView hangkong = viewHolder.find(R.id.shopping_list_item_hangkong_price).getTextView();

					// Items with no category fall back to the same market-price layout as ordinary
					// categories.
					if (shopping.shopping_category != null) {
						// overseas goods show the domestic and the Hong Kong price instead of the market price
						if (shopping.shopping_category.category_name.equals("海外购")) {
							mark_lay.setVisibility(View.GONE);
							china_lay.setVisibility(View.VISIBLE);
							hangkong_lay.setVisibility(View.VISIBLE);

							china.setText("国内价：" + String.valueOf(shopping.market_price) + "元");
							hangkong.setText("香港代购价：" + String.valueOf(shopping.hongkong_price) + "元");
							// setFlags replaces the paint's flags with the strike-through flag, so
							// these reference prices appear crossed out.
							china.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							hangkong.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							mark_lay.setVisibility(View.VISIBLE);
							china_lay.setVisibility(View.GONE);
							hangkong_lay.setVisibility(View.GONE);
							market.setText("市场价：" + String.valueOf(shopping.market_price) + "元");
							market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						}

					} else {
						mark_lay.setVisibility(View.VISIBLE);
						china_lay.setVisibility(View.GONE);
						hangkong_lay.setVisibility(View.GONE);
						market.setText("市场价：" + String.valueOf(shopping.market_price) + "元");
						market.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

					}

					String imgPathAll;
					final ImageView imageView;
					MyGridView imgsGrid;

					final ArrayList<String> imgs;

					imageView = viewHolder.find(R.id.shopping_list_item_img_big).getImageView();
					imgsGrid = (MyGridView) viewHolder.find(R.id.shopping_list_item_img).getView();

					imgPathAll = shopping.goods_images;

					// The parsed list must not be null, since its size selects one of the three
					// display branches below; for example three paths go to the grid.
					imgs = ImagePathParser.parse(imgPathAll);

					// One image is shown large and several go into the grid. With none, both
					// views are hidden.
					if (imgs.size() == 1) {
						imageView.setVisibility(View.VISIBLE);
						imgsGrid.setVisibility(View.GONE);

						String img_url = ImageUrls.build(7, false, imgs.get(0));
						ImageOptions imageOptions = ImageLoader.options(R.drawable.img_default);
						ImageLoader.display(viewHolder.find(R.id.shopping_list_item_img_big), img_url, imageOptions);

						// The zoom screen receives a one-element list and position 0, so it shows
						// only this image.
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, CommonImgZoomActivity.class);

								ArrayList<String> pic = new ArrayList<String>();
								pic.add(imgs.get(0));
								intent.putExtra("imgs", pic);
								intent.putExtra("position", 0);
								startActivity(intent);
							}
						});

					} else if (imgs.size() > 1) {
						imageView.setVisibility(View.GONE);
						imgsGrid.setVisibility(View.VISIBLE);
						setupImageGrid(imgsGrid, imgs);
					} else {
						imageView.setVisibility(View.GONE);
						imgsGrid.setVisibility(View.GONE);
					}

					// Tapping anywhere on the row opens the product detail screen for this item's
					// uuid, the same target as the comment button.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), O2oShopProductDetailActivity.class);
							intent.putExtra("shopUuid", shopping.uuid);
							startActivity(intent);
						}
					});
					viewHolder.find(R.id.shopping_list_item_buy_count).setText("已有" + shopping.buy_count + "人购买");
					RadioButton praiseBtn = (RadioButton) viewHolder.find(R.id.shopping_list_item_zan).getView();
					System.out.println("kongma?" + praiseBtn + "---" + shopping.like_count);
					praiseBtn.setText("点赞(" + shopping.like_count + ")");
					// The tapped button is passed along so the praise callback can relabel that
					// exact view.
					praiseBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestPraise(v, shopping);
						}
					});
					// setText returns the finder, so the click listener attaches to the same
					// comment view.
					viewHolder.find(R.id.shopping_list_item_capping).setText("留言(" + shopping.comment_count + ")").setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), O2oShopProductDetailActivity.class);
							intent.putExtra("shopUuid", shopping.uuid);
							startActivity(intent);
						}
					});

				} catch (Exception e) {
					Logger.error(TAG, "", e);
				}
			}
		}).setCacheTime(-1L);
		listLoader.reload();
		listLoader.loadFirstPage();
	}

	/**
	 * Each grid cell loads its own image, and a tap opens the zoom screen with the full path list
	 * and that cell's position, e.g. position 2 of four paths.
	 */
	private void setupImageGrid(MyGridView gridView, final ArrayList<String> imgPaths) {
		final ImageGridAdapter<String> imgsAdapter = new ImageGridAdapter<String>(activity, gridView, R.layout.image_view_grid, new ItemRenderer<String>() {
			@Override
			public void render(ViewFinder viewHolder, String path, final int position, View view, ViewGroup parent) {
				String img_url = ImageUrls.build(10, false, path);
				System.out.println("图片地址是：" + img_url);
				ImageLoader.options(R.drawable.img_grid_default);
				ImageLoader.getInstance().display(img_url, (viewHolder.find(R.id.image_view_grid_img)).getImageView());

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, CommonImgZoomActivity.class);
						intent.putExtra("imgs", imgPaths);
						intent.putExtra("position", position);
						startActivity(intent);
					}
				});
			}

			@Override
			public String getKey(String item) {
				return null;
			}
		});
		imgsAdapter.setData(imgPaths);
		gridView.setAdapter(imgsAdapter);
	}

	/**
	 * Only an HTTP 200 with response code 1 updates the count; the item's like_count is changed
	 * too, so a re-rendered row keeps the new value. Any other API code shows the server message,
	 * and any non-200 status shows a network-check toast.
	 */
	private void requestPraise(final View view, final Shopping shopping) {
		final ApiRequest<ShopingPraiseResponse> request = HomeApi.praise(shopping.uuid.toString());
		request.setCallback(new ResponseCallback<ShopingPraiseResponse>() {
			@Override
			public void callback(String url, ShopingPraiseResponse response, ResponseStatus status) {
				if (status.getCode() == 200) {
					if (response.code == 1) {
						shopping.like_count = response.data.like_count;
						((RadioButton) view).setText("点赞(" + response.data.like_count + ")");
					} else {
						ToastUtil.show(activity, "" + response.msg);
					}
				} else {
					ToastUtil.show(activity, "请检查网络！");
				}
			}
		});
		// Execution is tied to viewHelper, the fragment's root finder.
		request.execute(viewHelper, -1);
	}

}
