/*
 * Lets the user list a new book. It pre-fills the contact fields from the stored user profile and
 * address, lets the user pick a cover image from the media store, and uploads that image at once.
 * The upload callback stores the returned file id as the cover on the shared LibraryRedactBook
 * bean and shows a downsampled preview. On submit, onClick calls submitForm, which trims every
 * field, checks the number formats, stock count and empty fields, and copies the values into the
 * same bean; submitBook then sends them through HomeApi.addBook. The loading dialog cannot be
 * cancelled, is shown before each network step and is dismissed on every exit path.
 */
package com.calnovan.client.view.o2o.library;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.o2o.library.LibraryInfoResponse;
import com.calnovan.client.bean.o2o.library.LibraryRedactBook;
import com.calnovan.client.widget.ImImageView;

import unnamed.AppConfig;
import unnamed.HomeApi;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.NetworkUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class O2oLibraryAddBookActivity extends Activity implements View.OnClickListener{
	private ViewFinder titleBar;
	private TextView submitButton;
	private RelativeLayout coverLayout;
	
	private EditText linkmanEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private EditText bookNameEdit;
	private EditText doubanScoreEdit;
	private EditText authorEdit;
	private EditText tagEdit;
	private EditText descEdit;
	private EditText priceEdit;
	private EditText stockEdit;
	private ImageView coverImage;
	/**
	 * Cancellation is turned off in onCreate, so the dialog stays up until a callback or a failed
	 * validation dismisses it.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * One bean serves the whole screen: the upload callback writes the cover, submitForm writes
	 * the text fields, and submitBook reads both. A cover uploaded before submit is therefore
	 * carried into the request.
	 */
	private LibraryRedactBook book;
	/**
	 * Local file path of the last picked image, kept so the upload callback can decode the same
	 * file for the preview.
	 */
	private String imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { // 创建Activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_library_addbook);
		titleBar = new ViewFinder(this);
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		initViews();
	}

	/**
	 * 初始化View
	 * */
	private void initViews() {
		initTitleBar();
		coverLayout = (RelativeLayout) findViewById(R.id.rl_lib_addbook_coverlayout);
		coverImage = (ImageView)findViewById(R.id.iv_lib_addbook_coverimage);
		submitButton=(TextView)findViewById(R.id.tv_addbook_submit);
		linkmanEdit = (EditText) findViewById(R.id.tv_lib_addbook_linkman);
		phoneEdit = (EditText) findViewById(R.id.tv_lib_addbook_phonenum);
		addressEdit = (EditText) findViewById(R.id.tv_lib_addbook_address);
		bookNameEdit = (EditText) findViewById(R.id.tv_lib_addbook_bookname);
		doubanScoreEdit = (EditText) findViewById(R.id.tv_lib_addbook_doubanscore);
		authorEdit = (EditText) findViewById(R.id.tv_lib_addbook_author);
		tagEdit = (EditText) findViewById(R.id.tv_lib_addbook_tag);
		descEdit = (EditText) findViewById(R.id.tv_lib_addbook_desc);
		priceEdit = (EditText) findViewById(R.id.tv_lib_addbook_price);
		stockEdit = (EditText) findViewById(R.id.tv_lib_addbook_stock);
		initData();
	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		submitButton.setOnClickListener(this);
		coverLayout.setOnClickListener(this);
		// The bean starts with no cover and only gets one after a successful upload in
		// onActivityResult.
		book=new LibraryRedactBook();
		UserInfo userInfo = AppConfig.getUserInfo();
		// Fields are pre-filled only from non-empty stored values; an empty value leaves the field
		// as the layout defines it.
		if (!TextUtils.isEmpty(AppConfig.getAddress())) {
			addressEdit.setText(AppConfig.getAddress());
		}
		if (!TextUtils.isEmpty(userInfo.nickname)) {
			linkmanEdit.setText(userInfo.nickname);
		}
		if (!TextUtils.isEmpty(userInfo.phone_number)) {
			phoneEdit.setText(userInfo.phone_number);
		}
	}

	/**
	 * 初始化头部
	 * */
	private void initTitleBar() {
		titleBar.find(R.id.layout_title).setText("添加图书");
		titleBar.find(R.id.ib_title_bar_right).setVisibility(View.VISIBLE).setImage(R.drawable.o2o_ic_o2o_title_logo);
		ImImageView.register(titleBar.find(R.id.ib_title_bar_right).getView());
		titleBar.find(R.id.ib_title_bar_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) { // 实现onClick方法
		switch (v.getId()) {
		case R.id.tv_addbook_submit:  //提交按钮
			// The dialog is shown before submitForm, so every branch of submitForm and the
			// submitBook callback has to dismiss it.
			if (NetworkUtil.isNetworkAvailable(this)) {
				loadingDialog.show();
				submitForm();
			} else {
				ToastUtil.show(Toast.LENGTH_SHORT, "添加失败，请检查您的网络！");
			}
			break;
		case R.id.rl_lib_addbook_coverlayout: //图书封面
			// Picks from the shared external image store; the result returns to onActivityResult
			// under this request code.
			Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		    startActivityForResult(pickIntent,pickImageRequestCode); 
			break;
		}
	}
	
	/**
	 * Matched in onActivityResult to tell the image pick apart from other results.
	 */
	private static int pickImageRequestCode=558953; //选择图片的requestCode
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a null Intent skips straight to super, leaving imagePath and the
		// cover unchanged.
		if(requestCode == pickImageRequestCode  &&  resultCode == RESULT_OK && data != null){ 
			Uri selectedImage = data.getData(); 
        // The path is resolved before the network check, so it is stored even when the device is
        // offline.
        imagePath = pickedImagePath(getContentResolver(), selectedImage);
        if (NetworkUtil.isNetworkAvailable(this)) {
        	loadingDialog.show();
        	// An empty path, such as from a Uri with no DATA column, stops before the upload; the
        	// dialog shown just above is dismissed first.
        	if( TextUtils.isEmpty(imagePath)){
        		ToastUtil.show(Toast.LENGTH_SHORT, "请选择本地图片！");
    			loadingDialog.dismiss();
    			return;
        	}
			// Uploads a single file; on success the callback stores the returned fid as the book
			// cover.
			ImageUrls.uploadImages(new String[] { imagePath }).setCallback(new ResponseCallback<PostImageResponse>() {

				@Override
				public void callback(String url, PostImageResponse object, ResponseStatus status) {
					if(object != null && object.fid != null){ //上传图书封面成功
						book.setCover(object.fid);
						loadingDialog.dismiss();
						// Before layout the view reports 0, so the screen size becomes the
						// downsampling target instead.
						int reqWidth = coverImage.getWidth() > 0 ? coverImage.getWidth() : getResources().getDisplayMetrics().widthPixels;
						int reqHeight = coverImage.getHeight() > 0 ? coverImage.getHeight() : getResources().getDisplayMetrics().heightPixels;
						coverImage.setImageBitmap(decodeSampledBitmap(imagePath, reqWidth, reqHeight)); //设置预览图片
						ToastUtil.show(Toast.LENGTH_SHORT,"书籍封面上传成功！");
					}else{
						loadingDialog.dismiss();
						ToastUtil.show(Toast.LENGTH_SHORT, "上传书籍封面失败,请重试！");
					}
					super.callback(url, object, status);
				}

			}).execute(titleBar, -1);
		} else {
			ToastUtil.show(Toast.LENGTH_SHORT, "无法上传图片请检查您的网络！");
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns 0 for a digits-only integer below the limit (10 when validateRange is true, 10000
	 * otherwise). Returns 1 for a value with one dot, a non-empty whole part and at most two
	 * decimal digits, and 2 for anything else. For example, "8.55" gives 1; "8." splits into one
	 * part and gives 2; "12" with validateRange true gives 2; "" fails the digit pattern and gives
	 * 2. The decimal branch applies no limit.
	 */
	public int validateNumber(String num, boolean validateRange) { // validateRange true:整数需小于10 false：整数需小于10000；返回 0:合法整数 1:合法小数 2:输入有误
		int state = 1;
		if (num.contains(".")) { // 判断是否带有小数点
			String[] arr = num.split("\\.");
			if (arr.length == 2 && arr[1].length() < 3 && !TextUtils.isEmpty(arr[0])) { // 格式合法
				return state;
			}
		} else if (validateRange) {
			if (num.matches("[0-9]+") && Double.parseDouble(num) < 10) { // 范围合法
				return 0;
			}
		} else {
			if (num.matches("[0-9]+") && Double.parseDouble(num) < 10000) { // 范围合法
				return 0;
			}
		}
		return 2;
	}
	
	/** The file path of a picked image, from its media DATA column; null when the Uri gives none. */
	static String pickedImagePath(ContentResolver resolver, Uri uri) {
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		// A null Uri or a query that returns no cursor yields a null path.
		Cursor cursor = uri == null ? null : resolver.query(uri, filePathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// getColumnIndex returns -1 when the column is absent. That case or an empty cursor
			// gives null, and the finally block closes the cursor on every path.
			return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Decodes the file using the largest power-of-two inSampleSize at which the halved image still
	 * covers both requested sides. A first pass reads only the size, and a second pass decodes the
	 * pixels.
	 */
	static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
		// is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Clamping both targets to at least 1 keeps the loop finite, because the condition fails
		// once the halved size drops below 1.
		int width = Math.max(1, reqWidth);
		int height = Math.max(1, reqHeight);
		int inSampleSize = 1;
		// Example: a 4000×3000 file for a 1000×800 target. At 1, the halves 2000 and 1500 both
		// fit, so the size becomes 2. At 2, 1000 fits but 750 < 800, so the loop stops and the
		// file decodes at about 2000×1500.
		while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Non-numeric text, including values past the int range, maps to -1 so the stock check in
	 * submitForm rejects it.
	 */
	private static int parseStock(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 提交图书信息
	 * */
	private void submitBook(){
		// Only the arguments shown are sent; linkman, phone and address are set on the bean but
		// not passed here.
		HomeApi.addBook(book.getName(), book.getDouban_score(), book.getAuthor(), book.getTag(), book.getDesc(), book.getPrice(), book.getBooknum(), book.getCover())
		.setCallback(new ResponseCallback<LibraryInfoResponse>(){

			@Override
			public void callback(String url, LibraryInfoResponse object, ResponseStatus status) {
				// Code 1 counts as success. Any other code, or a null response, keeps the screen
				// open for another try.
				if(object != null && object.code == 1){
					ToastUtil.show(Toast.LENGTH_SHORT, "添加图书成功！");
					loadingDialog.dismiss();
					finish();
					super.callback(url, object, status);
				}else{
					ToastUtil.show(Toast.LENGTH_SHORT, "添加图书失败,请重试！");
					loadingDialog.dismiss();
				}
			}
			
		}).execute(titleBar,-1);
	}
	
	/**
	 * 提交表单
	 * */
	private void submitForm(){
		String linkman = linkmanEdit.getText().toString().trim();
		String phonenum = phoneEdit.getText().toString().trim();
		String address = addressEdit.getText().toString().trim();
		String bookname = bookNameEdit.getText().toString().trim();
		String douban = doubanScoreEdit.getText().toString().trim();
		String author = authorEdit.getText().toString().trim();
		String tag = tagEdit.getText().toString().trim();
		String desc = descEdit.getText().toString().trim();
		String price = priceEdit.getText().toString().trim();
		String booknum = stockEdit.getText().toString().trim();
		// The number checks run before the empty-field check, so an empty score or price reports a
		// format error rather than missing data.
		if (validateNumber(douban, true) == 2) {
			ToastUtil.show(Toast.LENGTH_SHORT, "评分输入有误！");
			loadingDialog.dismiss();
		} else if (validateNumber(price, false) == 2) {
			ToastUtil.show(Toast.LENGTH_SHORT, "价格输入有误！");
			loadingDialog.dismiss();
		}else if (!TextUtils.isEmpty(booknum) && parseStock(booknum) < 1) {
			ToastUtil.show(Toast.LENGTH_SHORT, "图书至少一本！");
			loadingDialog.dismiss();
		} else {
			if (TextUtils.isEmpty(linkman) || TextUtils.isEmpty(phonenum) || TextUtils.isEmpty(address) || TextUtils.isEmpty(bookname) || TextUtils.isEmpty(douban) || TextUtils.isEmpty(author)
					|| TextUtils.isEmpty(tag) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(price) || TextUtils.isEmpty(booknum)) {
				ToastUtil.show(Toast.LENGTH_SHORT, "有资料未填写！");
				loadingDialog.dismiss();
				return;
			} else {
				book.setLinkman(linkman);
				book.setAuthor(author);
				book.setBooknum(booknum);
				book.setDesc(desc);
				book.setDouban_score(douban);
				book.setHourse(address);
				book.setName(bookname);
				book.setPhone(phonenum);
				book.setPrice(price);
				book.setTag(tag);
				// isIntegrity is the bean's own check. It runs after every setter, so it sees the
				// form values together with any uploaded cover.
				if (!book.isIntegrity()) {
					ToastUtil.show(Toast.LENGTH_SHORT, "有资料未填写！");
					loadingDialog.dismiss();
				} else {
					submitBook();
				}
			}
		}
	}
}
