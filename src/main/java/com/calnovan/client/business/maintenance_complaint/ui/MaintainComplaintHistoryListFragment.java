/*
 * Shows a paged history of repair or complaint records for the user's room, with the kind chosen
 * by the type held in BaseFragment. Loads start in two ways: when the fragment becomes visible,
 * which refreshes page 1 with 10 rows, and from the pull container's onLoad. Both go through
 * loadHistory, which calls ComplaintApi.getHistory, decodes the reply with JsonDecoder, and parses
 * it with Gson. It then replaces or extends the adapter's items and reports the outcome to the
 * container through finishLoad. HistoryAdapter draws each record's three stage times, state icons,
 * rating or comment link, and a note section that expands and collapses.
 */
package com.calnovan.client.business.maintenance_complaint.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.calnovan.client.R;
import com.calnovan.client.bean.DomainInfo;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer.Type;
import com.calnovan.client.business.maintenance_complaint.entity.MaintainComplaintHistoryResult;
import com.calnovan.client.business.maintenance_complaint.entity.MaintainComplaintHistoryResult.Message.Lists.History;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.TypedListAdapter;
import unnamed.ComplaintApi;
import unnamed.DisplayUtil;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.JsonDecoder;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastMaker;
import unnamed.ViewHolder;

/**
 * 维修投诉历史记录。
 */
public final class MaintainComplaintHistoryListFragment extends BaseFragment
        implements PullableListViewContainer.OnLoadListener {

    private static final String TAG = MaintainComplaintHistoryListFragment.class.getSimpleName();

    /**
     * Both fields are created in onCreateView, and the network callbacks later use them to change
     * rows and end loads.
     */
    private HistoryAdapter adapter;
    private PullableListViewContainer listContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Activity activity = getActivity();
        listContainer = new PullableListViewContainer(activity);
        // The adapter starts with no items. getType2 is already valid here because the fragment's
        // onCreate, which sets it, runs before onCreateView.
        adapter = new HistoryAdapter(null, getType2());
        listContainer.getListView().setAdapter(adapter);
        listContainer.setOnLoadListener(this);
        return listContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "onHiddenChanged()");
        if (!hidden) {
            loadHistory(Type.REFRESH, 1, 10);
        }
    }

    @Override
    public void onLoad(Type type, final int current, final int pageSize) {
        loadHistory(type, current, pageSize);
    }

    private void loadHistory(final Type type, final int pageNum, final int pageSize) {
        final Activity activity = getActivity();
        DomainInfo domainInfo = AppConfig.getDomainInfo();
        // A missing domain info or a room_id of 0 means the user is not a verified owner. A toast
        // is shown, and the pending load is ended as failed without a request.
        if (domainInfo == null || 0 == domainInfo.room_id) {
            ToastMaker.makeText(activity, "您不是业主，不能执行此操作，请进行认证后再操作，谢谢！", 2000L).show();
            listContainer.finishLoad(type, false, "无符合要求的数据");
            return;
        }
        String corpName = "示例管理公司";
        // The numeric room id is sent as a string, so 1203 becomes "1203".
        String roomId = "" + domainInfo.room_id;
        final int type2 = getType2();
        ComplaintApi.getHistory(activity, corpName, roomId, type2, pageNum, pageSize, new ResponseCallback() {
            @Override
            public void callback(String s, Object o, ResponseStatus status) {
                parseResponse(s, (String) o, status);
            }

            // super.callback runs first. The raw body then goes through JsonDecoder before Gson
            // sees it.
            public void parseResponse(String requestUrl, String json, ResponseStatus status) {
                super.callback(requestUrl, json, status);
                try {
                    String temp = JsonDecoder.decode(json);
                    Gson gson = new Gson();
                    MaintainComplaintHistoryResult complaintHistoryResult = gson.fromJson(temp, MaintainComplaintHistoryResult.class);
                    Logger.info(TAG, "complaintHistoryResult = " + complaintHistoryResult);
                    // When the result, message or head is null, the nested checks fall through to
                    // the failure handling at the end of this method.
                    if (complaintHistoryResult != null) {
                        MaintainComplaintHistoryResult.Message message = complaintHistoryResult.getMessage();
                        if (message != null) {
                            MaintainComplaintHistoryResult.Message.Head head = message.getHead();
                            if (head != null) {
                                if (head.getIsSucc() == 1) {
                                    MaintainComplaintHistoryResult.Message.Lists lists = message.getLists();
                                    // A missing list, or an empty one, still counts as success
                                    // with the "no history yet" text. The adapter's current items
                                    // are left unchanged, so for a load-more the earlier pages
                                    // stay visible.
                                    if (lists == null) {
                                        listContainer.finishLoad(type, true, "刷新成功", "您还没有历史记录");
                                        return;
                                    }
                                    List<History> histories = lists.getList();
                                    if (histories == null || histories.isEmpty()) {
                                        listContainer.finishLoad(type, true, "刷新成功", "您还没有历史记录");
                                        return;
                                    }
                                    // A refresh replaces all items, while a load-more appends the
                                    // new page. Any other Type value returns without calling
                                    // finishLoad.
                                    switch (type) {
                                        case REFRESH:
                                            adapter.setItems(histories);
                                            listContainer.finishLoad(type, true, "刷新成功", "");
                                            return;
                                        case LOAD_MORE:
                                            adapter.addAll(histories);
                                            listContainer.finishLoad(type, true, "加载成功", "");
                                            return;
                                        default:
                                            return;
                                    }
                                }
                                // When isSucc is not 1, the server's errMsg is shown and execution
                                // continues to the failure handling below.
                                ToastMaker.makeText(getActivity(), head.getErrMsg(), 2000L).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is only logged, and the failure handling below still ends the
                    // load.
                    Logger.error(TAG, "getHistory()", e);
                }
                // Reached after a null result, message or head, after an isSucc that is not 1, or
                // after an exception. The failure text matches the direction of the load.
                switch (type) {
                    case REFRESH:
                        listContainer.finishLoad(type, false, "刷新失败", "没有获取到数据，请下拉刷新重试");
                        break;
                    case LOAD_MORE:
                        listContainer.finishLoad(type, false, "加载失败", "没有获取到数据，请上拉重新加载");
                        break;
                }
            }
        });
    }

    /**
     * Binds History records to rows. It also handles clicks on the comment link, which opens
     * CommentActivity, and on the arrow, which expands or collapses the note section in place.
     */
    static final class HistoryAdapter extends TypedListAdapter<History> implements View.OnClickListener {

        /**
         * Expanded rows are keyed by list position, not by record. setItems does not clear these
         * entries, so a position keeps its state for whatever record fills it next.
         */
        private SparseBooleanArray expandedStates;

        /**
         * A type of 1 or 2 gives repair labels, and any other value gives complaint labels.
         */
        private int listType;

        protected HistoryAdapter(List<History> items, int type) {
            super(items);
            expandedStates = new SparseBooleanArray();
            listType = type;
        }

        /**
         * Each stage time is parsed with the full pattern and reformatted with the short one,
         * which drops the year and seconds.
         */
        private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Despite its name, status holds the whole History record for this row.
            History status = getItem(position);
            ViewHolder viewHolder = ViewHolder.get(position, R.layout.maintaincomplaint_history_item_layout, convertView, parent);
            TextView idTv = (TextView) viewHolder.findView(R.id.maintain_complaint_history_item_id_tv);
            String id;
            if (listType != 1 && listType != 2) {
                id = "投诉单号：";
            } else {
                id = "维修单号：";
            }
            idTv.setText(id + status.getIncidentID());

            Context context = parent.getContext();

            TextView stateTv1 = (TextView) viewHolder.findView(R.id.maintain_complaint_history_item_time1_tv);
            TextView stateTv2 = (TextView) viewHolder.findView(R.id.maintain_complaint_history_item_time2_tv);
            TextView stateTv3 = (TextView) viewHolder.findView(R.id.maintain_complaint_history_item_time3_tv);

            // Each of the three stage times is formatted, or cleared, independently by setTime2.
            setTime2(context, stateTv1, status.getSignDate());
            setTime2(context, stateTv2, status.getDispDate());
            setTime2(context, stateTv3, status.getMainEndDate());

            RatingBar ratingBar = (RatingBar) viewHolder.findView(R.id.maintain_complaint_history_item_score_rbar);
            TextView score = (TextView) viewHolder.findView(R.id.maintain_complaint_history_item_status_comment_tv);
            String state = status.getDealState();
            setStateIcons(viewHolder, state);
            // Only the finished state (已完结) shows either the rating bar or the comment link. Every
            // other state hides both.
            if ("已完结".equals(state)) {
                String commentDiscription = status.getServiceQuality();
                // With no service quality yet, the comment link is shown and tagged with its
                // position so onClick can find the record.
                if (TextUtils.isEmpty(commentDiscription)) {
                    score.setVisibility(View.VISIBLE);
                    score.setTag(R.id.maintain_complaint_history_item_id_tv, position);
                    score.setOnClickListener(this);
                    ratingBar.setVisibility(View.GONE);
                } else {
                    // The quality text maps to 1 through 5 stars, so "满意" gives 4. Text outside
                    // the five known values leaves 0 stars.
                    float initStar = 0f;
                    if ("很不满意".equals(commentDiscription)) {
                        initStar = 1f;
                    } else if ("不满意".equals(commentDiscription)) {
                        initStar = 2f;
                    } else if ("一般".equals(commentDiscription)) {
                        initStar = 3f;
                    } else if ("满意".equals(commentDiscription)) {
                        initStar = 4f;
                    } else if ("非常满意".equals(commentDiscription)) {
                        initStar = 5f;
                    }
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(initStar);
                    score.setVisibility(View.GONE);
                }
            } else {
                score.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
            }

            ImageView dropSwitcher = (ImageView) viewHolder.findView(R.id.maintain_complaint_history_item_drop_switch_iv);
            // The row position and the ViewHolder are both stored on the arrow, so onClick can
            // update this row's views without looking them up again.
            dropSwitcher.setTag(R.id.maintain_complaint_history_item_id_tv, position);
            dropSwitcher.setTag(R.id.maintain_complaint_history_item_drop_switch_iv, viewHolder);
            dropSwitcher.setOnClickListener(this);

            View dropDownLayout = viewHolder.findView(R.id.maintain_complaint_history_item_drop_down_layout);
            // Positions with no recorded entry read as not expanded, so every row starts
            // collapsed.
            Boolean isExpanded = expandedStates.get(position);
            if (null != isExpanded && isExpanded) {
                dropSwitcher.setImageResource(R.drawable.arrow_icon);
                dropDownLayout.setVisibility(View.VISIBLE);
                // The note views are filled only while the row is expanded. Collapsed rows keep
                // whatever content a recycled view held before.
                fillNote(viewHolder, status);
            } else {
                dropSwitcher.setImageResource(R.drawable.arrow_down_icon);
                dropDownLayout.setVisibility(View.GONE);
            }

            return viewHolder.getConvertView();
        }

        @Override
        public void onClick(View v) {
            // Both clickable views store the position under the id text view's key. The value
            // reflects the position at the last bind.
            int position = (Integer) v.getTag(R.id.maintain_complaint_history_item_id_tv);
            History status = getItem(position);
            Activity activity = (Activity) v.getContext();
            switch (v.getId()) {
                case R.id.maintain_complaint_history_item_status_comment_tv:
                    String commentDiscription = status.getServiceQuality();
                    // The quality is checked again at click time, so CommentActivity opens only
                    // for records that still have no rating.
                    if (TextUtils.isEmpty(commentDiscription)) {
                        Intent intent = new Intent(activity, CommentActivity.class);
                        intent.putExtra("incidentID", status.getIncidentID());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.maintain_complaint_history_item_drop_switch_iv:
                    ViewHolder baseViewHolder = (ViewHolder) v.getTag(R.id.maintain_complaint_history_item_drop_switch_iv);
                    ImageView dropSwitcher = (ImageView) baseViewHolder.findView(R.id.maintain_complaint_history_item_drop_switch_iv);
                    View dropDownLayout = baseViewHolder.findView(R.id.maintain_complaint_history_item_drop_down_layout);
                    // The state is flipped and the visible row is updated directly, without asking
                    // the adapter to redraw.
                    Boolean isExpanded = expandedStates.get(position);
                    if (null != isExpanded && isExpanded) {
                        Logger.info(TAG, "DropUp");
                        dropSwitcher.setImageResource(R.drawable.arrow_down_icon);
                        expandedStates.put(position, false);
                        dropDownLayout.setVisibility(View.GONE);
                    } else {
                        Logger.info(TAG, "DropDown");
                        dropSwitcher.setImageResource(R.drawable.arrow_icon);
                        expandedStates.put(position, true);
                        dropDownLayout.setVisibility(View.VISIBLE);
                        // The note text and picture are filled in when expanding and when an
                        // expanded row is bound. Collapsing leaves them as they are.
                        fillNote(baseViewHolder, status);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * The note title and text hide together when the content is empty. The picture field is
         * split on '|', and only the first URL is loaded, so "a.jpg|b.jpg" shows a.jpg.
         */
        private void fillNote(ViewHolder baseViewHolder, History status) {
            TextView noteTitleTv = (TextView) baseViewHolder.findView(R.id.maintain_complaint_history_item_note_title_tv);
            TextView noteContentTv = (TextView) baseViewHolder.findView(R.id.maintain_complaint_history_item_record_content_tv);
            ImageView noteIv = (ImageView) baseViewHolder.findView(R.id.maintain_complaint_history_item_upload_iv);
            String content = status.getIncidentContent();
            if (TextUtils.isEmpty(content)) {
                noteTitleTv.setVisibility(View.GONE);
                noteContentTv.setVisibility(View.GONE);
            } else {
                noteContentTv.setText(content);
                noteTitleTv.setVisibility(View.VISIBLE);
                noteContentTv.setVisibility(View.VISIBLE);
            }
            String picUrls = status.getPic();
            if (TextUtils.isEmpty(picUrls)) {
                noteIv.setVisibility(View.GONE);
            } else {
                String[] picUrlArray = picUrls.split("\\|");
                // A field made only of separators, such as "|", splits into an empty array, so the
                // image is hidden.
                if (picUrlArray != null && picUrlArray.length > 0) {
                    ImageLoader.getInstance().displayImage(picUrlArray[0], noteIv, new ImageLoadListener() {
                        // A failed load hides the image, and a completed load shows it. Until
                        // either happens, the image keeps its earlier visibility.
                        @Override
                        public void onLoadingFailed(String arg0, View view, FailReason arg2) {
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    noteIv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * An empty time, or one that does not match the full pattern, gives blank text with no
         * padding. A valid time gets the short form plus 10 dp of bottom padding.
         */
        private void setTime2(Context context, TextView textView, String time) {
            int padding = DisplayUtil.dp2px(context, 10d);
            Logger.info(TAG, "setTime() time = " + time);
            if (TextUtils.isEmpty(time)) {
                textView.setText("");
                textView.setPadding(0, 0, 0, 0);
            } else {
                try {
                    textView.setText(TIME_FORMAT.format(DATE_TIME_FORMAT.parse(time)));
                    textView.setPadding(0, 0, 0, padding);
                } catch (ParseException e) {
                    Logger.error(TAG, "getView()", e);
                    textView.setPadding(0, 0, 0, 0);
                    textView.setText("");
                }
            }
        }

        /**
         * Sets the three stage icons as a yellow or gray pattern chosen by the state text.
         * Finished gives yellow, yellow, gray. Dispatched gives yellow, gray, yellow. Not
         * dispatched or coordinating gives gray, yellow, yellow. Any other state leaves all three
         * yellow.
         */
        private void setStateIcons(ViewHolder viewHolder, String state) {
            ImageView icon1 = (ImageView) viewHolder.findView(R.id.maintain_complaint_history_item_time1_iv);
            ImageView icon2 = (ImageView) viewHolder.findView(R.id.maintain_complaint_history_item_time2_iv);
            ImageView icon3 = (ImageView) viewHolder.findView(R.id.maintain_complaint_history_item_time3_iv);
            if ("已完结".equals(state)) {
                icon1.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
                icon2.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
                icon3.setImageResource(R.drawable.maintain_complaint_history_state_gray_icon);
            } else if ("已派工".equals(state)) {
                icon1.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
                icon2.setImageResource(R.drawable.maintain_complaint_history_state_gray_icon);
                icon3.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
            } else if ("未派工".equals(state) || "协调中".equals(state)) {
                icon1.setImageResource(R.drawable.maintain_complaint_history_state_gray_icon);
                icon2.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
                icon3.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
            } else {
                icon1.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
                icon2.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
                icon3.setImageResource(R.drawable.maintain_complaint_history_state_yellow_icon);
            }
        }
    }

}
