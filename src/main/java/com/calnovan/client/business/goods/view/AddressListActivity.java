/*
 * Shows the user's saved addresses and lets them set a default, delete one after a confirmation,
 * or open AddAddressActivity to add one. initData downloads the list into a shared ArrayList that
 * the adapter also holds, and it records the first entry whose default flag is "1". initData runs
 * on every onResume and after each successful delete or default change, so the screen always shows
 * the server's current state. Both ways back, the system back key and the header button, return
 * RESULT_OK with that default address, or null, under INTENT_TAG.
 */
package com.calnovan.client.business.goods.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.goods.adapter.AdressListAdapterConfirm;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.main.bean.AdressResponse;
import com.calnovan.client.business.main.model.AdressListHelper;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class AddressListActivity extends BaseActivity {
    private static final String TAG = "AddressListActivity";
    /**
     * The extra key under which the caller reads the returned default address.
     */
    public static final String INTENT_TAG = "address";
    /**
     * This same list instance is given to the adapter. It is only cleared and refilled, never
     * reassigned, so notifyDataSetChanged shows the new contents.
     */
    private ArrayList<AdressResponse.AdressInfo.Adress> list = new ArrayList<>();
    /**
     * The default entry from the last successful load, or null when no entry is marked "1".
     */
    private AdressResponse.AdressInfo.Adress adress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.address_list_activity);
        getContentView().showHeadView();
        getContentView().setTitle("收货地址");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        initView();
    }

    RecyclerView recyclerView;
    private AdressListAdapterConfirm adapter;

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // Failures are ignored here, so the list keeps whatever it showed before.
        OKHttpUtils.getInstance().url(AdressListHelper.url).getExecute(new UserCallback<String>() {
            @Override
            public void onFail(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    AdressResponse adressResponse = GsonUtil.fromGson(response, AdressResponse.class);
                    // This response type has an int code compared with 1, while the BaseBean
                    // replies below use the string "1".
                    if (adressResponse != null && adressResponse.getCode() == 1) {
                        AdressResponse.AdressInfo adressInfo = adressResponse.getData();
                        if (adressInfo != null && list != null) {
                            list.clear();
                            list.addAll(adressInfo.getAddressList());
                            adapter.notifyDataSetChanged();
                            // The first entry marked "1" becomes the result. If none is marked,
                            // the field is left empty.
                            AddressListActivity.this.adress = null;
                            for (AdressResponse.AdressInfo.Adress adress : list) {
                                if ("1".equals(adress.getDefaultAddress())) {
                                    AddressListActivity.this.adress = adress;
                                    break;
                                }
                            }

                        }

                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An empty list always returns a null extra, and the result is RESULT_OK even then.
        if (this.list.isEmpty()) {
            this.adress = null;
        }
        Intent intent = new Intent();
        intent.putExtra(INTENT_TAG, adress);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        // The header back button repeats onBackPressed so that both exits hand back the same
        // result.
        getContentView().getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.isEmpty()) {
                    adress = null;
                }
                Intent intent = new Intent();
                intent.putExtra(INTENT_TAG, adress);
                AddressListActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        recyclerView = ((RecyclerView) findViewById(R.id.adresslist_list));
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Selecting a row sends that id to setDefault. Deleting first asks for confirmation.
        adapter = new AdressListAdapterConfirm(list, new AdressListAdapterConfirm.OnAddressListener() {
            @Override
            public void onSelected(String addressId) {
                setDefault(addressId);
            }

            @Override
            public void onDelete(final String id) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddressListActivity.this, SweetAlertDialog.WARNING_TYPE);
                // The dialog can be dismissed with back or an outside tap, and only the confirm
                // button triggers delete.
                sweetAlertDialog.setCancelable(true);
                sweetAlertDialog.setCanceledOnTouchOutside(true);
                sweetAlertDialog
                        .setContentText("删除地址?")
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
                                // delete runs asynchronously, so the dialog closes without waiting
                                // for the reply.
                                delete(id);
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.adresslist_newadress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started without expecting a result. The new address appears
                // through the onResume reload.
                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * On code "1" the whole list is fetched again instead of removing the row locally, which also
     * works out the default address again. Failures and other codes change nothing.
     */
    private void delete(String id) {
        MainRequest.deleteAddress(id, new UserCallback<String>() {
            @Override
            public void onFail(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean basebean = GsonUtil.fromGson(response, BaseBean.class);
                    if (basebean != null) {
                        String code = basebean.getCode();
                        if ("1".equals(code)) {
                            initData();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same pattern as delete. After success the reload picks up the server's new default flag, and
     * that entry becomes the address returned on back.
     */
    private void setDefault(String id) {
        MainRequest.setDefaultAddress(id, new UserCallback<String>() {
            @Override
            public void onFail(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean basebean = GsonUtil.fromGson(response, BaseBean.class);
                    if (basebean != null) {
                        String code = basebean.getCode();
                        if ("1".equals(code)) {
                            initData();
                        }
                    }
                }
            }
        });
    }
}
