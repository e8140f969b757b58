/*
 * Shows one merchant's storefront: a header with name, hours, rating, tags, freight and discount
 * text, and a two-column paged grid of that merchant's goods. onCreate reads the merchant id from
 * the intent, then asks the presenter for merchant info and the first goods page, and the
 * presenter answers through setMerchantInfo and setSearchGoods. The merchant entity stored by
 * setMerchantInfo is shared with the cart-total calculation, so totals computed before it arrives
 * come out empty. Sort clicks and load-more requests reuse the same search call, and the
 * refreshType flag tells setSearchGoods whether to append to the grid or replace it.
 */
package com.calnovan.client.business.shop.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.RecyclerViewBaseAdapter;
import com.calnovan.client.business.goods.view.GoodsDetailActivity;
import com.calnovan.client.business.goods.view.SearchGoodsActivity;
import com.calnovan.client.business.goods.view.ShoppingCartActivity;
import com.calnovan.client.business.shop.adapter.ShopIndexAdapter;
import com.calnovan.client.business.shop.bean.SearchGoods;
import com.calnovan.client.business.shop.bean.ShopIndexMerchantBean;
import com.calnovan.client.business.shop.presenter.IShopIndexPresenter;
import com.calnovan.client.business.shop.presenter.IShopIndexPresenterImpl;
import com.calnovan.client.common.widget.CircleImageView;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.Arith;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title：ShopIndexActivity
 * Description: 店铺首页
 */
public class ShopIndexActivity extends BaseActivity implements IShopIndexView, View.OnClickListener {
    /**
     * Intent extra key that callers use to pass the merchant id read in onCreate; the in-shop
     * search forwards the id under the same literal.
     */
    public final static String INTENT_ID = "merchantId";
    private TextView sortPriceTextView;
    private TextView salesTextView;
    private ImageView shopTagOneImageView;
    private ImageView shopTagTwoImageView;
    private TextView shoppingCartTextView;
    private View pointView;
    private TextView nameTextView;
    private TextView timeTextView;
    private RatingBar levelRatingBar;
    private CircleImageView circleImageView;
    private View merchantInfoView;
    private View reductionImageView;
    private TextView saleMsgTextView;
    private TextView merchantFreightTextView;
    private View saleMsgView;
    /**
     * Set by setMerchantInfo and read by getShoppingCartPrice for the discount and freight rules;
     * it stays null until merchant info arrives.
     */
    private ShopIndexMerchantBean.DataEntity shopData;//传递店铺对象

    private IShopIndexPresenter iShopIndexPresenter;
    private XRecyclerView xRecyclerView;
    private ShopIndexAdapter adapter;
    private String merchantId;
    /**
     * Mirrors the goods held by the adapter in the same order, so a grid click position can be
     * mapped back to a goods id; both are cleared and appended together in setSearchGoods.
     */
    private List<SearchGoods.DataEntity.Goods> list;
    private String categoryId;
    private String keywords;
    /**
     * Sort code sent with every search: "0" at start, "1" after the sales tab, and "2" or "3"
     * toggled by the price tab.
     */
    private String orderType = "0"; //排序

    private String pageNo;//当前页
    private String rows = "10";//每页数量
    /**
     * These two page counters are copied as strings from each search response and compared in
     * onLoadMore and setSearchGoods to decide whether another page exists.
     */
    private String totalPageNo;//总页
    private String currentPageNo;
    /**
     * Filled by setMerchantInfo; the call button refuses to open its dialog while this is empty.
     */
    private String phoneNum;//电话号码
    /**
     * Starts null. onLoadMore sets it to "load" so that the next response is appended, and
     * setSearchGoods then resets it to "refresh" so that later responses replace the list.
     */
    private String refreshType;//刷新类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_shop_index);
        // initView must run before any request is sent, because the presenter callbacks write into
        // the view fields it assigns.
        initView();
        Intent intent = getIntent();
        // Without an intent, merchantId stays null and both requests are still issued with it.
        if (intent != null) {
            merchantId = intent.getStringExtra(INTENT_ID);
        }
        // The list must exist before the first setSearchGoods response, which adds to it.
        list = new ArrayList<>();
        iShopIndexPresenter = new IShopIndexPresenterImpl(this);
        iShopIndexPresenter.getMerchantInfo(merchantId);
        // The first page is requested with an empty page number, orderType "0", and category and
        // keywords that are still null at this point.
        iShopIndexPresenter.getSearchGoods(merchantId, categoryId, keywords, orderType, "", rows);

    }

    private void initView() {
        sortPriceTextView = (TextView) findViewById(R.id.tv_sort_price);
        findViewById(R.id.ll_sort_price).setOnClickListener(this);
        salesTextView = (TextView) findViewById(R.id.tv_sort_sales_volume);
        salesTextView.setOnClickListener(this);
        salesTextView.setTextColor(getResources().getColor(R.color.red_ed));
        saleMsgView = findViewById(R.id.ll_sale_msg);
        shopTagOneImageView = (ImageView) findViewById(R.id.iv_shop_tag_one);
        shopTagTwoImageView = (ImageView) findViewById(R.id.iv_shop_tag_two);
        pointView = findViewById(R.id.view_red_point);
        findViewById(R.id.tv_shop_index_search).setOnClickListener(this);
        findViewById(R.id.tv_back_left).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);

        findViewById(R.id.rl_shop_cart).setOnClickListener(this);
        shoppingCartTextView = (TextView) findViewById(R.id.tv_shop_total_price);
        merchantInfoView = findViewById(R.id.rl_shop_index_merchant_info);
        merchantFreightTextView = (TextView) findViewById(R.id.tv_merchant_freight);

        xRecyclerView = (XRecyclerView) findViewById(R.id.xrv_shop);
        // Two columns of goods; pull-to-refresh is off, so only load-more triggers paging.
        xRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        xRecyclerView.setLoadingMoreEnabled(true);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Asks for the next page only after a response has supplied both counters. For
                // example, current "2" of total "3" requests page "3", while current "3" of "3"
                // sends nothing; a non-numeric counter would make parseInt throw.
                if (!(TextUtils.isEmpty(currentPageNo)) && !(TextUtils.isEmpty(totalPageNo))) {
                    int page = Integer.parseInt(currentPageNo);
                    int total = Integer.parseInt(totalPageNo);
                    if (page < total) {
                        refreshType = "load";
                        iShopIndexPresenter.getSearchGoods(merchantId, categoryId, keywords, orderType, (page+1)+"", rows);
                    }
                }
            }
        });
        adapter = new ShopIndexAdapter();
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are ignored until goods have been received; otherwise the position
                // indexes the list that setSearchGoods keeps in step with the adapter.
                if (list == null || list.isEmpty()) {
                    return;
                }
                SearchGoods.DataEntity.Goods goods = list.get(position);
                if (goods != null) {
                    String goodsId = goods.getGoodsId();
                    Intent intent = new Intent(ShopIndexActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsid", goodsId);
                    startActivity(intent);
                }

            }
        });
        xRecyclerView.setAdapter(adapter);
        adapter.setAddShoppingCartListener(new ShopIndexAdapter.AddShoppingCartListener() {
            @Override
            public void add(String price) {
                // An empty price from the adapter is ignored. Otherwise a toast confirms the add,
                // the returned cart total is re-priced through getShoppingCartPrice, and the red
                // dot on the cart is shown.
                if (!TextUtils.isEmpty(price)) {
                    CustomToast.makeText(ShopIndexActivity.this, "添加成功，在购物车等您哦~~", 1L).show();
                    shoppingCartTextView.setText(getShoppingCartPrice(price));
                    pointView.setVisibility(View.VISIBLE);
                }
            }
        });
        nameTextView = (TextView) findViewById(R.id.tv_shop_name);
        timeTextView = (TextView) findViewById(R.id.tv_shop_time);
        levelRatingBar = (RatingBar) findViewById(R.id.rt_shop_level);
        circleImageView = (CircleImageView) findViewById(R.id.civ_shop_photo);
        reductionImageView = findViewById(R.id.iv_reduction);

        saleMsgTextView = (TextView) findViewById(R.id.tv_shop_sale_msg);
    }

    @Override
    public void setMerchantInfo(final ShopIndexMerchantBean.DataEntity dataEntity) {
        if (dataEntity != null) {

            // Stored before the cart total is formatted below, because getShoppingCartPrice
            // returns an empty string while shopData is null.
            shopData = dataEntity;
            nameTextView.setText(dataEntity.getMerchantName());
            timeTextView.setText(dataEntity.getStartTime() + " - " + dataEntity.getEndTime());
            LoadImageUtils.getInstance().disPlayImage(this, dataEntity.getMerchantPic(), circleImageView);
            // The listener captures this entity and passes it as the "merchantInfo" extra, so the
            // detail screen shows the data from this response.
            merchantInfoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopIndexActivity.this, ShopIndexDetailActivity.class);
                    intent.putExtra("merchantInfo", dataEntity);
                    startActivity(intent);
                }
            });
            String shoppingCartPrice = dataEntity.getShoppingCartTotalPrice();//获得购物总价
            shoppingCartTextView.setText(getShoppingCartPrice(shoppingCartPrice));
            // Any value other than the exact string "0.00", including null or empty, shows the red
            // dot.
            if (!"0.00".equals(shoppingCartPrice)) {
                pointView.setVisibility(View.VISIBLE);
            }

            //优惠运费类型：0-无优惠和运费;1-满n包邮且满n减运费;2-固定运费;3-满n减运费
            String merchantFreightType = dataEntity.getMerchantFreightType();
            String merchantFreightPreCondition = dataEntity.getMerchantFreightPreCondition();
            // Type "1" with a "0.00" threshold shows free shipping; otherwise, threshold "99.00"
            // and discount "5.00" give "满99.00减5.00运费". Type "2" shows the flat fee, type "3"
            // shows the threshold text only when both values are present, and any other type
            // removes the label.
            if ("1".equals(merchantFreightType)) {
                if ("0.00".equals(merchantFreightPreCondition)) {
                    merchantFreightTextView.setText("包邮");
                } else {
                    merchantFreightTextView.setText("满" + merchantFreightPreCondition + "减" + dataEntity.getMerchantFreightDiscount() + "运费");
                }
            } else if ("2".equals(merchantFreightType)) {
                merchantFreightTextView.setText("运费" + dataEntity.getMerchantFreightFee());
            } else if ("3".equals(merchantFreightType)) {
                if (!TextUtils.isEmpty(dataEntity.getMerchantFreightPreCondition()) && !TextUtils.isEmpty(dataEntity.getMerchantFreightDiscount())) {
                    merchantFreightTextView.setText("满" + dataEntity.getMerchantFreightPreCondition() + "减" + dataEntity.getMerchantFreightDiscount() + "运费");
                }
            } else {
                merchantFreightTextView.setVisibility(View.GONE);
            }

            // A non-empty full-reduction condition reveals the reduction icon and its text;
            // otherwise the whole sale row is removed.
            if (!TextUtils.isEmpty(dataEntity.getMerchantSufficientCondition())) {
                reductionImageView.setVisibility(View.VISIBLE);
                saleMsgTextView.setText(dataEntity.getMerchantSufficientCondition());
            } else {
                saleMsgView.setVisibility(View.GONE);
            }
            phoneNum = dataEntity.getPhone();
            String score = dataEntity.getCommentScore();
            if (!TextUtils.isEmpty(score)) {
                // The score string must parse as a float, and the rating bar takes the value as
                // given.
                float value = Float.parseFloat(score);
                levelRatingBar.setRating(value);
            }
            ArrayList<String> tags = dataEntity.getTags();
            // At most the first two tags are drawn, each mapped to an icon through setTagRes.
            if ((tags != null) && (!tags.isEmpty())) {
                if (tags.size() > 0) {
                    shopTagOneImageView.setImageResource(setTagRes(tags.get(0)));
                }
                if (tags.size() > 1) {
                    shopTagTwoImageView.setImageResource(setTagRes(tags.get(1)));
                }
            }
        }
    }

    /**
     * 根据标签类型返回对应的图片资源，"1"~"4" 以外返回 0
     */
    private int setTagRes(String status) {
        int res = 0;
        if ("1".equals(status)) {
            res = R.drawable.image_brand;
        } else if ("2".equals(status)) {
            res = R.drawable.image_fast_send;
        } else if ("3".equals(status)) {
            res = R.drawable.image_feature;
        } else if ("4".equals(status)) {
            res = R.drawable.image_relieved;
        }
        return res;
    }

    /**
     * 计算用户需要支付的价格
     */
    private String getShoppingCartPrice(String totalPrice) {
        // Returns an empty string for an empty total or before merchant info has loaded. Otherwise
        // it parses the total, applies the merchant discount, then applies the freight rule.
        if (TextUtils.isEmpty(totalPrice)) {
            return "";
        }
        double resultPrice = Double.parseDouble(totalPrice);
        if (shopData == null) {
            return "";
        }
        String merchantDiscountCondition = shopData.getMerchantDiscountCondition();//优惠条件
        String merchantDiscountPrice = shopData.getMerchantDiscountPrice();//优惠费用
        //若购物车总额大于或等于满减金额
        if (!TextUtils.isEmpty(merchantDiscountCondition) && !TextUtils.isEmpty(merchantDiscountPrice)) {
            double condition = Double.parseDouble(merchantDiscountCondition);
            double price = Double.parseDouble(merchantDiscountPrice);
            // The discount applies at or above the threshold: a total of 120 with condition 100
            // and discount 10 becomes 110, while a total of 90 stays 90.
            if (resultPrice >= condition) {
                resultPrice = Arith.sub(resultPrice, price);
            }
        }

        //运费类型 0-无优惠和运费;1-满n包邮且满n减运费;2-固定运费;3-满n减运费
        String merchantFreightType = shopData.getMerchantFreightType();
        if ("1".equals(merchantFreightType)) {

        } else if ("2".equals(merchantFreightType)) {
            String freightFee = shopData.getMerchantFreightFee();
            if (!TextUtils.isEmpty(freightFee)) {
                // Type "2" adds the flat fee, so 110 with a fee of 5 becomes 115.
                double fee = Double.parseDouble(freightFee);
                resultPrice = Arith.add(resultPrice, fee);
            }

        } else if ("3".equals(merchantFreightType)) {

            String freeghtFre = shopData.getMerchantFreightPreCondition();
            String freightDis = shopData.getMerchantFreightDiscount();
            if (!TextUtils.isEmpty(freeghtFre) && !TextUtils.isEmpty(freightDis)) {
                double fre = Double.parseDouble(freeghtFre);
                double dis = Double.parseDouble(freightDis);
                // Compared against the already-discounted total, so the merchant discount can push
                // a total below this threshold: 105 less a discount of 10 is 95, which misses a
                // freight threshold of 100.
                if (resultPrice >= fre) {
                    resultPrice = Arith.sub(resultPrice, dis);
                }
            }
        }

        // The double is concatenated directly, so 115 prints as "共 ¥115.0元", with no fixed
        // two-decimal formatting.
        return "共 ¥" + resultPrice + "元";
    }

    @Override
    public void setSearchGoods(SearchGoods.DataEntity data) {
        if (data != null) {
            // The page counters are overwritten on every response before the list is updated.
            totalPageNo = data.getTotalPageNo();
            currentPageNo = data.getCurrentPageNo();
            List<SearchGoods.DataEntity.Goods> goodsList = data.getGoods();
            // A "load" response is appended and the flag is reset. Any other response, such as the
            // initial one or a sort, first empties the list, the adapter and the recycler's
            // load-more state.
            if ("load".equals(refreshType)) {
                refreshType = "refresh";
            }else {
                list.clear();
                adapter.removeAll();
                xRecyclerView.cleanState();
            }

                // The list and the adapter receive the same goods in the same order, so click
                // positions stay matched.
                list.addAll(goodsList);
                adapter.append(goodsList);
                adapter.notifyDataSetChanged();


            // Ends the load-more spinner on every response; when the current page equals the
            // total, for example "3" of "3", further loading is switched off.
            xRecyclerView.loadMoreComplete();
            if (!(TextUtils.isEmpty(currentPageNo)) && !(TextUtils.isEmpty(totalPageNo))) {
                int page = Integer.parseInt(currentPageNo);
                int total = Integer.parseInt(totalPageNo);
                if (page == total) {
                    xRecyclerView.noMoreLoading();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort_sales_volume:
                // The sales sort drops the price arrow, highlights this tab and requests page "0"
                // with order "1".
                sortPriceTextView.setCompoundDrawables(null, null, null, null);
                orderType = "1";
                pageNo = "0";
                salesTextView.setTextColor(getResources().getColor(R.color.red_ed));
                sortPriceTextView.setTextColor(getResources().getColor(R.color.black));
                iShopIndexPresenter.getSearchGoods(merchantId, categoryId, keywords, orderType, "0", rows);
                break;

            case R.id.ll_sort_price:
                // Toggles between "2" and "3". From "0" or "1", the first price click yields "2"
                // with the icon_asc arrow, and the next yields "3" with icon_desc.
                orderType = "2".equals(orderType) ? "3" : "2";
                Drawable drawable = null;
                if ("2".equals(orderType)) {
                    drawable = getResources().getDrawable(R.drawable.icon_asc);
                } else if ("3".equals(orderType)) {
                    drawable = getResources().getDrawable(R.drawable.icon_desc);
                }
                if (drawable != null) {
                    // setCompoundDrawables needs explicit bounds, so the drawable is first sized
                    // to its minimum dimensions.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    sortPriceTextView.setCompoundDrawables(null, null, drawable, null);
                }
                sortPriceTextView.setTextColor(getResources().getColor(R.color.red_ed));
                salesTextView.setTextColor(getResources().getColor(R.color.black));
                pageNo = "0";
                iShopIndexPresenter.getSearchGoods(merchantId, categoryId, keywords, orderType, "0", rows);
                break;
            case R.id.tv_back_left:
                finish();
                break;
            case R.id.tv_shop_index_search://店铺内搜索
                // Search opens only once a merchant id is known, and the id is forwarded to the
                // search screen.
                if (!TextUtils.isEmpty(merchantId)) {
                    Intent intent = new Intent(this, SearchGoodsActivity.class);
                    intent.putExtra("search", "搜索店铺内商品");
                    intent.putExtra("merchantId", merchantId);
                    startActivity(intent);
                }

                break;
            case R.id.tv_phone:
                // No dialog opens without a phone number; confirming dials through ACTION_CALL
                // with a tel: URI and then dismisses the dialog.
                if (TextUtils.isEmpty(phoneNum)) {
                    CustomToast.makeText(ShopIndexActivity.this, "未获取到商家电话", 0L).show();
                    return;
                }
                final SweetAlertDialog dialog = new SweetAlertDialog(ShopIndexActivity.this);

                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitleText("联系商家")
                        .setContentText("拨打电话:" + phoneNum)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                                startActivity(intent);
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.rl_shop_cart:
                // Opening the cart hides the red dot; it stays hidden until a new add or a
                // merchant-info response shows it again.
                startActivity(new Intent(this, ShoppingCartActivity.class));
                pointView.setVisibility(View.INVISIBLE);
                break;
        }

    }
}
