/*
 * Form for adding a new site to the current community: the user enters name, address, phone and
 * service time, and chooses the distance from a dialog. Complete checks that name, address and
 * distance are filled, then posts everything to the add-site API. On a successful reply the
 * entered name goes back to the caller with RESULT_OK and the screen closes.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.MerchantCategory;
import com.calnovan.client.bean.o2o.O2oResponse;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.DistanceDialog;
import unnamed.HomeApi;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 添加新的商家
 *
 */
public class O2oNeighborsCoterie_AddNewSite extends Activity {

    private ViewFinder requestContext;
    private MerchantCategory category;
    private EditText nameEdit;
    private EditText addressEdit;
    private TextView distanceText;
    private EditText phoneEdit;
    private EditText serviceTimeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_vcard);
        // ViewFinder is both the view-lookup helper and the request context passed to execute.
        requestContext = new ViewFinder(this);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        nameEdit = (EditText) requestContext.id(R.id.site_name).getView();
        addressEdit = (EditText) requestContext.id(R.id.site_address).getView();
        distanceText = (TextView) requestContext.id(R.id.site_distance).getView();
        phoneEdit = (EditText) requestContext.id(R.id.site_phonenum).getView();
        serviceTimeEdit = (EditText) requestContext.id(R.id.site_servicetime).getView();
    }

    private void bindListeners() {
        requestContext.id(R.id.add_new_site_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestContext.id(R.id.neighbors_coterie_maybeneighbor_adress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Distance cannot be typed; the selected dialog text goes into site_distance, the
                // same view that distanceText reads.
                final DistanceDialog distanceDialog = new DistanceDialog();
                distanceDialog.show(O2oNeighborsCoterie_AddNewSite.this, new DistanceDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }, new DistanceDialog.SelectListener() {
                    @Override
                    public void onSelect(String text) {
                        requestContext.id(R.id.site_distance).setText(text);
                    }
                });
            }
        });
        requestContext.id(R.id.add_new_site_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name, address and distance are required; phone and service time may be sent
                // empty.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    Toast.makeText(O2oNeighborsCoterie_AddNewSite.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                    Toast.makeText(O2oNeighborsCoterie_AddNewSite.this, "地址不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(distanceText.getText().toString())) {
                    Toast.makeText(O2oNeighborsCoterie_AddNewSite.this, "距离不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The distance text becomes a count of metres as a string: "500米" becomes
                    // "500", and "2公里" becomes "2000" because the unit is replaced with three
                    // zeros. Text with neither unit leaves an empty string.
                    String distanceTemp = "";
                    if (distanceText.getText().toString().contains("米")) {
                        distanceTemp = distanceText.getText().toString().replace("米", "");
                    } else if (distanceText.getText().toString().contains("公里")) {
                        distanceTemp = distanceText.getText().toString().replace("公里", "000");
                    }
                    // The community comes from the stored domain info; the description and images
                    // are sent as empty strings.
                    long communityId = AppConfig.getDomainInfo().community_id;
                    submitSite(communityId, createCategory(), nameEdit.getText().toString(),
                            "", serviceTimeEdit.getText().toString(),
                            phoneEdit.getText().toString(), addressEdit.getText().toString(),
                            distanceTemp, "");

                }
            }
        });
    }

    public MerchantCategory createCategory() {
        // Each submit builds a new category with id -1 and also stores it in the field.
        category = new MerchantCategory(-1L);

        return category;
    }

    protected void submitSite(Long community_id, MerchantCategory merchantCategory, String merchant_name, String merchant_description, String service_time, String phone, String address, String distance,
                              String imgs) {
        ApiRequest<O2oResponse> requsest = HomeApi.addSite(community_id, merchantCategory, merchant_name, merchant_description, service_time, phone, address, distance, imgs);
        requsest.setCallback(new ResponseCallback<O2oResponse>() {
            @Override
            public void callback(String url, O2oResponse object, ResponseStatus status) {
                // Only status 200 with code 1 counts as success; a 200 reply with any other code
                // shows nothing and keeps the form open.
                if (status.getStatusCode() == 200) {
                    if (object != null && object.code == 1) {
                        ToastUtil.show(O2oNeighborsCoterie_AddNewSite.this, "添加活动地点成功！");
                        returnResult();
                    }
                } else {
                    ToastUtil.show(O2oNeighborsCoterie_AddNewSite.this, "请检查网络！");
                }
            }
        });
        requsest.execute(requestContext, new long[]{-1});
    }

    private void returnResult() {
        // The name is read again from the field; the complete check has already required it, so a
        // result is set on this path.
        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            Intent intent = new Intent();
            intent.putExtra("sitname", nameEdit.getText().toString());
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

}
