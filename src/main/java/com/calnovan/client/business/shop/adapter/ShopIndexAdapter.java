/*
 * Binds a list of goods into shop_index_item rows. Each row shows a picture, the name, the current
 * price, a struck-through original price, and up to two badge icons chosen from the goods' new,
 * purchase and discount flags. Tapping a row's add icon adds one unit to the cart: a reply code of
 * "1" passes the returned total price to the AddShoppingCartListener, while other codes and
 * network errors show a toast. Row clicks are forwarded with the view's tag to the item click
 * listener. createView stores the Context that showData later uses for image loading and toasts.
 */
package com.calnovan.client.business.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.AddShoppingCart;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.base.RecyclerViewHolderBase;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.shop.bean.SearchGoods;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the OnClickListener for every inflated row view, so this one instance handles all row
 * clicks.
 */
public class ShopIndexAdapter extends RecyclerViewBaseAdapter<SearchGoods.DataEntity.Goods> implements View.OnClickListener {
    private static final String TAG = "ShopIndexAdapter";
    /**
     * Taken from the parent in createView; showData depends on it, so rows must be created before
     * they are bound.
     */
    private Context context;
    private OnRecyclerViewItemClickListener listener;
    /**
     * Optional; when it is null, a successful add still happens on the server but no total is
     * reported.
     */
    private AddShoppingCartListener addShoppingCartListener;

    public AddShoppingCartListener getAddShoppingCartListener() {
        return addShoppingCartListener;
    }

    public void setAddShoppingCartListener(AddShoppingCartListener addShoppingCartListener) {
        this.addShoppingCartListener = addShoppingCartListener;
    }

    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showData(RecyclerViewHolderBase viewHolderBase, int position, List<SearchGoods.DataEntity.Goods> mItemDataList) {
        ShopIndexViewHolder holder = (ShopIndexViewHolder) viewHolderBase;
        // goods is final so the cart-click callback below can capture it; a null entry leaves the
        // recycled row showing whatever it showed before.
        final SearchGoods.DataEntity.Goods goods = mItemDataList.get(position);
        if (goods != null) {
            LoadImageUtils.getInstance().disPlayImage(context, goods.getGoodsPic(), holder.photoImageView);
            holder.titleTextView.setText(goods.getGoodsName());
            holder.currentPriceTextView.setText("¥" + goods.getPrice());
            // setFlags replaces every paint flag with strike-through only, so anti-aliasing must
            // be turned back on after it, not before.
            holder.oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oldPriceTextView.getPaint().setAntiAlias(true);//抗锯齿
            holder.oldPriceTextView.setText("¥" + goods.getOrigPrice());
            // A new listener is set on each bind and replaces the one from the row's previous
            // goods, so a recycled row adds the goods it now shows.
            holder.addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainRequest.addShoppingCart(goods.getGoodsId(), "1", goods.getMerchantId(), new UserCallback<String>() {
                        @Override
                        public void onSuccess(Call call, String respond) {
                            // If the reply cannot be parsed into AddShoppingCart, nothing happens:
                            // no toast and no listener call.
                            AddShoppingCart addShoppingCart = GsonUtil.fromGson(respond, AddShoppingCart.class);
                            if (addShoppingCart != null) {
                                String code = addShoppingCart.getCode();
                                if ("1".equals(code)) {
                                    if (addShoppingCartListener != null) {
                                        if (addShoppingCart.getData() != null) {
                                            // Passes the cart total from the reply data, not this
                                            // goods' price; this is skipped when the listener or
                                            // the data is null.
                                            addShoppingCartListener.add(addShoppingCart.getData().getTotalPrice());
                                        }
                                    }
                                } else {
                                    //失败
                                    CustomToast.makeText(context, addShoppingCart.getMsg(), 0L).show();
                                }
                            }
                        }

                        @Override
                        public void onFail(Call call, IOException e) {
                            CustomToast.makeText(context, "网络错误", 0L).show();
                        }
                    });
                }
            });
            //设置图片
            holder.oneImageView.setVisibility(View.INVISIBLE);
            // Both badge slots start hidden because rows are recycled and would otherwise keep
            // badges from earlier goods.
            holder.twoImageView.setVisibility(View.INVISIBLE);
            String newGoods = goods.getNewGoods();
            String purchase = goods.getPurchase();
            String discount = goods.getDiscount();
            // Badges fill slot one and then slot two in the order new (classify3), purchase
            // (classify2), discount (classify1), and at most two are kept. For example, new=1,
            // purchase=1, discount=1 shows classify3 and classify2 and drops the discount badge.
            // Any flag that is not exactly "1", including null, counts as off.
            if ("1".equals(newGoods)) {
                holder.oneImageView.setVisibility(View.VISIBLE);
                holder.oneImageView.setImageResource(R.drawable.classify3);
                //新品
                if ("1".equals(purchase)) {
                    //直购
                    holder.twoImageView.setVisibility(View.VISIBLE);
                    holder.twoImageView.setImageResource(R.drawable.classify2);

                } else if ("1".equals(discount)) {
                    holder.twoImageView.setVisibility(View.VISIBLE);
                    holder.twoImageView.setImageResource(R.drawable.classify1);
                } else {
                    //新品（只有一张图片）
                    holder.twoImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                //非新品
                if ("1".equals(purchase)) {
                    //直购
                    holder.oneImageView.setVisibility(View.VISIBLE);
                    holder.oneImageView.setImageResource(R.drawable.classify2);
                    if ("1".equals(discount)) {
                        holder.twoImageView.setVisibility(View.VISIBLE);
                        holder.twoImageView.setImageResource(R.drawable.classify1);
                    } else {
                        //直购（只有一张图片）
                        holder.twoImageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //非新品 非直购
                    if ("1".equals(discount)) {
                        //折扣
                        holder.twoImageView.setVisibility(View.VISIBLE);
                        // With only the discount flag on, slot one stays hidden and the discount
                        // badge shows in slot two.
                        holder.twoImageView.setImageResource(R.drawable.classify1);
                    } else {
                        //都没有 都不显示
                        holder.oneImageView.setVisibility(View.INVISIBLE);
                        holder.twoImageView.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }
    }

    @Override
    public View createView(ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.shop_index_item, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public RecyclerViewHolderBase createViewHolder(View view) {
        return new ShopIndexViewHolder(view);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The row view's tag must hold an Integer when it is clicked, because it is cast and
            // passed as the second argument to onItemClick; with no listener set, clicks are
            // ignored.
            listener.onItemClick(view, (Integer) view.getTag());
        }
    }

    /**
     * Holds the row's child views, looked up once by id when the holder is created.
     */
    class ShopIndexViewHolder extends RecyclerViewHolderBase {
        private ImageView photoImageView;
        private TextView titleTextView;
        private TextView currentPriceTextView;
        private TextView oldPriceTextView;
        private ImageView addImageView;
        public ImageView oneImageView;
        public ImageView twoImageView;


        public ShopIndexViewHolder(View itemView) {
            super(itemView);
            photoImageView = (ImageView) itemView.findViewById(R.id.iv_shop_index_item_photo);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_shop_index_item_title);
            currentPriceTextView = (TextView) itemView.findViewById(R.id.tv_shop_index_item_current_price);
            oldPriceTextView = (TextView) itemView.findViewById(R.id.tv_shop_index_item_old_price);
            addImageView = (ImageView) itemView.findViewById(R.id.iv_shop_index_item_add);
            oneImageView = (ImageView) itemView.findViewById(R.id.iv_goods_one);
            twoImageView = (ImageView) itemView.findViewById(R.id.iv_goods_two);
        }
    }

    /**
     * Receives the cart total price string from a successful add-to-cart reply.
     */
    public interface AddShoppingCartListener {
        void add(String price);
    }
}
