/*
 * Runs the shared flow for filing a repair request or a complaint: a text field, a four-slot photo
 * grid, a hotline button and a submit button, with subclasses adding their own body layout and
 * checks. On submit it checks canSubmit and the stored room id, collects the chosen photo files,
 * uploads each one and joins the returned URLs, then posts everything through
 * MaintenanceApi.submit. Uploads report through their own callbacks while a pooled task waits on a
 * CountDownLatch for all of them before submitting. Subclasses hook in through canSubmit,
 * getExtraContent and getCurrentTime, and must call addBodyLayout after this class's onCreateView
 * has set rootView.
 */
package com.calnovan.client.business.maintenance_complaint.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.bean.PostImageResponse;
import com.calnovan.client.business.common.ui.MyGridView;
import com.calnovan.client.business.maintenance_complaint.entity.MaintainComplaintSubmitResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import unnamed.AdapterItem;
import unnamed.AppConfig;
import com.calnovan.client.framework.util.Environment;
import unnamed.TypedListAdapter;
import unnamed.CallDialog;
import unnamed.DialogHelper;
import unnamed.ImageUrls;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.MaintenanceApi;
import unnamed.PhotoPicker;
import unnamed.SubmitSuccessDialog;
import unnamed.ThreadPools;
import unnamed.ToastMaker;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.ImageLoader;

/**
 * 报修，投诉的通用流程.
 */
public class ToDoFragment extends BaseFragment implements View.OnClickListener {

    private static final String logTag = ToDoFragment.class.getSimpleName();

    /**
     * Set in onCreateView and used by addBodyLayout and findViewInRoot, so both only work after
     * inflation.
     */
    private View rootView;
    private ImageAdapter imageAdapter;
    private EditText incidentInput;
    /**
     * Grid position of the indicator slot last tapped; the picker callback uses it to know which
     * slot receives the new picture.
     */
    private int selectedImagePos;
    /**
     * Holds uploaded image URLs joined by "|". It is rebuilt on each submit that has photos and
     * read by the waiting task once every upload has reported.
     */
    private StringBuffer picUrls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.maintenance_complaint_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.info(logTag, "onViewCreated()");

        /*
         * 初始化基础View.
         */
        incidentInput = (EditText) findViewInRoot(R.id.complaint_incident_detail);

        view.findViewById(R.id.public_complain_service).setOnClickListener(this);

        Button submit = (Button) view.findViewById(R.id.complaint_submit);
        submit.setOnClickListener(this);
        // getType2 picks the submit label: 1 and 2 get the repair wording, 3 the complaint
        // wording, and any other value keeps the layout's text.
        switch (getType2()) {
            case 1:
            case 2:
                submit.setText("提交报修");
                break;
            case 3:
                submit.setText("提交投诉");
                break;
            default:
        }

        MyGridView gridView = (MyGridView) view.findViewById(R.id.maintenance_complaint_photo_list);
        gridView.setAdapter(imageAdapter = new ImageAdapter(createDefaultImages()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PicItem item = imageAdapter.getEntity(position);
                // Only the indicator slot opens the picker; taps on placeholders or on slots
                // already holding a picture do nothing.
                if (item.isIndicator) {
                    selectedImagePos = position;

                    PhotoPicker photoSelector = new PhotoPicker(getActivity(), getActivity().findViewById(R.id.maintenance_complaint_root), false, new PhotoPicker.Callback() {
                        @Override
                        public void onResult(File file) {
                            Logger.debug(logTag, "onResult() file = " + file);

                            // The picked file is moved into a "complaint" folder under the app
                            // directory, and the moved file is the one shown and later uploaded.
                            File dir = new File(Environment.getInstance().getMyDir(), "complaint");
                            if (!dir.exists()) dir.mkdirs();
                            File dest = new File(dir, file.getName());
                            file.renameTo(dest);

                            // The new picture takes the indicator's slot and the indicator moves
                            // one slot right, overwriting that placeholder. From [indicator,
                            // empty, empty, empty], a pick at 0 gives [pic, indicator, empty,
                            // empty]. A pick at 3 leaves no indicator, so at most four photos can
                            // be added.
                            PicItem indicator = imageAdapter.getEntityAt(selectedImagePos);
                            imageAdapter.replace(selectedImagePos, new PicItem(dest, false));
                            if (selectedImagePos + 1 < imageAdapter.getEntities().size()) {
                                imageAdapter.replace(selectedImagePos + 1, indicator);
                            }
                        }

                        @Override
                        public void onMultiResult(File[] files) {
                            Logger.debug(logTag, "onMultiResult() files = " + files);
                        }

                        @Override
                        public void onCancel() {
                            Logger.debug(logTag, "onCancel()");
                        }
                    });
                    photoSelector.show(Gravity.BOTTOM, 0, 0, 0L);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Logger.info(logTag, "onHiddenChanged()");

        // Runs on both hiding and showing, so each visit starts with empty text and the default
        // four slots.
        incidentInput.setText("");
        imageAdapter.setEntities(createDefaultImages());
    }

    /**
     * Default grid is the add indicator first, then three empty placeholders: four slots, matching
     * the adapter's four columns.
     */
    private List<PicItem> createDefaultImages() {
        List<PicItem> images = new ArrayList<>();

        images.add(new PicItem(null, true));
        images.add(new PicItem(null, false));
        images.add(new PicItem(null, false));
        images.add(new PicItem(null, false));

        return images;
    }

    /**
     * Inflates a subclass layout against the shared root's action area without attaching it, then
     * adds it as the area's last child. It needs rootView, so call it after super.onCreateView.
     */
    public final void addBodyLayout(int layoutId) {
        LinearLayout body = (LinearLayout) rootView.findViewById(R.id.action_area);

        body.addView(LayoutInflater.from(getActivity())
                .inflate(layoutId, body, false));
    }

    public final View findViewInRoot(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        final Activity activity = getActivity();

        switch (view.getId()) {
            case R.id.public_complain_service:
                CallDialog callDialog = new CallDialog(getActivity(), "4001234567");
                callDialog.show(Gravity.CENTER, 0, 0);
                break;

            case R.id.complaint_submit:
                // Subclass validation runs first, then the ownership check; either failure returns
                // before any dialog or upload starts.
                if (!canSubmit()) return;

                DomainInfo domainInfo = AppConfig.getDomainInfo();
                // Without domain info, or with room id 0, the user is treated as not a verified
                // owner and the request stops here.
                if (domainInfo == null || domainInfo.room_id == 0) {
                    ToastMaker.make(getActivity(), "您不是业主，不能执行此操作，请进行认证后再操作，谢谢！", 2000L).show();
                    return;
                }

                final String roomId = "" + domainInfo.room_id;
                // The reserve date is the day of getCurrentTime(), which is now in this class but
                // the picked visit time in ToMaintainFragment.
                String reserveDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(getCurrentTime()));
                String incidentContent = incidentInput.getText().toString();

                // Only slots holding an existing regular file are uploaded; the indicator and
                // placeholders have no file and are skipped.
                List<PicItem> images = imageAdapter.getEntities();
                List<String> files = new ArrayList<>(images.size());
                for (PicItem item : images) {
                    File file = item.picFile;
                    if (file != null && file.exists() && file.isFile()) {
                        files.add(file.getAbsolutePath());
                    }
                }

                // The loading dialog is handed to submitComplaint, which dismisses it once the
                // server reply is handled.
                final LoadingDialog progressDialog = DialogHelper.showLoading(activity, "提交中");
                // With no photos the request goes straight out with a null picture field.
                if (files.isEmpty()) {
                    Logger.debug(logTag, "no image to be posted");
                    submitComplaint(activity, "示例公司", roomId, reserveDate, incidentContent, null, progressDialog);
                } else {
                    // One latch count per file: each upload callback counts down once, success or
                    // failure, so the waiting task wakes after all have answered.
                    int latchCount = files.size();
                    final CountDownLatch countDownLatch = new CountDownLatch(latchCount);

                    // Waits off the calling thread. After an interrupt it still submits with
                    // whatever URLs have been gathered.
                    ThreadPools.DEFAULT.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(logTag, "wait post image finished");

                            try {
                                countDownLatch.await();
                            } catch (InterruptedException e) {
                                Logger.info(logTag, "", e);
                            }

                            Logger.debug(logTag, "post image finished");
                            submitComplaint(activity, "示例公司", roomId, reserveDate, incidentContent, picUrls.toString(), progressDialog);
                        }
                    });

                    picUrls = new StringBuffer();
                    for (int i = 0; i < latchCount; ++i) {
                        final String picName = files.get(i);
                        ImageUrls.postImages(picName)
                                .setCallback(new ResponseCallback<PostImageResponse>() {
                                    @Override
                                    public void callback(String s, PostImageResponse postImageResponse, ResponseStatus responseStatus) {
                                        Logger.debug(logTag, "postImage() callback");

                                        // A failed upload only shows a toast and its URL is left
                                        // out, so submission goes ahead with the rest. With three
                                        // photos where the second fails, the sent string is
                                        // "url1|url3", in callback arrival order.
                                        if (postImageResponse == null || postImageResponse.fid == null) {
                                            ToastMaker.make(activity, "上传图片" + picName + "失败！", 2000L).show();
                                        } else {
                                            String url = ImageUrls.buildUrl(10, false, postImageResponse.fid);
                                            Logger.debug(logTag, "imageUrl = " + url);

                                            // "|" separates the uploaded image urls
                                            if (!TextUtils.isEmpty(picUrls.toString())) {
                                                picUrls.append("|");
                                            }
                                            picUrls.append(url);
                                        }

                                        // Counted down in every branch; a skipped count would
                                        // leave the waiting task blocked and nothing submitted.
                                        countDownLatch.countDown();
                                    }
                                })
                                .execute(new ViewFinder(activity));
                    }
                }

                break;
        }
    }

    private void submitComplaint(final Activity activity, String corpName, String roomId,
                                 String reserveDate, String incidentContent, String pic,
                                 final LoadingDialog progressDialog) {

        Logger.debug(logTag, "start submit");

        // A null text becomes empty so the subclass suffix can be appended; the base suffix is
        // empty.
        if (incidentContent == null)
            incidentContent = "";
        incidentContent += getExtraContent();
        MaintenanceApi.submit(activity, corpName, roomId, reserveDate, incidentContent,
                getType2(), pic, new ResponseCallback<String>() {
                    @Override
                    public void callback(String url, String json, ResponseStatus responseStatus) {
                        super.callback(url, json, responseStatus);
                        Gson gson = new Gson();
                        try {
                            // The reply is parsed into MaintainComplaintSubmitResult. A missing
                            // message or head, or any exception while parsing or reading it, ends
                            // below in the generic failure toast.
                            MaintainComplaintSubmitResult result = gson.fromJson(json,
                                    MaintainComplaintSubmitResult.class);
                            Logger.debug(logTag, "" + result);
                            MaintainComplaintSubmitResult.Message message = result.getMessage();
                            if (message != null) {
                                MaintainComplaintSubmitResult.Message.Head head = message.getHead();
                                if (head != null) {
                                    // Once a head is present the dialog is closed here and the
                                    // method returns, skipping the generic failure path.
                                    if (progressDialog != null) progressDialog.dismiss();

                                    // isSucc 1 shows the success dialog; any other value shows the
                                    // server's error message as a toast.
                                    if (head.getIsSucc() == 1) {
                                        SubmitSuccessDialog dialog = new SubmitSuccessDialog(activity);
                                        // Closing the success dialog opens MaintenanceActivity,
                                        // passing the same type value as the "type" extra.
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                Intent intent = new Intent(activity, MaintenanceActivity.class);
                                                intent.putExtra("type", getType2());
                                                activity.startActivity(intent);
                                            }
                                        });
                                        dialog.show(Gravity.CENTER, 0, 0, 0L);
                                    } else {
                                        ToastMaker.make(activity, head.getErrMsg(), 2000L).show();
                                    }

                                    return;
                                }
                            }
                        } catch (Exception e) {
                            Logger.info(logTag, "submit callback()", e);
                        }

                        if (progressDialog != null) progressDialog.dismiss();
                        ToastMaker.make(activity, "提交失败，请重新提交", 2000L).show();
                    }
                }.progress(progressDialog));
    }

    /**
     * Subclass hook for extra validation before submit; the default allows it.
     */
    protected boolean canSubmit() {
        return true;
    }

    /**
     * Subclass hook for a suffix added to the submitted text; the default adds nothing.
     */
    protected String getExtraContent() {
        return "";
    }

    /**
     * Subclass hook for the time whose day becomes the reserve date; the default is now.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 投诉，报修 ImageAdapter.
     */
    class ImageAdapter extends TypedListAdapter<PicItem> {

        private AbsListView.LayoutParams itemLayoutParams;
        private ImageOptions displayOptions;

        public ImageAdapter(List<PicItem> entities) {
            super(entities);

            // Each cell is a square a quarter of the screen wide minus 60 pixels; on a 1080-pixel
            // screen that is 1080 / 4 - 60 = 210.
            final int GridViewColumns = 4;
            int screenWidth = Environment.getInstance().getScreenWidth();
            int itemWidth = screenWidth / GridViewColumns - 60;
            itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);

            // The placeholder is shown for an empty URI or a failed load, so a broken file still
            // displays a slot.
            displayOptions = new ImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.maintain_add_photo_placeholder)
                    .showImageOnFail(R.drawable.maintain_add_photo_placeholder)
                    .build();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Context context = getActivity();

            // A new ImageView is built on every call and given the shared square layout params.
            ImageView imageView = new ImageView(context);

            imageView.setLayoutParams(itemLayoutParams);

            PicItem image = getEntity(i);
            // Three cases: the indicator image, the placeholder for a slot without a file, or the
            // file loaded through ImageLoader with the placeholder on any error.
            if (image.isIndicator) {
                imageView.setImageResource(R.drawable.maintain_add_photo_indicator);
            } else {
                File imageFile = image.picFile;

                if (imageFile == null) {
                    imageView.setImageResource(R.drawable.maintain_add_photo_placeholder);
                } else {
                    try {
                        ImageLoader.getInstance().displayImage(Uri.fromFile(imageFile).toString(), imageView, displayOptions);
                    } catch (Exception e) {
                        Logger.info(logTag, "getView()", e);
                        imageView.setImageResource(R.drawable.maintain_add_photo_placeholder);
                    }
                }
            }
            return imageView;
        }
    }

    /**
     * One grid slot: an optional picture file plus whether it is the add indicator. Both fields
     * are read by the adapter and by the submit code.
     */
    class PicItem implements AdapterItem {

        private File picFile;
        private boolean isIndicator = true;

        public PicItem(File picFile, boolean isIndicator) {
            this.picFile = picFile;
            this.isIndicator = isIndicator;
        }
    }
}
