/*
 * Displays a merchant's details (photo, name, goods count, monthly orders, score, hours, address,
 * freight rule and reduction message) from the entity passed by the storefront screen as the
 * "merchantInfo" parcelable extra. onCreate sets up the header with a contact button and reads the
 * extra; initView then binds the views and initData fills them. That order matters because
 * initData writes into the fields initView assigns. Nothing here fetches data: the screen only
 * shows what it was handed.
 */
package com.calnovan.client.business.shop.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.shop.bean.ShopIndexMerchantBean;
import com.calnovan.client.common.widget.CircleImageView;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.LoadImageUtils;

/**
 * Title：ShopIndexDetailActivity
 * Description: 店铺详情
 */
public class ShopIndexDetailActivity extends BaseActivity {
    private CircleImageView photoCircleImageView;
    private TextView shopNameTextView;
    private TextView addressTextView;
    private TextView shopSaleInfoTextView;
    private TextView shopAllGoodsCountTextView;
    private TextView monthSellCountTextView;
    private TextView merchantScoreTextView;
    private TextView sendTimeTextView;
    private View saleMsgView;
    private TextView saleMsgTextView;
    private TextView noticeMsgTextView;
    private Intent intent;
    /**
     * Null when the screen is started without the extra; initData then leaves every view unfilled
     * and the contact button without a listener.
     */
    private ShopIndexMerchantBean.DataEntity dataEntity;
    private View reductionImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_shop_index_detail);
        getContentView().showHeadView();
        getContentView().setTitle("店铺详情");
        // The head's right button becomes the contact-merchant trigger, and its click handler is
        // attached in initData.
        getContentView().getRightBtn().setVisibility(View.VISIBLE);
        TextView rightWord = (TextView) findViewById(R.id.base_activity_head_right_word);
        rightWord.setText("联系商家");
        rightWord.setVisibility(View.VISIBLE);
        intent = getIntent();
        if (intent != null) {
            dataEntity = intent.getParcelableExtra("merchantInfo");
        }
        initView();
        initData();
    }

    private void initView() {
        saleMsgView = findViewById(R.id.ll_sale_msg);
        photoCircleImageView = (CircleImageView) findViewById(R.id.civ_shop_detail_photo);
        shopNameTextView = (TextView) findViewById(R.id.tv_shop_detail_name);
        shopSaleInfoTextView = (TextView) findViewById(R.id.tv_shop_detail_sale_info);
        shopAllGoodsCountTextView = (TextView) findViewById(R.id.tv_shop_detail_all_goods);
        monthSellCountTextView = (TextView) findViewById(R.id.tv_shop_detail_month_sell);
        merchantScoreTextView = (TextView) findViewById(R.id.tv_shop_detail_merchant_score);
        sendTimeTextView = (TextView) findViewById(R.id.tv_send_time);
        addressTextView = (TextView) findViewById(R.id.tv_shop_address);
        saleMsgTextView = (TextView) findViewById(R.id.tv_shop_detail_sale_msg);
        noticeMsgTextView = (TextView) findViewById(R.id.tv_shop_detail_notice_msg);
        reductionImageView = findViewById(R.id.iv_reduction);
    }

    private void initData() {
        if (dataEntity != null) {
            LoadImageUtils.getInstance().disPlayImage(this, dataEntity.getMerchantPic(), photoCircleImageView);
            shopNameTextView.setText(dataEntity.getMerchantName());
            // Counts and score are shown with unit suffixes appended to the raw values; for
            // example, goods "58" shows as "58件".
            shopAllGoodsCountTextView.setText(dataEntity.getGoodsNum() + "件");
            monthSellCountTextView.setText(dataEntity.getOrderNum() + "单");
            merchantScoreTextView.setText(dataEntity.getCommentScore() + "分");
            sendTimeTextView.setText(dataEntity.getStartTime()+" - "+dataEntity.getEndTime());
            addressTextView.setText(dataEntity.getAddress());
            String merchantFreightType = dataEntity.getMerchantFreightType();
            String merchantFreightPreCondition = dataEntity.getMerchantFreightPreCondition();
            //优惠运费类型：0-无优惠和运费;1-满n包邮且满n减运费;2-固定运费;3-满n减运费
            if ("1".equals(merchantFreightType)) {
                if ("0.00".equals(merchantFreightPreCondition)) {
                    shopSaleInfoTextView.setText("包邮");
                } else {
                    shopSaleInfoTextView.setText("满" + merchantFreightPreCondition + "减" + dataEntity.getMerchantFreightDiscount() + "运费");
                }
            } else if ("2".equals(merchantFreightType)) {
                shopSaleInfoTextView.setText("运费" + dataEntity.getMerchantFreightFee());
            } else if ("3".equals(merchantFreightType)) {
                if (!TextUtils.isEmpty(dataEntity.getMerchantFreightPreCondition()) && !TextUtils.isEmpty(dataEntity.getMerchantFreightDiscount())) {
                    shopSaleInfoTextView.setText("满" + dataEntity.getMerchantFreightPreCondition() + "减" + dataEntity.getMerchantFreightDiscount() + "运费");
                }
            } else {
                shopSaleInfoTextView.setVisibility(View.INVISIBLE);
            }
            // Unlike the storefront, a condition of exactly "0.00" also hides the sale row.
            if (!TextUtils.isEmpty(dataEntity.getMerchantSufficientCondition()) && !"0.00".equals(dataEntity.getMerchantSufficientCondition())) {
                reductionImageView.setVisibility(View.VISIBLE);
                saleMsgTextView.setText(dataEntity.getMerchantSufficientCondition());
            } else {
                saleMsgView.setVisibility(View.GONE);
            }
            // Captured as a final local so the click handler uses the number taken from the entity
            // at this point.
            final String phoneNum = dataEntity.getPhone();
            getContentView().getRightBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty number shows a toast instead of the dialog; confirming places the
                    // call through ACTION_CALL with a tel: URI and closes the dialog.
                    if (TextUtils.isEmpty(phoneNum)) {
                        CustomToast.makeText(ShopIndexDetailActivity.this, "未获取到商家电话", 0L).show();
                        return;
                    }

                    final SweetAlertDialog dialog = new SweetAlertDialog(ShopIndexDetailActivity.this);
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
                }
            });
        }
    }
}
