/*
 * Screen for granting a household authorization or editing one already issued, chosen by the
 * INTENT_TYPE extra: "1" edits the key passed in INTENT_KEY, and "2" creates a new one. In create
 * mode it asks the presenter for the user's own keys, which fill the room field and the list
 * opened in AddAuthorizationIdListActivity. Contacts can fill the name and phone from
 * ContactsActivity. Identity and deadline popups set identityType and deadlineType, which the
 * complete button sends to the presenter; the presenter's callbacks then re-enable the button,
 * confirm success and close the screen.
 */
package com.calnovan.client.business.guard.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.guard.bean.AddAuthorization;
import com.calnovan.client.business.guard.bean.Contacts;
import com.calnovan.client.business.guard.bean.MyAttestation;
import com.calnovan.client.business.guard.bean.MyIssuedKey;
import com.calnovan.client.business.guard.presenter.IAddAuthorizationPresenter;
import com.calnovan.client.business.guard.presenter.IAddAuthorizationPresenterImpl;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.SelectPopupWindow;

import java.util.ArrayList;

public class AddAuthorizationActivity extends BaseActivity implements AddAuthoricationView, View.OnClickListener {

    /**
     * Extra keys: INTENT_TYPE selects edit ("1") or create ("2"), and INTENT_KEY carries the
     * MyIssuedKey entry to edit.
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_KEY = "intent_key";
    /**
     * Extra key under which the room picker returns the chosen row position.
     */
    public static final String ID_RESULT = "resultId";
    private TextView authorizationCommunityTextView;
    private TextView identitySelectTextView;
    private View identitySelectView;
    /**
     * Identity code sent with a new grant: "2" for family, "3" for tenant. It defaults to family
     * to match the initial unlimited deadline.
     */
    private String identityType = "2";
    private TextView deadlineSelectTextView;
    private View deadlineSelectView;
    /**
     * Deadline code in months ("12", "6", "3"); an empty value means the unlimited deadline shown
     * for family grants.
     */
    private String deadlineType = "";
    private EditText nameEditText;
    private EditText phoneEditText;
    private Button commpleteButton;
    private IAddAuthorizationPresenter iAddAuthorizationPresenter;
    private SelectPopupWindow selectPopupWindow;
    /**
     * The user's own keys from the presenter; the room picker returns positions in this list.
     */
    private ArrayList<MyAttestation.DataEntity.Key> keyList;
    private ArrayList<String> identityList;
    private ArrayList<String> deadlineList;
    /**
     * Together with roomId, identifies the selected own key sent with a new grant; both are set
     * from the first key on load or from the picker's choice.
     */
    private String authroizationId;
    private String intentType;
    /**
     * Id of the issued key being edited, taken from INTENT_KEY; edits are refused while it is
     * empty.
     */
    private String alreadyAuthorizationId;
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_add_authorization);
        getContentView().showHeadView();
        getContentView().setTitle("授权");
        getContentView().getRightBtn().setVisibility(View.INVISIBLE);
        // The lists and the presenter must exist before initData runs, since initData fills the
        // lists and may call the presenter at once.
        keyList = new ArrayList<>();
        identityList = new ArrayList<>();
        deadlineList = new ArrayList<>();
        iAddAuthorizationPresenter = new IAddAuthorizationPresenterImpl(this);
        // initView must come first, because initData writes to the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // List order matters: the click handlers and the edit-mode setup index these lists, and
        // the last entry of each acts as cancel.
        identityList.add("家人");
        identityList.add("租户");
        identityList.add("取消");
        deadlineList.add("一年");
        deadlineList.add("六个月");
        deadlineList.add("三个月");
        deadlineList.add("取消");
        // Starts in the family state, with an unlimited deadline and a deadline picker that cannot
        // be opened.
        deadlineSelectTextView.setText("无限期");
        deadlineSelectView.setClickable(false);
        Intent intent = getIntent();
        if(intent != null){
            intentType= intent.getStringExtra(INTENT_TYPE);
            if("1".equals(intentType)){ //修改授权,不可修改手机号和身份,可修改授权期限，姓名
                phoneEditText.setFocusable(false);
                phoneEditText.setFocusableInTouchMode(false);
                identitySelectView.setClickable(false);
                // The room field also loses its drawable, and it never gets a click listener in
                // this mode because myKey is not requested here.
                authorizationCommunityTextView.setClickable(false);
                authorizationCommunityTextView.setCompoundDrawables(null,null,null,null);

                MyIssuedKey.DataEntity.Key key = intent.getParcelableExtra(INTENT_KEY);
                if(key != null){
                    alreadyAuthorizationId = key.getId();
                    authorizationCommunityTextView.setText(key.getCommunityName()+ key.getBuilding() + "号楼" + key.getUnit() + "单元" + key.getRoom() + "室");
                    nameEditText.setText(key.getName());
                    phoneEditText.setText(key.getPhone());
                    // The codes are copied from the key so that an edit which leaves the deadline
                    // alone resends the stored deadlineType; only a tenant ("3") key unlocks the
                    // deadline picker. For example, a key with type "3" and residual type "6"
                    // shows 租户 and 六个月 and keeps deadlineType "6".
                    String type = key.getType();
                    identityType = type;
                    if("2".equals(type)){
                        identitySelectTextView.setText(identityList.get(0));
                    }else if("3".equals(type)){
                        identitySelectTextView.setText(identityList.get(1));
                        deadlineSelectView.setClickable(true);
                    }
                    String deadline = key.getResidualTimeType();
                    deadlineType = deadline;
                    if("12".equals(deadline)){
                        deadlineSelectTextView.setText(deadlineList.get(0));
                    }else if("6".equals(deadline)){
                        deadlineSelectTextView.setText(deadlineList.get(1));
                    }else if("3".equals(deadline)){
                        deadlineSelectTextView.setText(deadlineList.get(2));
                    }
                }
            }else if("2".equals(intentType)){ //新增授权
                // Fetches the user's own keys; the answer arrives in myKey, which fills the room
                // field and enables its picker.
                iAddAuthorizationPresenter.getMyKey("1");
            }
        }
    }

    private void initView() {
        authorizationCommunityTextView = (TextView) findViewById(R.id.tv_add_authorization_community);
        identitySelectTextView = (TextView) findViewById(R.id.tv_identity_select);
        identitySelectView = findViewById(R.id.ll_add_authorization_identity_select);
        identitySelectView.setOnClickListener(this);
        deadlineSelectTextView = (TextView) findViewById(R.id.tv_deadline_select);
        deadlineSelectView = findViewById(R.id.ll_add_authorization_deadline_select);
        deadlineSelectView.setOnClickListener(this);
        findViewById(R.id.iv_authorization_contacts).setOnClickListener(this);
        nameEditText = (EditText) findViewById(R.id.et_add_authorization_name);
        phoneEditText = (EditText) findViewById(R.id.et_add_authorization_phone);
        commpleteButton = (Button) findViewById(R.id.btn_complete);
        commpleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Reachable only after myKey registers this listener. The picker gets keyList, and
            // onActivityResult looks up its returned position in the same list under request code
            // 1.
            case R.id.tv_add_authorization_community: //从前界面跳到选择房屋界面
                Intent intent1 = new Intent(AddAuthorizationActivity.this, AddAuthorizationIdListActivity.class);
                intent1.putParcelableArrayListExtra(AddAuthorizationIdListActivity.AUTHORICATION_ID,keyList);
                startActivityForResult(intent1, 1);
                break;
            case R.id.iv_authorization_contacts: //手机通讯录
                // Request code 0 is matched in onActivityResult to fill the name and phone.
                Intent intent = new Intent(AddAuthorizationActivity.this,ContactsActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_add_authorization_identity_select: //选择授权身份
                // A new popup is built on every open; the field keeps the latest one so that the
                // item listener can dismiss it.
                selectPopupWindow = new SelectPopupWindow(this,identityList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 2 is cancel: it changes nothing and only closes the popup.
                        if(position != 2){
                            identitySelectTextView.setText(identityList.get(position));
                            // Family forces the unlimited deadline (empty code) and locks the
                            // deadline picker; tenant defaults to one year, code "12", and unlocks
                            // it.
                            switch (position){
                                case 0:
                                    deadlineSelectTextView.setText("无限期");
                                    deadlineSelectView.setClickable(false);
                                    deadlineType = "";
                                    identityType = "2";
                                    break;
                                case 1:
                                    deadlineSelectTextView.setText(deadlineList.get(0));
                                    deadlineSelectView.setClickable(true);
                                    deadlineType = "12";
                                    identityType = "3";
                                    break;
                            }
                        }
                        if(selectPopupWindow != null)
                            selectPopupWindow.dismiss();
                    }
                });
                selectPopupWindow.showAtLocation(identitySelectTextView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_add_authorization_deadline_select: // 选择授权期限
                selectPopupWindow = new SelectPopupWindow(this,deadlineList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 3 is cancel. Positions 0 to 2 map to 12, 6 and 3 months; for
                        // example, picking 六个月 sets deadlineType to "6".
                        if(position != 3){
                            deadlineSelectTextView.setText(deadlineList.get(position));
                            switch (position){
                                case 0:
                                    deadlineType = "12";
                                    break;
                                case 1:
                                    deadlineType = "6";
                                    break;
                                case 2:
                                    deadlineType = "3";
                                    break;
                            }
                        }
                        if(selectPopupWindow != null)
                            selectPopupWindow.dismiss();
                    }
                });
                selectPopupWindow.showAtLocation(identitySelectTextView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_complete: //提交
                // The name is trimmed and required in both modes; after that, the mode decides
                // which request is sent.
                String name = nameEditText.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    CustomToast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if("1".equals(intentType)){
                    // An edit sends only the key id, the new name and deadlineType; the phone and
                    // identity are not resubmitted.
                    if(TextUtils.isEmpty(alreadyAuthorizationId)){
                        CustomToast.makeText(this, "授权id不存在，无法修改，请联系客服", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The button stays disabled until a presenter callback (updateIssuedKey or
                    // showFailMsg) re-enables it, which blocks repeated submits.
                    commpleteButton.setClickable(false);
                    //residualTimeType      3|6|12  授权期限类型，3为3个月，6为6个月，12为1年
                    iAddAuthorizationPresenter.updateIssuedKey(alreadyAuthorizationId,name,deadlineType);
                }else if("2".equals(intentType)){
                    String phone = phoneEditText.getText().toString().trim();
                    if(TextUtils.isEmpty(phone)){
                        CustomToast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the length is checked: fewer than 11 trimmed characters is rejected, so
                    // a 10-digit entry fails while any longer input passes.
                    if(phone.length() < 11){
                        CustomToast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    commpleteButton.setClickable(false);
                    // Sends the selected own key and room, plus the identity and deadline codes
                    // chosen in the popups.
                    iAddAuthorizationPresenter.createIssuedKey(authroizationId,roomId,name,phone,identityType,deadlineType);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the contacts screen, which returns a Contacts parcel under "contact".
        // Request 1 is the room picker, which returns a row position under ID_RESULT.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if(data != null){
                    Contacts contacts = data.getParcelableExtra("contact");
                    nameEditText.setText(contacts.name);
                    phoneEditText.setText(contacts.number);
                }
            }
        }else if(requestCode == 1){
            if (resultCode == RESULT_OK) {
                if(data != null){
                    // A missing position falls back to 0, the first key; the list check guards
                    // against an empty keyList.
                    int resultPosition = data.getIntExtra(ID_RESULT, 0);
                    if(keyList != null && !keyList.isEmpty()){
                        MyAttestation.DataEntity.Key key = keyList.get(resultPosition);
                        // Updates the same id, room and label that myKey set from the first key.
                        authroizationId = key.getId();
                        roomId = key.getRoomId();
                        authorizationCommunityTextView.setText(key.getCommunityName()+ key.getBuilding() + "号楼" + key.getUnit() + "单元" + key.getRoom() + "室");
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void createIssuedKey(AddAuthorization addAuthorization) {
        // Undoes the disable applied at submit.
        commpleteButton.setClickable(true);
        // The phone comes from the field, not from the response, so the dialog shows what the user
        // entered.
        String phoneNum = phoneEditText.getText().toString().trim();
        String indentity = "";
        if("2".equals(identityType)){
            indentity = "家人身份";
        }else if("3".equals(identityType)){
            indentity = "租户身份";
        }
        SweetAlertDialog dialog = new SweetAlertDialog(this,SweetAlertDialog.SUCCESS_TYPE);
        // The dialog is not cancelable, so the only way out is OK, which closes the dialog and
        // finishes the screen.
        dialog.setCancelable(false);
        // Only tenant grants show a validity period, read from the response's time; family grants
        // are unlimited.
        if("3".equals(identityType)){
            dialog.setContentText("您授权给"+ phoneNum + " " + indentity + "\n有效期：" + addAuthorization.getData().getTime());
        }else{
            dialog.setContentText("您授权给"+ phoneNum + " " + indentity);
        }
        dialog.setTitleText("授权成功")
                .setConfirmText("OK")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    }
                })
                .show();
    }

    @Override
    public void showFailMsg(String tag, String msg) {
        // Handles failures of both create and edit, so it re-enables the button and shows the
        // server message; the code argument is not displayed.
        commpleteButton.setClickable(true);
        CustomToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void myKey(ArrayList<MyAttestation.DataEntity.Key> keys) {
        // A null or empty list leaves the room field blank and without a click listener, so the
        // picker cannot open. Otherwise the first key is preselected; for example, with three keys
        // the field shows key 0 and the picker lists all three.
        if(keys != null && !keys.isEmpty()){
            keyList.addAll(keys);
            MyAttestation.DataEntity.Key key = keys.get(0);
            authroizationId = key.getId();
            roomId = key.getRoomId();
            authorizationCommunityTextView.setText(key.getCommunityName() + key.getBuilding() + "号楼" + key.getUnit() + "单元" + key.getRoom() + "室");
            authorizationCommunityTextView.setOnClickListener(this);
        }
    }

    @Override
    public void updateIssuedKey(BaseBean base) {
        // The returned bean is not inspected; reaching this callback counts as success, and the
        // screen closes.
        commpleteButton.setClickable(true);
        CustomToast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
