/*
 * Shows one group-buy product, fetched from the server by the id passed in the "shopUuid" extra,
 * and lets the user chat with its publisher, open its group chat, buy it or post a comment.
 * onCreate finds the views and starts loadProductDetail. Its callback stores the product and group
 * id in fields and calls bindProduct, which fills the page and only then binds the click
 * listeners, so every handler can read product. After a comment is posted, refreshProductDetail
 * fetches the detail again and rebuilds only the comment list and the group id.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Buyer;
import com.calnovan.client.bean.o2o.Comment;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.ShopingResponse;
import com.calnovan.client.bean.o2o.Shopping;
import com.calnovan.client.bean.o2o.Shopping.DeliveryMethod;
import com.calnovan.client.bean.o2o.ShoppingComment;
import com.calnovan.client.view.CommonImgZoomActivity;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.AuthDialog;
import unnamed.GridAdapter;
import unnamed.HomeApi;
import unnamed.ImageListHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ItemRenderer;
import unnamed.NetworkUtil;
import unnamed.NotOpenPopup;
import unnamed.PagedListAdapter;
import unnamed.DateFormatter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.VisitorDialog;

public class O2oShopProductDetailActivity extends Activity {

	private EditText commentInput;
	/**
	 * Read from the "shopUuid" intent extra, 0 when the extra is absent. It is both the id fetched
	 * for the detail and the shopping_uuid set on new comments.
	 */
	private long shopUuid;
	private ViewFinder viewFinder;
	private LoadingDialog loadingDialog;
	private NoScrollListView commentList;
	private MyGridView imageGrid;
	private MyGridView buyerGrid;
	/**
	 * Set by the first successful load and read by the click handlers; refreshProductDetail does
	 * not replace it.
	 */
	private Shopping product;
	/**
	 * Group chat id from the detail response; while it is null or empty the group-chat button
	 * shows a toast instead of opening chat.
	 */
	private String shoppingGroupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_shop_product_detail);

		shopUuid = getIntent().getLongExtra("shopUuid", 0);
		viewFinder = new ViewFinder(this);

		initTitleBar();
		initViews();
		loadProductDetail();
	}

	private void initTitleBar() {
		new TitleBar(viewFinder, "商品详情").setLeftButton(R.drawable.btn_back,
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						O2oShopProductDetailActivity.this.finish();
					}
				});
	}

	private void initViews() {
		loadingDialog = (LoadingDialog) viewFinder.find(R.id.loading_dialog).getView();
		// The loading state stays until the callback in loadProductDetail either hides it or turns
		// it into an error with a retry.
		loadingDialog.showLoading();
		commentInput = viewFinder.find(R.id.input_comment).getEditText();
		imageGrid = (MyGridView) findViewById(R.id.container_images);
		buyerGrid = (MyGridView) findViewById(R.id.grid_buyer);
		commentList = (NoScrollListView) findViewById(R.id.list_view_comment);

	}

	/**
	 * Called from bindProduct after product is set, so these handlers never see a null product.
	 * Each successful load calls it again and replaces the listeners.
	 */
	private void bindClickListeners() {
		viewFinder.find(R.id.publisher_nickname).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Private chat needs the publisher's uuid; a missing publisher or an empty uuid
				// only shows a toast.
				if (product.publisher != null
						&& !TextUtils.isEmpty(product.publisher.uuid))
					ChatActivity.startPersonChat(O2oShopProductDetailActivity.this,
							product.publisher.uuid, product.publisher.nickname);
				else
					ToastUtil.show(O2oShopProductDetailActivity.this, "返回id为空");

			}

		});

		viewFinder.find(R.id.btn_purchase).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// userState 0, 1 and 5 each open their own dialog or popup and stop there; any
				// other value goes on to the purchase checks.
				if (AppConfig.userState == 0) {
					new AuthDialog(O2oShopProductDetailActivity.this).show();
				} else if (AppConfig.userState == 1) {
					new VisitorDialog(O2oShopProductDetailActivity.this).show();
				} else if (AppConfig.userState == 5) {
					NotOpenPopup notOpenPop = new NotOpenPopup(
							O2oShopProductDetailActivity.this, v);
					notOpenPop.show();
				} else {
					// Buying is refused when there is no publisher or when the signed-in user's
					// uuid equals the publisher's uuid. A null user uuid skips the self check.
					if (product.publisher == null) {
						ToastUtil.show(O2oShopProductDetailActivity.this,
								"不存在商品发布者，不能购买！");
					} else if (AppConfig.getUser().uuid != null
							&& AppConfig.getUser().uuid
									.equals(product.publisher.uuid)) {
						ToastUtil.show(O2oShopProductDetailActivity.this,
								"不能购买自己的商品！");
					} else {
						Intent intent = new Intent(
								O2oShopProductDetailActivity.this,
								O2oShopProductConfirmationActivity.class);
						// The whole loaded product goes to the confirmation screen as an intent
						// extra.
						intent.putExtra("product", product);
						startActivity(intent);
					}
				}

			}

		});

		viewFinder.find(R.id.group_chat).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(shoppingGroupId)) {
					ChatActivity
							.startGroupChat(O2oShopProductDetailActivity.this, shoppingGroupId);

				} else {
					ToastUtil.show(O2oShopProductDetailActivity.this, "群聊id为空");
				}

			}
		});

		viewFinder.find(R.id.btn_comment).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is sent when checkNetwork returns false.
				if (NetworkUtil.checkNetwork(O2oShopProductDetailActivity.this)) {
					submitComment();
				}
			}
		});
	}

	private void loadProductDetail() {
		// The id is passed as a string, e.g. shopUuid 42 becomes "42".
		ApiRequest<ShopingResponse> request = HomeApi.getShoppingDetail(""
				+ shopUuid);
		request.setCallback(new ResponseCallback<ShopingResponse>(){

			@Override
			public void callback(String url, ShopingResponse shoppingDetail, ResponseStatus status) {
				// A null response counts as failure. The loading view then becomes an error whose
				// dismiss click runs this method again, so retries repeat until one succeeds or
				// the user leaves.
				if (shoppingDetail != null) {
					loadingDialog.hide();
					product = shoppingDetail.data.shopping;
					shoppingGroupId = shoppingDetail.data.shoppingGroupId;
					bindProduct(product);

				} else {
					loadingDialog
							.showError(new LoadingDialog.OnDismissClickListener() {

								@Override
								public void onDismissClick() {
									loadProductDetail();
								}

							});
				}
			}
		});
		request.execute(viewFinder, new long[] { -1L });
	}

	/**
	 * Fills every section from one Shopping. A null argument leaves the page untouched, and
	 * because bindClickListeners is reached only inside the null check, the buttons also get no
	 * handlers.
	 */
	private void bindProduct(final Shopping shopping) {

		if (shopping != null) {
			// The avatar and nickname are set only when the publisher has an image; otherwise both
			// keep what the layout shows.
			if (shopping.publisher != null && shopping.publisher.image != null) {
				ImageOptions imageOptions = ImageLoader
						.placeholderOptions(R.drawable.default_header);
				String img_url = ImageUrls.getUrl(
						10, false,
						shopping.publisher.image);
				ImageLoader.display(viewFinder.find(R.id.publisher_image),
						img_url, imageOptions);
				viewFinder.find(R.id.publisher_nickname).setText(
						shopping.publisher.nickname);
			}

			TextView mark_price = viewFinder
					.find(R.id.mart_price).getTextView();
			TextView china_price = viewFinder
					.find(R.id.china_price).getTextView();
			TextView hangkong_price = viewFinder
					.find(R.id.hangkong_price).getTextView();

			viewFinder.find(R.id.publish_time).setText(
					DateFormatter.formatPublishTime(shopping.publish_time));

			viewFinder.find(R.id.publish_name).setText(shopping.goods_name);

			viewFinder.find(R.id.my_price).setText((shopping.my_price + "元"));

			// Without a category, none of the three price views are changed.
			if (shopping.shopping_category != null) {
				
				// The overseas category swaps the single market price for a domestic price and a
				// Hong Kong price. Every other category shows only the market price. Each
				// reference price that is shown is struck through, setting it apart from my_price.
				if ("海外购".equals(shopping.shopping_category.category_name)) {
					mark_price.setVisibility(View.GONE);

					china_price.setText("国内价格："+shopping.market_price + "元");
					china_price.setVisibility(View.VISIBLE);
					china_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);

					hangkong_price.setText("香港价格："+shopping.hongkong_price + "元");
					hangkong_price.setVisibility(View.VISIBLE);
					hangkong_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {

					mark_price.setText("市场价格："+shopping.market_price + "元");
					mark_price.setVisibility(View.VISIBLE);
					mark_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);

					china_price.setVisibility(View.GONE);
					hangkong_price.setVisibility(View.GONE);
				}
			}


			// Any other delivery method leaves the layout's text in place.
			if (shopping.delivery_method == DeliveryMethod.DELIVERY_HOME) {
				viewFinder.find(R.id.delivery_method).setText(
						"送货上门");
			} else if (shopping.delivery_method == DeliveryMethod.PROPERTY_RECEIVE) {
				viewFinder.find(R.id.delivery_method).setText(
						"物业自取");
			}
			
			if(shopping.delivery_time != null){
				viewFinder.find(R.id.delivery_time).setText(
						DateFormatter.formatDate(shopping.delivery_time)); 
			}
			
			if (shopping.end_time != null) {
				viewFinder.find(R.id.end_time).setText(
						DateFormatter.formatDate(shopping.end_time));
			}
			
			viewFinder.find(R.id.inventory).setText(
					String.valueOf(shopping.inventory));
			
			if(!TextUtils.isEmpty(shopping.goods_description)){
				viewFinder.find(R.id.detail).setText(
						shopping.goods_description);
			}
			

			viewFinder.find(R.id.buy_count).setText(
					("已有" + shopping.buy_count + "人购买"));

			
			final ImageView image_single = viewFinder.find(R.id.image_single)
					.getImageView();
			final ArrayList<String> shoppingImgPaths = ImageListHelper
					.toPathList(shopping.goods_images);

			// a single image is shown directly, several go into the grid
			if (shoppingImgPaths.size() == 1) {
				image_single.setVisibility(View.VISIBLE);
				imageGrid.setVisibility(View.GONE);
				String img_url = ImageUrls.getUrl(
						6, false,
						shoppingImgPaths.get(0));
				ImageOptions imageOptions = ImageLoader.placeholderOptions(R.drawable.loading);
				ImageLoader.display(
						viewFinder.find(R.id.image_single), img_url,
						imageOptions);
				// The zoom screen gets a one-item list holding this path, opened at position 0.
				image_single.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								O2oShopProductDetailActivity.this,
								CommonImgZoomActivity.class);
						ArrayList<String> pic = new ArrayList<String>();
						pic.add(shoppingImgPaths.get(0));
						intent.putExtra("imgs", pic);
						intent.putExtra("position", 0);
						startActivity(intent);
					}
				});
			} else {
				// Reached for zero paths or for two or more; with zero the grid is shown but holds
				// no items.
				image_single.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
				showImages(imageGrid, shoppingImgPaths);

			}
			showComments(commentList, shopping.comment_list);
			
			// A null buyer list is replaced on the object itself, so later reads of
			// shopping.buyers see an empty list.
			if (shopping.buyers == null) {
				shopping.buyers = new ArrayList<Buyer>();
			}

			showBuyers(buyerGrid, shopping.buyers);
			bindClickListeners();
		}

	}

	/**
	 * Each cell shows one path. A click opens the zoom screen with the full list at that cell's
	 * position; e.g. clicking the third of three images passes all three paths and position 2.
	 */
	private void showImages(MyGridView gridView, final ArrayList<String> imgPaths) {
		GridAdapter<String> imgsAdapter = new GridAdapter<String>(this, gridView,
				R.layout.all_images_item, new ItemRenderer<String>() {

					@Override
					public String getKey(String itemInfo) {
						return null;
					}

					@Override
					public void bindView(ViewFinder viewFinder, String imgpath,
							final int position, View convertView, ViewGroup parent) {
						String img_url = ImageUrls.getUrl(
								10, false,
								imgpath);
						ImageOptions imageOptions = ImageLoader
								.placeholderOptions(R.drawable.report_default);
						ImageLoader.display(viewFinder.find(R.id.image),
								img_url, imageOptions);

						convertView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										O2oShopProductDetailActivity.this,
										CommonImgZoomActivity.class);
								intent.putExtra("imgs", imgPaths);
								intent.putExtra("position", position);
								startActivity(intent);
							}
						});
					}
				});
		imgsAdapter.setItems(imgPaths);
		gridView.setAdapter(imgsAdapter);
	}

	private void showBuyers(MyGridView gridView, List<Buyer> buyers) {

		// at most 18 buyers are shown
		final List<Buyer> mbuyers;
		if (buyers != null && buyers.size() > 18) {
			// subList returns a view of the first 18 entries, not a copy; with 25 buyers the grid
			// gets entries 0 to 17.
			mbuyers = buyers.subList(0, 18);
		} else {
			mbuyers = buyers;
		}

		GridAdapter<Buyer> imgsAdapter = new GridAdapter<Buyer>(this, gridView,
				R.layout.all_buyers_item, new ItemRenderer<Buyer>() {

					@Override
					public String getKey(Buyer buyer) {
						return null;
					}

					@Override
					public void bindView(ViewFinder viewFinder, Buyer buyer,
							int position, View convertView, ViewGroup parent) {

						String headImg = buyer.image;
						// A buyer without an image leaves that header cell as the layout draws it.
						if (headImg != null) {
							ImageOptions imageOptions = ImageLoader
									.placeholderOptions(R.drawable.default_header);
							String img_url = ImageUrls.getUrl(
									1,
									false, headImg);
							ImageLoader.display(
									viewFinder.find(R.id.header), img_url,
									imageOptions);
						}

					}
				});
		imgsAdapter.setItems(mbuyers);
		gridView.setAdapter(imgsAdapter);
	}

	/**
	 * A new adapter is built on every call, so a refresh replaces the whole list rather than
	 * appending to it.
	 */
	private void showComments(NoScrollListView listView,
			List<Comment> comments) {

		PagedListAdapter<Comment> imgsAdapter = new PagedListAdapter<Comment>(
				this, listView, R.layout.comment_item, new ItemRenderer<Comment>() {

					@Override
					public String getKey(Comment comment) {
						return null;
					}

					@Override
					public void bindView(ViewFinder viewFinder, Comment comment,
							int positin, View convertView, ViewGroup parent) {

						// Avatar and nickname are set only when the comment has a publisher.
						if (comment.publisher != null) {
							String headImg = comment.publisher.image;

							ImageOptions imageOptions = ImageLoader
									.placeholderOptions(R.drawable.default_header);
							String img_url = ImageUrls.getUrl(
									1,
									false, headImg);
							ImageLoader.display(
									viewFinder.find(R.id.comment_header),
									img_url, imageOptions);

							viewFinder.find(R.id.comment_nickname).setText(
									comment.publisher.nickname);
						}

						// Empty content or a null time leaves the matching view unchanged.
						if(!TextUtils.isEmpty(comment.content)){
						viewFinder.find(R.id.comment_content).setText(
								comment.content);
						}
						
						if(comment.publish_time != null){
						viewFinder.find(R.id.comment_time).setText(
								DateFormatter.formatCommentTime(comment.publish_time));
						}

					}
				});
		imgsAdapter.setItems(comments == null ? new ArrayList<Comment>()
				: comments);
		listView.setAdapter(imgsAdapter);
	}

	/**
	 * Only the trimmed text is tested for emptiness; the untrimmed text is what gets sent.
	 */
	private void submitComment() {
		String content = commentInput.getText().toString();
		if (!TextUtils.isEmpty(content.trim())) {
			ShoppingComment comment = new ShoppingComment();
			comment.shopping_uuid = shopUuid;
			comment.content = content;
			ApiRequest<O2oResponse> request = HomeApi.addShoppingComment(comment);
			request.setCallback(new ResponseCallback<O2oResponse>(){

				@Override
				public void callback(String url,
						O2oResponse response, ResponseStatus status) {
					// Success needs both HTTP 200 and code 1 in the body. A 200 with any other
					// code shows the failure toast, and any other status shows the network toast.
					if (status.getCode() == 200) {
						if (response.code == 1) {
							ToastUtil.show(O2oShopProductDetailActivity.this, "评论成功");
							clearCommentInput();
							refreshProductDetail();

						} else {
							ToastUtil.show(O2oShopProductDetailActivity.this,"评论失败，请重试！");
						}
					} else {
						ToastUtil.show(O2oShopProductDetailActivity.this,"请检查网络！");
					}
				}
			});
			
			request.execute(viewFinder, new long[] { -1L });
		} else {
			ToastUtil.show(this, "评论内容不能为空！");
		}

	}

	/**
	 * Fetches the same detail again after a comment. The new Shopping is held in a local that
	 * shadows the field, so only the group id and the comment list change. A null response is
	 * ignored and no error is shown.
	 */
	private void refreshProductDetail() {
		ApiRequest<ShopingResponse> request = HomeApi.getShoppingDetail(""
				+ shopUuid);
		request.setCallback(new ResponseCallback<ShopingResponse>(){

			@Override
			public void callback(String url,
					ShopingResponse shoppingDetail, ResponseStatus status) {
				if (shoppingDetail != null) {
					final Shopping product = shoppingDetail.data.shopping;
					
					shoppingGroupId = shoppingDetail.data.shoppingGroupId;
					refreshComments(product);
				}
			}
		});
		request.execute(viewFinder, new long[] { -1L });
	}

	private void refreshComments(Shopping shopping) {
		showComments(commentList, shopping.comment_list);

	}

	private void clearCommentInput() {
		commentInput.setText("");
		// The keyboard is hidden using the input's window token; the null check covers a missing
		// service.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0); // 强制隐藏键盘
		} 
	}

}
