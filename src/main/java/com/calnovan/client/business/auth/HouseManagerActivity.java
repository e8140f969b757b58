/*
 * Shows the members of one room and lets each be removed. The community name, room name and room
 * id come from the launching intent on first creation and from the saved state after recreation,
 * under the same keys. onCreate attaches an empty UserInfoAdapter, then requests the room's user
 * list; the callback fills the adapter or shows a no-members toast. Each row's delete button sends
 * a delete request by the member's user_domain_id, and an AtomicBoolean lets only one delete be
 * pending at a time.
 */
package com.calnovan.client.business.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.Response;
import com.calnovan.client.bean.response.UserInfoLstResponse;
import com.calnovan.client.business.common.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AdapterItem;
import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.TypedListAdapter;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.ProgressUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastMaker;
import unnamed.UserApi;
import unnamed.ViewFinder;
import unnamed.ViewHolder;

public final class HouseManagerActivity extends BaseActivity {

    private static final String TAG = HouseManagerActivity.class.getSimpleName();

    private String communityName = "";

    private String roomName = "";

    /**
     * Room whose members are fetched; 0 when neither the intent nor the saved state holds
     * "room_id".
     */
    private int roomId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("community", communityName);
        outState.putString("room", roomName);
        outState.putInt("room_id", roomId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is non-null only after recreation, and then the saved values are used
        // instead of the intent's.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            communityName = intent.getStringExtra("community");
            roomName = intent.getStringExtra("room");
            roomId = intent.getIntExtra("room_id", 0);
        } else {
            communityName = savedInstanceState.getString("community");
            roomName = savedInstanceState.getString("room");
            roomId = savedInstanceState.getInt("room_id", 0);
        }

        setTitle("房屋管理");

        getHomeIcon().setVisibility(View.GONE);

        addBodyLayout(R.layout.layout_house_manager);

        TextView communityTv = (TextView) findViewById(R.id.household_manage_community);
        TextView roomTv = (TextView) findViewById(R.id.household_manage_room);

        communityTv.setText(communityName);
        roomTv.setText(roomName);

        // Built with null items and declared final so the anonymous callback can later call
        // setItems on it.
        final UserInfoAdapter userInfoAdapter = new UserInfoAdapter(null);

        ListView userInfoLs = (ListView) findViewById(R.id.household_manage_list_view);
        userInfoLs.setAdapter(userInfoAdapter);

        ApiRequest<UserInfoLstResponse> getUserListByRoom = UserApi.getUserListByRoom(roomId);
        getUserListByRoom.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object results, ResponseStatus status) {
                handleRoomMembers(url,(UserInfoLstResponse)results,status);
            }

            public void handleRoomMembers(String url, UserInfoLstResponse userInfoLstResponse,
                                          ResponseStatus status) {
                // Lets the base ResponseCallback handle the result before this code reads it.
                super.callback(url, userInfoLstResponse, status);
                Logger.debug(TAG, "getUserListByRoom callback() userInfoLstResponse = " + userInfoLstResponse);

                // A null response and a null or empty user_list both end in the same no-members
                // toast, and the adapter keeps what it held before.
                if (userInfoLstResponse != null) {
                	List<UserInfo> userInfos = userInfoLstResponse.user_list;
                	if(userInfos != null && !userInfos.isEmpty()){
                        List<UserInfoProxy> userInfoProxies = new ArrayList<>();
                        for (UserInfo userInfo : userInfos) {
                            userInfoProxies.add(new UserInfoProxy(userInfo));
                        }

                        userInfoAdapter.setItems(userInfoProxies);
                    }else{
                    	// The toast is skipped once the activity is finishing.
                    	if (!HouseManagerActivity.this.isFinishing()) {
                            ToastMaker.make(HouseManagerActivity.this.getApplicationContext(), "没有室成员", 2000).show();
                        }
                    }
                } else {
                    if (!HouseManagerActivity.this.isFinishing()) {
                        ToastMaker.make(HouseManagerActivity.this.getApplicationContext(), "没有室成员", 2000).show();
                    }
                }
            }
        }.progress(ProgressUtil.create(this, "载入中")));
        getUserListByRoom.execute(new ViewFinder(this), new long[]{5000});
    }

    /**
     * 用户信息。
     */
    static class UserInfoProxy implements AdapterItem {

        private UserInfo userInfo;

        public UserInfoProxy(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * 用户信息的适配器。
     */
    static class UserInfoAdapter extends TypedListAdapter<UserInfoProxy> implements View.OnClickListener {

        /**
         * One flag for the whole adapter: true while a delete request is pending, set back to
         * false in both branches of the delete callback.
         */
        private AtomicBoolean isDeleting = new AtomicBoolean(false);

        protected UserInfoAdapter(List<UserInfoProxy> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.debug(TAG, "getView()");

            UserInfoProxy userInfoProxy = this.getItemAt(position);
            UserInfo userInfo = userInfoProxy.userInfo;

            ViewHolder viewHolder = ViewHolder.get(position, R.layout.item_house_manager, convertView, parent);
            if (userInfo != null) {
                // 联系人。
                TextView hostTv = (TextView) viewHolder.findView(R.id.house_manage_host);
                String host = userInfo.nickname;
                if (TextUtils.isEmpty(host)) {
                    host = userInfo.username;
                }

                // groupId stays 0 when group_id is null or not a number, so the label then comes
                // from groupNames[0]; for example group_id "2" picks groupNames[2].
                int groupId = 0;
                try {
                    groupId = Integer.parseInt(userInfo.group_id);
                } catch (Exception e) {
                    Logger.error(TAG, "getView() parseInt()", e);
                }
                host = host + " (" + AppConfig.groupNames[groupId] + ")";

                hostTv.setText(host);

                // 电话号码。
                TextView phoneTv = (TextView) viewHolder.findView(R.id.house_manage_phone_number);
                // Phone and head icon are set only when the row layout provides these views.
                if (phoneTv != null) {
                    phoneTv.setText(userInfo.phone_number);
                }

                // headicon
                ImageView iconIv = (ImageView) viewHolder.findView(R.id.house_manage_head_icon);
                if (iconIv != null) {
                    ImageLoader.load(iconIv, userInfo.image, R.drawable.defult_face);
                }
            }

            // 删除按钮。
            View deleteBtn = viewHolder.findView(R.id.household_manage_delete);
            // The row position travels in the tag so the one shared onClick knows which member to
            // delete; it is set on every getView call, so a reused view carries its current
            // position.
            deleteBtn.setTag(position);
            deleteBtn.setOnClickListener(this);

            return viewHolder.getConvertView();
        }

        @Override
        public void onClick(View v) {
            // The button's context must be the hosting Activity, used for the toasts, the
            // finishing checks and the request's ViewFinder.
            final Activity activity = (Activity) v.getContext();

            // Example: a second tap while the first delete is pending only shows the wait toast,
            // and no second request starts.
            if (isDeleting.get()) {
                ToastMaker.make(activity, "有一个成员正在被删除，请稍等！", 2000).show();
            } else {
                // Set before the request is built so a quick second tap already sees it.
                isDeleting.set(true);

                final int position = (Integer) v.getTag();
                UserInfoProxy userInfoProxy = this.getItemAt(position);
                final UserInfo userInfo = userInfoProxy.userInfo;

                Logger.debug(TAG, "deleting userInfo = " + userInfo);

                // The member is identified by user_domain_id rather than by the row position.
                ApiRequest<Response> delRoomMember = UserApi.deleteRoomMember(userInfo.user_domain_id);
                delRoomMember.setCallback(new ResponseCallback() {
                    @Override
                    public void callback(String url, Object results, ResponseStatus status) {
                        handleDeleteResult(url,(Response) results,status);
                    }

					public void handleDeleteResult(String url, Response results,
							ResponseStatus status) {
						super.callback(url, results, status);
	                        Logger.debug(TAG, "delRoomMember callback() response = " + results);

	                        // Only the code "success" counts; a null response or any other code
	                        // shows the failure toast.
	                        if (results != null && "success".equals(results.code)) {
	                            // Removes the row at the position captured when the button was
	                            // tapped; isDeleting keeps another delete from shifting the rows
	                            // meanwhile.
	                            UserInfoAdapter.this.removeItem(position);
	                            if (!activity.isFinishing()) {
	                                // The toast names the nickname even when the row showed the
	                                // username instead.
	                                ToastMaker.make(activity, "删除【" + userInfo.nickname + "】成功", 2000).show();
	                            }

	                            isDeleting.set(false);
	                        } else {
	                            if (!activity.isFinishing()) {
	                                ToastMaker.make(activity, "删除失败", 2000).show();
	                            }

	                            isDeleting.set(false);
	                        }
						
					}
                });
                delRoomMember.execute(new ViewFinder(activity), new long[]{5000});
            }
        }
    }
}
