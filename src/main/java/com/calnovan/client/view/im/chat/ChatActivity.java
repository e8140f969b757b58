/*
 * Runs the chat screen for either a single contact or a group. The static starters check
 * permission and pack the chat target into an Intent, and onCreate turns those extras into a
 * Person. It then builds the views, starts a worker HandlerThread and begins an asynchronous
 * history load, whose results come back through refreshMessages. Text, emoji, photo, video, file
 * and hold-to-talk voice messages are all sent through the IM SDK chat manager, and every send
 * path first checks that a group chat's user is a member. The MediaPlayer and the local broadcast
 * receiver exist only between onResume and onPause.
 */
package com.calnovan.client.view.im.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.im.emoji.Emojicon;
import com.calnovan.client.view.im.emoji.EmojiconEditText;
import com.calnovan.client.view.im.entity.Person;
import com.calnovan.client.view.im.group.GroupDetailActivity;
import com.calnovan.imsdk.entity.Group;
import com.calnovan.imsdk.exception.XYREIMException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.EmojiAdapter;
import unnamed.EmojiData;
import unnamed.EmojiPagerAdapter;
import unnamed.IMCallback;
import unnamed.ImSdkManager;
import unnamed.LoadMessagesTask;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MessageAdapter;
import unnamed.MessageItem;
import unnamed.SendHandler;
import unnamed.ToastUtil;
import unnamed.VoiceRecorder;

/**
 * Acts as the single click listener for every button that initView2 registers, and as the item
 * listener for taps on the message list.
 */
public class ChatActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private static final String TAG = ChatActivity.class.getSimpleName();

	/**
	 * Returns true only when the group is already known locally and the chat was started at once.
	 * When the group has to be synced first, it returns false straight away, even though the
	 * callback may open the chat later. A failed permission check also returns false before any
	 * work is done.
	 */
	public static boolean startGroupChat(final Activity activity, final String groupId) {
		if (!MainActivity.checkPermission(activity, activity.getWindow().getDecorView(), 1)) {
			return false;
		}
		boolean ret = false;
		Group g = ImSdkManager.getInstance().getGroupManager().getGroup(groupId);
		if (g != null) {
			Logger.d("info1", g.toString());
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("group_chat", true);
			intent.putExtra("chat_person", g);
			intent.putExtra("ismember", true);
			activity.startActivity(intent);
			ret = true;
		} else {
			Log.e("zbl", "startGroupChat updateGroupAsync start");
			LoadingDialog dialog = LoadingDialog.show(activity);
			// Both outcomes cancel the loading dialog. Only onSuccess goes on to open the chat; a
			// failed sync only shows a toast.
			ImSdkManager.getInstance().updateGroupsAsync(new IMCallback() {
				@Override
				public void onFailed(int errorcode, String reason) throws RemoteException {
					Log.e("zbl", "startGroupChat updateGroupAsync onFailed "+reason);
					dialog.cancel();
					Toast.makeText(activity, "同步群组失败!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String result) throws RemoteException {
					Log.e("zbl", "startGroupChat updateGroupAsync onSuccess "+result);
					dialog.cancel();
					Intent intent = new Intent(activity, ChatActivity.class);
					// If the group is still unknown after syncing, a placeholder Group with empty
					// names is built, so the chat always opens here. The "ismember" extra is true
					// only when the group was found, so checkCanSend rejects sending otherwise.
					Group g = ImSdkManager.getInstance().getGroupManager().getGroup(groupId);
					intent.putExtra("ismember", g != null);
					if (g == null) {
						g = new Group(groupId,"","",new Date().toString(),100,true, false,"");
					}
					if (g != null) {
						Logger.d("info2", g.toString());
						intent.putExtra("group_chat", true);
						intent.putExtra("chat_person", g);
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "未找到群组!", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onProgress(int progress) throws RemoteException {

				}

			});
		}
		return ret;
	}

	/**
	 * Delegates unchanged to startPersonChat, as startSingleChat does.
	 */
	public static void start(Activity activity, String contactId, String name) {
		startPersonChat(activity, contactId, name);
	}

	public static void startSingleChat(Activity activity, String contactId, String name) {
		startPersonChat(activity, contactId, name);
	}

	/**
	 * Opens a one-to-one chat unless the contact is the current user's own uuid; the self check is
	 * skipped when uuid is null. The target travels as a Person under "chat_person", while group
	 * chats put a Group under the same key, so onCreate relies on the "group_chat" flag to read it
	 * the right way.
	 */
	public static void startPersonChat(final Activity activity, final String contactId, String name) {
		if (!MainActivity.checkPermission(activity, activity.getWindow().getDecorView(), 1)) {
			return ;
		}
		if(AppConfig.getInstance().uuid!=null&&AppConfig.getInstance().uuid.equals(contactId)){
			ToastUtil.show(activity, "对不起，不能和自己聊天！");
			return ;
		}
		Intent intent = new Intent(activity, ChatActivity.class);
		Person p = new Person();
		p.setUserId(contactId);
		p.setName(name);
		p.setIsGroup(false);
		intent.putExtra("chat_person", p);
		activity.startActivity(intent);
	}

	private RelativeLayout backLayout;
	private TextView titleText;
	private Button infoButton;
	public UCFIMListView messageList;
	private EmojiconEditText inputEdit;
	private Button sendButton;
	private View recordLayout;
	private ImageView recordImage;
	private TextView recordHint;
	private Button moreButton;

	private Button emojiButton;

	private View emojiPanel;

	private View morePanel;
	private Button voiceModeButton;
	private Button keyboardButton;
	private Button talkButton;
	private VoiceRecorder recorder;

	private PowerManager.WakeLock wakeLock;

	private ChangeReceiver receiver;

	// 消息发送工作线程
	private HandlerThread sendThread;
	/**
	 * Runs on the main looper; it only reacts to what == 4, by re-rendering the message list.
	 */
	public Handler uiHandler;
	/**
	 * Runs on sendThread's looper, so work posted here, such as the item-click message, stays off
	 * the UI thread.
	 */
	public Handler sendHandler;

	public MessageAdapter adapter;

	// 聊天对象
	public Person person;

	/**
	 * Holds the most recent history load; loadMessages cancels any unfinished task and replaces
	 * it.
	 */
	private LoadMessagesTask loadTask;
	private ViewPager emojiPager;
	/**
	 * Created in onResume and released in onPause, so it is only valid between those two calls.
	 */
	public MediaPlayer mediaPlayer;
	private InputMethodManager inputManager;

	private ImageView photoButton;
	private ImageView videoButton;
	private ImageView fileButton;

	private ArrayList<ImageView> pageIndicators;
	/**
	 * Set when the camera option is chosen and read again when REQ_SEND_FROM_CAPTURE returns. Both
	 * places build the path under the same "xyre/im/photo/" directory, so they must stay in step.
	 */
	private String photoFileName;

	/**
	 * Tracks the selected emoji page, because grid clicks look up their item in
	 * faceAdapters.get(currentPage).
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);

		// Group chats carry a Serializable Group and finish at once if it is missing; contact
		// chats carry a Parcelable Person.
		boolean isGroup = getIntent().getBooleanExtra("group_chat", false);
		if (isGroup) {
			Group group = (Group) getIntent().getSerializableExtra("chat_person");
			if (group == null) {
				finish();
				return;
			}
			person = new Person();
			person.setIsGroup(true);
			person.setUserId(group.getGroupId());
			person.setName(group.getGroupName());
			person.setGroup(group);
			boolean ismember = getIntent().getBooleanExtra("ismember", false);
			person.setGroupMember(ismember);
		} else {
			person = getIntent().getParcelableExtra("chat_person");
		}
		// Records the open chat's id; onDestroy resets it to "".
		MainApplication.setCurrentChatId(person.getUserId());
		Log.e("zbl", "ChatActivity.onCreate  : isgroup = " + isGroup + ", jid = " + person.getUserId());

		uiHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 4) {
					adapter.notifyDataSetChanged();
				}
			}
		};
		// The thread has to be started before getLooper can supply a looper for sendHandler;
		// onDestroy quits it.
		sendThread = new HandlerThread("send_msg_thread");
		sendThread.start();
		// 不是原来的主线程，是发送消息的工作线程
		sendHandler = new SendHandler(sendThread.getLooper(), this);

		// Must run after person is set, because it reads the name and isGroup. It must also run
		// before loadMessages, whose results reach adapter and infoButton through refreshMessages.
		initView2();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired on each voice press and released on release, cancel or a recording failure.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		// Created once here, but registered in onResume and unregistered in onPause.
		receiver = new ChangeReceiver(this);

		loadMessages(false);
	}

	/**
	 * Does not read the incoming intent's extras. It reapplies the chat id and title from the
	 * existing person, so the chat target stays the one chosen in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.d(TAG, "onNewIntent() person = " + person);
		MainApplication.setCurrentChatId(person.getUserId());
		String name = person.getName();
		if (TextUtils.isEmpty(name)) {
			name = person.getUserId();
		}
		titleText.setText(name);
	}

	private void initView2() {
		backLayout = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		backLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titlebar_title_text);
		// Falls back to the user id when the name is empty. For example, the placeholder group
		// built in startGroupChat has the name "", so the title shows its group id.
		String name = person.getName();
		if (TextUtils.isEmpty(name)) {
			name = person.getUserId();
		}
		titleText.setText(name);
		Logger.e(TAG, "initView() person = " + person);

		infoButton = (Button) findViewById(R.id.titlebar_group_info);
		infoButton.setOnClickListener(this);
		// Only shows the button at first. refreshMessages later sets it VISIBLE or INVISIBLE
		// depending on membership.
		if (person.isGroup()) {
			infoButton.setVisibility(View.VISIBLE);
		}

		messageList = (UCFIMListView) findViewById(R.id.messagelist);
		messageList.setOnItemClickListener(this);
		messageList.setChatActivity(this);
		// Pulling to refresh reloads the history with isPull set to true.
		messageList.setOnRefreshListener(new UCFIMListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadMessages(true);
			}
		});

		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		recordLayout = findViewById(R.id.record_layout);
		recordImage = (ImageView) findViewById(R.id.record_image);
		// Holds 14 icons indexed by the recorder level in onLevelChanged, so levels must fall
		// between 0 and 13.
		levelIcons = new int[] { R.drawable.amp1, R.drawable.amp2,
				R.drawable.amp3, R.drawable.amp4, R.drawable.amp5,
				R.drawable.amp6, R.drawable.amp7, R.drawable.amp8,
				R.drawable.amp9, R.drawable.amp10, R.drawable.amp11,
				R.drawable.amp12, R.drawable.amp13, R.drawable.amp14 };
		recordHint = (TextView) findViewById(R.id.record_hint_text);
		emojiButton = (Button) findViewById(R.id.emoji_button);
		emojiButton.setOnClickListener(this);
		morePanel = findViewById(R.id.morepanel);

		moreButton = (Button) findViewById(R.id.more_button);
		moreButton.setOnClickListener(this);
		keyboardButton = (Button) findViewById(R.id.keyboard_mode_btn);
		keyboardButton.setOnClickListener(this);
		voiceModeButton = (Button) findViewById(R.id.voice_mode_btn);
		voiceModeButton.setOnClickListener(this);

		photoButton = (ImageView) findViewById(R.id.photo_button);
		photoButton.setOnClickListener(this);
		videoButton = (ImageView) findViewById(R.id.video_button);
		videoButton.setOnClickListener(this);
		fileButton = (ImageView) findViewById(R.id.file_button);
		fileButton.setOnClickListener(this);

		inputEdit = (EmojiconEditText) findViewById(R.id.myedittext);
		talkButton = (Button) findViewById(R.id.btn_talk);
		talkButton.setOnTouchListener(new VoiceTouchListener());

		// Tapping the input closes both panels. Selecting getCount(), one past the last index,
		// scrolls to the newest message.
		inputEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				emojiPanel.setVisibility(View.GONE);
				morePanel.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				messageList.setSelection(adapter.getCount());
			}
		});

		// Swaps the emoji button for the send button while there is text. For example, typing "a"
		// shows send, and the setText(null) after sending brings the emoji button back.
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				emojiPanel.setVisibility(View.GONE);
				String content = s.toString();
				if (content.length() > 0) {
					emojiButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					emojiButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				adapter.notifyDataSetChanged();
				messageList.setSelection(adapter.getCount());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// When the input loses focus while the more panel is open, the soft keyboard is hidden so
		// it does not cover the panel.
		inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 更多布局显示时隐藏软键盘
					if (morePanel.getVisibility() == View.VISIBLE
							&& getCurrentFocus() != null) {
						InputMethodManager inputmanger1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputmanger1.hideSoftInputFromWindow(
								getCurrentFocus().getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
		// emojiPanel and adapter are assigned only here, after the listeners above that use them.
		// This works because those listeners run only on later user input.
		emojiPanel = findViewById(R.id.emojipanel);
		adapter = new MessageAdapter(ChatActivity.this);
		messageList.setAdapter(adapter);

		// Updates the playback progress bar and the m:ss label, then reposts itself every 200 ms
		// until onPause removes it. For example, a position of 75300 ms gives 75 % 60 = 15 seconds
		// and 1 minute, shown as "1:15", while 5000 ms is shown as "0:05".
		progressRunnable = new Runnable() {

			@Override
			public void run() {
				adapter.getProgressBar().setProgress(
						mediaPlayer.getCurrentPosition());
				int sec = mediaPlayer.getCurrentPosition() / 1000 % 60;
				String secStr;
				if (sec < 10) {
					secStr = "0" + sec;
				} else {
					secStr = "" + sec;
				}
				adapter.getTimeView().setText(
						mediaPlayer.getCurrentPosition() / 1000 / 60 + ":"
								+ secStr);
				uiHandler
						.postDelayed(this, 200L);
			}

		};
		initEmojiPager();
	}

	private int[] levelIcons;
	public Runnable progressRunnable;

	/**
	 * Builds one GridView page for each row of EmojiData.emojis, each with a "delete" entry added
	 * at the end, plus one indicator dot per page. It also sets inputManager, which onClick needs.
	 */
	protected void initEmojiPager() {
		emojiPager = (ViewPager) findViewById(R.id.emoji_pager);
		emojiPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;
				updateIndicator(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		LinearLayout indicator = (LinearLayout) findViewById(R.id.faceindicator);

		ArrayList<View> pageViews = new ArrayList<View>();

		Emojicon[][] emojis = EmojiData.emojis;
		final List<EmojiAdapter> faceAdapters = new ArrayList<EmojiAdapter>();

		for (int i = 0; i < emojis.length; i++) {
			GridView view = new GridView(this);
			List<Emojicon> list = new ArrayList<Emojicon>(
					Arrays.asList(emojis[i]));
			// add delete button
			list.add(Emojicon.fromChars("delete"));

			EmojiAdapter adapter = new EmojiAdapter(this, list, i);
			view.setAdapter(adapter);
			faceAdapters.add(adapter);

			view.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Looks up the item in the adapter of the current page rather than the clicked
					// grid, which relies on currentPage matching the visible page.
					Emojicon emoji = faceAdapters.get(currentPage)
							.getItem(position);
					if ("delete".equals(emoji.getEmoji())) {
						// Sends a DEL key-down to the edit text, which removes the character
						// before the cursor the same way the soft keyboard's backspace does.
						KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
								KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
								KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
						inputEdit.dispatchKeyEvent(event);
					} else {
						if (!TextUtils.isEmpty(emoji.getEmoji())) {
							inputEdit.append(emoji.getEmoji());
						}
					}
				}
			});

			// Each page lays out its emojis in 7 equal-width columns with transparent selection.
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);

			pageViews.add(view);

		}

		pageIndicators = new ArrayList<ImageView>();
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.page_indicator);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			indicator.addView(imageView, layoutParams);
			// The first dot starts focused, matching currentPage's initial value of 0.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
			}
			pageIndicators.add(imageView);
		}

		emojiPager.setAdapter(new EmojiPagerAdapter(pageViews));

		inputManager = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
	}

	/**
	 * Highlights only the dot at index; an index outside the list leaves every dot unfocused.
	 */
	public void updateIndicator(int index) {
		for (int i = 0; i < pageIndicators.size(); i++) {
			if (index == i) {
				pageIndicators.get(i).setBackgroundResource(
						R.drawable.page_indicator_focused);
			} else {
				pageIndicators.get(i).setBackgroundResource(
						R.drawable.page_indicator);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new player is made on every resume because onPause releases the previous one. When
		// playback completes, the adapter resets the voice item's state.
		mediaPlayer = new MediaPlayer();
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						adapter.resetVoiceState(1);
					}

				});

		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

		// The receiver listens for the two IM actions, new message and delivery, only while the
		// screen is resumed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calnovan.im.newmessage");
		filter.addAction("com.calnovan.im.delivery");
		lbm.registerReceiver(receiver, filter);
	}

	/**
	 * An AsyncTask can only execute once, so a new task is built for every load. Cancelling an
	 * unfinished predecessor means only the latest request delivers results.
	 */
	public void loadMessages(boolean isPull) {
		// 如果原来的任务为空则新建，否则取消未完成的任务后重建
		if (loadTask == null) {
			loadTask = new LoadMessagesTask(this); // 新开了一个线程加载历史记录
		} else {
			if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
				loadTask.cancel(true);
			}
			loadTask = new LoadMessagesTask(this);
		}
		loadTask.execute(isPull);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the progress runnable before stopping the player, so it never reads a released
		// player.
		if (mediaPlayer.isPlaying()) {
			uiHandler.removeCallbacks(progressRunnable);
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.unregisterReceiver(receiver);

		// Releases the recorder and sets it to null, so the next voice press creates a fresh one.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sendThread != null) {
			sendThread.quit();
		}
		MainApplication.setCurrentChatId("");
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_layout: {
			finish();
			break;
		}
		case R.id.titlebar_group_info: {
			Group p = person.getGroup();
			Intent intent = new Intent(this, GroupDetailActivity.class);
			intent.putExtra("chat_person", p);
			startActivity(intent);
			break;
		}
		case R.id.send_button: {
			// The text is trimmed, so input made only of spaces is not sent but is still cleared.
			// When checkCanSend fails, the method returns early and the typed text stays in place.
			String message = inputEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(message)) {
				if (!checkCanSend()) {
					return;
				}
				try {
					ImSdkManager.getInstance().getChatManager().sendText(person.getUserId(), person.isGroup(), message);
				} catch (Exception e) {
					Logger.e(TAG, "", e);
					toast = Toast.makeText(this, R.string.othersdk_error,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			inputEdit.setText(null);
			break;
		}
		case R.id.emoji_button: // 表情
		{
			// The emoji and more panels are mutually exclusive, and opening either one hides the
			// soft keyboard.
			if (emojiPanel.getVisibility() == View.GONE) {
				morePanel.setVisibility(View.GONE);
				emojiPanel.setVisibility(View.VISIBLE);
			} else {
				emojiPanel.setVisibility(View.GONE);
			}
			if (getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(
						getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			break;
		}
		// Returns to text entry: the input field and keyboard_mode_btn appear, while talkButton
		// and this button are hidden.
		case R.id.voice_mode_btn: {
			inputEdit.setVisibility(View.VISIBLE);
			talkButton.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.VISIBLE);
			voiceModeButton.setVisibility(View.GONE);
			break;
		}
		// Switches to hold-to-talk: the keyboard and the emoji panel are hidden, and talkButton
		// takes the input's place.
		case R.id.keyboard_mode_btn:
			if (getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(
						getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			inputEdit.setVisibility(View.GONE);
			talkButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
			voiceModeButton.setVisibility(View.VISIBLE);
			emojiPanel.setVisibility(View.GONE);
			break;
		case R.id.more_button: {
			if (morePanel.getVisibility() == View.GONE) {
				morePanel.setVisibility(View.VISIBLE);
				emojiPanel.setVisibility(View.GONE);
				if (getCurrentFocus() != null) {
					inputManager.hideSoftInputFromWindow(
							getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} else {
				morePanel.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.photo_button: {
			if (checkCanSend()) {
				showPhotoChooser();
			}
			break;
		}
		case R.id.video_button: {
			if (checkCanSend()) {
				Intent intent = new Intent(this, VideoSelectActivity.class);
				startActivityForResult(intent, REQ_SEND_VIDEO);
			}
			break;
		}
		case R.id.file_button: {
			if (checkCanSend()) {
				Intent data = new Intent();
				// Below API 19 the picker accepts any openable type. From API 19 it picks from
				// external images. Either way, the result is turned into a path by
				// ActivityStack.getPathFromUri.
				if (Build.VERSION.SDK_INT < 19) {
					data = new Intent(Intent.ACTION_GET_CONTENT);
					data.setType("*/*");
					data.addCategory(Intent.CATEGORY_OPENABLE);
				} else {
					data = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				startActivityForResult(data, REQ_SEND_ATTACHMENT);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Option 0 opens the camera and option 1 opens the gallery; option 2 only closes the dialog.
	 */
	private void showPhotoChooser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "照相", "相册", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.e("xxxx", "which = " + which);
						if (which == 0) {
							if (!Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								toast = Toast.makeText(ChatActivity.this,
										"SD卡不存在", Toast.LENGTH_SHORT);
								toast.show();
							} else {
								// The file is named with a millisecond timestamp, for example
								// 1234567890123.png, so repeated shots do not overwrite each
								// other.
								photoFileName = String.valueOf((new Date())
										.getTime()) + ".png";
								File filePath = new File(Environment.getExternalStorageDirectory(), "xyre/im/photo/");
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, photoFileName);
								// The camera writes to this file URI, so the capture result is
								// found again through photoFileName rather than through the
								// returned Intent.
								Uri u = Uri.fromFile(f);
								intentFromCapture.putExtra("orientation", 0);
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intentFromCapture,
										REQ_SEND_FROM_CAPTURE);
							}
						} else if (which == 1) {
							Intent data;
							if (Build.VERSION.SDK_INT < 19) {
								data = new Intent(Intent.ACTION_GET_CONTENT);
								data.setType("image/*");
							} else {
								data = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							}
							startActivityForResult(data, REQ_SEND_IMAGE);
						}
					}
				});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_SEND_IMAGE: // 发送本地图片
		{
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				// Results without a content authority are rejected. The DATA column is then
				// queried to turn the URI into a file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.ImageColumns.DATA }, null,
							null, null);
					if (null == cursor) {
						toast = Toast.makeText(ChatActivity.this,
								R.string.failed_to_send_file, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
					cursor.close();
					Log.e("zbl", "path=" + path);
					// Even with a valid path, the image is refused with the attachment_too_large
					// message when ActivityStack blocks image sending.
					if (ActivityStack.isImageSendBlocked()) {
						toast = Toast.makeText(ChatActivity.this,
								R.string.attachment_too_large,
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						try {
							ImSdkManager.getInstance().getChatManager().sendImage(person.getUserId(),  person.isGroup(), path,
									"[图片]");
						} catch (XYREIMException e) {
							Logger.e(TAG, "", e);
						}
					}
				} else {
					toast = Toast.makeText(ChatActivity.this,
							R.string.failed_to_send_file, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			}
			break;
		}
		case REQ_SEND_ATTACHMENT: {
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				Log.e("zbl", "select file uri = " + uri);
				// A file is sent only when the URI is non-null, the resolved path is non-empty and
				// the file exists; any other case shows the path-parse failure toast.
				final String path = ActivityStack.getPathFromUri(this, uri);
				boolean exist = false;
				if (uri != null && !TextUtils.isEmpty(path)) {
					File f = new File(path);
					if (f.exists()) {
						exist = true;
					}
				}
				if (exist) {
					try {
						ImSdkManager.getInstance().getChatManager().sendFile(person.getUserId(),  person.isGroup(), path,
								"[文件]");
					} catch (XYREIMException e) {
						Logger.e(TAG, "", e);
					}
				} else {
					toast = Toast.makeText(this, "文件路径解析失败", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			break;
		}
		case REQ_SEND_FROM_CAPTURE: // 照相直接发送
		{
			if (resultCode == RESULT_OK) {
				// Rebuilds the capture path from photoFileName. A missing file, for instance when
				// the camera wrote nothing, shows the photo failure toast.
				File f = new File(Environment.getExternalStorageDirectory(), "xyre/im/photo/" + photoFileName);
				if (!f.exists()) {
					toast = Toast.makeText(ChatActivity.this, "拍照失败！",
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					if (ActivityStack.isImageSendBlocked()) {
						toast = Toast.makeText(ChatActivity.this,
								R.string.attachment_too_large,
								Toast.LENGTH_SHORT);
						toast.show();
					} else {
						try {
							ImSdkManager.getInstance().getChatManager().sendImage(person.getUserId(),  person.isGroup(),
									f.getAbsolutePath(), "[图片]");
						} catch (XYREIMException e) {
							Logger.e(TAG, "", e);
						}
					}
				}
			}
			break;
		}
		case REQ_SEND_VIDEO: {
			if (resultCode == RESULT_OK && data != null) {
				// VideoSelectActivity returns the chosen file in the "path" extra. The video is
				// sent only when ActivityStack.canSendVideo allows it.
				String path = data.getStringExtra("path");
				if (!TextUtils.isEmpty(path)) {
					if (ActivityStack.canSendVideo()) {
						try {
							ImSdkManager.getInstance().getChatManager().sendVideo(person.getUserId(),  person.isGroup(), path,
									"[视频]");
						} catch (XYREIMException e) {
							Logger.e(TAG, "", e);
						}
					} else {
						toast = Toast.makeText(this, R.string.attachment_too_large,
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					toast = Toast.makeText(this, R.string.failed_to_send_file,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			break;
		}
		// The result code is not checked. A returned "position" extra holds a message id, and the
		// list scrolls only when that id maps to an index inside the adapter.
		case REQ_VIEW_TRANSIT: {
			if (data != null) {
				String msgID = data.getStringExtra("position");
				if (!TextUtils.isEmpty(msgID)) {
					int position = adapter.findPosition(msgID);
					if (position >= 0 && position < adapter.getCount()) {
						scrollToPosition(position);
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each must
	 * stay distinct.
	 */
	private static final int REQ_SEND_ATTACHMENT = 3;
	private static final int REQ_SEND_FROM_CAPTURE = 6;
	private static final int REQ_SEND_VIDEO = 2;
	private static final int REQ_SEND_IMAGE = 1;
	private static final int REQ_VIEW_TRANSIT = 5;

	/**
	 * Shows the info button only for group chats whose member set contains the current user.
	 * INVISIBLE rather than GONE keeps the title bar layout steady. With showCurPosi set, the
	 * selection returns to the message the list reports through getLastMessageId, which keeps the
	 * reading position after a pull-to-refresh load.
	 */
	public void refreshMessages(final Set<String> members, List<MessageItem> data, boolean showCurPosi) {
		if (person.isGroup() && members!=null && members.contains(ImSdkManager.getInstance().getCurrentUserId())) {
			infoButton.setVisibility(View.VISIBLE);
		} else {
			infoButton.setVisibility(View.INVISIBLE);
		}
		adapter.setData(data);
		if (showCurPosi) {
			String msgId = messageList.getLastMessageId();
			if (!TextUtils.isEmpty(msgId)) {
				int position = adapter.findPosition(msgId);
				if (position != -1) {
					messageList.setSelection(position);
				}
			}
		}
	}

	/**
	 * Resolves the message by the row id instead of by position. For incoming messages whose type
	 * is between 2 and 5, what == 5 is posted with the message id to the worker thread.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MessageItem m = adapter.getMessageItem((int) id);
		// 是收到的消息
		if (m.getMessage().getIsIncoming() && (m.getType() < 6)
				&& (m.getType() > 1)) {
			Message.obtain(sendHandler, 5,
					m.getMessageId()).sendToTarget();
		}
	}

	/**
	 * Returns false only for a group chat where the user is not a member, cancelling any toast
	 * still showing. Every other chat may send.
	 */
	public boolean checkCanSend() {
		if (person.isGroup() && !person.isGroupMember()) {
			if (toast != null) toast.cancel();
			return false;
		}
		return true;
	}

	public int getFirstVisiblePosition() {
		return messageList.getFirstVisiblePosition();
	}

	public void scrollToPosition(int position) {
		messageList.setSelection(position);
	}

	private Toast toast;

	/**
	 * Starts at Integer.MIN_VALUE and changes only through setPendingPosition.
	 */
	private int pendingPosition = Integer.MIN_VALUE;

	public void setPendingPosition(int position) {
		pendingPosition = position;
	}

	public int getPendingPosition() {
		return pendingPosition;
	}

	/**
	 * Only delegates, so back behaves exactly like the default and finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Handles hold-to-talk recording. Pressing starts recording, releasing sends the voice message
	 * if the press lasted more than 1100 ms, and releasing after sliding above the button throws
	 * the recording away.
	 */
	class VoiceTouchListener implements View.OnTouchListener {

		private long pressTime;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false for non-members of a group declines the gesture, so no later events
			// of that touch arrive here.
			if (person.isGroup() && !person.isGroupMember()) {
				return false;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.e("xxxx", "Action DOwn .....");

				// Recording needs external storage, and the gesture is declined when its directory
				// is missing.
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(ChatActivity.this,
							"发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
					return false;
				}

				try {
					v.setPressed(true);
					wakeLock.acquire();
					// The recorder is created and started when absent, then reused for every press.
					// Each press only sets a new output path and callback before startRecording.
					if (recorder == null) {
						recorder = new VoiceRecorder();
						recorder.start();
					}
					recordLayout.setVisibility(View.VISIBLE);
					recordHint.setText(getString(R.string.recording_hint));
					recordHint.setBackgroundColor(Color.TRANSPARENT);
					// Names the file with a 17-digit timestamp down to milliseconds followed by
					// ".amr", so each press writes a new file.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS", Locale.CHINA);

                    File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/com.calnovan.im/audio/");
					if (!folder.exists()) {
						folder.mkdirs();
					}
					recorder.setOutputPath(folder.getAbsolutePath()
							+ File.separator + sdf.format(new Date()) + ".amr");
					// The start time of the press, later compared with the release time to decide
					// whether the recording is long enough to send.
					pressTime = System.currentTimeMillis();
					recorder.setCallback(new VoiceRecorder.Callback() {

						@Override
						public void onTimeChanged(double timeSeconds) {
						}

						@Override
						public void onLevelChanged(final int level) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recordImage
											.setImageResource(levelIcons[level]);
								}
							});
						}

						@Override
						public void onLengthChanged(int length) {

						}
					});
					recorder.startRecording();

				} catch (Exception e) {
					Logger.e(TAG, "", e);
					v.setPressed(false);
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					if (recorder != null) {
						recorder.stopRecording();
					}
					recordLayout.setVisibility(View.INVISIBLE);
					Toast.makeText(ChatActivity.this, "录音失败！",
							Toast.LENGTH_SHORT).show();
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				Log.e("xxxx", "Action Up & Cancle.....  ");
				v.setPressed(false);
				recordLayout.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				// Reaching ACTION_UP or ACTION_CANCEL means ACTION_DOWN returned true, and that
				// path always creates the recorder first. onPause releases it, so a press held
				// across a pause ends here with nothing to stop.
				if (recorder == null) {
					break;
				}
				recorder.stopRecording();
				// getY is relative to the button, so a negative value means the finger was
				// released above its top edge; the recording is then deleted instead of sent.
				if (event.getY() < 0) {
					File f = new File(recorder.getOutputPath());
					if (f.exists()) {
						f.delete();
					}
				} else {
					try {
						// Sends only presses longer than 1100 ms. For example, a release at 1000
						// ms shows the too-short toast, while one at 1200 ms sends the voice file.
						if (System.currentTimeMillis() - pressTime > 1100L) {
							ImSdkManager.getInstance().getChatManager().sendVoice(person.getUserId(),  person.isGroup(),
									recorder.getOutputPath(), "[语音]");
						} else {
							if (toast != null) {
								toast.cancel();
							}
							toast = Toast.makeText(ChatActivity.this, "时间太短！",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					} catch (Exception e) {
						Logger.e(TAG, "", e);
						Toast.makeText(ChatActivity.this,
								"发送失败，请检测服务器是否连接",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
			// While the finger is above the button, the hint switches to release-to-cancel with a
			// highlighted background; moving back restores the recording hint.
			case MotionEvent.ACTION_MOVE:
				Log.e("xxxx", "Action Move .....");
				if (event.getY() < 0) {
					recordHint.setText(getString(R.string.release_to_cancel));
					recordHint
							.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recordHint.setText(getString(R.string.recording_hint));
					recordHint.setBackgroundColor(Color.TRANSPARENT);
				}
				break;
			// Any other action hides the overlay, stops the recorder and declines further events.
			default:
				Log.e("xxxx", "default action = " + event.getAction());
				recordLayout.setVisibility(View.INVISIBLE);
				if (recorder != null) {
					recorder.stopRecording();
				}
				return false;
			}
			// Returning true consumes the event so the move, up and cancel events of the same
			// gesture keep arriving.
			return true;
		}
	}

}
