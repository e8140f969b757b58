/*
 * Lists the door-access keys the user has issued to others and lets them add, edit or delete one.
 * onResume asks IAuthorizationPresenterImpl for the keys, which come back through
 * setAuthoricationList. That method refills the list shared with AuthorizationAdapter and uses the
 * returned type to decide whether the add controls and the empty-state panel show. Swiping a row
 * offers 修改, which opens AddAuthorizationActivity with that key, and 删除, which asks the presenter
 * to delete it; deleteIssuedKey then reloads the list. The presenter must exist before onResume,
 * so onCreate creates it.
 */
package com.calnovan.client.business.guard.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.calnovan.client.R;
import com.calnovan.client.business.base.BaseActivity;
import com.calnovan.client.business.base.BaseBean;
import com.calnovan.client.business.guard.adapter.AuthorizationAdapter;
import com.calnovan.client.business.guard.bean.MyIssuedKey;
import com.calnovan.client.business.guard.presenter.IAuthorizationPresenter;
import com.calnovan.client.business.guard.presenter.IAuthorizationPresenterImpl;
import com.calnovan.client.framework.toast.CustomToast;
import com.calnovan.client.framework.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁管理 -- 授权
 */

public class AuthorizationActivity extends BaseActivity implements AuthorizationView, View.OnClickListener {

    /**
     * Created in initData from onCreate, so it is already set when onResume first calls it.
     */
    private IAuthorizationPresenter iAuthorizationPresenter;
    private ImageView rightImageView;
    /** The word 添加 beside the header add button; shown and hidden with it. */
    private View rightWordView;
    private SwipeMenuListView swipeMenuListView;
    private Button addAuthorizationButton;
    private AuthorizationAdapter adapter;
    /**
     * Backing list shared with the adapter; rows change only by clearing and refilling this same
     * instance and then notifying the adapter.
     */
    private List<MyIssuedKey.DataEntity.Key> list = new ArrayList<>();
    private TextView authorizationMsgTextView;
    private TextView authorizationPremissionTextView;
    private TextView authorizationAlertTextView;
    private View authorizationNolist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_authorization);
        getContentView().showHeadView();
        getContentView().setTitle("授权");
        rightImageView = getContentView().getRightBtn();
        rightWordView = findViewById(R.id.base_activity_head_right_word);
        // The header add icon stays hidden until a response with type "1" makes it visible.
        rightImageView.setVisibility(View.INVISIBLE);
        initView();
        initData();
    }

    private void initData() {
        iAuthorizationPresenter = new IAuthorizationPresenterImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is reloaded after coming back from
        // AddAuthorizationActivity, not only on first open.
        iAuthorizationPresenter.getMyIssuedKey();
    }

    private void initView() {
        authorizationNolist = findViewById(R.id.ll_authorization_nolist);
        authorizationPremissionTextView = (TextView)findViewById(R.id.tv_authroization_premission);
        authorizationMsgTextView = (TextView)findViewById(R.id.tv_authorization_msg);
        authorizationAlertTextView = (TextView)findViewById(R.id.tv_authorization_alert);
        addAuthorizationButton = (Button)findViewById(R.id.btn_add_authorization);
        addAuthorizationButton.setOnClickListener(this);
        getContentView().getRightBtn().setImageResource(R.drawable.icon_add);
        // The header icon and the bottom add button both start AddAuthorizationActivity with
        // intent_type "2" and no key, while the 修改 swipe item sends "1" plus the tapped key.
        getContentView().getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuthorizationActivity.this , AddAuthorizationActivity.class);
                intent.putExtra("intent_type" , "2");
                startActivity(intent);
            }
        });
        swipeMenuListView = (SwipeMenuListView)findViewById(R.id.smlv_authorication);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "openItem"
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(UIUtil.dip2px(AuthorizationActivity.this, 90));
                // set item title
                openItem.setTitle("修改");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "deleteItem" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                // set item width
                deleteItem.setWidth(UIUtil.dip2px(AuthorizationActivity.this, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index comes from the menu built above; position is the tapped row in list.
                switch (index) {
                    case 0:
                        Intent intent = new Intent(AuthorizationActivity.this , AddAuthorizationActivity.class);
                        intent.putExtra("intent_type" , "1");
                        // The cast needs MyIssuedKey.DataEntity.Key to implement Parcelable;
                        // otherwise it fails at runtime with ClassCastException.
                        intent.putExtra("intent_key" , (Parcelable) list.get(position));
                        startActivity(intent);
                        break;
                    case 1:
                        if(list != null && !list.isEmpty()){
                            iAuthorizationPresenter.deleteIssuedKey(list.get(position).getId());
                        }
                        break;
                }
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });
        // A fresh list is made just before the adapter is built, so from here on the adapter and
        // this field hold the same instance.
        list = new ArrayList<>();
        adapter = new AuthorizationAdapter(list);
        swipeMenuListView.setAdapter(adapter);
    }

    @Override
    public void setAuthoricationList(MyIssuedKey.DataEntity dataEntity) {
        // A null entity leaves the screen as it was. Otherwise the old rows are dropped first, so
        // a new response never appends to the previous one.
        if(dataEntity != null){
            if(list != null){
                list.clear();
            }
            List<MyIssuedKey.DataEntity.Key> dataList = dataEntity.getKeys();
            String type = dataEntity.getType();
            if(list != null){
                // Empty case: notify at once so the cleared rows vanish, show the empty panel,
                // then set the texts by type. Example: type "1" shows the add button, header icon
                // and word, and hides the alert line; type "3" hides the add controls and shows
                // the tenant message with the contact-owner alert.
                if(dataList == null || dataList.isEmpty()){
                    adapter.notifyDataSetChanged();
                    authorizationNolist.setVisibility(View.VISIBLE);
                    if("1".equals(type)){
                        addAuthorizationButton.setVisibility(View.VISIBLE);
                        rightImageView.setVisibility(View.VISIBLE);
                        rightWordView.setVisibility(View.VISIBLE);
                        authorizationPremissionTextView.setText("暂无授权");
                        authorizationMsgTextView.setText("您可以授权给您的家人或者租客");
                        authorizationAlertTextView.setVisibility(View.INVISIBLE);
                    }else{
                        addAuthorizationButton.setVisibility(View.GONE);
                        rightImageView.setVisibility(View.INVISIBLE);
                        rightWordView.setVisibility(View.GONE);
                        authorizationPremissionTextView.setText("没有授权权限");
                        // Only "2" and "3" set the message here; any other type value leaves the
                        // message text as it was.
                        if("2".equals(type)){
                            authorizationMsgTextView.setText("您现在的身份是家人，不能授权给他人");
                        }else if("3".equals(type)){
                            authorizationMsgTextView.setText("您现在的身份是租客，不能授权给他人");
                        }
                        authorizationAlertTextView.setText("如需使用智能门禁授权，请联系房主或物业公司。");
                    }

                }else{
                    // With rows present, only the header controls depend on type; the bottom add
                    // button keeps whatever visibility it already had.
                    if("1".equals(type)){
                        rightImageView.setVisibility(View.VISIBLE);
                        rightWordView.setVisibility(View.VISIBLE);
                    }else{
                        rightImageView.setVisibility(View.INVISIBLE);
                        rightWordView.setVisibility(View.GONE);
                    }
                    authorizationNolist.setVisibility(View.GONE);
                    // Notify after addAll so the adapter draws the new contents.
                    list.addAll(dataList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showFailMsg(String code, String msg) {

    }

    @Override
    public void deleteIssuedKey(BaseBean baseBean) {
        // A null result shows nothing and does not reload. On success the toast is followed by a
        // fresh fetch, which redraws the list through setAuthoricationList.
        if(baseBean != null){
            CustomToast.makeText(this , "删除成功" , 0L).show();
            iAuthorizationPresenter.getMyIssuedKey();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bottom add button is routed here; the header icon has its own listener.
        switch (v.getId()){
            case R.id.btn_add_authorization:
                Intent intent = new Intent(this , AddAuthorizationActivity.class);
                intent.putExtra("intent_type" , "2");
                startActivity(intent);
                break;
        }
    }
}
