/*
 * Renders a shopping cart grouped by merchant. Each row of the outer list shows one merchant's
 * goods in a nested swipeable list, driven by a ShoppingcartChildSwipeAdapter cached per row
 * position. getView sets up the row's widgets according to the merchant status. Totals, discount
 * and freight texts are recomputed from the checked goods through getTotalPrice, getTotalPriceMsg,
 * getFreeMsg and getFeeMsg. A per-row flag in cbCheckArray records whether every good of a
 * merchant is checked; child price changes and parent checkbox clicks both update it and call
 * notifyDataSetChanged, which redraws rows from that shared state. Swipe deletion and order
 * confirmation go through MainRequest: deletion is reported via DeleteGoodsListener, and
 * confirmation opens ConfirmOrderActivity.
 */
package com.calnovan.client.business.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.goods.bean.ConfirmGoods;
import com.calnovan.client.business.goods.bean.ConfirmGoodsPost;
import com.calnovan.client.business.goods.bean.ShoppingCartListBean;
import com.calnovan.client.business.goods.view.BBTools;
import com.calnovan.client.business.goods.view.ConfirmOrderActivity;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.shop.view.ShopIndexActivity;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.adapter.ItemAdapter;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.Arith;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.UIUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShoppingCartNewListAdapter extends ItemAdapter {

    private Context context;
    private static final String TAG = "ShoppingCartNewListAdapter";
    /**
     * Per-row flag saying whether all goods of that merchant are checked, keyed by row position
     * 0..n-1. Keys are appended in ascending order, so setValueAt(i, ...) with an index and get(i)
     * with a key address the same entry.
     */
    private SparseArray<Boolean> cbCheckArray;
    /**
     * The same list handed to the ItemAdapter superclass, so the row count and the rows read here
     * come from one list.
     */
    private List<ShoppingCartListBean.DataEntity.ShoppingCartEntity> list;
    private DeleteGoodsListener deleteGoodsListener;

    /**
     * Child adapters cached by outer row position, so a row keeps its child adapter, and the
     * goods' check state, across redraws and view recycling.
     */
    private Map<Integer, ShoppingcartChildSwipeAdapter> adapterMap;

    public DeleteGoodsListener getDeleteGoodsListener() {
        return deleteGoodsListener;
    }

    /**
     * The listener is passed to child adapters only when getChildAdapter first creates them, so
     * set it before the rows are first drawn.
     */
    public void setDeleteGoodsListener(DeleteGoodsListener deleteGoodsListener) {
        this.deleteGoodsListener = deleteGoodsListener;
    }

    /**
     * Every initial row starts with its merchant flagged as fully checked. Rows added to the list
     * later get no entry here.
     */
    public ShoppingCartNewListAdapter(Context context, List<ShoppingCartListBean.DataEntity.ShoppingCartEntity> list) {
        super(list);
        this.context = context;
        this.list = list;
        cbCheckArray = new SparseArray<>();
        for (int i = 0; i < list.size(); i++) {
            cbCheckArray.append(i, true);
        }
        adapterMap = new HashMap<>();
    }

    /**
     * Builds or recycles a merchant row, binds its cached child adapter, and then configures the
     * widgets for status "99", status "100" or neither. Widget states set by one branch are
     * explicitly reset by the other, because a recycled view may come from a row of the other
     * status.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ShoppingCartViewHolder shoppingCartViewHolder;
        if (convertView == null) {

            shoppingCartViewHolder = new ShoppingCartViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_item, viewGroup, false);
            shoppingCartViewHolder.shoppingCartPriceTextView = (TextView) convertView.findViewById(R.id.tv_shopping_cart_price);
            shoppingCartViewHolder.shoppingCartListView = (SwipeMenuListView) convertView.findViewById(R.id.rv_shopping_cart_child);
            shoppingCartViewHolder.shoppingCartParentCheckBox = (CheckBox) convertView.findViewById(R.id.cb_shopping_cart_parent);
            shoppingCartViewHolder.noShoppingCartParentCheckBox = (CheckBox) convertView.findViewById(R.id.cb_shopping_cart_parent_no);
            shoppingCartViewHolder.confirmTextView = (TextView) convertView.findViewById(R.id.tv_confirm);
            shoppingCartViewHolder.merchantNameTextView = (TextView) convertView.findViewById(R.id.tv_merchant_name);
            shoppingCartViewHolder.freeMsgTextView = (TextView) convertView.findViewById(R.id.tv_free_msg);
            shoppingCartViewHolder.noFeeTextView = (TextView) convertView.findViewById(R.id.tv_no_fee);
            shoppingCartViewHolder.freeDiscountTextView = (TextView) convertView.findViewById(R.id.tv_free_discount);
            shoppingCartViewHolder.closeView = convertView.findViewById(R.id.tv_close);
            convertView.setTag(shoppingCartViewHolder);
        } else {
            shoppingCartViewHolder = (ShoppingCartViewHolder) convertView.getTag();
        }

        final ShoppingCartListBean.DataEntity.ShoppingCartEntity shoppingCartEntity = list.get(i);
        String status = shoppingCartEntity.getMerchantState();
        final ArrayList<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity>
                shoppingCartEntityList = shoppingCartEntity.getGoodsInShoppingCarts();
        // Returns the cached adapter for this position when one exists. The arguments are used
        // only the first time, so a later change of goods or status for the same position does not
        // reach an existing adapter.
        final ShoppingcartChildSwipeAdapter shoppingCartChildAdapter = getChildAdapter(shoppingCartEntityList,
                    i, shoppingCartEntity.getShoppingCartId(), status);

        final ShoppingCartViewHolder holder = shoppingCartViewHolder;
        // Replaced on every getView, so only the latest row binding receives price changes from
        // this child adapter.
        shoppingCartChildAdapter.setOnPriceChangedListener(new ShoppingcartChildSwipeAdapter.OnPriceChangedListener() {
            @Override
            public void priceChange(List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> list) {
                // Shows the raw checked total without the currency prefix. The
                // notifyDataSetChanged below triggers a redraw that rewrites this text for status
                // "99" and "100" rows.
                holder.shoppingCartPriceTextView.setText(getTotalPrice(list) + "");
                int chekcCount = 0;
                for (ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity cartEntity : list) {
                    boolean b = cartEntity.isCheck();
                    if (b) {
                        chekcCount++;
                    }
                }
                // The merchant flag is true only when every child is checked. For example, 3 goods
                // with 2 checked gives false, so the parent checkbox is drawn unchecked.
                if (chekcCount == list.size()) {
                    cbCheckArray.setValueAt(i, true);
                } else {
                    cbCheckArray.setValueAt(i, false);
                }
                notifyDataSetChanged();
            }
        });

        // Builds a single grey "删除" (delete) item of 90dp width for each swiped child row. It is
        // the only menu item, which is why index 0 is the only case handled below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                // set item width
                deleteItem.setWidth(UIUtil.dip2px(context, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        shoppingCartViewHolder.shoppingCartListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // position indexes the goods list captured for this row, so it relies on
                        // the child list view showing those goods in the same order.
                        deleteGoods(shoppingCartEntity.getShoppingCartId(), shoppingCartEntityList.get(position).getGoodsId());
                        break;
                }
                return false;
            }
        });

        shoppingCartViewHolder.shoppingCartListView.setMenuCreator(creator);
        shoppingCartViewHolder.shoppingCartListView.setAdapter(shoppingCartChildAdapter);
        // Runs after setAdapter so it works on the adapter just attached to the nested list.
        BBTools.setListViewHeightBasedOnChildren(shoppingCartViewHolder.shoppingCartListView);
        // Status "99": the merchant can't be selected or ordered. The parent checkbox and merchant
        // name stop responding to clicks, the confirm button turns grey with no listener, and the
        // price is fixed at zero.
        if ("99".equals(status)) {
            shoppingCartViewHolder.closeView.setVisibility(View.VISIBLE);
            shoppingCartViewHolder.shoppingCartParentCheckBox.setClickable(false);
            shoppingCartViewHolder.noShoppingCartParentCheckBox.setVisibility(View.VISIBLE);
            shoppingCartViewHolder.merchantNameTextView.setClickable(false);
            shoppingCartViewHolder.freeDiscountTextView.setVisibility(View.GONE);
            shoppingCartViewHolder.confirmTextView.setBackgroundResource(R.drawable.gray_button_background);
            shoppingCartViewHolder.confirmTextView.setOnClickListener(null);
            shoppingCartViewHolder.shoppingCartPriceTextView.setText("¥ 0.00");
            shoppingCartViewHolder.freeMsgTextView.setVisibility(View.GONE);
        } else if ("100".equals(status)) {
            // Status "100": undoes the "99" settings that a recycled view may carry and makes the
            // merchant name open ShopIndexActivity with the merchant id.
            shoppingCartViewHolder.closeView.setVisibility(View.INVISIBLE);
            shoppingCartViewHolder.noShoppingCartParentCheckBox.setVisibility(View.GONE);
            shoppingCartViewHolder.merchantNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShopIndexActivity.class);
                    intent.putExtra("merchantId", shoppingCartEntity.getMerchantId());
                    context.startActivity(intent);
                }
            });

            //满减
            shoppingCartViewHolder.freeDiscountTextView.setVisibility(View.VISIBLE);
            // With no discount condition the text is made INVISIBLE, not GONE, so it still takes
            // up its place in the layout.
            if (TextUtils.isEmpty(shoppingCartEntity.getMerchantSufficientCondition())) {
                shoppingCartViewHolder.freeDiscountTextView.setVisibility(View.INVISIBLE);
            } else {
                shoppingCartViewHolder.freeDiscountTextView.setText(shoppingCartEntity.getMerchantSufficientCondition());
            }

            //计算满减后的价格
            shoppingCartViewHolder.shoppingCartPriceTextView.setText("¥ " + getTotalPriceMsg(shoppingCartEntity,
                            getTotalPrice(shoppingCartChildAdapter.getList())));

            //免运费
            String msg = getFreeMsg(shoppingCartEntity, getTotalPrice(shoppingCartChildAdapter.getList()) + "");
            // getFreeMsg returns an empty string when there is no freight message to show (type
            // "2", a "0.00" threshold for type "1", an unknown type or an unparseable number), and
            // the line is then hidden.
            if (TextUtils.isEmpty(msg)) {
                shoppingCartViewHolder.freeMsgTextView.setVisibility(View.GONE);
            } else {
                shoppingCartViewHolder.freeMsgTextView.setVisibility(View.VISIBLE);
                shoppingCartViewHolder.freeMsgTextView.setText(msg);
            }
            // Needed because a recycled view from a "99" row arrives with the parent checkbox made
            // unclickable.
            shoppingCartViewHolder.shoppingCartParentCheckBox.setClickable(true);
            // Flips the merchant flag and pushes the new value to every child good, then
            // recomputes the texts. The flag is read before flipping: if it was true, all children
            // become unchecked.
            shoppingCartViewHolder.shoppingCartParentCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> list = shoppingCartChildAdapter.getList();
                    boolean b = cbCheckArray.get(i);
                    if (b) {
                        cbCheckArray.setValueAt(i, false);
                    } else {
                        cbCheckArray.setValueAt(i, true);
                    }
                    // Inside this loop i is the child index and shadows the row position i used
                    // just above.
                    for (int i = 0; i < list.size(); i++) {

                        list.get(i).setIsCheck(!b);
                    }
                    holder.shoppingCartPriceTextView.setText("¥ " + getTotalPriceMsg(
                            shoppingCartEntity, getTotalPrice(list)));
                    String msg = getFreeMsg(shoppingCartEntity, getTotalPrice(list)
                            + "");
                    // When the message becomes empty the view is hidden, but a non-empty message
                    // does not make it visible here. The notifyDataSetChanged below redraws the
                    // row, and getView then sets the visibility.
                    if (TextUtils.isEmpty(msg)) {
                        holder.freeMsgTextView.setVisibility(View.GONE);
                    } else {
                        holder.freeMsgTextView.setText(msg);
                    }
                    holder.noFeeTextView.setText(getFeeMsg(shoppingCartEntity, getTotalPrice(list) + ""));
                    notifyDataSetChanged();
                }
            });
            // Reflects the stored flag, not the view's own toggled state, so a recycled checkbox
            // shows the state of its new row.
            shoppingCartViewHolder.shoppingCartParentCheckBox.setChecked(cbCheckArray.get(i));
            shoppingCartViewHolder.confirmTextView.setBackgroundResource(R.drawable.shape_ef7440);
            // Only goods that are checked, not marked "2" in availability and not at stock "0" are
            // sent. This is the same filter getTotalPrice uses, so the order matches the shown
            // total.
            shoppingCartViewHolder.confirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //验证商品是否选中
                        ArrayList<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> goodsList = new ArrayList<>();
                        if (shoppingCartEntityList != null && !shoppingCartEntityList.isEmpty()) {
                            for (int i = 0; i < shoppingCartEntityList.size(); i++) {
                                ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity goodsInShoppingCartEntity =
                                        shoppingCartEntityList.get(i);
                                //判断移除失效商品
                                if (goodsInShoppingCartEntity.isCheck()
                                        && !"2".equals(goodsInShoppingCartEntity.getGoodsAvailable()) &&
                                        !"0".equals(goodsInShoppingCartEntity.getGoodsStock())) {
                                    goodsList.add(goodsInShoppingCartEntity);
                                }
                            }
                        }

                        // With nothing eligible a "请选择商品" (select goods) toast is shown and no
                        // request is made.
                        if (goodsList.size() == 0) {
                            CustomToast.makeText(context, "请选择商品", 0L).show();
                        } else {
                            //转换成参数
                            ConfirmGoodsPost confirmGoodsPost = new ConfirmGoodsPost();
                            confirmGoodsPost.setShoppingCartId(shoppingCartEntity.getShoppingCartId());
                            confirmGoodsPost.setGoods(goodsList);
                            confirmOrder(confirmGoodsPost, holder.confirmTextView);
                        }
                    }
            });
        }
        // Runs for rows of every status, including ones that are neither "99" nor "100".
        shoppingCartViewHolder.noFeeTextView.setText(getFeeMsg(shoppingCartEntity,  getTotalPrice(shoppingCartChildAdapter.getList()) + ""));
        shoppingCartViewHolder.merchantNameTextView.setText(shoppingCartEntity.getMerchantName());
        return convertView;
    }

    /**
     * Removes one good from a cart on the server. Code "1" means success and the deletion listener
     * is notified, leaving any refresh to it. Any other code shows the server's message. An empty
     * response or a failed parse is ignored.
     */
    private void deleteGoods(String shoppingCartId, String goodsId) {
        MainRequest.removeGoodsInShoppingCart(shoppingCartId, goodsId, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean baseBean = GsonUtil.fromGson(response, BaseBean.class);
                    if (baseBean != null) {
                        String code = baseBean.getCode();
                        if ("1".equals(code)) {
                            if (deleteGoodsListener != null) {
                                deleteGoodsListener.delete();
                            }
                        } else {
                            CustomToast.makeText(context, baseBean.getMsg(), 0L).show();
                        }
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Transport failures only show a "网络错误" (network error) toast. The list is left
                // unchanged.
                CustomToast.makeText(context, "网络错误", 0L).show();
            }
        });
    }

    /**
     * 计算总金额
     */
    private double getTotalPrice(List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> list) {
        // Sums quantity times price over checked goods, skipping those marked "2" in availability
        // or with stock "0", and skipping goods with an empty quantity or price. For example,
        // checked goods of "2" x "10.5" and "1" x "3" give 24.0. A non-numeric quantity or price
        // is not caught here.
        double result = 0;
        for (int i = 0; i < list.size(); i++) {

            ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity entity = list.get(i);

            String available = entity.getGoodsAvailable();
            String stock = entity.getGoodsStock();
            if(!"2".equals(available) && !"0".equals(stock)){
                if (entity.isCheck()) {
                    String num = entity.getGoodsNum();
                    String price = entity.getGoodsPrice();
                    if (TextUtils.isEmpty(num) || TextUtils.isEmpty(price)) {
                        continue;
                    }
                    int numInt = Integer.parseInt(num);
                    double priceFloat = Double.parseDouble(price);
                    result = Arith.add(result, Arith.mul(numInt, priceFloat));
                }
            }
        }
        return result;
    }

    /**
     * 满减以后的价格
     */
    private double  getTotalPriceMsg(ShoppingCartListBean.DataEntity.ShoppingCartEntity shoppingCartEntity, double price) {
        // Applies the merchant discount when the total reaches the condition. For example,
        // condition "100" with discount "20" turns 120 into 100, while 80 stays 80. An empty
        // condition or a number that fails to parse leaves the price unchanged.
        String merchantDiscountCondition = shoppingCartEntity.getMerchantDiscountCondition();
        String merchantDiscountPrice = shoppingCartEntity.getMerchantDiscountPrice();
        try {
            if (!TextUtils.isEmpty(merchantDiscountCondition)) {
                double m = Double.parseDouble(merchantDiscountCondition);
                if (price >= m) {
                    double sub = Double.parseDouble(merchantDiscountPrice);
                    price  = Arith.sub(price, sub);
                }
            }
        } catch (NumberFormatException e) {
            DebugLog.i(TAG, e.toString());
        }
        return price;
    }




    /**
     * 运费说明文字
     */
    private String getFreeMsg(ShoppingCartListBean.DataEntity.ShoppingCartEntity shoppingCartEntity, String price) {
        // Freight types "1" and "3" compare the total with the freight threshold. For example,
        // threshold "50" with total "30" gives i = -20.0, so the text asks the buyer to spend 20.0
        // more. A total at or over the threshold reports the freight discount instead. Type "1"
        // with a threshold of "0.00" and type "2" produce no text.
        String msg = "";
        String merchantFreightType = shoppingCartEntity.getMerchantFreightType();
        String merchantFreightPreCondition = shoppingCartEntity.getMerchantFreightPreCondition();
        String merchantFreightFee = shoppingCartEntity.getMerchantFreightFee();
        String merchantFreightDiscount = shoppingCartEntity.getMerchantFreightDiscount();
        try {
            if ("1".equals(merchantFreightType)) {
                if ("0.00".equals(merchantFreightPreCondition)) {
                    return "";
                }
                // price arrives as the string form of a double, such as "24.0", so parsing it back
                // gives the same value.
                double p = Double.parseDouble(price);
                double m = Double.parseDouble(merchantFreightPreCondition);
                double i = Arith.sub(p, m);
                if (i >= 0) {
                    msg = "运费" + merchantFreightFee + "元," + "已减运费" + merchantFreightDiscount + "元";
                } else {
                    msg = "运费" + merchantFreightFee + "元," + "再买" + (-i) + "元减运费";
                }
            } else if ("2".equals(merchantFreightType)) {
                msg = "";
            } else if ("3".equals(merchantFreightType)) {
                double p = Double.parseDouble(price);
                double m = Double.parseDouble(merchantFreightPreCondition);
                double i = Arith.sub(p, m);
                if (i >= 0) {
                    msg = "运费" + merchantFreightFee + "元," + "已减运费" + merchantFreightDiscount + "元";
                } else {
                    msg = "运费" + merchantFreightFee + "元," + "再买" + (-i) +
                            "元减运费";
                }
            }
        } catch (NumberFormatException e) {
            // A parse failure is logged and the method returns whatever msg held at that point,
            // which is empty because every assignment comes after the parsing.
            DebugLog.i(TAG, e.toString());
        }
        return msg;
    }

    /**
     * 添加不含运费的文字说明
     */
    private String getFeeMsg(ShoppingCartListBean.DataEntity.ShoppingCartEntity shoppingCartEntity, String price) {
        // Returns the short suffix shown beside the total. Type "1" with a "0.00" threshold gives
        // "(免运费)" (free shipping). Types "1", "2" and "3" otherwise give "(不含运费)" (shipping not
        // included), whichever way the comparison goes. Any other type gives an empty string.
        String msg = "";
        String merchantFreightType = shoppingCartEntity.getMerchantFreightType();
        String merchantFreightPreCondition = shoppingCartEntity.getMerchantFreightPreCondition();
        String merchantFreightFee = shoppingCartEntity.getMerchantFreightPreCondition();
        String merchantFreightDiscount = shoppingCartEntity.getMerchantFreightDiscount();
        try {
            if ("1".equals(merchantFreightType)) {
                if ("0.00".equals(merchantFreightPreCondition)) {
                    return "(免运费)";
                }
                double p = Double.parseDouble(price);
                double m = Double.parseDouble(merchantFreightPreCondition);
                double i = Arith.sub(p, m);
                // Both outcomes of the comparison give the same text, so only a threshold or total
                // that fails to parse changes the result here, leaving it empty.
                if (i >= 0) {
                    msg = "(不含运费)";
                } else {
                    msg = "(不含运费)";
                }
            } else if ("2".equals(merchantFreightType)) {
                msg = "(不含运费)";
            } else if ("3".equals(merchantFreightType)) {
                double p = Double.parseDouble(price);
                double m = Double.parseDouble(merchantFreightPreCondition);
                double i = Arith.sub(p, m);
                if (i >= 0) {
                    msg = "(不含运费)";
                } else {
                    msg = "(不含运费)";
                }
            }
        } catch (NumberFormatException e) {
            DebugLog.i(TAG, e.toString());
        }
        return msg;
    }

    /**
     * 转换成订单
     */
    private void confirmOrder(ConfirmGoodsPost confirmGoodsPost, final TextView textView) {
        // Requests an order preview for the selected goods. When the response holds data,
        // ConfirmOrderActivity opens with it under "confirmOrder". Otherwise the response is
        // parsed again as BaseBean to show the server message.
        MainRequest.confirmOrder(confirmGoodsPost, new UserCallback<String>() {
            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    ConfirmGoods confirmGoods = GsonUtil.fromGson(response, ConfirmGoods.class);
                    Intent intent = new Intent(context, ConfirmOrderActivity.class);
                    if (confirmGoods != null && confirmGoods.getData() != null) {
                        intent.putExtra("confirmOrder", confirmGoods.getData().getConfirmOrder());
                        context.startActivity(intent);
                    } else {
                        BaseBean baseBean = GsonUtil.fromGson(response, BaseBean.class);
                        if (baseBean != null) {
                            CustomToast.makeText(context, baseBean.getMsg(), 0L).show();
                        }
                    }
                }
                // The button's clickability is restored after every success callback, whether or
                // not an order was produced, and also after a failure.
                if (textView != null) {
                    textView.setClickable(true);
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (textView != null) {
                    textView.setClickable(true);
                }
            }
        });
    }

    /**
     * Looks up the child adapter by outer row position and creates and stores one only on the
     * first request for that position.
     */
    private ShoppingcartChildSwipeAdapter getChildAdapter(List<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity> shoppingCartEntities, int i
            , String shoppingCartId, String staus) {
        ShoppingcartChildSwipeAdapter shoppingCartChilAdapter;
        if (adapterMap.containsKey(i)) {
            shoppingCartChilAdapter = adapterMap.get(i);
        } else {
            shoppingCartChilAdapter = new ShoppingcartChildSwipeAdapter(context, shoppingCartEntities, shoppingCartId, deleteGoodsListener,
                    staus);
            adapterMap.put(i, shoppingCartChilAdapter);
        }
        return shoppingCartChilAdapter;
    }

    /**
     * Holds one merchant row's views so a recycled row skips findViewById. It is stored as the row
     * view's tag.
     */
    class ShoppingCartViewHolder{
       public TextView merchantNameTextView;
       public View closeView;
       public CheckBox noShoppingCartParentCheckBox;
       public TextView freeDiscountTextView;
       public TextView freeMsgTextView;
       public CheckBox shoppingCartParentCheckBox;
       public TextView noFeeTextView;
       public SwipeMenuListView shoppingCartListView;
       public TextView shoppingCartPriceTextView;
       public TextView confirmTextView;
    }

    /**
     * Called after the server confirms a deletion. It is passed both to this adapter and to each
     * child adapter when it is created.
     */
    public interface DeleteGoodsListener {
        void delete();
    }
}
