/*
 * Shows a paged list of activities for one category, whose uuid comes from the launching intent's
 * "category_uuid" extra. A PagedDataAdapter fetches pages through ActiveCategoryApi.getActiveList
 * and calls renderItem for each Active. renderItem fills the row, wires the like, detail and
 * delete actions, and passes the row's images to bindImageGrid. Tapping a row, its sign-up count
 * or its comment count opens the event detail screen with the same two extras. The delete popup
 * view is inflated once and shared by all rows; its buttons are rebound each time it opens, so
 * they act on the row last tapped. A confirmed delete in deleteActive refreshes the adapter.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Active;
import com.calnovan.client.bean.o2o.ActiveCategory;
import com.calnovan.client.bean.o2o.ActiveListResponse;
import com.calnovan.client.bean.o2o.O2oListHeader;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.likeResultResponse;
import com.calnovan.client.view.CommonImgZoomActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActiveCategoryApi;
import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.DateFormatter;
import unnamed.GridAdapter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImagePathUtils;
import unnamed.ImageUrls;
import unnamed.ItemRenderer;
import unnamed.PagedDataAdapter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class O2oNeighborsCotereCategoryListShow extends Activity {
	private ViewFinder viewFinder;
	/**
	 * Created only when a nonzero category uuid is given; deleteActive refreshes it after the
	 * server confirms a delete.
	 */
	private PagedDataAdapter<Active, ActiveListResponse> pagedAdapter;
	/**
	 * Used for publisher avatars, while placeholderOptions is used for the images in each row's
	 * grid.
	 */
	private ImageOptions imageOptions;
	private ImageOptions placeholderOptions;
	/**
	 * Replaced by a new window on each tap of a row's delete control; the popup's button listeners
	 * dismiss whatever window this field holds when they run.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window feature requests before content is added, so this must come
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_neighbors_coterie_category_list_show);
		this.viewFinder = new ViewFinder(this);
		initViews();
	}

	// 视图初始化
	private void initViews() {
		// Inflated once here and reused as the content of every popup created later in the row
		// handlers.
		popupView = LayoutInflater.from(this).inflate(R.layout.delete_popup_window, null);
		imageOptions = ImageLoader.buildDefaultOptions(R.drawable.topic_default);
		placeholderOptions = ImageLoader.buildOptions(R.drawable.default_subitem,true);
		// getLongExtra returns 0 when the extra is missing, so a missing or zero uuid skips the
		// title bar setup and the list entirely.
		final long categoryUuid = getIntent().getLongExtra("category_uuid", 0L);
		if (0L != categoryUuid) {
			ActiveCategory category = AppConfig.getCategory(categoryUuid);
			// Falls back to the title "活动列表" when AppConfig has no category for this uuid.
			new TitleBar(viewFinder, category != null ? category.category_name : "活动列表").setLeftButton(R.drawable.ab_back,new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ApiRequest<ActiveListResponse> protocol = ActiveCategoryApi.getActiveList(categoryUuid);
			pagedAdapter = new PagedDataAdapter<Active, ActiveListResponse>(this, null,viewFinder.id(R.id.listview).getView(), R.layout.o2o_neighbors_coterie_list_item, protocol,new PagedDataAdapter.Callback<Active, ActiveListResponse>() {

				@Override
				public void renderItem(final ViewFinder finder,final Active itemInfo, int position,View convertView, ViewGroup parent) {
					// Kept as the anchor view for the delete popup shown from this row.
					final TextView delete_tv = (TextView)finder.id(R.id.popu).getView();
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// flag is true only when the parent category's trimmed name is "分享".
							// For example, a parent named " 分享 " gives true, and a missing parent
							// or empty name gives false. The detail screen receives it as
							// "mainCategory".
							boolean flag = false ;
							if(itemInfo.active_category != null && itemInfo.active_category.parent_category !=null){
								if(!TextUtils.isEmpty(itemInfo.active_category.parent_category.category_name)){
									if(itemInfo.active_category.parent_category.category_name.trim().equals("分享")){
										flag  = true ;
									}
								}
							}
							Intent intent = new Intent();
							intent.setClass(O2oNeighborsCotereCategoryListShow.this, O2oNeighborsCoterieEventDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("mainCategory", flag);
							bundle.putLong("activeUuid", itemInfo.uuid);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
					// The avatar is requested only when the publisher has an image path; otherwise
					// the view keeps what it last showed.
					String headImg = itemInfo.publisher.image;
					if (headImg != null) {
						String img_url = ImageUrls.getUrl(
								1,
								false, headImg);
						ImageLoader.displayImage(finder.id(R.id.owner_img),img_url, imageOptions);
					}
					if (itemInfo.publisher.nickname != null) {
						finder.id(R.id.owner_name).text(itemInfo.publisher.nickname);
					}
					if (itemInfo.publish_time != null) {
						// The raw publish time is parsed and then re-formatted for display.
						finder.id(R.id.create_time).text(DateFormatter.format(DateFormatter.parse(itemInfo.publish_time)));
					}
					if (itemInfo.community_name != null) {
						finder.id(R.id.community_name).text("来自" + itemInfo.community_name);
					}
					if (itemInfo.title != null) {
						finder.id(R.id.property_body).text(itemInfo.title);
					}
					if (itemInfo.begin_time != null) {
						finder.id(R.id.begin_time).text("时间："+itemInfo.begin_time);
					}
					if (itemInfo.location != null) {
						finder.id(R.id.place).text("地点："+itemInfo.location);
					}
					if (itemInfo.content != null) {
						finder.id(R.id.content).text(itemInfo.content);
					}
					if(itemInfo.active_category != null){
						finder.id(R.id.active_type).text(itemInfo.active_category.category_name);
							}else{
								finder.id(R.id.active_type).text("未知类型");
					}
			
				 // The RadioButton reference is kept so the like callback can update this row's
				 // count text in place.
				 final RadioButton parise = (RadioButton)finder.id(R.id.parise).text("赞("+itemInfo.like_count+")").getView();
					finder.id(R.id.comment).text("报名("+itemInfo.join_count+")");
					finder.id(R.id.leave_word).text("留言("+itemInfo.comment_count+")");
					
					finder.id(R.id.parise).clicked(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ApiRequest<likeResultResponse> request = ActiveCategoryApi.like(itemInfo.uuid);
							request.setCallback(new ResponseCallback<likeResultResponse>() {

								@Override
								public void callback(String url,likeResultResponse response,ResponseStatus status) {
									// A non-200 status shows a network toast. A 200 whose
									// response.code is not 1 changes nothing and shows no message.
									if(200== status.getCode()){
										if(1==response.code){
											parise.setText("赞("+response.data.like_count+")");
											// Writing the new count back into itemInfo keeps it
											// when this row is rendered again.
											itemInfo.like_count = response.data.like_count ;									
										}
									}else{
										ToastUtil.show(O2oNeighborsCotereCategoryListShow.this, "请检查网络！");
									}
								}
							});
							request.execute(finder, -1L);
						}
					});
				
					finder.id(R.id.comment).clicked(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							boolean flag = false ;
							if(itemInfo.active_category != null && itemInfo.active_category.parent_category !=null){
								if(!TextUtils.isEmpty(itemInfo.active_category.parent_category.category_name)){
									if(itemInfo.active_category.parent_category.category_name.trim().equals("分享")){
										flag  = true ;
									}
								}
							}
							Intent intent = new Intent();
							intent.setClass(O2oNeighborsCotereCategoryListShow.this, O2oNeighborsCoterieEventDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("mainCategory", flag);
							bundle.putLong("activeUuid", itemInfo.uuid);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
					finder.id(R.id.leave_word).clicked(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							boolean flag = false ;
							if(itemInfo.active_category != null && itemInfo.active_category.parent_category !=null){
								if(!TextUtils.isEmpty(itemInfo.active_category.parent_category.category_name)){
									if(itemInfo.active_category.parent_category.category_name.trim().equals("分享")){
										flag  = true ;
									}
								}
							}
							Intent intent = new Intent();
							intent.setClass(O2oNeighborsCotereCategoryListShow.this, O2oNeighborsCoterieEventDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("mainCategory", flag);
							bundle.putLong("activeUuid", itemInfo.uuid);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					
					finder.id(R.id.popu).clicked(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// FILL_PARENT in both directions makes the popup cover the window. It
							// is anchored to this row's delete view at the top edge.
							popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
							popupWindow.setOutsideTouchable(true);
							popupWindow.setFocusable(true);
							popupWindow.update();
							popupWindow.showAtLocation(delete_tv, Gravity.TOP, 0, 0);
							// The listeners are set again on every open so that delete captures
							// this row's itemInfo rather than an earlier row's.
							popupView.findViewById(R.id.canel).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
								}
							});
							popupView.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// 删除活动
									deleteActive(itemInfo.uuid);
									popupWindow.dismiss();
								}
							});
							popupView.findViewById(R.id.other).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
								}
							});
						}
					});	
					
					//设置删除按钮显示与不显示
				if(itemInfo.publisher !=null && itemInfo.publisher.uuid  != null){
					
					// Visibility is set only when the publisher uuid and the current user's info
					// both exist. Otherwise this code leaves the delete view's visibility
					// unchanged.
					if(AppConfig.currentUser != null && AppConfig.currentUser.user_info !=null){
					// The delete control shows only when the publisher's uuid equals the signed-in
					// user's uuid.
					if(itemInfo.publisher.uuid.equals(AppConfig.currentUser.user_info.uuid)){
					 finder.id(R.id.popu).visibility(View.VISIBLE);
					}else{
						 finder.id(R.id.popu).visibility(View.GONE);
					}
				}
				}
			
				//设置界面展示
				if(itemInfo.active_category != null && itemInfo.active_category.parent_category != null){
					// Share posts hide the divider, title, time and place. With no parent category
					// or an empty parent name, these views are left as they are.
					if(!TextUtils.isEmpty(itemInfo.active_category.parent_category.category_name)){
						if(itemInfo.active_category.parent_category.category_name.trim().equals("分享")){
							finder.id(R.id.shared_line).visibility(View.GONE);
							finder.id(R.id.property_body).visibility(View.GONE);
							finder.id(R.id.begin_time).visibility(View.GONE);
							finder.id(R.id.place).visibility(View.GONE);
						}else{
							finder.id(R.id.shared_line).visibility(View.VISIBLE);
							finder.id(R.id.property_body).visibility(View.VISIBLE);
							finder.id(R.id.begin_time).visibility(View.VISIBLE);
							finder.id(R.id.place).visibility(View.VISIBLE);
						}
					}
				}
					
				// The comma-free details of splitting are left to ImagePathUtils; its list becomes
				// both the grid items and the list passed to the zoom screen.
				MyGridView gridView = (MyGridView)finder.id(R.id.active_first_img).getView();
				String imgs = itemInfo.content_images;
				bindImageGrid(gridView,ImagePathUtils.split(imgs));
			  }

				@Override
				public List<Active> getItems(ActiveListResponse response) {
					// Returns null when the response or its data is missing, and the active list
					// otherwise.
					return response == null || response.data == null ? null: response.data.active_list;
				}

				@Override
				public O2oListHeader getHeader(ActiveListResponse response) {
					// The response's data object itself serves as the list header.
					return response == null ? null : response.data;
				}

				@Override
				public void onLoadResult(String url,ActiveListResponse response, ResponseStatus status) {
					
				}

				@Override
				public String getKey(Active itemInfo) {
					// Each row is keyed by its activity uuid as a string.
					return "" + itemInfo.uuid;
				}

				@Override
				public void onItemChanged(int position, Active itemInfo) {
					
				}

				@Override
				public void onPageRequest(int offset, int size) {
					
				}
				
			});
			pagedAdapter.setup();
			pagedAdapter.load();
		}
	}
	
	/******
	 * 此方法的作用是进行多张图片的加载
	 * 
	 * **/
	private void bindImageGrid(MyGridView gridView,
			final ArrayList<String> imgPaths) {
		// Each path becomes a URL through ImageUrls.getUrl with size argument 10. Tapping a cell
		// opens the zoom screen with the whole path list and the tapped index, so the viewer can
		// start on that image.
		GridAdapter<String> imgsAdapter = new GridAdapter<String>(this,gridView,
				R.layout.lay_consultlist_grid_item,
				new ItemRenderer<String>() {

					@Override
					public void renderItem(ViewFinder finder,final String itemInfo, final int position,
							View convertView, ViewGroup parent) {
						String img_url = ImageUrls.getUrl(10,false, itemInfo);
						ImageLoader.displayImage(finder.id(R.id.grid_img), img_url,placeholderOptions);									
						convertView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(O2oNeighborsCotereCategoryListShow.this,CommonImgZoomActivity.class);
										intent.putExtra("imgs", imgPaths);
										intent.putExtra("position", position);
										startActivity(intent);
									}
								});
					}

					@Override
					public String getKey(String itemInfo) {
						return null;
					}
				});
		imgsAdapter.setItems(imgPaths);
		gridView.setAdapter(imgsAdapter);
	}

	
	//delete active
	 private void deleteActive(Long uuid){
		 
		// The result is reported only through the callback below; nothing in the list changes
		// until it arrives.
		ApiRequest<O2oResponse> request = ActiveCategoryApi.delete(uuid);
		request.setCallback(new ResponseCallback<O2oResponse>() {

			@Override
			public void callback(String url,O2oResponse response, ResponseStatus status) {
				// Only status 200 with response.code 1 shows "已删除" and refreshes the list. A 200
				// with any other code is silent, and any non-200 shows a network toast.
				if(200 == status.getCode()){
					if(1==response.code){
						ToastUtil.show(O2oNeighborsCotereCategoryListShow.this, "已删除");
						pagedAdapter.refresh();
						
					}
				}else{
					ToastUtil.show(O2oNeighborsCotereCategoryListShow.this, "请检查网络连接");
				}
			}
		});
		request.execute(viewFinder, -1L);
	 } 
}
