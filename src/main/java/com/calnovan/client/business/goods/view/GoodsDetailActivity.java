/*
 * Shows one product's detail screen and forwards the user's actions on it to a presenter. onCreate
 * reads the product id from the launching intent, then initView binds every view and asks the
 * presenter built with this activity to load that id. The GoodsDetailView callbacks fill the
 * screen piece by piece: carousel pictures, prices and stock state, up to three comments, detail
 * images and the stored fields. Clicks hand favourite, add-to-cart and buy-now requests back to
 * the presenter, using goodsid plus the goodsPrice, merchantId and collect values that initData
 * must set first. A Handler loop shares index and imageList to auto-advance the carousel until
 * onDestroy clears it.
 */
package com.calnovan.client.business.goods.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.base.AddShoppingCart;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.goods.adapter.GoodsDetailFocusPicAdapter;
import com.calnovan.client.business.goods.bean.ConfirmGoods;
import com.calnovan.client.business.goods.bean.ConfirmGoodsPost;
import com.calnovan.client.business.goods.bean.GoodsDetailBean;
import com.calnovan.client.business.goods.bean.ShoppingCartListBean;
import com.calnovan.client.business.goods.presenter.IGoodsDetailPresenter;
import com.calnovan.client.business.goods.presenter.IGoodsDetailPresenterImpl;
import com.calnovan.client.business.shop.view.ShopIndexActivity;
import com.calnovan.client.common.widget.CircleImageView;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.LoadImageUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Acts as both the view the presenter reports to and the click listener for the back, favourite,
 * merchant, cart-list, buy-now and add-to-cart views.
 */
public class GoodsDetailActivity extends BaseActivity implements GoodsDetailView,
        View.OnClickListener {
    public static final String INTENT_ID = "goodsid";
    /**
     * 图片轮播时间
     */
    private static final int PHOTOCHANGETIME = 2000;
    private static final String TAG = "GoodsDetailActivity";
    /**
     * The message code for the carousel loop; setFocusPicData and onDestroy remove pending
     * messages with this code so that only one loop runs at a time.
     */
    private final int AUTOMSG = 1;

    private Intent intent;
    private IGoodsDetailPresenter iGoodsDetailPresenter;
    private ViewPager goodsDetailViewPager;
    private CircleIndicator circleIndicator;

    /**
     * Holds a copy of the focus pictures, used only for its size in the handler's wrap-around
     * check; it is filled only when there are at least two pictures.
     */
    private List<GoodsDetailBean.DataEntity.FocusPicEntity> imageList = new ArrayList<>();

    private TextView currentPriceTextView, oldPriceTextViewTextView, goodsDetailNameTextView,
            goodsDetailContentTextView, merchantNameTextView, commentCountTextView,
            pinkageTextView;
    private View purchaseNewTextView;
    private TextView purchaseNunTextView;

    private View commentArrowsView;
    private LinearLayout commentsLinearLayout, detailImageLinearLayout;

    /**
     * Written by initData and read by onClick; until initData runs they stay null, so the
     * favourite click only shows a failure toast.
     */
    private String goodsid, goodsPrice, merchantId, collect;
    private View commentsListView;

    private View redPointView;
    private TextView noGoodsView;
    private View haveGoodsView;
    private View contentLineView;

    private View shopArrowsView;

    /**
     * The page the next carousel message will select. With two pictures it goes 0, 1, then wraps
     * to 0, so the pages shown cycle 0, 1, 0, 1.
     */
    private int index;
    private ImageView collectImageView;
    private View collectView;

    private View shoppingCartListView, buyNowView, addShoppingCartView,
            goodsDetailMerchantView;

    /**
     * 轮播用到的handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTOMSG:
                    // 根据下标选中某个点
                    goodsDetailViewPager.setCurrentItem(index);
                    // The next message is queued before the wrap check. With a size of 3, index
                    // goes from 2 to 3 and is reset to 0 before that message runs, so
                    // setCurrentItem never gets an index past the last page.
                    index++;
                    // 每2秒选择下一个点
                    mHandler.sendEmptyMessageDelayed(AUTOMSG, PHOTOCHANGETIME);
                    // 当到最后一页时，下标设置为0，并把“点”选中，跳到第一页
                    if (null != imageList && !imageList.isEmpty()
                            && index == imageList.size()) {
                        index = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View dialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_goods_detail);
        intent = getIntent();
        if (intent != null) {
            // Stays null if there is no intent or no extra, and is still passed on to
            // loadGoodsDetail and to every later request.
            goodsid = intent.getStringExtra(INTENT_ID);
        }
        initView();

    }

    @Override
    protected void onDestroy() {
        // Clears every pending message, not only AUTOMSG, so the self-rescheduling loop stops and
        // does not touch the pager after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        dialogView = findViewById(R.id.ll_dialog);
        purchaseNewTextView = findViewById(R.id.tv_purchase_new);
        contentLineView = findViewById(R.id.view_content_line);
        commentArrowsView = findViewById(R.id.tv_comment_arrows);
        shopArrowsView = findViewById(R.id.tv_shop_arrows);
        haveGoodsView = findViewById(R.id.ll_have_goods);
        noGoodsView = (TextView) findViewById(R.id.tv_no_goods);
        redPointView = findViewById(R.id.view_red_point);

        goodsDetailViewPager = (ViewPager) findViewById(R.id.vp_goods_detail);
        circleIndicator = (CircleIndicator) findViewById(R.id.ci_goods_detail);

        currentPriceTextView = (TextView) findViewById(R.id.tv_current_price);
        oldPriceTextViewTextView = (TextView) findViewById(R.id.tv_old_price);
        goodsDetailNameTextView = (TextView) findViewById(R.id.tv_goods_detail_name);
        goodsDetailContentTextView = (TextView) findViewById(R.id.tv_goods_detail_content);
        merchantNameTextView = (TextView) findViewById(R.id.tv_merchantName);
        commentCountTextView = (TextView) findViewById(R.id.tv_comment_count);

        purchaseNunTextView = (TextView) findViewById(R.id.tv_purchaseNun);

        commentsLinearLayout = (LinearLayout) findViewById(R.id.ll_comments);
        detailImageLinearLayout = (LinearLayout) findViewById(R.id.ll_detail_image);
        collectImageView = (ImageView) findViewById(R.id.iv_goods_detail_collect);
        collectView = findViewById(R.id.ll_goods_detail_collect);
        collectView.setOnClickListener(this);
        commentsListView = findViewById(R.id.rl_comments_list);


        shoppingCartListView = findViewById(R.id.ll_shopping_cart_list);
        shoppingCartListView.setOnClickListener(this);
        buyNowView = findViewById(R.id.tv_buy_now);
        buyNowView.setOnClickListener(this);
        addShoppingCartView = findViewById(R.id.tv_add_shopping_cart);
        addShoppingCartView.setOnClickListener(this);

        pinkageTextView = (TextView) findViewById(R.id.tv_pinkage);

        findViewById(R.id.tv_goods_detail_back).setOnClickListener(this);
        // Its click listener is attached later in setGoodsMessage, and only when the merchant
        // status is "100".
        goodsDetailMerchantView = findViewById(R.id.rl_goods_detail_merchant);

        iGoodsDetailPresenter = new IGoodsDetailPresenterImpl(this);
        // Loading starts only after all views are bound, because the callbacks write straight into
        // these fields.
        iGoodsDetailPresenter.loadGoodsDetail(goodsid);
    }

    @Override
    public void success() {
        dialogView.setVisibility(View.GONE);
    }

    @Override
    public void setFocusPicData(List<GoodsDetailBean.DataEntity.FocusPicEntity> focusPicData) {
        if (focusPicData != null && !focusPicData.isEmpty()) {
            GoodsDetailFocusPicAdapter goodsDetailFocusPicAdapter = new GoodsDetailFocusPicAdapter(this, focusPicData);
            goodsDetailViewPager.setAdapter(goodsDetailFocusPicAdapter);
            // A single picture hides the indicator and starts no auto-advance. A null or empty
            // list leaves the pager without an adapter.
            if (focusPicData.size() == 1) {
                circleIndicator.setVisibility(View.INVISIBLE);
            } else {
                if (imageList != null) {
                    imageList.clear();
                    imageList.addAll(focusPicData);
                    // Cancelling the queued message and resetting index to 0 means a repeated call
                    // restarts one loop from the first page rather than adding a second loop.
                    mHandler.removeMessages(AUTOMSG);
                    index = 0;
                    mHandler.sendEmptyMessageDelayed(AUTOMSG, PHOTOCHANGETIME);

                }
                circleIndicator.setViewPager(goodsDetailViewPager);
            }

        }
    }

    @Override
    public void setGoodsMessage(GoodsDetailBean.DataEntity dataEntity) {
        if (dataEntity != null) {
            currentPriceTextView.setText(dataEntity.getPrice());
            // Only the exact string "0.00" hides the old price. Any other value, for example
            // "12.50", is shown struck through as "¥ 12.50".
            if ("0.00".equals(dataEntity.getOriginalPrice())) {
                oldPriceTextViewTextView.setVisibility(View.INVISIBLE);
            } else {
                oldPriceTextViewTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTextViewTextView.getPaint().setAntiAlias(true);
                oldPriceTextViewTextView.setText("¥ " + dataEntity.getOriginalPrice());
            }
            goodsDetailNameTextView.setText(dataEntity.getName());
            if (TextUtils.isEmpty(dataEntity.getContentInfo())) {
                goodsDetailContentTextView.setVisibility(View.GONE);
                contentLineView.setVisibility(View.GONE);
            } else {
                goodsDetailContentTextView.setText(dataEntity.getContentInfo());
            }
            String commentNum = dataEntity.getCommentNum();
            // For any count other than "0", the arrow is shown and the comment area opens
            // CommentsListActivity with this goods id. At "0" the area has no click listener.
            if (!"0".equals(commentNum)) {
                commentArrowsView.setVisibility(View.VISIBLE);
                commentCountTextView.setText(commentNum + "个邻居评价");
                commentsListView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GoodsDetailActivity.this, CommentsListActivity.class);
                        intent.putExtra("goodsId", goodsid);
                        startActivity(intent);
                    }
                });
            }
            merchantNameTextView.setText(dataEntity.getMerchantName());
            String purchase = dataEntity.getPurchase();
            String freightFree = dataEntity.getFreightFree();
            // A purchase flag of "1" shows the limit label, e.g. "限购2件". If freightFree is also
            // "1", the cart entry and the add-to-cart button are hidden and only buy-now remains.
            if ("1".equals(purchase)) {
                if ("1".equals(freightFree)) {
                    shoppingCartListView.setVisibility(View.GONE);
                    addShoppingCartView.setVisibility(View.GONE);
                }
                purchaseNunTextView.setVisibility(View.VISIBLE);
                purchaseNunTextView.setText("限购" + dataEntity.getPurchaseNum() + "件");
            } else {
                purchaseNunTextView.setVisibility(View.GONE);
            }

            if ("1".equals(dataEntity.getNewGoods())) {
                purchaseNewTextView.setVisibility(View.VISIBLE);
            } else {
                purchaseNewTextView.setVisibility(View.GONE);
            }


            pinkageTextView.setText(dataEntity.getMerchantSufficientCondition());
            String upShelves = dataEntity.getUpShelves();
            String stockNum = dataEntity.getStockNum();

            // Order matters. Off-shelf ("2") sets its own text, while zero stock shows the
            // layout's default text. A merchant status other than "100", checked after both,
            // overrides them and forces the off-shelf message even for an in-stock product.
            if ("2".equals(upShelves)) {
                noGoodsView.setVisibility(View.VISIBLE);
                haveGoodsView.setVisibility(View.GONE);
                noGoodsView.setText("该商品已下架");
            } else if ("0".equals(stockNum)) {
                noGoodsView.setVisibility(View.VISIBLE);
                haveGoodsView.setVisibility(View.GONE);
            } else {
                haveGoodsView.setVisibility(View.VISIBLE);
                noGoodsView.setVisibility(View.GONE);
            }
            String merchantStatus = dataEntity.getMerchantStatus();
            if (!"100".equals(merchantStatus)) {
                noGoodsView.setVisibility(View.VISIBLE);
                haveGoodsView.setVisibility(View.GONE);
                noGoodsView.setText("该商品已下架");
                shopArrowsView.setVisibility(View.INVISIBLE);
            } else {
                goodsDetailMerchantView.setOnClickListener(this);
            }
            String canPurchased = dataEntity.getCanPurchased();

            // Only the background colour is chosen here; the click listener stays attached either
            // way. Red needs all of these: canPurchased not "2", not off-shelf, stock not "0", and
            // purchase and freightFree both "1". For example, purchase "1" with freightFree "0"
            // gives gray.
            if (!"2".equals(canPurchased) && !"2".equals(upShelves) && !"0".equals(stockNum)) {
                if ("1".equals(purchase) && "1".equals(freightFree)) {
                    buyNowView.setBackgroundColor(Color.parseColor("#e3163e"));
                } else {
                    buyNowView.setBackgroundColor(getResources().getColor(R.color.gray_c3c3c3));
                }
            } else {
                buyNowView.setBackgroundColor(getResources().getColor(R.color.gray_c3c3c3));
            }

        }
    }

    @Override
    public void setCommentsData(ArrayList<GoodsDetailBean.DataEntity.CommentsEntity> commentsData) {
        if (commentsData != null) {
            int count;
            // At most three comments are shown: a list of 5 gives 3 rows, a list of 2 gives 2.
            // Rows are appended without clearing, so a second call adds more rows. An empty list
            // leaves the layout visible but empty, while null hides it.
            if (commentsData.size() < 3) {
                count = commentsData.size();
            } else {
                count = 3;
            }
            for (int i = 0; i < count; i++) {
                GoodsDetailBean.DataEntity.CommentsEntity commentsEntity = commentsData.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.goods_detail_comment_item, null);
                CircleImageView imageView = (CircleImageView) view.findViewById(R.id.civ_comment_photo);
                LoadImageUtils.getInstance().disPlayImage(this, commentsEntity.getUserPicUrl(), imageView);
                TextView nameTextView = (TextView) view.findViewById(R.id.tv_comment_name);
                nameTextView.setText(commentsEntity.getUserPhone());
                TextView contentTextView = (TextView) view.findViewById(R.id.tv_comment_content);
                contentTextView.setText(commentsEntity.getCommentContent());
                TextView createTimeTextView = (TextView) view.findViewById(R.id.tv_comment_time);
                createTimeTextView.setText(commentsEntity.getCommentCreateTime());
                RatingBar levelRatingBar = (RatingBar) view.findViewById(R.id.rb_comment_level);
                String score = commentsEntity.getCommentScore();
                if (!TextUtils.isEmpty(score)) {
                    // A score that is not numeric is only logged, and that row's rating bar keeps
                    // its default value.
                    try {
                        Float f = Float.parseFloat(score);
                        levelRatingBar.setRating(f);
                    } catch (Exception e) {
                        DebugLog.i(TAG, e.toString());
                    }

                }

                commentsLinearLayout.addView(view);
            }
        } else {
            commentsLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDisplayPicData(List<GoodsDetailBean.DataEntity.DisplayPicEntity> displayPicData) {
        if (displayPicData != null && !displayPicData.isEmpty()) {
            // Each detail picture gets a full-width, wrap-height ImageView, appended in list order
            // below any images already added.
            for (GoodsDetailBean.DataEntity.DisplayPicEntity displayPicEntity : displayPicData) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                LoadImageUtils.getInstance().disPlayImage(this, displayPicEntity.getPicUrl(), imageView);
                detailImageLinearLayout.addView(imageView);
            }
        }
    }

    @Override
    public void showFailMsg(String code, String msg) {
        // Only the message is shown; the code argument is not used.
        CustomToast.makeText(this, msg, 0L).show();
    }

    @Override
    public void addShoppingCartSuccess(AddShoppingCart.DataEntity dataEntity) {
        if (dataEntity != null) {
            CustomToast.makeText(this, "添加成功，在购物车等您哦~~", 1L).show();
            // The red point on the cart entry stays visible until the cart list is opened from
            // this screen.
            redPointView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void confirmOrderSuccess(ConfirmGoods.DataEntity dataEntity) {
        // The order screen opens only when both the data and its confirmOrder are present. Every
        // other case falls through to the error toast below.
        if (dataEntity != null) {
            ConfirmGoods.DataEntity.ConfirmOrder confirmOrder = dataEntity.getConfirmOrder();
            if (confirmOrder != null) {
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("confirmOrder", confirmOrder);
                startActivity(intent);
                return;
            }
        }
        CustomToast.makeText(this, "返回信息错误", 1L).show();
    }

    /**
     * 获取商品信息，方便以后提供参数
     *
     * @param dataEntity
     */
    @Override
    public void initData(GoodsDetailBean.DataEntity dataEntity) {
        if (dataEntity != null) {
            goodsPrice = dataEntity.getPrice();
            merchantId = dataEntity.getMerchantId();
            collect = dataEntity.getCollect();
            // Only "1" switches to the collected icon; any other value keeps the layout's default
            // icon.
            if ("1".equals(collect)) {
                collectImageView.setImageResource(R.drawable.icon_collected);
            }
        }
    }

    @Override
    public void addFavouriteSuccess() {
        // collect was already toggled in onClick before the request was sent, so this just makes
        // the icon match the new value.
        if ("1".equals(collect)) {
            collectImageView.setImageResource(R.drawable.icon_collected);
        } else {
            collectImageView.setImageResource(R.drawable.icon_collect);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goods_detail_back:
                finish();
                break;
            case R.id.ll_goods_detail_collect:
                // An empty value means initData has not supplied one yet, so no request is sent.
                if (TextUtils.isEmpty(collect)) {
                    CustomToast.makeText(this, "添加失败", 0L).show();
                    return;
                }
                // Toggles between "1" and "2"; any other non-empty value becomes "1".
                if ("1".equals(collect)) {
                    collect = "2";
                } else {
                    collect = "1";
                }
                iGoodsDetailPresenter.addFavourite(goodsid, collect);
                break;

            case R.id.rl_goods_detail_merchant:
                Intent intent = new Intent(this, ShopIndexActivity.class);
                intent.putExtra("merchantId", merchantId);
                startActivity(intent);
                break;
            case R.id.ll_shopping_cart_list:
                startActivity(new Intent(this, ShoppingCartActivity.class));
                redPointView.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_buy_now:
                //构建post对象
                ConfirmGoodsPost confirmGoodsPost = new ConfirmGoodsPost();
                ArrayList<ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity>
                        goodsList = new ArrayList<>();
                ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity goods = new ShoppingCartListBean.DataEntity.ShoppingCartEntity.GoodsInShoppingCartEntity();
                goods.setGoodsId(goodsid);    //商品id
                goods.setGoodsPrice(goodsPrice);  //商品单价
                goods.setGoodsNum("1");  //商品个数
                goodsList.add(goods);
                confirmGoodsPost.setGoods(goodsList);
                iGoodsDetailPresenter.confirmOrder(confirmGoodsPost);
                break;
            case R.id.tv_add_shopping_cart:
                // Adds one unit of this product to the cart.
                iGoodsDetailPresenter.addShoppingCart(goodsid, "1");
                break;
            default:
                break;
        }
    }
}
