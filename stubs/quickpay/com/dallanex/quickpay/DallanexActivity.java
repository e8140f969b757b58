// Stand-in for the quick-pay SDK: the payment screen. It loads the order from the gateway, lets the user pick a card, shows the Ump* pages and returns umpResultCode/umpResultMessage/orderId.
package com.dallanex.quickpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.dallanex.quickpay.bean.BankBean;
import com.dallanex.quickpay.layout.UmpPayElementsInputView;

import java.util.Map;

import unnamed.CardInfo;
import unnamed.CardRegistry;
import unnamed.CommonUtil;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.ResponseListener;
import unnamed.ResponseParser;

public class DallanexActivity extends Activity implements NetworkCallback {

    public static final String EXTRA_TRADE_NO = "tradeNo";
    public static final String EXTRA_MER_CUST_ID = "merCustId";
    public static final String EXTRA_CARD_TYPE = "cardType";
    public static final String EXTRA_BANK_ID = "bankId";
    public static final String EXTRA_PAY_INFO = "payInfo";
    public static final String EXTRA_REQUEST_TYPE = "requestType";

    private static final int REQUEST_ORDER = 1;

    public OrderInfo orderInfo;
    public UmpSdkParamBean paramBean;
    public String merId = "";
    public String tradeNo;
    public String merCustId;
    public DeviceInfo deviceInfo;

    private String resultCode = "1001";
    private String resultMessage;
    private PageManager pageManager;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tradeNo = intent.getStringExtra(EXTRA_TRADE_NO);
        merCustId = intent.getStringExtra(EXTRA_MER_CUST_ID);
        RequestType type = intent.getSerializableExtra(EXTRA_REQUEST_TYPE) == RequestType.SIGN ? RequestType.SIGN : RequestType.PAY;
        paramBean = new UmpSdkParamBean(type, (UmpPayInfoBean) intent.getSerializableExtra(EXTRA_PAY_INFO));
        String bankId = intent.getStringExtra(EXTRA_BANK_ID);
        String cardType = intent.getStringExtra(EXTRA_CARD_TYPE);
        for (CardInfo card : CardRegistry.cards) {
            if (card.getBankId().equals(bankId) && card.getCardType().equals(cardType)) {
                paramBean.setBankBean(new BankBean(card.getBankId(), card.getBankName()));
                paramBean.setCardType(cardType);
            }
        }
        deviceInfo = new DeviceInfo(this);
        pageManager = new PageManager(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HttpClient.getInstance(this).post(this, HttpClient.GATEWAY_URL, new HttpRequest("101001", REQUEST_ORDER,
                new String[][] { { "tradeNo", tradeNo }, { "merCustId", merCustId } }, this), new ResponseListener(this));
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void onResult(int requestType, Object response) {
        if (isFinishing()) {
            return;
        }
        loadingDialog.dismiss();
        Map<String, String> result = ResponseParser.parse((String) response);
        if (!"0000".equals(result.get("retCode"))) {
            fail(result.get("retCode"), result.get("retMsg"));
            return;
        }
        orderInfo = new OrderInfo(result.get("amount"), result.get("partnerName"));
        merId = result.get("merId") != null ? result.get("merId") : "";
        if (paramBean.getBankBean() != null) {
            showInputPage();
        } else {
            chooseCard();
        }
    }

    @Override
    public void onError(int requestType, Throwable e, Object request) {
        if (isFinishing()) {
            return;
        }
        loadingDialog.dismiss();
        fail("1003", CommonUtil.isNetworkConnected(this) ? "网络异常,请稍后重试！" : "网络未连接，请设置网络！");
    }

    private void fail(String code, String message) {
        resultCode = code != null ? code : "1003";
        resultMessage = message;
        CommonUtil.showDialog(this, "注意", message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void chooseCard() {
        String[] names = new String[CardRegistry.cards.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = CardRegistry.cards.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle("选择银行卡").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CardInfo card = CardRegistry.cards.get(which);
                paramBean.setBankBean(new BankBean(card.getBankId(), card.getBankName()));
                paramBean.setCardType(card.getCardType());
                showInputPage();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).show();
    }

    private void showInputPage() {
        pageManager.showPage(new UmpPayElementsInputView(this, paramBean).buildPage(), null);
    }

    @Override
    public void onBackPressed() {
        pageManager.goBack();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("umpResultCode", resultCode);
        data.putExtra("umpResultMessage", resultMessage != null ? resultMessage : messageOf(resultCode));
        data.putExtra("orderId", tradeNo != null ? tradeNo : "");
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    private static String messageOf(String code) {
        if ("0000".equals(code)) {
            return "支付成功";
        }
        if ("1001".equals(code)) {
            return "用户取消";
        }
        return "支付失败";
    }
}
