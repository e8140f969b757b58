/*
 * Collects a delivery address (building, unit, room, contact name and phone) and submits it to the
 * server. The save button's handler trims each field and checks the fields in a fixed order, then
 * builds a NewAdressRequest and passes it to add. add sends it through MainRequest.addAddress and
 * reads the reply as a BaseBean. A code of "1" shows a success toast and closes the screen. Any
 * other reply shows a failure toast, and a network error shows its own message.
 */
package com.calnovan.client.business.goods.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.main.MainRequest;
import com.calnovan.client.business.main.bean.NewAdressRequest;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;

/**
* <p/>
* 添加收货地址
*/
public class AddAddressActivity extends BaseActivity {

    private TextView adress;
    private EditText lou;
    private EditText danYuan;
    private EditText room;
    private EditText name;
    private EditText phone;
    private Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be attached before initView runs, because initView looks up every view
        // by id in it.
        addContentView(R.layout.fragment_newadress);
        initView();
    }

    private void initView() {
        // The header back arrow only closes the screen and sends nothing.
        findViewById(R.id.newadress_head_back_ak69).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adress = ((TextView) findViewById(R.id.newadress_adress22));
        lou = ((EditText) findViewById(R.id.newadress_adress_buildingNo));
        danYuan = ((EditText) findViewById(R.id.newadress_unitno));
        room = ((EditText) findViewById(R.id.newadress_roomno));
        name = ((EditText) findViewById(R.id.newadress_name));
        phone = ((EditText) findViewById(R.id.newadress_phone));
        btn_save = (Button) findViewById(R.id.newadress_newadress);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed, so a field that holds only spaces counts as empty and is
                // rejected below.
                String text_lou = lou.getText().toString().trim();
                String text_danYuan = danYuan.getText().toString().trim();
                String text_room = room.getText().toString().trim();
                String text_name = name.getText().toString().trim();
                String text_phone = phone.getText().toString().trim();
                // Checks run in order and stop at the first failure, so only one toast is shown
                // per tap. For example, if both the unit and the name are blank, only the unit
                // message appears.
                if (TextUtils.isEmpty(text_lou)) {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "楼号必须填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(text_danYuan)) {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "单元号必须填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(text_room)) {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "房间号必须填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(text_name)) {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "姓名必须填写", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(text_phone)) {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "电话必须填写", Toast.LENGTH_SHORT).show();
                } else if (text_phone.length() != 11) {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "电话号码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when all five fields are non-empty and the phone is exactly 11
                    // characters long.
                    add(new NewAdressRequest(text_lou, text_danYuan, text_room, text_name, text_phone));
                }
            }
        });
    }

    /**
     * Success needs three things in turn: a non-empty body, a BaseBean that parses, and a code
     * equal to "1". Every other outcome falls through to the single failure toast at the end.
     */
    private void add(NewAdressRequest data) {
        MainRequest.addAddress(data, new UserCallback<String>() {
            @Override
            public void onFail(Call call, IOException e) {
                // An IOException means the request itself failed, so this message differs from the
                // one for a server rejection.
                CustomToast.makeText(AddAddressActivity.this, "请检查网络", 0L).show();
            }

            @Override
            public void onSuccess(Call call, String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean basebean = GsonUtil.fromGson(response, BaseBean.class);
                    if (basebean != null) {
                        String code = basebean.getCode();
                        if ("1".equals(code)) {
                            CustomToast.makeText(AddAddressActivity.this, "添加成功", 0L).show();
                            // return keeps the failure toast below from also showing after
                            // success. Closing returns to AddressListActivity, which reloads its
                            // list in onResume.
                            finish();
                            return;
                        }
                    }
                }
                CustomToast.makeText(AddAddressActivity.this, "添加失败", 0L).show();
            }
        });
    }
}
