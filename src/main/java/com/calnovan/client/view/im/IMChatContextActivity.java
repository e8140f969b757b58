/*
 * Builds the chat conversation screen, whose input bar switches between a text field, a
 * hold-to-talk button, an emoji panel and a panel of picture, video and file actions. onCreate
 * inflates the layout, findViews caches the widgets, and bindListeners wires the handlers and
 * builds the emoji pager. The two panel flags record which panel is open, and onClick and the text
 * watcher keep at most one of them true. The emoji pages are grids inside a ViewPager, and
 * currentPage, set by the page listener, picks which page's adapter answers a grid tap.
 */
package com.calnovan.client.view.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calnovan.client.R;
import com.calnovan.client.view.im.emoji.Emojicon;
import com.calnovan.client.view.im.emoji.EmojiconEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.EmojiAdapter;
import unnamed.EmojiData;
import unnamed.EmojiPagerAdapter;
import unnamed.ToastUtil;

/**
 * 会话界面
 * 
 */
public class IMChatContextActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	private ListView messageList;
	private Button voiceButton;
	private Button holdToTalkButton;
	private Button keyboardButton;
	private EmojiconEditText inputEdit;
	private Button emojiButton;
	private Button moreButton;
	private Button sendButton;
	private RelativeLayout emojiPanel;
	private LinearLayout morePanel;
	private ImageView pictureButton;
	private ImageView videoButton;
	private ImageView fileButton;
	private Button backButton;
	private Button profileButton;
	private ViewPager emojiPager;

	// 聊天之–表情
	private ArrayList<ImageView> pageIndicators;
	private InputMethodManager inputMethodManager;
	/**
	 * True while the emoji panel is open; onClick sets it when the emoji button opens the panel
	 * and clears it when either panel button is tapped in any other state, so it is never true
	 * together with morePanelShown.
	 */
	private boolean emojiPanelShown = false;
	/**
	 * True while the more panel is open; besides onClick, the text watcher resets it to false on
	 * every edit, matching the panel it hides.
	 */
	private boolean morePanelShown = false;

	/**
	 * Index of the emoji page on screen, written by the pager listener and read by every grid's
	 * click handler; it starts at 0 to match the first page.
	 */
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_chat_detail_context);
		super.onCreate(savedInstanceState);
		// findViews must run before bindListeners, because bindListeners dereferences every button
		// and panel that findViews assigns.
		findViews();

		bindListeners();
	}

	/**
	 * Makes this activity the click handler for the bar, panel and header buttons and the
	 * long-click handler for hold-to-talk, then adds the focus listener, builds the emoji pager
	 * and installs the text watcher.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		profileButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		holdToTalkButton.setOnLongClickListener(this);

		emojiButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		pictureButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		fileButton.setOnClickListener(this);

		sendButton.setOnClickListener(this);

		inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// When the input loses focus while the emoji panel is visible, the soft keyboard
				// is hidden; getCurrentFocus is checked for null first because its window token is
				// needed for the call.
				if (!hasFocus && emojiPanel.getVisibility() == View.VISIBLE && IMChatContextActivity.this.getCurrentFocus() != null) {
					// 失去焦点且表情面板可见时隐藏软键盘
					InputMethodManager inputmanger = (InputMethodManager) IMChatContextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(IMChatContextActivity.this.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		// 初始化表情翻页
		initEmojiPager();

		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit closes the more panel and clears its flag, then swaps the more button
				// for the send button; non-empty text shows send, and empty text, for example
				// after deleting the last character, shows more again.
				morePanel.setVisibility(View.GONE);
				morePanelShown = false;
				String content = s.toString();
				if (content.length() > 0) {
					moreButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Caches each widget that the listeners and click cases use, by its id in the layout inflated
	 * in onCreate.
	 */
	private void findViews() {
		messageList = (ListView) findViewById(R.id.home_c_ds_context_message_list);
		backButton = (Button) findViewById(R.id.chat_detail_back);
		profileButton = (Button) findViewById(R.id.chat_detail_profile);
		voiceButton = (Button) findViewById(R.id.home_c_ds_context_voice_btn);
		holdToTalkButton = (Button) findViewById(R.id.home_c_ds_context_hold_talk_btn);
		emojiButton = (Button) findViewById(R.id.home_c_ds_context_input_emoji_btn);
		keyboardButton = (Button) findViewById(R.id.home_c_ds_context_keyboard_btn);
		inputEdit = (EmojiconEditText) findViewById(R.id.home_c_ds_context_input_et);
		moreButton = (Button) findViewById(R.id.home_c_ds_context_input_more_btn);
		sendButton = (Button) findViewById(R.id.home_c_ds_context_input_send_btn);
		emojiPanel = (RelativeLayout) findViewById(R.id.home_c_ds_context_emoji_panel);
		morePanel = (LinearLayout) findViewById(R.id.home_c_ds_context_more_panel);
		pictureButton = (ImageView) findViewById(R.id.home_c_ds_context_more_image);
		videoButton = (ImageView) findViewById(R.id.home_c_ds_context_more_video);
		fileButton = (ImageView) findViewById(R.id.home_c_ds_context_more_file);
		emojiPager = (ViewPager) findViewById(R.id.home_c_ds_context_emoji_pager);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each case matches one of the views registered in
		// bindListeners.
		switch (v.getId()) {
		case R.id.home_c_ds_context_input_emoji_btn:// 表情
			// Opening the emoji panel closes the more panel and forces text mode (input and voice
			// button visible, hold-to-talk and keyboard buttons hidden), because emoji go into the
			// text field; a second tap only hides the panel.
			if (!emojiPanelShown) {
				emojiPanelShown = true;
				morePanelShown = false;
				morePanel.setVisibility(View.GONE);
				holdToTalkButton.setVisibility(View.GONE);
				keyboardButton.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				emojiPanel.setVisibility(View.VISIBLE);
				inputEdit.setVisibility(View.VISIBLE);
			} else {
				emojiPanelShown = false;
				morePanelShown = false;
				emojiPanel.setVisibility(View.GONE);
			}
			break;
		case R.id.chat_detail_profile:// 个人信息
			ToastUtil.show(getApplicationContext(), "对方个人信息");
			break;
		case R.id.chat_detail_back:
			finish();
			break;
		// Switches to voice mode by replacing the input with hold-to-talk and the voice button
		// with the keyboard button; the keyboard case below reverses exactly these four
		// visibilities.
		case R.id.home_c_ds_context_voice_btn:// 语音/键盘转换
			voiceButton.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.GONE);
			holdToTalkButton.setVisibility(View.VISIBLE);

			break;
		case R.id.home_c_ds_context_keyboard_btn:// 语音/键盘转换
			voiceButton.setVisibility(View.VISIBLE);
			keyboardButton.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			holdToTalkButton.setVisibility(View.GONE);

			break;
		case R.id.home_c_ds_context_input_more_btn:// 更多操作
			// Mirrors the emoji case: opening the more panel hides the emoji panel and returns to
			// text mode, and a second tap only hides the more panel.
			if (!morePanelShown) {
				morePanelShown = true;
				emojiPanelShown = false;
				emojiPanel.setVisibility(View.GONE);
				holdToTalkButton.setVisibility(View.GONE);
				keyboardButton.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				morePanel.setVisibility(View.VISIBLE);
				inputEdit.setVisibility(View.VISIBLE);
			} else {
				morePanelShown = false;
				emojiPanelShown = false;
				morePanel.setVisibility(View.GONE);
			}
			break;
		case R.id.home_c_ds_context_input_send_btn:// 发送
			ToastUtil.show(getApplicationContext(), "发送");
			break;
		case R.id.home_c_ds_context_more_image:// 发送图片
			ToastUtil.show(getApplicationContext(), "添加图片");
			break;
		case R.id.home_c_ds_context_more_video:// 发送视频
			ToastUtil.show(getApplicationContext(), "添加视频文件");
			break;
		case R.id.home_c_ds_context_more_file:// 发送文件
			ToastUtil.show(getApplicationContext(), "添加文件");
			break;
		default:
			break;
		}
	};

	/**
	 * Only the hold-to-talk button is registered for long clicks, and all it does is show a toast.
	 */
	@Override
	public boolean onLongClick(View v) {

		switch (v.getId()) {
		case R.id.home_c_ds_context_hold_talk_btn:
			ToastUtil.show(getApplicationContext(), "按住说话");
			break;
		default:
			break;
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}

	/** 初始化表情翻页 */
	protected void initEmojiPager() {
		// Builds one GridView page for each row of EmojiData.PAGES, each ending in a delete cell,
		// plus one row of indicator dots with the first one selected, then hands the pages to the
		// pager; this listener keeps currentPage and the dots in step with swipes.
		emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {// 页面选中
				currentPage = position;
				selectIndicator(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 翻页指示器
		LinearLayout indicator = (LinearLayout) findViewById(R.id.viewGroup);

		// 表情页
		ArrayList<View> pageViews = new ArrayList<View>();

		// Each inner array is one page, so the outer length sets how many grids, adapters and
		// indicator dots are created.
		final Emojicon[][] emojicons = EmojiData.PAGES;
		final List<EmojiAdapter> faceAdapters = new ArrayList<EmojiAdapter>();
		GridView gridview;
		List<Emojicon> data;

		for (int i = 0; i < emojicons.length; i++) {
			gridview = new GridView(this);
			// The page array is copied into a new ArrayList because Arrays.asList returns a
			// fixed-size list, on which add would throw.
			data = new ArrayList<Emojicon>(Arrays.asList(emojicons[i]));
			// A page of n emoji therefore gets n+1 cells, and the last one is recognised as the
			// delete key by its "delete" text in the click handler.
			data.add(Emojicon.fromChars("delete"));// 添加一个删除按钮
			EmojiAdapter adapter = new EmojiAdapter(this, data, i);
			gridview.setAdapter(adapter);
			faceAdapters.add(adapter);

			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Finds the tapped item through currentPage rather than through the loop
					// index, so it relies on the tapped grid being the selected page; position
					// counts the delete cell too.
					Emojicon bean = faceAdapters.get(currentPage).getItem(position);
					if ("delete".equals(bean.getEmoji())) {
						// The delete cell sends a synthetic DEL key-down to the input, which
						// removes the character before the cursor as the soft keyboard would;
						// other cells append their emoji text and skip empty ones.
						KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
								KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
						inputEdit.dispatchKeyEvent(event);
					} else {
						if (!TextUtils.isEmpty(bean.getEmoji())) {
							inputEdit.append(bean.getEmoji());
						}
					}
				}
			});

			// Seven cells per row; for example, a page of 20 emoji plus the delete cell fills
			// exactly three rows.
			gridview.setNumColumns(7);
			gridview.setBackgroundColor(Color.TRANSPARENT);
			gridview.setHorizontalSpacing(1);
			gridview.setVerticalSpacing(1);
			gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridview.setCacheColorHint(0);
			gridview.setPadding(5, 0, 5, 0);
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			gridview.setGravity(Gravity.CENTER);
			pageViews.add(gridview);
		}

		pageIndicators = new ArrayList<ImageView>();
		// One dot per page, 8 by 8 pixels with 10-pixel margins on each side; each dot starts with
		// the default drawable, and the first is switched to the selected drawable to match page
		// 0.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.index_photo_def);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			indicator.addView(imageView, layoutParams);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.index_photo_present);
			}
			pageIndicators.add(imageView);
		}

		// Pages are passed in creation order, so pager page i shows row i of EmojiData.PAGES and
		// matches faceAdapters.get(i), which the click handler depends on.
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(pageViews);

		emojiPager.setAdapter(adapter);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Marks only the dot at index as selected and resets every other dot; an index outside the
	 * list leaves all the dots unselected.
	 */
	public void selectIndicator(int index) {

		for (int i = 0; i < pageIndicators.size(); i++) {
			if (index == i) {
				pageIndicators.get(i).setBackgroundResource(R.drawable.index_photo_present);
			} else {
				pageIndicators.get(i).setBackgroundResource(R.drawable.index_photo_def);
			}
		}
	}
}
