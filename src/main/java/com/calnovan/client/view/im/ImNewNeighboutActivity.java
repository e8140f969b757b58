/*
 * Shows new neighbours in a pull-to-refresh list with paging, one row per user with avatar, name,
 * gender, birthday, optional phone and a status-dependent action. loadUsers creates a single
 * request with its callback, and loadPage reuses it, setting since_id from the last loaded user
 * plus a page size before each execute. The callback clears or appends depending on the request
 * url and limits pulling to the top once has_more is false. Row taps open a profile, the add
 * button opens a confirmation screen, and an add-friend event marks that user as waiting.
 */
package com.calnovan.client.view.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.UserInfoLstResponse;
import com.calnovan.client.event.ImAddFriendEvent;
import com.calnovan.client.view.im.contacts.AddFriendConfirmActivity;
import com.calnovan.client.widget.LoadingDialog;

import unnamed.ApiRequest;
import unnamed.AppUtils;
import unnamed.DateFormatter;
import unnamed.EventBusHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ImSdkManager;
import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;

public class ImNewNeighboutActivity extends Activity {
    private static final String TAG = ImNewNeighboutActivity.class.getSimpleName();

    private ViewFinder titleBar;
    PullToRefreshListView listView;
    PagedListAdapter<UserInfo> userAdapter;

    ImageOptions defaultAvatar;
    ApiRequest<UserInfoLstResponse> userListRequest;
    ImSdkManager requestManager;
    LoadingDialog loadingDialog;

    /**
     * Users asked for per request, sent as the count parameter.
     */
    private final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.home_contacts_r_validation_waiting_data);
        titleBar = new ViewFinder(this);
        initViews();

        loadUsers();

        EventBusHelper.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        new TitleBar(titleBar, "新邻居").setLeftButton(R.drawable.r_return_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        requestManager = ImSdkManager.getInstance();
        defaultAvatar = ImageLoader.createOptions(R.drawable.default_head);

        listView = (PullToRefreshListView) titleBar.find(R.id.ptrrefresh).getView();
        loadingDialog = (LoadingDialog)titleBar.find(R.id.dialog).getView();

        // Rows are keyed by uuid, which indexOfKey and refreshItem use to find a user when an
        // add-friend event arrives.
        userAdapter = new PagedListAdapter<UserInfo>(this, listView.getRefreshableView(),
                R.layout.home_contacts_friends_list_item, new ItemRenderer<UserInfo>() {
            @Override
            public String getKey(UserInfo itemInfo) {
                return itemInfo.uuid;
            }

            @Override
            public void bind(ViewFinder finder, final UserInfo itemInfo, int position, View convertView, ViewGroup parent) {
                // Users without an image get the default head drawable directly; the others load a
                // built url, with the same drawable as the default.
                if (itemInfo.image != null) {
                    String url = ImageUrls.build(10, false, itemInfo.image);
                    ImageLoader.load(finder.find(R.id.avatarView), url, defaultAvatar);
                } else {
                    finder.find(R.id.avatarView).setImage(R.drawable.default_head);
                }

                ViewFinder nickFinder = finder.find(R.id.nick_text_view);
                // Prefers the nickname and falls back to the username when the nickname is null or
                // empty.
                nickFinder.setText((!TextUtils.isEmpty(itemInfo.nickname)) ? itemInfo.nickname : itemInfo.username);
                ViewFinder genderFinder = finder.find(R.id.gender_text_view);
                // Gender 1 shows the male icon; any other value, 0 included, shows the female
                // icon.
                genderFinder.setImage(itemInfo.gender == 1 ? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
                ViewFinder birthFinder = finder.find(R.id.birth_text_view);
                birthFinder.setText("" + DateFormatter.formatBirthday(itemInfo.birthday));

                // These parts of the shared row layout are hidden on this screen; the phone row is
                // shown only when a number is present.
                finder.find(R.id.extra_layout).gone();
                finder.find(R.id.extra_text_view).gone();
                finder.find(R.id.tab_awaiting_approval_button).gone();
                if (!TextUtils.isEmpty(itemInfo.phone_number)) {
                    ViewFinder phoneFinder = finder.find(R.id.phone_layout);
                    phoneFinder.visible();
                    finder.find(R.id.phone_text_view).setText(itemInfo.phone_number);
                } else {
                    finder.find(R.id.phone_layout).gone();
                }

                // Status picks the action shown: 0 shows the add button, 1 the already-waiting
                // label, 3 the awaiting-confirmation button, and 2 none of them; any other value
                // changes none of the three.
                switch (itemInfo.status) {
                    case 0:
                        finder.find(R.id.tab_add_button).visible();
                        finder.find(R.id.tab_awaiting_confirmation_button).gone();
                        finder.find(R.id.tab_already_waiting).gone();
                        break;
                    case 1:
                        finder.find(R.id.tab_add_button).gone();
                        finder.find(R.id.tab_awaiting_confirmation_button).gone();
                        finder.find(R.id.tab_already_waiting).visible();
                        break;
                    case 2:
                        finder.find(R.id.tab_add_button).gone();
                        finder.find(R.id.tab_awaiting_confirmation_button).gone();
                        finder.find(R.id.tab_already_waiting).gone();
                        break;
                    case 3:
                        finder.find(R.id.tab_add_button).gone();
                        finder.find(R.id.tab_awaiting_confirmation_button).visible();
                        finder.find(R.id.tab_already_waiting).gone();
                        break;
                    default:
                        break;
                }

                // Bound on every row, even when the button is hidden; the listener captures this
                // row's user and passes it to the confirmation screen.
                finder.find(R.id.tab_add_button).setOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(ImNewNeighboutActivity.this,
                                AddFriendConfirmActivity.class).putExtra("userInfo", itemInfo));
                    }
                });
            }
        });

        listView.setAdapter(userAdapter);
        // Both pull directions start enabled; the callback narrows this to the top only once the
        // last page has arrived.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userAdapter.handleItemClick();
                // List headers take up positions, so they are subtracted; for example, position 1
                // with one header becomes item 0.
                int correctPosition = position - listView.getRefreshableView().getHeaderViewsCount();
                UserInfo userInfo = userAdapter.getItem(correctPosition);
                startActivity(new Intent(ImNewNeighboutActivity.this,
                        ImUserInfoActivity.class).putExtra("userInfo", userInfo));
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // On the last page no request is made; onRefreshComplete is posted to the list to
                // end the pull indicator, and a toast tells the user there is no more.
                if (userAdapter.isLastPage()) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                    ToastUtil.show(Toast.LENGTH_SHORT, "已到达最后一页!");
                } else {
                    // The next page starts after the loaded rows; for example, with 10 rows,
                    // loadPage(10) uses row 9's uuid as since_id.
                    loadPage(userAdapter.getCount());
                }
            }
        });
    }

    private void loadUsers() {
        // The dialog shown here is hidden by the callback on both success and error.
        loadingDialog.show();
        userListRequest = UserApi.getInstance().newNeighbours(new ResponseCallback<UserInfoLstResponse>() {
            @Override
            public void callback(String url, UserInfoLstResponse result, ResponseStatus status) {
                if (AppUtils.isDebug()) {
                    Log.i(TAG, "callback return from " + status.getUrl() + ".\n" + new Gson().toJson(result));
                }
                // Ends any pull indicator before looking at the result, whatever the status.
                listView.onRefreshComplete();
                // Any status other than 200 is shown as a network error and leaves the list as it
                // was.
                if (status.getCode() != 200) {
                    loadingDialog.hide();
                    ToastUtil.show(Toast.LENGTH_SHORT, "网络错误！");
                } else {
                    loadingDialog.hide();
                    // A null result or null user list leaves both the rows and the pull mode
                    // unchanged.
                    if (result != null && result.user_list != null) {
                        // The url tells a first page from later ones: when it has no since_id, or
                        // has since_id=0, the old rows are cleared before the new users are added;
                        // otherwise the new users are appended.
                        if (url.indexOf("since_id") < 0 || url.indexOf("since_id=0") > 0) {
                            userAdapter.clear();
                        }
                        userAdapter.addItems(result.user_list);
                        userAdapter.notifyDataSetChanged();

                        if (!result.has_more) {
                            userAdapter.setLastPage();
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }
            }
        });

        // Requests the first page with the request object just created.
        loadPage(0);
    }

    private void loadPage(int start) {
        UserInfo userInfo = null;
        // start is a count of loaded rows; only a value from 1 to getCount gives a since_id, so
        // start 0 sends none.
        if (start > 0 && start <= userAdapter.getCount()) {
            userInfo = userAdapter.getItem(start - 1);
        }

        if (userInfo != null) {
            userListRequest.params("since_id", userInfo.uuid);
        }
        userListRequest.params("count", pageSize);
        // The response goes to the callback created in loadUsers, which decides whether to clear
        // or append.
        userListRequest.execute(titleBar);
    }

    public void onEventMainThread(ImAddFriendEvent event) {
        // Only a successful event that carries a user id changes the list: the matching row's
        // status becomes 1, which the renderer shows as the already-waiting label, and only that
        // row is redrawn.
        if (event.bOk && event.userId != null) {
            int pos = userAdapter.indexOfKey(event.userId);
            userAdapter.getItem(pos).status = 1;
            userAdapter.refreshItem(event.userId);
        }
    }
}
