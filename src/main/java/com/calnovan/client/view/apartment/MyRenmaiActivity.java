/*
 * Shows the user's contacts in a pull-to-refresh list that pages through server results.
 * loadFriends requests page pageNum, and its callback ends the refresh, clears the list on page 1,
 * and stops with a toast once pageNum is past the last known maxPage. Otherwise it appends the
 * page and sets pageNum to the returned page number plus one. Pulling down resets paging and
 * reloads; pulling up fetches the next page.
 */
package com.calnovan.client.view.apartment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.MyRenmaiBean;
import com.calnovan.client.bean.apartment.MyRenmaiBean.FriendList;

import java.util.ArrayList;

import unnamed.ToastUtil;
import unnamed.ItemRenderer;
import unnamed.PagedListAdapter;
import unnamed.ApiRequest;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.NewHouseApi;

/**
 * 我的人脉
 */
public class MyRenmaiActivity extends ApartmentBaseActivity {
	private ViewFinder finder;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private PagedListAdapter<FriendList> adapter;
	private ArrayList<FriendList> friends;
	
	/**
	 * 1-based page to request next; it advances from the page number the server returns.
	 */
	private int pageNum = 1;
	/**
	 * Total page count from the last response, kept as a string; while empty there is no
	 * end-of-list check.
	 */
	private String maxPage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apartment_my_renmai);
		finder = new ViewFinder(this);
		
		initViews();
		loadFriends();
	}
	
	/**
	 * 加载朋友列表
	 */
	private void loadFriends() {
		ApiRequest<MyRenmaiBean> request = NewHouseApi.getMyRenmaiList(pageNum + "");
		request.setCallback(new ResponseCallback<MyRenmaiBean>() {
			@Override
			public void callback(String path, MyRenmaiBean data, ResponseStatus status) {
				// Called before the status checks so the refresh indicator stops even on aborted
				// or failed requests.
				refreshListView.onRefreshComplete();
				if (getAbort() || (data == null) || (status.getCode() != 200)) {
					return;
				}
				// Page 1 replaces the list instead of appending, which is what a pull down needs.
				if (pageNum == 1) {
					friends.clear();
					adapter.clear();
				}
				// E.g. maxPage "3": after page 3 pageNum is 4, the next pull up still sends the
				// request, and the callback sees 4 > 3, shows "已加载全部" and drops the data.
				if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)) {
					int mPage = Integer.parseInt(maxPage);
					if(pageNum > mPage){
						ToastUtil.show(MyRenmaiActivity.this, "已加载全部");
						return;
					}
				}
				ArrayList<FriendList> infos = data.data.friendlist;
				friends.addAll(infos);
				adapter.setData(friends);
				adapter.notifyDataSetChanged();
				
				String nowPageIndex = data.data.pagenum;
				maxPage = data.data.maxnum;
				if (!TextUtils.isEmpty(nowPageIndex)) {
					pageNum = Integer.parseInt(nowPageIndex) + 1;
				}
				
				
			}
		});
		request.execute(finder, -1);
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		setBackButtonVisible(true);
		setTitleBarText(true, "我的人脉");
		friends = new ArrayList<MyRenmaiBean.FriendList>();
		
		refreshListView = (PullToRefreshListView) finder.find(R.id.plv_my_renmai).getView();
		listView = refreshListView.getRefreshableView();
		adapter = new PagedListAdapter<MyRenmaiBean.FriendList>(this, listView,
				R.layout.item_my_renmai, new ItemRenderer<MyRenmaiBean.FriendList>() {
					@Override
					public void bindView(ViewFinder finder, MyRenmaiBean.FriendList item, int position,
							View convertView, ViewGroup parent) {
						// Reads from friends by position rather than from item; the adapter is
						// given this same list, so positions line up.
						FriendList friend = friends.get(position);
						finder.find(R.id.tv_renmai_name).text(friend.friendname);
						finder.find(R.id.tv_renmai_reward).text("￥" + friend.friendmoney + "元");
						finder.find(R.id.tv_renmai_phone).text(friend.friendtel);
					}

					@Override
					public String getItemKey(MyRenmaiBean.FriendList item) {
						return null;
					}
					
		});
		listView.setAdapter(adapter);
		
		// BOTH enables pull down to reload and pull up to load more.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				// Clearing maxPage makes the total be taken afresh from the page 1 response.
				maxPage = "";
				loadFriends();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFriends();
			}
		});

	}

}
