/*
 * Lets the user enter building, unit, room, name and phone for a new address under the current
 * home, asks for confirmation in a dialog and submits through NewAdressHelper. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy, so results arrive as
 * NewAdressMessage events at onEvent, which restyles the dialog field to show failure or success.
 * Each time the fragment is unhidden it becomes the presenter's current fragment, shows the home
 * name and clears every input.
 */
package com.calnovan.client.business.main.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.bean.NewAdressMessage;
import com.calnovan.client.business.main.bean.NewAdressRequest;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.model.NewAdressHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

public class NewAdressFragement extends Fragment {
    private static final String TAG = "ehome" + NewAdressFragement.class.getName();
    private View rootView;
    private TextView adress;
    private EditText lou, danYuan, room, name, phone;
    private Button btn_save;
    private View view_goBack;
    /**
     * Starts as the dialog from Dialogutils.getDialog and is replaced by the confirmation dialog
     * on each save click; the result handlers restyle whichever dialog this holds at that moment.
     */
    private SweetAlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are delivered for the whole fragment
        // lifetime, including while it is hidden.
        EventBus.getDefault().register(this);
        dialog = Dialogutils.getDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_newadress, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData attaches listeners to btn_save and
        // view_goBack, which stay null until initView finds them.
        initView();
        initData();
    }

    private void initView() {
        adress = (TextView) rootView.findViewById(R.id.newadress_adress22);
        lou = (EditText) rootView.findViewById(R.id.newadress_adress_buildingNo);
        danYuan = (EditText) rootView.findViewById(R.id.newadress_unitno);
        room = (EditText) rootView.findViewById(R.id.newadress_roomno);
        name = (EditText) rootView.findViewById(R.id.newadress_name);
        phone = (EditText) rootView.findViewById(R.id.newadress_phone);
        btn_save = (Button) rootView.findViewById(R.id.newadress_newadress);
        view_goBack = rootView.findViewById(R.id.newadress_head_back_ak69);
    }

    private void initData() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked, and before any other field: a 10-character
                // entry shows this toast and builds no dialog, while any 11 or more characters
                // pass.
                if (phone.getText().toString().trim().length() < 11) {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "手机号输入不正确!", Toast.LENGTH_SHORT).show();
                } else {
                    // getEditData shows its own toast and returns null for the first empty field,
                    // so no confirmation appears until all five fields hold text.
                    if (getEditData() != null) {
                        dialog = Dialogutils.getOkAndNoDialog(getActivity(), 3, "您确定保存新建地址吗？", "  确定  ", new Dialogutils.OnClick() {

                            @Override
                            public void okClick() {
                                // getEditData is called again here, so the request uses the field
                                // contents at the moment of confirming, not those from the earlier
                                // check.
                                NewAdressHelper.newAdress(getEditData());
                            }

                            @Override
                            public void noClick() {
                            }
                        });
                        dialog.show();
                    }
                }

            }
        });

        view_goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPersenter.getInstance().popupBack();
            }
        });
    }

    private void newAdressError() {
        if (dialog != null) {
            // Both callbacks are empty, so nothing follows the failure message and the form keeps
            // what was typed.
            Dialogutils.setSweetDialogStyle(1, dialog, "新建地址失败", false, new Dialogutils.OnClick() {

                @Override
                public void okClick() {
                }

                @Override
                public void noClick() {
                }
            });
        } else {
            DebugLog.d(TAG, "，新建地址失败时，新建地址对话框=null");
        }
    }

    private void newAdressSuccess() {
        if (dialog != null) {
            Dialogutils.setSweetDialogStyle(2, dialog, "新建地址成功", true, new Dialogutils.OnClick() {

                @Override
                public void okClick() {
                    // Only confirming the success message notifies the presenter through
                    // newAdressSuccessEvent.
                    MainPersenter.getInstance().newAdressSuccessEvent();
                }

                @Override
                public void noClick() {
                }
            });
        } else {
            DebugLog.d(TAG, "新建地址成功时，新建地址对话框=null");
        }
    }

    /**
     * EventBus calls this for each posted NewAdressMessage: code -1 means failure, 1 means
     * success, and any other code is ignored, leaving the dialog unchanged.
     */
    public void onEvent(NewAdressMessage newAdressMessage) {
        DebugLog.d("ehome", "adresslist:onevent");
        if (newAdressMessage.code == -1) {
            newAdressError();
        } else if (newAdressMessage.code == 1) {
            newAdressSuccess();
        }
    }

    /**
     * Checks the trimmed fields in on-screen order and stops at the first empty one, showing a
     * toast for it and returning null. Example: building filled but unit blank gives the
     * unit-required toast, and room, name and phone are not checked.
     */
    private NewAdressRequest getEditData() {
        NewAdressRequest data = null;
        String text_lou = lou.getText().toString().trim();
        String text_danYuan = danYuan.getText().toString().trim();
        String text_room = room.getText().toString().trim();
        String text_name = name.getText().toString().trim();
        String text_phone = phone.getText().toString().trim();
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
        } else {
            data = new NewAdressRequest(text_lou, text_danYuan, text_room, text_name, text_phone);
        }
        return data;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().newAdressFragment, false);
            DebugLog.d(TAG, "current-" + MainPersenter.getInstance().currentFragment.getClass().getName());

//            加载数据
            if (Constants.home == null) {
                adress.setText("数据没有读取到");
            } else {
                adress.setText(Constants.home.getName());
            }
            // setText(null) empties each field, so values typed on an earlier visit never carry
            // into a new request.
            lou.setText(null);
            danYuan.setText(null);
            room.setText(null);
            name.setText(null);
            phone.setText(null);
        }
    }
}
