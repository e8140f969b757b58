/*
 * Shows the signed-in user's profile and lets each field be edited in place: nickname and real
 * name through text popups, family structure through a list popup, birthday through a date picker,
 * and the avatar through an image picker. Each edit first updates the on-screen text, then sends
 * only the changed key through one shared submit method. That method closes the shared loading
 * dialog and posts an update event on success. An avatar is uploaded first, and its returned file
 * id is what gets submitted. The logout button posts a logout event and returns to the login
 * screen.
 */
package com.calnovan.client.view.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.client.bean.response.Response;
import com.calnovan.client.business.login.LoginActivity;
import com.calnovan.client.event.LoginOutEvent;
import com.calnovan.client.event.UpdateUserInfoEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import unnamed.ActivityHelper;
import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.DateFormatter;
import unnamed.EventBusHelper;
import unnamed.FamilyAdapter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImagePickDialog;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NamePopup;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.UserApi;
import unnamed.ViewFinder;

public class MyInfoActivity extends FragmentActivity {
    private static final String TAG = MyInfoActivity.class.getSimpleName();

    /**
     * Index i holds the name for family structure id i + 1; the list popup shows these in order,
     * and the lookup below maps ids back to them.
     */
    private static final String familyStructureNames[] = { "单身贵族", "两人世界", "三口之家", "子孙同堂" };

    /** context */
    private Activity activity;

    /** finding view */
    private ViewFinder viewFinder;

    UserInfo userInfo;

    /**
     * Root view used as the anchor for the image picker and both name popups.
     */
    private View anchorView;

    private ImageOptions placeholderOptions;

    /** user avatar (image view) */
    private CircleImageView avatarImage;

    /** user avatar itself (view holder) */
    private ViewFinder avatarHolder;

    /** family popup */
    RelativeLayout familyPopupView;

    PopupWindow familyPopup;

    ActivityHelper activityHelper;

    FamilyAdapter familyAdapter;

    private TextView familyStructureText;

    /**
     * Shared by every request: each edit replaces it with a new dialog, and the submit callback or
     * a failed avatar upload cancels it and sets it back to null.
     */
    LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both calls come before setContentView, because a window feature requested after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Holo_Light);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_info);
        activity = this;
        viewFinder = new ViewFinder(this);
        anchorView = findViewById(R.id.my_info);

        initTitleBar();
        loadUserInfo(savedInstanceState);
        bindListeners();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(viewFinder, "我的资料");
        titleBar.setLeftIcon(R.drawable.title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadUserInfo(Bundle savedInstanceState) {
        userInfo = AppConfig.getUserInfo();

        avatarHolder = viewFinder.find(R.id.family_setting_icon_image);
        avatarImage = (CircleImageView) avatarHolder.get();
        familyStructureText = viewFinder.find(R.id.myinfo_family_structure_text).getTextView();

        // With no stored user the fields keep their layout defaults, but the popup and adapter
        // below are still built so the edit handlers work. A stored real name of "undefined" is
        // shown as empty, like a null one.
        if (userInfo != null) {
            placeholderOptions = ImageLoader.loadOptions(R.drawable.my_icon_selected);
            String url = ImageUrls.build(10, false, userInfo.image);
            ImageLoader.display(viewFinder.find(R.id.family_setting_icon_image), url, placeholderOptions);

            // user name
            viewFinder.find(R.id.myinfo_nick_name_text).setText((TextUtils.isEmpty(userInfo.nickname) ? userInfo.username : userInfo.nickname));

            // phone number
            if (!TextUtils.isEmpty(userInfo.phone_number)) {
                // When the number is empty the phone text keeps its layout default.
                viewFinder.find(R.id.myinfo_phone_number_text).setText(userInfo.phone_number);
            }

            // id name
            viewFinder.find(R.id.myinfo_id_name_text).setText(((userInfo.id_name == null || userInfo.id_name.equals("undefined")) ? "" : userInfo.id_name));

            // family structure
            if (!TextUtils.isEmpty(userInfo.family_structure)) {
                // A stored family structure name is preferred; only when it is empty is the name
                // derived from the id, so id "2" shows the second entry.
                this.familyStructureText.setText(userInfo.family_structure);
            } else if (!TextUtils.isEmpty(userInfo.family_structure_id)) {
                this.familyStructureText.setText(getFamilyStructureName(userInfo.family_structure_id));
            }

            // birthday
            viewFinder.find(R.id.myinfo_birthday_text).setText((userInfo.birthday != null ? userInfo.birthday : ""));
        }
        // The popup view is inflated once and reused on every open; the last constructor argument
        // makes the popup focusable so it takes input while shown.
        familyPopupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.my_info_family_screen_view, null);
        ((TextView) familyPopupView.findViewById(R.id.date_view_title)).setText("请选择生日");
        familyPopup = new PopupWindow(familyPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        activityHelper = new ActivityHelper(activity);
        familyAdapter = new FamilyAdapter(this, familyStructureNames);
    }

    /**
     * Turns an id string into a name by subtracting one: "3" gives index 2, while "0" and negative
     * ids fall back to index 0. Any failure, such as a non-numeric string or an id above 4 that
     * runs past the four names, is logged and leaves the result as the empty string.
     */
    public static String getFamilyStructureName(String family_structure_id) {
        String structReturn = "";
        try {
            int struct_id = Integer.parseInt(family_structure_id);
            structReturn = familyStructureNames[struct_id > 0 ? struct_id - 1 : 0];
        } catch (Exception ex) {
            Logger.e(TAG, "", ex);
        }
        return structReturn;
    }

    private void bindListeners() {
        viewFinder.find(R.id.myinfo_profile_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the single-image callback acts; the multi-image and cancel callbacks change
                // nothing on screen.
                ImagePickDialog picker = new ImagePickDialog(MyInfoActivity.this, anchorView, new ImagePickDialog.Listener() {

                    @Override
                    public void onImageSelected(File image) {
                        // The chosen file is shown in the avatar view at once from its local file
                        // URI, before the upload runs, so the view shows the new image even if the
                        // upload later fails.
                        if (image.exists()) {
                            String imagePath = image.getAbsolutePath();
                            Uri uri = Uri.fromFile(new File(imagePath));
                            ImageLoader.getInstance().display(uri.toString(), avatarImage);
                            uploadAvatar(imagePath);
                        }

                    }

                    @Override
                    public void onImagesSelected(File[] images) {

                    }

                    @Override
                    public void onCancel() {
                        Logger.i("infe", "onCancel()");
                    }
                });
                picker.show(Gravity.BOTTOM, 0, 0, 0L);
            }
        });

        viewFinder.find(R.id.myinfo_nickname).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NamePopup namePop = new NamePopup(activity, anchorView, "修改昵称", viewFinder.find(R.id.myinfo_nick_name_text).getText().toString()) {

                    @Override
                    public void onConfirm(String nickName) {

                        CharSequence csStr = viewFinder.find(R.id.myinfo_nick_name_text).getText();

                        // Text equal to the current one, ignoring case, ends here with no request,
                        // so a nickname that only changes letter case is never sent.
                        if (csStr != null && csStr.toString().equalsIgnoreCase(nickName)) {
                            return;
                        }

                        // new setting
                        viewFinder.find(R.id.myinfo_nick_name_text).setText(nickName);

                        if (nickName != null) {
                            updateNickname(nickName);
                        }
                    }

                };
                namePop.show();

            }
        });

        viewFinder.find(R.id.myinfo_change_phone_number).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ToastUtil.show(Toast.LENGTH_SHORT, "暂不支持更换手机号！");
            }
        });

        viewFinder.find(R.id.myinfo_id_name).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NamePopup namePop = new NamePopup(activity, anchorView, "修改姓名", viewFinder.find(R.id.myinfo_id_name_text).getText().toString()) {

                    @Override
                    public void onConfirm(String idName) {
                        // Same rule as the nickname: null input is ignored, and a name equal to
                        // the current text ignoring case sends nothing.
                        if (idName != null) {

                            CharSequence csStr = viewFinder.find(R.id.myinfo_id_name_text).getText();
                            if (csStr != null && csStr.toString().equalsIgnoreCase(idName)) {
                                return;
                            }

                            viewFinder.find(R.id.myinfo_id_name_text).setText(idName);

                            updateIdName(idName);
                        }
                    }

                };
                namePop.show();
            }
        });

        // family structure
        viewFinder.find(R.id.myinfo_family_structure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup view is shared, so each open builds a finder over it and sets the
                // adapter and listeners again, replacing those from the previous open.
                final ViewFinder familyPopupFinder = new ViewFinder(activity, familyPopupView);
                familyPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                ListView listView = familyPopupFinder.find(R.id.listViewPopup).getListView();
                listView.setAdapter(familyAdapter);
                familyPopupFinder.find(R.id.dateViewCancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        familyPopup.dismiss();
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String structName = familyAdapter.getItem(position).toString();
                        familyStructureText.setText(familyAdapter.getItem(position).toString());
                        familyPopup.dismiss();

                        // Ids are positions plus one, the inverse of getFamilyStructureName:
                        // tapping the first entry sends "1", which maps back to index 0.
                        updateFamilyStructure(position + 1);
                    }
                });
            }
        });

        // birthday
        viewFinder.find(R.id.myinfo_birthday).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String old_birthday = viewFinder.find(R.id.myinfo_birthday_text).getText().toString();
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;
                Date birthdayDate = null;

                // When the parse gives no date, the picker starts at today's date instead.
                if (old_birthday != null) {
                    birthdayDate = DateFormatter.parse(old_birthday);
                }

                if (birthdayDate != null) {
                    // Date counts years from 1900 and months from zero, so adding 1900 gives the
                    // real year, and the month passes straight to the picker, which also counts
                    // from zero.
                    mYear = birthdayDate.getYear() + 1900;
                    mMonth = birthdayDate.getMonth();
                    mDay = birthdayDate.getDate();
                } else {
                    Calendar cal = Calendar.getInstance();
                    mYear = cal.get(Calendar.YEAR);
                    mMonth = cal.get(Calendar.MONTH);
                    mDay = cal.get(Calendar.DAY_OF_MONTH);
                }
                Dialog dialog = new DatePickerDialog(MyInfoActivity.this, new DatePickerDialog.OnDateSetListener() {

                    // The listener acts only on its first call, so one dialog sends at most one
                    // update.
                    boolean handled = false;

                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                        if (handled) {
                            return;
                        }
                        handled = true;
                        // The month is zero-based, so one is added, and no zero padding is used:
                        // picking 5 March 1990 gives "1990-3-5".
                        String new_birthday = year + "-" + (month + 1) + "-" + (dayOfMonth);

                        // A stored value written with leading zeros, such as "1990-03-05", does
                        // not equal the built string, so picking the same date sends it again in
                        // unpadded form.
                        if (old_birthday != null && old_birthday.equalsIgnoreCase(new_birthday)) {
                            return;
                        }
                        viewFinder.find(R.id.myinfo_birthday_text).setText(new_birthday);

                        updateBirthday(new_birthday);
                    }
                }, mYear, mMonth, mDay);
                dialog.show();
            }
        });

        viewFinder.find(R.id.button_logout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The logout event is posted before LoginActivity starts; CLEAR_TOP removes any
                // activities above an existing login screen, and NEW_TASK lets it start in a new
                // task.
                EventBusHelper.getInstance().post(new LoginOutEvent());
                Intent intent = new Intent(MyInfoActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                MyInfoActivity.this.finish();
            }
        });
    }

    private void updateNickname(String nick) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Empty values are skipped, so an empty nickname is never sent, though the caller has
        // already set the on-screen text.
        if (!TextUtils.isEmpty(nick)) {
            map.put("nickname", nick);
        }
        if (map.size() > 0) {
            progressDialog = LoadingDialog.create(this);
            this.submitUserInfo(map);
        }
    }

    private void updateIdName(String id_name) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(id_name)) {
            map.put("id_name", id_name);
        }
        if (map.size() > 0) {
            progressDialog = LoadingDialog.create(this);
            this.submitUserInfo(map);
        }
    }

    private void updateFamilyStructure(int familyStuctureId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The id is sent as a string; the map always holds this key, so the size check always
        // passes.
        map.put("family_structure_id", "" + familyStuctureId);

        if (map.size() > 0) {
            progressDialog = LoadingDialog.create(this);
            this.submitUserInfo(map);
        }
    }

    private void updateBirthday(String birthday) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(birthday)) {
            map.put("birthday", birthday);
        }

        if (map.size() > 0) {
            progressDialog = LoadingDialog.create(this);
            this.submitUserInfo(map);
        }
    }

    private void uploadAvatar(String imagePaths) {
        if (!TextUtils.isEmpty(imagePaths)) {
            progressDialog = LoadingDialog.create(this);
            // The upload takes an array of paths; here it holds only the one chosen file.
            final ApiRequest<PostImageResponse> uploadReq = ImageUrls.uploadImages(new String[] { imagePaths });
            uploadReq.setCallback(new ResponseCallback() {

                @Override
                public void callback(String url, Object result, ResponseStatus status) {
                    onResult(url, (PostImageResponse) result, status);
                }

                public void onResult(String url, PostImageResponse object, ResponseStatus status) {
                    PostImageResponse result = object;
                    // A null response or one without a file id ends the flow here with a message.
                    // The dialog is closed only on this path; on success it stays open until the
                    // profile update closes it.
                    if (object == null || TextUtils.isEmpty(object.fid)) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        ToastUtil.show(Toast.LENGTH_SHORT, "上传头像失败！");
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The server's file id, not the local path, is what gets stored as the image.
                    map.put("image", result.fid);
                    if (map.size() > 0) {
                        MyInfoActivity.this.submitUserInfo(map);
                    }
                }
            });
            uploadReq.execute(viewFinder);
        }
    }

    /**
     * Sends the given keys to the user-info update request. Every caller creates the loading
     * dialog before calling this, and the callback closes it whatever the outcome.
     */
    private void submitUserInfo(HashMap<String, Object> map) {
        UserApi.updateUserInfo(map).setCallback(new ResponseCallback() {

            @Override
            public void callback(String url, Object result, ResponseStatus status) {
                onResult(url, (Response) result, status);
            }

            public void onResult(String url, Response object, ResponseStatus status) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }

                // Success means a non-null response whose code equals "success", ignoring case.
                // Only then is UpdateUserInfoEvent posted; every other outcome shows the failure
                // message.
                if (object == null || (!"success".equalsIgnoreCase(object.code))) {
                    ToastUtil.show(Toast.LENGTH_SHORT, "更新用户信息失败！");
                } else {
                    ToastUtil.show(Toast.LENGTH_SHORT, "更新用户信息成功！");
                    EventBusHelper.getInstance().post(new UpdateUserInfoEvent());
                }
            }
        }).execute(viewFinder);
    }
}
