/*
 * Sets up the add-friends screen by inflating its layout and looking up a search area, an add
 * button and a friend list, without attaching any listeners or data to them.
 */
package com.calnovan.client.view.im;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnovan.client.R;

/** 添加好友 */
public class IMAddFriends extends Activity {

	private RelativeLayout searchLayout;
	private Button addFriendButton;
	private ListView friendListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_im_add_friends);
		initViews();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up views by id in the layout set in onCreate, so it must run after setContentView has
	 * been called.
	 */
	private void initViews() {
		addFriendButton = (Button) findViewById(R.id.home_add_friends_add_btn);
		searchLayout = (RelativeLayout) findViewById(R.id.home_add_friends_search_layout);
		
		friendListView = (ListView) findViewById(R.id.home_friend_list);
	}

}
