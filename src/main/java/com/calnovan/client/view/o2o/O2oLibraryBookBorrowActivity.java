/*
 * Shows the borrow screen for one book and submits the borrow request. onCreate reads the
 * LibrearBorrowInfo passed under "ifo", and bindBookInfo fills the user, room and book views,
 * wires the action bar and the fail dialog, then calls loadBorrowPlan. That call asks the server
 * for the pickup and return dates and stores them twice: rawDates keeps them as sent, for the
 * request, and displayDates keeps a shortened form for the two text views. Tapping the confirm
 * view runs submitBorrow behind the submitting flag, which the borrow callback clears. Until the
 * dates have loaded, a submit only shows a toast.
 */
package com.calnovan.client.view.o2o;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.base.BaseActivity;
import com.calnovan.client.bean.BorrowBookComment;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.library.BorrowBookCommentUuid;
import com.calnovan.client.bean.o2o.library.BorrowPlanBook;
import com.calnovan.client.bean.o2o.library.LibrearBorrowInfo;
import com.calnovan.client.business.home.MainActivity;

import unnamed.ConfirmDialog;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.AppConfig;
import unnamed.HomeApi;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 图书馆借阅页面
 */
public class O2oLibraryBookBorrowActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Created in onCreate before initDateViews and bindBookInfo, because both look their views up
	 * through it.
	 */
	private ViewFinder viewFinder;
	private ImageView backView;
	/**取书时间*/
	private TextView nowDateView;
	/**还书时间*/
	private TextView afterDateView;
	/**两个时间值(取书日期、还书日期)*/
	private String[] rawDates;
	/**
	 * Same two values as rawDates with the first five characters removed and then one leading '0'
	 * dropped, e.g. "ABCDE0XY" becomes "0XY" and then "XY".
	 */
	private String[] displayDates;
	
	/**书籍信息*/
	private LibrearBorrowInfo borrowInfo;
	
	/**
	 * Built in bindBookInfo and cannot be cancelled; its confirm action dismisses it and also
	 * finishes the activity.
	 */
	private ConfirmDialog failDialog;
	
	/**提交锁，提交过程中不再响应提交请求*/
	private boolean submitting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_library_book_borrow);
		viewFinder = new ViewFinder(this);
		
		setTheme(android.R.style.Theme_Holo_Light);
		initDateViews();
		Bundle bundle = getIntent().getExtras();
		// The bookrack fragment puts this object under the same "ifo" key; bindBookInfo and
		// submitBorrow dereference it, so it must be present.
		borrowInfo = (LibrearBorrowInfo) bundle.getSerializable("ifo");
		// Shows the staff label on the right action bar slot; its click handler, set in
		// bindBookInfo, opens the IM home through MainActivity.
		viewFinder.find(R.id.ll_actioabar_right_action).setBackgroundResource(
				R.drawable.lable_staff).setVisibility(View.VISIBLE);
		bindBookInfo();
	}

	private void bindBookInfo() {
		UserInfo userInfo = AppConfig.getUserInfo();
		ImageOptions coverOptions = ImageLoader.createOptions(
				R.drawable.default_book_cover, true);
		// Uses the same cover URL arguments as the list rows in the bookrack fragment.
		String url = ImageUrls.build(10, false,
				borrowInfo.getCover());
		ImageLoader.display(viewFinder.find(R.id.v_cover_book), url,
				coverOptions);
		this.backView = (ImageView) findViewById(R.id.btn_actionbar_left_action);
		viewFinder.find(R.id.v_user_name).setText("借阅人："+userInfo.id_name);
		viewFinder.find(R.id.v_user_phone).setText(userInfo.phone_number);
		viewFinder.find(R.id.v_room).setText("房屋："+AppConfig.getRoomName());
		viewFinder.find(R.id.v_book_name).setText(borrowInfo.getName());
		viewFinder.find(R.id.v_book_score).setText("豆瓣评分："+borrowInfo.getDouban_score());
		viewFinder.find(R.id.v_book_author).setText("作者："+borrowInfo.getAuthor());
		viewFinder.find(R.id.v_book_type).setText(borrowInfo.getTag());
		viewFinder.find(R.id.v_book_desr).setText(borrowInfo.getDesc());
		viewFinder.find(R.id.v_book_price).setText(borrowInfo.getPrice());
		viewFinder.find(R.id.tv_actionbar_title).setText("图书借阅");
		backView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewFinder.find(R.id.ll_actioabar_right_action).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.openImHome(O2oLibraryBookBorrowActivity.this);
				
			}
		});
		failDialog = new ConfirmDialog(this);
		failDialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failDialog.dismiss();
				finish();
			}
		});
		// With back and outside touches disabled, the dialog can only be left through its confirm
		// button, which closes this screen too.
		failDialog.setCancelable(false);
		failDialog.setCanceledOnTouchOutside(false);
		// Runs last so the date views found in initDateViews already exist when the callback
		// writes to them.
		loadBorrowPlan();
	}

	/**
	 * 初始化日期选取框以及提交按钮
	 */
	private void initDateViews() {
		nowDateView = (TextView) viewFinder.find(R.id.now_date).get();
		nowDateView.setOnClickListener(this);

		afterDateView = (TextView) viewFinder.find(R.id.after_date).get();
		afterDateView.setOnClickListener(this);
		
		// All three views send clicks to this activity, but onClick only acts on v_confirm; the
		// two date views fall through to default.
		viewFinder.findView(R.id.v_confirm).setOnClickListener(this);
	}
	
	/**
	 * 点击事件处理，只处理提交按钮
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.v_confirm:
			// A second tap while a request is in flight is ignored because the flag is still true.
			if (!submitting) {
				submitting = true;
				// 提交借阅请求
				submitBorrow();
				// 未发出请求时释放提交锁，已发出请求时在回调中释放
				submitting = rawDates != null;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交借阅
	 */
	private void submitBorrow(){
		// rawDates stays null until loadBorrowPlan gets a response with data, so early or failed
		// loads end here.
		if(rawDates == null)
			ToastUtil.show(Toast.LENGTH_SHORT, "取书时间还书时间未设置");
		else{
			BorrowBookComment borrow = new BorrowBookComment();
			BorrowBookCommentUuid borrowUuid = new BorrowBookCommentUuid();
			borrowUuid.uuid=borrowInfo.getUuid();
			borrow.book = borrowUuid;
			// The server dates are sent back unchanged, with a " 00:00" time part appended.
			borrow.reservation_time=rawDates[0]+" 00:00";
			borrow.return_time = rawDates[1]+" 00:00";
			HomeApi.borrowBook(borrow).setCallback(new ResponseCallback(){
				public void callback(String url, Object object, ResponseStatus status) {
					O2oResponse o = (O2oResponse) object;
					if(o==null||o.code==0)
						ToastUtil.show(Toast.LENGTH_SHORT, "借阅失败");
					else
						failDialog.show();
					// The lock is released on every response, so the confirm button works again
					// whatever the outcome; super.callback runs after the handling.
					submitting = false;
					super.callback(url, object, status);
				};
			}).execute(viewFinder, -1l);
		}
	}
	
	/**
	 * 加载书籍借阅时间
	 */
	private void loadBorrowPlan(){
		HomeApi.borrowPlan().setCallback(new ResponseCallback(){
			public void callback(String url, Object object, ResponseStatus status) {
				BorrowPlanBook o = (BorrowPlanBook) object;
				// A null response or null data leaves rawDates null, which keeps submitBorrow in
				// its toast-only branch.
				if(o!=null && o.data!=null){
					rawDates = new String[2];
					displayDates = new String[2];
					rawDates[0] = o.data.now_date;
					rawDates[1] = o.data.after_date;
					// substring(5) needs at least five characters in the server value.
					displayDates[0] = stripLeadingZero(o.data.now_date.substring(5));
					displayDates[1] = stripLeadingZero(o.data.after_date.substring(5));
					nowDateView.setText(displayDates[0]);
					afterDateView.setText(displayDates[1]);
				}
				super.callback(url, object, status);
			};
		}).execute(viewFinder, -1l);
		
	}
	
	/**
	 * Drops at most one '0', so "00X" becomes "0X"; an empty string makes substring(0, 1) throw.
	 */
	private String stripLeadingZero(String s) {
		return s.substring(0, 1).equals("0") ? s.substring(1) : s;
	}
}
