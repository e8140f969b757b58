/*
 * Edits an existing book passed in as a LibrearBorrowInfo extra under "ifo". It reuses the
 * add-book layout, loads the current cover from the server and fills the form from that record,
 * while the contact fields come from the stored profile and address. The shared LibraryRedactBook
 * bean starts with the existing cover id, and a newly uploaded image replaces it in
 * onActivityResult. Submit runs onClick, then submitForm, then submitEdit, which sends the fields
 * with the record's uuid to HomeApi.editBook. Path lookup and preview decoding reuse
 * O2oLibraryAddBookActivity's static helpers, and the loading dialog cannot be cancelled and is
 * dismissed on every exit path.
 */
package com.calnovan.client.view.o2o.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.library.LibraryRedactBook;
import com.calnovan.client.bean.o2o.library.LibrearBorrowInfo;
import com.calnovan.client.widget.ImImageView;

import unnamed.AppConfig;
import unnamed.HomeApi;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.NetworkUtil;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 编辑图书
 * */
public class O2oLibraryEditBookActivity extends Activity implements View.OnClickListener{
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
	 * Holds the values to send; initData presets the cover from borrowInfo, so an unchanged cover
	 * is sent again.
	 */
	private LibraryRedactBook book;
	/**
	 * The record being edited; it is read in onCreate before initViews because initData and
	 * submitEdit depend on it.
	 */
	private LibrearBorrowInfo borrowInfo;
	private LoadingDialog loadingDialog;
	private String imagePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) { // 创建Activity
		super.onCreate(savedInstanceState);
		// Same layout as the add screen, so every view id below is an add-book id.
		setContentView(R.layout.activity_o2o_library_addbook);
		titleBar = new ViewFinder(this);
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		// getExtras() must be non-null and carry a Serializable under "ifo", or this line throws.
		borrowInfo=(LibrearBorrowInfo) getIntent().getExtras().getSerializable("ifo");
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
		ImageOptions imageOptions =ImageLoader.createOptions(R.drawable.default_pic, true);
		// Builds the remote URL of the stored cover for the preview; a locally picked image later
		// replaces this display.
		String url =ImageUrls.getImageUrl(10, false, borrowInfo.getCover());
		ImageLoader.display(titleBar.find(R.id.iv_lib_addbook_coverimage),url,imageOptions);
		UserInfo userInfo = AppConfig.getUserInfo();
		submitButton.setOnClickListener(this);
		coverLayout.setOnClickListener(this);
		book=new LibraryRedactBook();
		if (!TextUtils.isEmpty(AppConfig.getAddress())) {
			addressEdit.setText(AppConfig.getAddress());
		}
		if (!TextUtils.isEmpty(userInfo.nickname)) {
			linkmanEdit.setText(userInfo.nickname);
		}
		if (!TextUtils.isEmpty(userInfo.phone_number)) {
			phoneEdit.setText(userInfo.phone_number);
		}
		// Each field is filled only when the record has a non-empty value, so blank fields stay
		// empty and the empty-field check catches them on submit.
		if(!TextUtils.isEmpty(borrowInfo.getName())){
			bookNameEdit.setText(borrowInfo.getName());
		}
		if(!TextUtils.isEmpty(borrowInfo.getDouban_score())){
			doubanScoreEdit.setText(borrowInfo.getDouban_score());
		}
		if(!TextUtils.isEmpty(borrowInfo.getAuthor())){
			authorEdit.setText(borrowInfo.getAuthor());
		}
		if(!TextUtils.isEmpty(borrowInfo.getTag())){
			tagEdit.setText(borrowInfo.getTag());
		}
		if(!TextUtils.isEmpty(borrowInfo.getDesc())){
			descEdit.setText(borrowInfo.getDesc());
		}
		if(!TextUtils.isEmpty(borrowInfo.getPrice())){
			priceEdit.setText(borrowInfo.getPrice());
		}
		if(!TextUtils.isEmpty(borrowInfo.getStock())){
			stockEdit.setText(borrowInfo.getStock());
		}
		// Without this, submitting without picking a new image would send no cover.
		if(!TextUtils.isEmpty(borrowInfo.getCover())){ //当用户不重新选择图片直接提交时使用原图;
			book.setCover(borrowInfo.getCover());
		}
	}

	/**
	 * 初始化头部
	 * */
	private void initTitleBar() {
		titleBar.find(R.id.layout_title).setText("图书编辑");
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
			if (NetworkUtil.isNetworkAvailable(this)) {
				loadingDialog.show();
				submitForm();
			} else {
				ToastUtil.show(Toast.LENGTH_SHORT, "添加失败，请检查您的网络！");
			}
			break;
		case R.id.rl_lib_addbook_coverlayout: //图书封面
			Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		    startActivityForResult(pickIntent,pickImageRequestCode); 
			break;
		}
	}
	
	/**
	 * Matched in onActivityResult to recognise the image-pick result.
	 */
	private static int pickImageRequestCode=558953; //选择图片的requestCode
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a null Intent goes straight to super, keeping the existing cover on
		// the bean.
		if(requestCode == pickImageRequestCode  &&  resultCode == RESULT_OK && data != null){ 
			Uri selectedImage = data.getData(); 
        // Uses the add screen's helper, which returns null when the Uri yields no DATA column.
        imagePath = O2oLibraryAddBookActivity.pickedImagePath(getContentResolver(), selectedImage);
        if (NetworkUtil.isNetworkAvailable(this)) {
        	loadingDialog.show();
        	// An empty path stops before uploading, so the previous cover id stays in place.
        	if( TextUtils.isEmpty(imagePath)){
        		ToastUtil.show(Toast.LENGTH_SHORT, "请选择本地图片！");
    			loadingDialog.dismiss();
    			return;
        	}
			ImageUrls.uploadImages(new String[] { imagePath }).setCallback(new ResponseCallback<PostImageResponse>() {

				@Override
				public void callback(String url, PostImageResponse object, ResponseStatus status) {
					if(object != null && object.fid != null){ //上传图书封面成功
						// Overwrites the cover preset from borrowInfo, so the edit request carries
						// the new image.
						book.setCover(object.fid);
						loadingDialog.dismiss();
						// Falls back to the screen size while the view is not yet laid out and
						// reports 0.
						int reqWidth = coverImage.getWidth() > 0 ? coverImage.getWidth() : getResources().getDisplayMetrics().widthPixels;
						int reqHeight = coverImage.getHeight() > 0 ? coverImage.getHeight() : getResources().getDisplayMetrics().heightPixels;
						coverImage.setImageBitmap(O2oLibraryAddBookActivity.decodeSampledBitmap(imagePath, reqWidth, reqHeight)); //设置预览图片
						ToastUtil.show(Toast.LENGTH_SHORT,"书籍封面上传成功！");
					}else{
						loadingDialog.dismiss();
						ToastUtil.show(Toast.LENGTH_SHORT, "上传书籍封面失败！");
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
	 * 图书编辑
	 * */
	private void submitEdit(){
		// The uuid tells the server which book to update; the other arguments follow the order of
		// the add request.
		HomeApi.editBook(book.getName(), book.getDouban_score(), book.getAuthor(), book.getTag(), book.getDesc(), book.getPrice(), book.getBooknum(), book.getCover(),borrowInfo.getUuid())
		.setCallback(new ResponseCallback<O2oResponse>(){

			@Override
			public void callback(String url, O2oResponse object, ResponseStatus status) {
				// Code 1 counts as success. Any other code, or a null response, leaves the form
				// open for another try.
				if(object != null && object.code == 1){
					ToastUtil.show(Toast.LENGTH_SHORT, "编辑成功！");
					loadingDialog.dismiss();
					finish();
					super.callback(url, object, status);
				}else{
					ToastUtil.show(Toast.LENGTH_SHORT, "编辑失败！");
					loadingDialog.dismiss();
				}
			}
			
		}).execute(titleBar,-1);
	}
	
	/**
	 * Same rules as the add screen. For example, "9.5" gives 1, "10" with validateRange true gives
	 * 2, and "9999" with validateRange false gives 0.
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
	
	
	/**
	 * Unlike the add screen's version, non-numeric or out-of-range text maps to 0, which the stock
	 * check still rejects as fewer than one.
	 */
	private int parseStock(String num) {
		try {
			return Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return 0;
		}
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
		// Here the empty-field check runs first, so an empty score or price reports missing data
		// rather than a format error.
		if (TextUtils.isEmpty(linkman) || TextUtils.isEmpty(phonenum) || TextUtils.isEmpty(address) || TextUtils.isEmpty(bookname) || TextUtils.isEmpty(douban) || TextUtils.isEmpty(author)
				|| TextUtils.isEmpty(tag) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(price) || TextUtils.isEmpty(booknum)) {
			ToastUtil.show(Toast.LENGTH_SHORT, "有资料未填写！");
			loadingDialog.dismiss();
			return;
		} else {
			if (validateNumber(douban, true) == 2) {
				ToastUtil.show(Toast.LENGTH_SHORT, "评分输入有误！");
				loadingDialog.dismiss();
			} else if (validateNumber(price, false) == 2) {
				ToastUtil.show(Toast.LENGTH_SHORT, "价格输入有误！");
				loadingDialog.dismiss();
			}else if (parseStock(booknum) < 1) {
				ToastUtil.show(Toast.LENGTH_SHORT, "图书至少一本！");
				loadingDialog.dismiss();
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
				// The bean's own check runs after all setters; its cover is either the original
				// one or the newly uploaded one.
				if (!book.isIntegrity()) {
					ToastUtil.show(Toast.LENGTH_SHORT, "有资料未填写！");
					loadingDialog.dismiss();
				} else {
					submitEdit();
				}
			}
		}
	}
}
