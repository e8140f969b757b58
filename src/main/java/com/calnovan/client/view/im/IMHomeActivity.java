/*
 * Runs the chat list home screen, which embeds a ChatView; its header opens a neighbours screen,
 * an add-friend search, or a popup menu leading to the invite, search and contacts screens. The
 * popup is built once when the listeners are bound and is reused on every menu tap. New messages
 * reach the list through the shared MainActivity flag checked in onResume, or through a
 * new-messages event that reloads only while this activity is on top; both paths clear the flag.
 */
package com.calnovan.client.view.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calnovan.client.R;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.event.ImNewMessagesEvent;
import com.calnovan.client.view.im.chat.ChatView;
import com.calnovan.client.view.im.chat.neighbor.MyImNewNeighboutActivity;
import com.calnovan.client.view.im.contacts.AddFriendActivity;
import com.calnovan.client.view.im.contacts.InviteActivity;

import unnamed.ActivityStack;
import unnamed.DensityUtil;
import unnamed.EventBusHelper;

/**
 * 聊天列表
 */
public class IMHomeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = IMHomeActivity.class.getSimpleName();

    private RelativeLayout searchLayout;
    private Button neighbourButton;
    private ImageView backButton;
    private Button menuButton;
    /**
     * Built once by initPopupMenu; bindListeners guards that build with a null check, so repeated
     * binding reuses the same popup.
     */
    private PopupWindow menuPopup;
    private ChatView chatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_chat_data);

        EventBusHelper.getInstance().register(this);

        // initViews must come before bindListeners, which attaches listeners to the views that
        // initViews finds.
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    private void bindListeners() {
        if (menuPopup == null) {
            initPopupMenu();
        }

        searchLayout.setOnClickListener(this);
        neighbourButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    private void initViews() {
        searchLayout = (RelativeLayout) findViewById(R.id.home_search_friends_layout);
        neighbourButton = (Button) findViewById(R.id.home_add_neighbour_btn);
        backButton = (ImageView) findViewById(R.id.mainpagemenu);

        menuButton = (Button) findViewById(R.id.home_menu_btn);

        // The chat list is created in code and appended to this container.
        ViewGroup vg = (ViewGroup)findViewById(R.id.vertical_list_layout);
        chatView = new ChatView(this);
        vg.addView(chatView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return when a message arrived while this screen was not on top, which is the
        // case the event handler skips; the flag is then cleared.
        if (MainActivity.hasNewMessages) {

            chatView.reload();
            MainActivity.setHasNewMessages(false);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainpagemenu:
                finish();
                break;
            case R.id.home_add_neighbour_btn:
                startActivity(new Intent(this, MyImNewNeighboutActivity.class));
                break;
            case R.id.home_menu_btn:
                // Shows the menu below the button, shifted 105dp left and 3dp down, with both
                // offsets converted to pixels for the device density.
                menuPopup.showAsDropDown(v, DensityUtil.dipToPx(getApplicationContext(), -105.0F),
                        DensityUtil.dipToPx(getApplicationContext(), 3.0F));
                break;
            case R.id.home_search_friends_layout:
                startActivity(new Intent(this, AddFriendActivity.class));
                break;
            default:
                break;
        }
    }

    /** 弹出菜单 */
    @SuppressWarnings("deprecation")
    private void initPopupMenu() {
        // Inflated without a parent and wrapped in a popup; each of the three menu items starts
        // its screen and then dismisses the popup.
        final View popupWindow = LayoutInflater.from(this).inflate(R.layout.history_helper_menu_alert, null);
        final PopupWindow mPopu = new PopupWindow(popupWindow);
        mPopu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopu.setOutsideTouchable(false);
        mPopu.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        mPopu.setFocusable(true);
        popupWindow.findViewById(R.id.invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IMHomeActivity.this, InviteActivity.class));
                mPopu.dismiss();
            }
        });
        popupWindow.findViewById(R.id.serach_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IMHomeActivity.this, AddFriendActivity.class));
                mPopu.dismiss();
            }
        });
        popupWindow.findViewById(R.id.contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IMHomeActivity.this, IMContactsActivity.class));
                mPopu.dismiss();
            }
        });
        menuPopup = mPopu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, IMChatContextActivity.class);
        startActivity(intent);
    }

    public void onEventMainThread(ImNewMessagesEvent event) {
        Log.i(TAG, "onEventMainThread " + event);

        // Reloads only when this activity is on top of the stack; otherwise the flag stays set and
        // the next onResume performs the reload.
        if (ActivityStack.isTopActivity(this, IMHomeActivity.class)) {
            MainActivity.setHasNewMessages(false);
            chatView.reload();
        }
    }
}
