/*
 * Shows incoming buddy requests in a list and lets the user accept or reject each one.
 * LoadRequestsTask pulls the requests from the IM SDK's contact manager and marks them read. For
 * requests without a contact name it fetches user info over UserApi, then swaps requestList and
 * refreshes the adapter. Accept and reject taps post messages 1 and 2 to a WorkerHandler on a
 * background HandlerThread. Its SDK callbacks reload the list and post 3 to 6 to a UiHandler on
 * the main looper, which closes the progress dialog and shows a toast; a local broadcast with
 * action com.calnovan.im.buddyrequest also triggers a reload.
 */
package com.calnovan.client.view.im.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.UserInfoLstResponse;
import com.calnovan.imsdk.entity.BuddyRequest;

import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.IMCallback;
import unnamed.ImSdkManager;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.UserApi;

/**
 * 好友请求页面。
 */
public class BuddyRequestActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private ListView listView;
	private Button addFriendButton;
	private LoadRequestsTask loadTask;
	private RequestAdapter adapter;
	/**
	 * Rows shown by RequestAdapter, which reads this field on every call; each finished load
	 * assigns a new list here and then notifies the adapter.
	 */
	private List<BuddyRequest> requestList = new ArrayList<BuddyRequest>();
	/**
	 * Holds the loaded requests while their missing names are fetched, so the network callback
	 * fills in names on the same objects before they become requestList.
	 */
	private List<BuddyRequest> pendingRequests;
	private RequestReceiver requestReceiver;
	private ImSdkManager imEngine;
	private WorkerHandler workerHandler;
	private UiHandler uiHandler;
	private HandlerThread handlerThread;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xy_im_activity_friend_request);
		backButton = (ImageView)findViewById(R.id.top_bar_left_btn);
		backButton.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.list);
		adapter = new RequestAdapter();
		listView.setAdapter(adapter);
		addFriendButton = (Button)findViewById(R.id.top_bar_right_btn);
		addFriendButton.setVisibility(View.VISIBLE);
		addFriendButton.setOnClickListener(this);

		// The thread must be started before its looper is handed to WorkerHandler; getLooper waits
		// until that looper exists.
		handlerThread = new HandlerThread("Request");
		handlerThread.start();
		workerHandler = new WorkerHandler(handlerThread.getLooper());
		uiHandler = new UiHandler(getMainLooper());
		
		imEngine = ImSdkManager.getInstance();
		loadTask = new LoadRequestsTask();
		// The first load starts right away; the receiver registered below covers requests that
		// arrive later.
		loadTask.execute();

		requestReceiver = new RequestReceiver();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calnovan.im.buddyrequest");
		lbm.registerReceiver(requestReceiver, filter);
		// One dialog is reused for every accept or reject: the row tap shows it and UiHandler
		// dismisses it whatever the outcome.
		progressDialog = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.unregisterReceiver(requestReceiver);
		// Quitting the worker looper ends the thread; messages still queued for WorkerHandler are
		// dropped.
		handlerThread.quit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			onBackPressed();
			break;
		case R.id.top_bar_right_btn:
			startActivity(new Intent(this, AddFriendActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 triggers a reload; other codes leave the list as it is.
		if (resultCode == 1) {
			loadTask = new LoadRequestsTask();
			loadTask.execute();
		}
	}

	class LoadRequestsTask extends AsyncTask<Void, Void, List<BuddyRequest>> {
		@Override
		protected List<BuddyRequest> doInBackground(Void... voids) {
			// Runs off the main thread. Every returned request's contact id is passed to
			// markRequestsRead; a null list skips the marking and is handled in onPostExecute.
			List<BuddyRequest> data = imEngine.getContactManager().getBuddyRequests();
			if (data != null) {
				String[] unreadID = new String[data.size()];
				for (int i = 0; i<data.size(); i++) {
					unreadID[i] = data.get(i).getContactId();
				}
				imEngine.getContactManager().markRequestsRead(unreadID);
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<BuddyRequest> result) {
			super.onPostExecute(result);

			if(result!=null){
				// Builds a comma-separated list of ids for requests with no contact name. For
				// example, unnamed ids a and c yield "a,c". A fully named list leaves it empty, so
				// the network lookup is skipped.
				StringBuilder sb = new StringBuilder();
				 for(BuddyRequest req : result){
				     if(TextUtils.isEmpty(req.getContactName())){
						 if(sb.length()>0){
							 sb.append(",");
						 }
						 sb.append(req.getContactId());
					 }
				 }

				if(sb.length()>0){
					pendingRequests=result;
					UserApi.getUserInfoList(sb.toString())
							.setCallback(new ResponseCallback<UserInfoLstResponse>() {
								@Override
								public void callback(String url, final UserInfoLstResponse object, ResponseStatus status) {
									// On a failed or empty response only a toast is shown, and
									// requestList keeps its previous contents.
									if (object != null && object.user_list!=null) {
										List<UserInfo> userInfos = object.user_list;

										for(UserInfo userInfo:userInfos){
											for(BuddyRequest req : pendingRequests){
													if(req.getContactId().equalsIgnoreCase(userInfo.uuid)){
														// Ids are matched case-insensitively; the nickname
														// is preferred, with the username used when the
														// nickname is empty.
														req.setContactName(!TextUtils.isEmpty(userInfo.nickname)?userInfo.nickname:userInfo.username);
													}
											}

											// Caches the user info through ContactsView, so the
											// contacts loader can name this user later from
											// preferences without another lookup.
											ContactsView.saveImUserInfo(userInfo);
											Log.e("imdbg", "setImUserInfo " + userInfo.uuid+" phone="+userInfo.phone_number+" nick="+userInfo.nickname);
										}
										requestList.clear();
										requestList = pendingRequests;
										adapter.notifyDataSetChanged();
									}else{
										ToastUtil.show(Toast.LENGTH_SHORT, "查找好友失败！");
									}
								}
							})
							.execute(new ViewFinder(BuddyRequestActivity.this));
				}else{
					requestList.clear();
					requestList = result;
					adapter.notifyDataSetChanged();
				}
			}else{
				// A null result from the SDK is shown as an empty list.
				requestList.clear();
				requestList = new ArrayList<BuddyRequest>();
				adapter.notifyDataSetChanged();
			}
		}

	}

    /**
     * Runs on handlerThread, so the SDK accept and reject calls stay off the main thread. what 1
     * accepts and 2 rejects; obj carries the contact id sent by the row buttons.
     */
    class WorkerHandler extends Handler{
		public WorkerHandler(Looper looper) {
			super(looper);
		}

	    @Override
	    public void handleMessage(Message msg) {
		    super.handleMessage(msg);
			switch (msg.what){
				case 1:
					imEngine.getContactManager().acceptBuddyRequest(msg.obj.toString(), new IMCallback() {
						@Override
						public void onProgress(int i) throws RemoteException {

						}

						@Override
						public void onSuccess(String s) throws RemoteException {
							// On success the list is reloaded so the row shows its new status,
							// then UiHandler gets 3 to dismiss the dialog and show a toast.
							loadTask = new LoadRequestsTask();
							loadTask.execute();

							uiHandler.sendEmptyMessage(3);

							LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(BuddyRequestActivity.this);
							// Notifies receivers of contacts_update that the contact set has
							// changed.
							lbm.sendBroadcast(new Intent("contacts_update"));
						}

						@Override
						public void onError(int i, String s) throws RemoteException {
							uiHandler.sendEmptyMessage(5);
						}
					});
					break;
				case 2:
					imEngine.getContactManager().rejectBuddyRequest(msg.obj.toString(), "", new IMCallback() {
						@Override
						public void onProgress(int i) throws RemoteException {
							
						}

						@Override
						public void onSuccess(String s) throws RemoteException {
							loadTask = new LoadRequestsTask();
							loadTask.execute();

							uiHandler.sendEmptyMessage(4);
						}

						@Override
						public void onError(int i, String s) throws RemoteException {
							uiHandler.sendEmptyMessage(6);
						}
					});
					break;
				default:
					break;
			}
	    }
    }

	/**
	 * Runs on the main looper, so the dialog and toasts are touched on the UI thread. Every
	 * message dismisses the progress dialog first; 3 and 4 report accept and reject success, 5 and
	 * 6 their failures.
	 */
	class UiHandler extends Handler{
		public UiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
		    progressDialog.dismiss();
			switch (msg.what){
				case 3:
					Toast.makeText(BuddyRequestActivity.this, "添加成功\u0081", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(BuddyRequestActivity.this, "拒绝成功", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(BuddyRequestActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Toast.makeText(BuddyRequestActivity.this, "拒绝失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}

	class RequestAdapter extends BaseAdapter {
		@Override
		public Object getItem(int i) {
			return getRequest(i);
		}

		@Override
		public int getCount() {
			return requestList.size();
		}

		public BuddyRequest getRequest(int position){
			return requestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Captured as final so the button listeners below send the id of the item bound now.
			final BuddyRequest mContent = requestList.get(position);
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(BuddyRequestActivity.this).inflate(R.layout.xy_im_layout_item_request, null);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.name);
				viewHolder.acceptButton = (Button)convertView.findViewById(R.id.accept);
				viewHolder.rejectButton = (Button)convertView.findViewById(R.id.reject);
				viewHolder.statusView = (TextView)convertView.findViewById(R.id.status);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			// Falls back to the contact id when no name is known, e.g. before the user-info lookup
			// has finished.
			if (TextUtils.isEmpty(mContent.getContactName())) {
				viewHolder.nameView.setText(mContent.getContactId());
			} else {
				viewHolder.nameView.setText(mContent.getContactName());
			}

			// Only status 3 shows the accept and reject buttons. Status 1 shows the removed text,
			// and any other value shows the denied text; both hide the buttons.
			if (mContent.getStatus() == 1) {
				viewHolder.statusView.setVisibility(View.VISIBLE);
				viewHolder.statusView.setText(R.string.removed);
				viewHolder.acceptButton.setVisibility(View.GONE);
				viewHolder.rejectButton.setVisibility(View.GONE);
			} else if (mContent.getStatus() == 3) {
				viewHolder.statusView.setVisibility(View.GONE);
				viewHolder.acceptButton.setVisibility(View.VISIBLE);
				viewHolder.rejectButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.statusView.setVisibility(View.VISIBLE);
				viewHolder.statusView.setText(R.string.request_denied);
				viewHolder.acceptButton.setVisibility(View.GONE);
				viewHolder.rejectButton.setVisibility(View.GONE);
			}
			// Listeners are set on every bind rather than only when inflating, because a recycled
			// view would otherwise act on the request it showed before.
			viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressDialog.show();
					Message.obtain(workerHandler, 1, mContent.getContactId()).sendToTarget();
				}
			});
			viewHolder.rejectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    progressDialog.show();
					Message.obtain(workerHandler, 2, mContent.getContactId()).sendToTarget();
				}
			});
			return convertView;
		}

		final class ViewHolder{
			TextView nameView;
			Button acceptButton;
			Button rejectButton;
			TextView statusView;
		}
	}

	class RequestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast starts a fresh load task; the field only keeps a reference to the
			// latest one.
			loadTask = new LoadRequestsTask();
			loadTask.execute();
		}
	}
}
