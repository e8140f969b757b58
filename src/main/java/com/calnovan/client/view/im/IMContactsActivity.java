/*
 * Shows the friends list by hosting a ContactsView under a title bar with a back button. The view
 * is kept current in two ways: onResume refreshes it when the shared MainActivity.hasNewContacts
 * flag is set, and a new-friends event refreshes it at once while the activity is registered. Both
 * paths clear the flag, so the next resume does not refresh again. Registration with the event bus
 * in onCreate is paired with unregistration in onDestroy.
 */
package com.calnovan.client.view.im;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calnovan.client.R;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.event.ImNewFriendsEvent;
import com.calnovan.client.view.im.contacts.ContactsView;

import unnamed.EventBusHelper;
import unnamed.TitleBar;
import unnamed.ViewFinder;

/** 联系人列表 */
public class IMContactsActivity extends Activity {
    private static final String TAG = IMContactsActivity.class.getSimpleName();

    private ViewFinder titleBar;
    private ContactsView contactsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_contacts_data);

        titleBar = new ViewFinder(this);
        EventBusHelper.getInstance().register(this);

        new TitleBar(titleBar, "我的好友").setLeftButton(R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // ContactsView is created in code and appended to the contacts container found through the
        // ViewFinder.
        ViewGroup vg = (ViewGroup)(titleBar.find(R.id.vertical_list_contacts_layout).getView());
        contactsView = new ContactsView(this);
        vg.addView(contactsView);

    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches contacts flagged before this activity registered for events, because the event
        // path only sees later events.
        if (MainActivity.hasNewContacts) {
            contactsView.refresh();
            MainActivity.hasNewContacts = false;

        }
    }

    /**
     * Called on the main thread for each new-friends event while registered; it refreshes at once
     * and clears the flag so onResume does not refresh a second time.
     */
    public void onEventMainThread(ImNewFriendsEvent event) {
        Log.i(TAG, "onEventMainThread " + event);
        contactsView.refresh();
        MainActivity.hasNewContacts = false;
    }
}
