/*
 * Builds SweetAlertDialog instances: confirm/cancel warnings, progress spinners, a forced-logout
 * warning and a call confirmation. Each builder returns the dialog without showing it and makes it
 * non-cancelable by the back key or an outside touch, so it closes only through its buttons or
 * code. getOkAndNoDialog and setSweetDialogStyle fit together. The first turns the dialog into a
 * spinner on confirm and calls okClick without closing it. setSweetDialogStyle can then finish
 * that same dialog by showing a result text and closing it after a delay.
 */
package com.calnovan.client.business.main.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.calnovan.client.MainApplication;
import com.calnovan.client.business.index.view.GuidesActivity;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.framework.util.DebugLog;

public class Dialogutils {
    private static final String TAG ="ehome"+Dialogutils.class.getName();

    public interface DialogClick {
        void onOkClick();

        void onNoClick();
    }

    /**
     * 确定后转为等待状态的警告框
     * @param context
     * 上下文
     * @param type
     * 标记类型
     * @param title
     * 标题
     * @param okValue
     * 确定按钮
     */
    public static SweetAlertDialog getOkAndNoDialog(Context context, int type, String title, String okValue,final OnClick onClick) {
        // Cancel only dismisses and never calls noClick; confirm is the only path to the callback.
        SweetAlertDialog warn_dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)

                .setTitleText(title)
                .setConfirmText(okValue)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        // The dialog is turned into a spinner in place: the title becomes a wait
                        // text, both buttons go, and the confirm listener is cleared, so a second
                        // tap cannot call okClick again.
                        sweetAlertDialog.setTitleText("请稍等......");
                        sweetAlertDialog.showCancelButton(false);
                        sweetAlertDialog.setConfirmText(null);
                        sweetAlertDialog.setConfirmClickListener(null);
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

                        // okClick runs while the dialog is still open in progress state, and
                        // something else must dismiss it, for example setSweetDialogStyle.
                        onClick.okClick();
                    }
                })
                .setCancelText("  取消  ")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
        // Both flags are needed: setCancelable(false) blocks the back key and
        // setCanceledOnTouchOutside(false) blocks taps outside the dialog.
        warn_dialog.setCanceledOnTouchOutside(false);
        warn_dialog.setCancelable(false);
        return warn_dialog;
    }


    /**
     * 确定后直接关闭的警告框
     * @param context
     * 上下文
     * @param type
     * 标记类型
     * @param title
     * 标题
     * @param okValue
     * 确定按钮
     */
    public static SweetAlertDialog getOrderListDialog2(Context context, int type, String title, String okValue, final OnClick onClick) {
        // Unlike getOkAndNoDialog, confirm calls okClick first and then dismisses at once, with no
        // progress state.
        SweetAlertDialog warn_dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setConfirmText(okValue)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        onClick.okClick();
                        sweetAlertDialog.dismiss();
                    }
                })
                .setCancelText("  取消  ")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
        warn_dialog.setCanceledOnTouchOutside(false);
        warn_dialog.setCancelable(false);
        return warn_dialog;
    }
    public interface OnClick {
        void okClick();
        void noClick();
    }


    /**
     * Shows info as the final title and hides both buttons. After 1300 ms it calls okClick when
     * isOk is true, otherwise noClick, and then dismisses. new Handler() binds to the calling
     * thread's Looper, so this must run on the main thread or another looper thread.
     */
    public static void setSweetDialogStyle(int style, final SweetAlertDialog dialog, String info, final boolean isOk,final OnClick onClick) {
        if (dialog != null) {
            dialog.setTitleText(info);
            dialog.setConfirmText(null);
            dialog.showCancelButton(false);// 隐藏这两button
            // The confirm view itself is also set GONE, so nothing tappable is left during the
            // 1300 ms wait.
            dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).setVisibility(android.view.View.GONE);
            // 延时回调后关闭弹框
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If onClick is null the runnable does nothing, so the dialog is not dismissed
                    // here.
                    if (dialog != null&&onClick!=null) {
                        if (isOk){
                            onClick.okClick();
                        } else{
                            onClick.noClick();
                        }

                        dialog.dismiss();
                    }
                }
            }, 1300);
        } else {
            DebugLog.d(TAG,"改变dialog状态的方法中，传入的dialog对象=null");
        }
    }

    public static SweetAlertDialog getDialog(Context context) {
        // A spinner-only dialog with a default wait title; the overload below takes a custom
        // title.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText("请稍等......");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }


    public static SweetAlertDialog getDialog(Context context, String value) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText(value);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }
    /**
     * @param isSecondActivity
     * 是否是二级activity
     */
    public static SweetAlertDialog getExitDialog(final Context context, final boolean isSecondActivity, String message) {


        // Only a confirm button is set and the dialog cannot be cancelled, so the user must tap
        // it. ClassifyInfoHelper uses this dialog for response codes 200 to 206 with
        // isSecondActivity false.
        SweetAlertDialog warn_dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(message)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        DebugLog.d(TAG,"已在别的地方登录，被提下");
                        // With a presenter present, it logs out through exitLogin and closes the
                        // dialog. When isSecondActivity is true, it also finishes the context if
                        // that is an Activity that is not already finishing.
                        MainPersenter persenter = MainPersenter.getInstance();
                        if (persenter!=null){
                            persenter.exitLogin();
                            if (sweetAlertDialog!=null){
                                sweetAlertDialog.dismiss();
                            }
                            if (isSecondActivity){
                                if (context!=null&&context instanceof Activity){
                                    if (!((Activity) context).isFinishing() ) {
                                        DebugLog.d(TAG, "二级页面activity关闭:"+((Activity) context).getClass().getName());
                                        ((Activity) context).finish();
                                    }
                                }
                            }
                        }else{
                            // On this path context must be an Activity, because the cast fails
                            // otherwise; it opens GuidesActivity and finishes the current screen.
                            Activity activity = (Activity) context;
                            Intent intent = new Intent(activity,GuidesActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }
                });

        warn_dialog.setCanceledOnTouchOutside(false);
        warn_dialog.setCancelable(false);
        return warn_dialog;
    }

    /**
     * 拨打电话
     */
    public static SweetAlertDialog getPhoneDialog(final String phone, String title, SweetAlertDialog dialog, final Activity activity) {
        // A new dialog is built on activity, with the title and the phone number as content text.
        final SweetAlertDialog dialog_down = new SweetAlertDialog(activity);
        // 设置标题和内容
        dialog_down.setTitleText(title);
        dialog_down.setContentText(phone);
        dialog_down.setCanceledOnTouchOutside(false);
        dialog_down.setCancelable(false);
        dialog_down.setCancelText("取消");
        dialog_down.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        dialog_down.setConfirmText("确定");
        dialog_down.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (sweetAlertDialog != null) {
                    sweetAlertDialog.dismiss();
                }
                // The number must be non-null, non-empty and not the literal text "null"; anything
                // else is rejected with a toast.
                if (phone != null && !TextUtils.isEmpty(phone) && !"null".equals(phone)) {
                    // ACTION_CALL places the call directly instead of opening the dialer, and
                    // Android requires the CALL_PHONE permission for it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "电话号码无效", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return dialog_down;
    }


}
