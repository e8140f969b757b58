/*
 * Renders each goods line of one shopping cart as a row. Rows are greyed out and locked when the
 * item is off-shelf ("2"), out of stock ("0"), or the cart status is "99". Enabled rows let the
 * user toggle selection and change the quantity through server requests. Quantity changes update
 * the entity and the count field only after the server answers code "1", and then the whole list
 * is reported to the price listener. Stepping down to zero asks for confirmation before requesting
 * removal, after which the delete listener is told to refresh. The price listener must be set
 * through setOnPriceChangedListener before any checkbox click or successful quantity change,
 * because priceChanged dereferences it directly.
 */
package com.calnovan.client.business.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.goods.bean.ShoppingCartListBean;
import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShoppingcartChildSwipeAdapter extends BaseAdapter {
	private static final String TAG = "ShoppingcartChildSwipeAdapter";
	/**
	 * The caller's list is held by reference, so the select flags and quantities written here
	 * change the caller's entities too. setList only swaps the reference, and rows redraw the next
	 * time notifyDataSetChanged runs.
	 */
	private List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> list;
	private Context context;
	private ShoppingCartNewListAdapter.DeleteGoodsListener deleteGoodsListener;

	public List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> getList() {
		return list;
	}

	public void setList(
			List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> list) {
		this.list = list;
	}

	/**
	 * Sent with every quantity-change and remove request, so every row in this adapter belongs to
	 * this one cart.
	 */
	private String shoppingCartId;

	private OnPriceChangedListener listener;

	/**
	 * The value "99" disables every row, whatever each item's availability or stock.
	 */
	private String status; //状态

	/**
	 * The list must be non-null, because the loop below reads its size.
	 */
	public ShoppingcartChildSwipeAdapter(
			Context context,
			List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> list,
			String shoppingCartId, ShoppingCartNewListAdapter.DeleteGoodsListener deleteGoodsListener,
			String status) {
		this.list = new ArrayList<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity>();
		this.context = context;
		this.list = list;
		this.status = status;
		this.deleteGoodsListener = deleteGoodsListener;
		this.shoppingCartId = shoppingCartId;

		// Marking every entity checked here means each newly built adapter resets the user's
		// earlier selections to all-selected.
		for (int i = 0; i < list.size(); i++) { //初始化时默认全部选中
			list.get(i).setIsCheck(true);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A fresh row is inflated on every call and convertView is ignored, so listeners are bound
	 * anew to each new row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.shopping_cart_child_item, parent, false);
		View v_my = convertView.findViewById(R.id.shopping_cart_child);
		final CheckBox cb_shopping_cart_child = (CheckBox) convertView
				.findViewById(R.id.cb_shopping_cart_child);
		CheckBox cb_shopping_cart_child_no = (CheckBox) convertView
				.findViewById(R.id.cb_shopping_cart_child_no);
		final View tv_shopping_cart_add = convertView
				.findViewById(R.id.tv_shopping_cart_add);
		final View tv_shopping_cart_sub = convertView
				.findViewById(R.id.tv_shopping_cart_sub);
		final EditText et_shopping_cart_child_count = (EditText) convertView
				.findViewById(R.id.et_shopping_cart_child_count);
		// 商品单价
		final TextView tv_shopping_cart_unit_price = (TextView) convertView
				.findViewById(R.id.tv_shopping_cart_unit_price);
		TextView tv_child_item_goods_title = (TextView) convertView
				.findViewById(R.id.tv_child_item_goods_title);
		ImageView iv_shopping_cart = (ImageView) convertView
				.findViewById(R.id.iv_shopping_cart);
		TextView iv_shopping_cart_no = (TextView) convertView
				.findViewById(R.id.iv_shopping_cart_no);
		// checkbox可点击，已完成，下架，提示
		final ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity goodsInShoppingCartEntity = list
				.get(position);
		// Stock is compared as a string, so only the exact text "0" counts as out of stock.
		String available = goodsInShoppingCartEntity.getGoodsAvailable(); // 1正常 2已下架
		String goodsStock = goodsInShoppingCartEntity.getGoodsStock();

		// Disabled branch. When an item is both off-shelf and out of stock, the label ends as "无货"
		// because the second setText overwrites the first. With only status "99", the label keeps
		// the layout's own text. No listeners are attached to the add, minus or checkbox views
		// here.
		if ("2".equals(available) || "99".equals(status)
				|| "0".equals(goodsStock)) {
			if ("2".equals(available)) {
				iv_shopping_cart_no.setText("下架");
			}
			if ("0".equals(goodsStock)) {
				iv_shopping_cart_no.setText("无货");
			}
			cb_shopping_cart_child_no.setVisibility(View.VISIBLE);
			iv_shopping_cart_no.setVisibility(View.VISIBLE);

			tv_shopping_cart_add.setClickable(false);
			cb_shopping_cart_child.setClickable(false);
			tv_shopping_cart_sub.setClickable(false);

			et_shopping_cart_child_count.setText(goodsInShoppingCartEntity
					.getGoodsNum());
			String price = goodsInShoppingCartEntity.getGoodsPrice();
			tv_shopping_cart_unit_price.setText("¥ " + price);
			tv_child_item_goods_title.setText(goodsInShoppingCartEntity
					.getGoodsName());
			LoadImageUtils.getInstance().disPlayImage(context,
					goodsInShoppingCartEntity.getGoodsPic(), iv_shopping_cart);
			tv_child_item_goods_title.setTextColor(context.getResources()
					.getColor(R.color.gray_btn_bg_color));
			tv_shopping_cart_unit_price.setTextColor(Color
					.parseColor("#f4d3c9"));
			et_shopping_cart_child_count.setTextColor(context.getResources()
					.getColor(R.color.gray_btn_bg_color));

		} else if ("1".equals(available)) {
			// Enabled branch, taken only when available is exactly "1". For any other value that
			// isn't caught above, such as null, neither branch runs, and the row keeps the
			// layout's default texts and has no listeners.
			tv_child_item_goods_title.setTextColor(context.getResources()
					.getColor(R.color.black_4d4d4d));
			tv_shopping_cart_unit_price.setTextColor(context.getResources()
					.getColor(R.color.red_ed));
			et_shopping_cart_child_count.setTextColor(context.getResources()
					.getColor(R.color.black));
			cb_shopping_cart_child_no.setVisibility(View.GONE);
			iv_shopping_cart_no.setVisibility(View.GONE);

			tv_shopping_cart_add.setClickable(true);
			cb_shopping_cart_child.setClickable(true);
			tv_shopping_cart_sub.setClickable(true);

			et_shopping_cart_child_count.setText(goodsInShoppingCartEntity
					.getGoodsNum());
			String price = goodsInShoppingCartEntity.getGoodsPrice();
			tv_shopping_cart_unit_price.setText("¥ " + price);
			tv_child_item_goods_title.setText(goodsInShoppingCartEntity
					.getGoodsName());
			LoadImageUtils.getInstance().disPlayImage(context,
					goodsInShoppingCartEntity.getGoodsPic(), iv_shopping_cart);

			// Toggles the entity's flag rather than reading the view. It then redraws all rows and
			// reports the list so the total can be recomputed.
			cb_shopping_cart_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (goodsInShoppingCartEntity.isCheck()) {
						goodsInShoppingCartEntity.setIsCheck(false);
					} else {
						goodsInShoppingCartEntity.setIsCheck(true);
					}
					notifyDataSetChanged();
					priceChanged();
				}
			});
			// Restores the visual state from the entity, since the row was just inflated with the
			// layout's default.
			cb_shopping_cart_child
					.setChecked(goodsInShoppingCartEntity.isCheck());
			tv_shopping_cart_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 当前数量
					String currentCount = et_shopping_cart_child_count.getText().toString().trim();
					// The quantity is read from the text field, not the entity. Integer.parseInt
					// throws NumberFormatException if the field is empty or not an integer.
					int currentCount_int = Integer.parseInt(currentCount);
					// 数量增加 1
					currentCount_int = currentCount_int + 1;
					// 最多99
					if (currentCount_int <= 99) {
						// Example: a field showing "3" sends "4". At 99, the result 100 fails the
						// check and the click does nothing.
						changeGoodsNumInShoppingCart(goodsInShoppingCartEntity
										.getGoodsId(), currentCount_int + "",
								goodsInShoppingCartEntity,
								et_shopping_cart_child_count);
					}
				}
			});

			tv_shopping_cart_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String currentCount = et_shopping_cart_child_count
							.getText().toString().trim();
					int currentCount_int = Integer.parseInt(currentCount);
					// Example: "3" sends "2", and "1" becomes 0, which opens the delete
					// confirmation instead of sending a request.
					currentCount_int = currentCount_int - 1;
					// 数量为0，提示是否删除？
					if (currentCount_int == 0) {
						SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
						sweetAlertDialog.setCancelable(true);
						sweetAlertDialog.setCanceledOnTouchOutside(true);
						sweetAlertDialog.setContentText("删除商品?")
								.setCancelText("取消")
								.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								})
								.setConfirmText("确定")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										// Deletion runs only on confirm. Cancelling or touching
										// outside just closes the dialog, and the count stays
										// unchanged.
										deleteGoods(shoppingCartId, goodsInShoppingCartEntity.getGoodsId(), position);
										sweetAlertDialog.dismiss();
									}
								})
								.show();
					} else {
						changeGoodsNumInShoppingCart(goodsInShoppingCartEntity
										.getGoodsId(), currentCount_int + "",
								goodsInShoppingCartEntity,
								et_shopping_cart_child_count);
					}

				}
			});

		}

		// Bound in every branch, so even disabled rows open the goods detail screen, passing the
		// id under the "goodsid" extra.
		iv_shopping_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goodsid", goodsInShoppingCartEntity.getGoodsId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * An empty or unparsable response is dropped silently. On code "1" the local list is not
	 * edited here; refreshing is left to deleteGoodsListener, and nothing happens if that listener
	 * is null.
	 */
	private void deleteGoods(String shoppingCartId, String goodsId,
			final int position) {
		MainRequest.removeGoodsInShoppingCart(shoppingCartId, goodsId,
				new UserCallback<String>() {
					@Override
					public void onSuccess(Call call, String response) {
						if (TextUtils.isEmpty(response))
							return;
						BaseBean baseBean = GsonUtil.fromGson(response,
								BaseBean.class);
						if (baseBean == null)
							return;
						String code = baseBean.getCode();
						if ("1".equals(code)) { // 更新购物车列表
							if (deleteGoodsListener != null) {
								deleteGoodsListener.delete();
							}
						} else {
							CustomToast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFail(Call call, IOException e) {
						CustomToast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * The entity and the field change only after a success reply. After any failure the row keeps
	 * showing the old quantity, so the next tap starts again from that value.
	 */
	private void changeGoodsNumInShoppingCart(String goodsId,
			final String goodsNum,
			final ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity goodsInShoppingCartEntity,
			final EditText et_shopping_cart_child_count) {
		MainRequest.changeGoodsNumInShoppingCart(shoppingCartId, goodsId,
				goodsNum, new UserCallback<String>() {
					@Override
					public void onSuccess(Call call, String response) {
						// Unlike deleteGoods, an empty response goes straight to the parser, and a
						// null result falls through to the "返回信息错误" toast.
						BaseBean baseBean = GsonUtil.fromGson(response,
								BaseBean.class);
						if (baseBean != null) {
							String code = baseBean.getCode();
							if ("1".equals(code)) {
								goodsInShoppingCartEntity.setGoodsNum(""
										+ goodsNum);
								et_shopping_cart_child_count
										.setText("" + goodsNum);
								priceChanged();
							} else {
								// The literal 0 is Toast.LENGTH_SHORT's value.
								CustomToast.makeText(context,
										baseBean.getMsg(), 0).show();
							}
						} else {
							CustomToast.makeText(context, "返回信息错误", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFail(Call call, IOException e) {
						CustomToast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Passes the full list, including unchecked and disabled items. The listener decides which
	 * ones count toward the price.
	 */
	private void priceChanged() {
		listener.priceChange(list);
	}

	interface OnPriceChangedListener {
		void priceChange(
				List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> goodsInShoppingCartEntities);
	}

	public void setOnPriceChangedListener(OnPriceChangedListener listener) {
		this.listener = listener;
	}
}
