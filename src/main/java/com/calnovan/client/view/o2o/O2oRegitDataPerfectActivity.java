/*
 * Lets a newly registered user add an optional avatar, a required nickname and an optional gender,
 * then submits them and moves on to the auth screen. The title bar's submit button checks the
 * nickname and calls uploadAvatar. That method uploads the locally picked image first, if there is
 * one, and then calls submitInfo, which sends the profile update. The fields localImagePath,
 * uploadedFid, nickname and gender carry the user's choices between the pickers and the two
 * network steps, and one loadingDialog is opened before upload and closed by whichever step ends
 * the chain.
 */
package com.calnovan.client.view.o2o;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.response.Response;
import com.calnovan.client.business.auth.AuthActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import unnamed.FileUtils;
import unnamed.ImageLoader;
import unnamed.ImagePickerDialog;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;

/**
 * 注册成功,完善数据
 */
public class O2oRegitDataPerfectActivity extends FragmentActivity {
	ViewFinder query;

	LoadingDialog loadingDialog;

	CircleImageView avatarView;
	View headerView;
	/**
	 * Absolute path of the picked image that has not been uploaded yet; it is set by the picker
	 * and cleared once the upload returns a fid.
	 */
	private String localImagePath;
	/**
	 * Server fid of the uploaded avatar; it stays set after a failed profile submit, so a retry
	 * sends it again without uploading again.
	 */
	private String uploadedFid;

	View genderPanel;
	/**
	 * -1 means no gender has been chosen, and submitInfo then leaves gender out of the request.
	 */
	private int gender = -1; // 性别， 1 - 男， 0 - 女
	private String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rigstinfo);
		query = new ViewFinder(this);
		// headerView is kept as the anchor view passed to the image picker dialog.
		headerView = query.find(R.id.live_setting_header).getView();
		initTitleBar();
		initViews();

		// Runs after initViews because it needs avatarView, which initViews assigns.
		setupAvatarPicker();
	}

	private void initTitleBar() {
		ViewFinder back = query.find(R.id.title_back).getChild(0);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		ViewFinder commit = query.find(R.id.title_complete).getChild(0).setText("提交");

		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CharSequence csNick = query.find(R.id.nick_name).getText();

				// An empty nickname stops submission before any dialog opens or any request is
				// made.
				if (TextUtils.isEmpty(csNick)) {
					ToastUtil.show(Toast.LENGTH_SHORT, "昵称不能为空！");
					return;
				}

				nickname = csNick.toString();

				uploadAvatar();
			}
		});

		query.find(R.id.title_text).setText("完善资料");
	}

	private void initViews() {
		avatarView = (CircleImageView) findViewById(R.id.civ_private_setting_head);

		// The gender options start visible; the arrow toggles them and picking a gender collapses
		// them.
		genderPanel = query.find(R.id.gender_container).show().getView();

		final ViewFinder arrow = query.find(R.id.iv_private_setting_sex);

		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (genderPanel.getVisibility() == View.VISIBLE)
					genderPanel.setVisibility(View.GONE);
				else
					genderPanel.setVisibility(View.VISIBLE);

			}
		});

		query.find(R.id.tv_nan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				selectGender(1);
			}
		});

		query.find(R.id.tv_nv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				selectGender(0);
			}
		});
	}

	private void selectGender(int sel) {
		if (sel == 0) {
			query.find(R.id.select_boy).show();
			query.find(R.id.select_girl).hide();

		} else {
			query.find(R.id.select_boy).hide();
			query.find(R.id.select_girl).show();
		}

		// The label shows "男" only for 1, so any other value is shown as "女".
		gender = sel;

		query.find(R.id.tv_gender).setText(gender == 1 ? "男" : "女");
		genderPanel.setVisibility(View.GONE);
	}

	private void setupAvatarPicker() {
		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final ImagePickerDialog pickerDialog;
				// The image file is prepared before the picker opens so the dialog has a file to
				// write a captured or selected image into.
				FileUtils.prepareFile("img.jpg");

				pickerDialog = new ImagePickerDialog(O2oRegitDataPerfectActivity.this, headerView, new ImagePickerDialog.Callback() {
					@Override
					public void onFileSelected(File file) {
						// Only an existing file replaces the avatar, so an empty selection keeps
						// the previous image and path.
						if (file.exists()) {
							localImagePath = file.getAbsolutePath();
							ImageLoader.getInstance().display(Uri.fromFile(new File(localImagePath)).toString(), avatarView);
						}
					}

					@Override
					public void onFilesSelected(File files[]) {

					}

					@Override
					public void onCancel() {
						Logger.info("infe", "onCancel()");
					}

				});

				pickerDialog.show(Gravity.BOTTOM, 0, 0, 0L);
			}
		});
	}

	private void uploadAvatar() {
		// do upload
		loadingDialog = LoadingDialog.show(this);

		if (TextUtils.isEmpty(localImagePath)) {
			submitInfo(null);
		} else {
			ImageUrls.upload(new String[] { localImagePath }).setCallback(new ResponseCallback<PostImageResponse>() {
				@Override
				public void callback(String url, PostImageResponse object, ResponseStatus status) {
					if (object == null || object.fid == null) {
						loadingDialog.cancel();

						ToastUtil.show(Toast.LENGTH_SHORT, "上传图片失败！");
						return;
					}

					// The path is cleared so a retry after a failed profile submit skips the
					// upload and reuses uploadedFid.
					localImagePath = null;
					uploadedFid = object.fid;

					submitInfo(uploadedFid);
				}
			}).execute(query);
		}
	}

	private void submitInfo(String fid) {
		HashMap<String, Object> map = new HashMap<>();

		// The image value comes from the uploadedFid field, so it is present whenever any upload
		// in this activity has succeeded.
		if (TextUtils.isEmpty(uploadedFid) == false)
			map.put("image", uploadedFid);

		if (nickname != null)
			map.put("nickname", nickname);

		if (gender >= 0)
			map.put("gender", gender);

		UserApi.updateInfo(map).setCallback(new ResponseCallback<Response>() {
			@Override
			public void callback(String url, Response object, ResponseStatus status) {
				loadingDialog.cancel();

				// Success requires a non-null response whose code equals "success", ignoring case;
				// anything else only shows a toast and stays on this screen.
				if (object == null || !"success".equalsIgnoreCase(object.code)) {
					ToastUtil.show(Toast.LENGTH_SHORT, "上传信息失败！");
					return;
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "上传信息成功！");
					// 跳转到登录页面
					Intent intent = new Intent(O2oRegitDataPerfectActivity.this, AuthActivity.class);
					startActivity(intent);
					O2oRegitDataPerfectActivity.this.finish();
				}
			}
		}).execute(query);

	}

}
