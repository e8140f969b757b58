/*
 * Shows one cleaner's profile header above a paged list of that cleaner's comments. The cleaner
 * arrives in the launching intent, as CleanersFragment sends it from a row's comment label, or
 * from saved state. The header fills the same view ids as a cleaner list row. Each pull-to-refresh
 * or load-more calls CleannessApi.getComments with the cleaner's uuid, parses the JSON reply with
 * Gson, replaces or appends rows in CommentAdapter, and reports success or failure to the list
 * container.
 */
package com.calnovan.client.business.cleanness.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.business.cleanness.entity.Cleaner;
import com.calnovan.client.business.cleanness.entity.Comment;
import com.calnovan.client.business.cleanness.entity.CommentList;
import com.calnovan.client.business.cleanness.entity.RequestCommentListResult;
import com.calnovan.client.business.common.ui.BaseActivity;
import com.calnovan.client.business.common.ui.pullable.PullableListView;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.TypedListAdapter;
import unnamed.CleannessApi;
import unnamed.ImageDisplayer;
import unnamed.Logger;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewHolder;

/**
 * 查看保洁评论
 * 
 */
public final class CommentsActivity extends BaseActivity implements
		PullableListViewContainer.OnLoadListener {
	private static final String logTag4 = CommentsActivity.class
			.getSimpleName();
	private Cleaner cleaner;
	private PullableListViewContainer listContainer;
	private CommentAdapter adapter;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cleaner", cleaner);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("查看评论");
		addBodyLayout(R.layout.activity_comments);
		// cleaner must be non-null: the header code below dereferences it straight away.
		if (savedInstanceState == null) {
			cleaner = getIntent().getParcelableExtra("cleaner");
		} else {
			cleaner = savedInstanceState.getParcelable("cleaner");
		}
		// The header hides the check box that a cleaner list row would show.
		findViewById(R.id.iv_check).setVisibility(View.GONE);
		final TextView nameTv = (TextView) findViewById(R.id.tv_name);
		nameTv.setText(cleaner.getName());
		final TextView ageTv = (TextView) findViewById(R.id.tv_age);
		ageTv.setText(cleaner.getAge() + "岁");
		final TextView cityTv = (TextView) findViewById(R.id.tv_city);
		cityTv.setText(cleaner.getNative_place());
		final TextView serviceCountTv = (TextView) findViewById(R.id.tv_service);
		serviceCountTv.setText("服务 " + cleaner.getService_count() + "次");
		final TextView myCountTv = (TextView) findViewById(R.id.tv_mine);
		final int myCount = cleaner.getMy_count();
		// As in a list row, the "booked by me" line shows only for a positive count.
		if (myCount > 0) {
			myCountTv.setText("我预约过" + myCount + "次");
			myCountTv.setVisibility(View.VISIBLE);
		} else {
			myCountTv.setVisibility(View.GONE);
		}
		final TextView commentsTv = (TextView) findViewById(R.id.tv_comment_count);
		// Unlike a list row, which hides the label at zero, this header always shows the count,
		// including "0条评价".
		commentsTv.setText(cleaner.getComment_count() + "条评价");
		final ImageView iconIv = (ImageView) findViewById(R.id.iv_icon);
		ImageDisplayer.display(iconIv, cleaner.getImage());
		final RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		ratingBar.setRating(cleaner.getStar_level());

		// The container and its list come from the inflated layout rather than being created in
		// code.
		listContainer = (PullableListViewContainer) findViewById(R.id.list_container);
		final PullableListView listView = listContainer.getListView();
		// A transparent drawable (color 0) as the selector means tapping a comment row shows no
		// highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(adapter = new CommentAdapter(null));
		listView.setDivider(new ColorDrawable(Color.parseColor("#dbdbdb")));
		// Here the divider is 1 raw pixel, with no conversion from dp.
		listView.setDividerHeight(1);
		listContainer.setOnLoadListener(this);
	}

	@Override
	public void onLoad(final PullableListViewContainer.Type type, int pageNum, int pageSize) {
		// Requests one page of comments for this cleaner; the page number and size come from the
		// container.
		CleannessApi.getComments(this, cleaner.getUuid(),
				pageNum, pageSize, new ResponseCallback<String>() {
					@Override
					public void callback(String uri, String json,
							ResponseStatus status) {
						super.callback(uri, json, status);
						Logger.debug(logTag4, json);
						final Gson gson = new Gson();
						try {
							final RequestCommentListResult result = gson.fromJson(json, RequestCommentListResult.class);
							if (result != null) {
								final CommentList commentList = result.getData();
								if (commentList != null) {
									final List<Comment> comments = commentList
											.getComment_list();
									// Unlike AvailableCleanersFragment, an empty but non-null list
									// counts as success, so refreshing a cleaner with no comments
									// clears the list and reports success.
									if (comments != null) {
										switch (type) {
											case REFRESH:
												adapter.setItems(comments);
												listContainer.onLoadComplete(type, true, "刷新成功",
														"");
												// return skips the failure reporting below; a null
												// result, null data, null list or any exception
												// falls through to it.
												return;

											case LOAD_MORE:
												adapter.addAll(comments);
												listContainer.onLoadComplete(type, true,
														"加载成功", "");
												return;
										}
									}
								}
							}
						} catch (Exception e) {
							Logger.error(logTag4, "getComments()", e);
						}
						switch (type) {
							case REFRESH:
								listContainer.onLoadComplete(type, false, "刷新失败",
										"没有获取到数据，请下拉刷新重试");
								break;

							case LOAD_MORE:
								listContainer.onLoadComplete(type, false, "加载失败",
										"没有获取到数据，请上拉重新加载");
								break;

							default:
								break;
						}
					}
				});
	}

	/**
	 * Renders one comment per row with the author's nickname, formatted time, text and star
	 * rating.
	 */
	static final class CommentAdapter extends TypedListAdapter<Comment> {
		private SimpleDateFormat dateFormat;

		protected CommentAdapter(List<Comment> items) {
			super(items);
			// One formatter per adapter; it is used only from getView.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Comment comment = getItemAt(position);
			final ViewHolder holder = ViewHolder.get(position, R.layout.item_comment, convertView, parent);
			final TextView nameTv = holder.findView(R.id.tv_nickname);
			final TextView timeTv = holder.findView(R.id.tv_date);
			final TextView contentTv = holder.findView(R.id.tv_content);
			final RatingBar ratingBar = holder.findView(R.id.comment_rating_bar);
			nameTv.setText(comment.getNickname());
			// getComment_time is treated as epoch milliseconds and formatted in the device's
			// default time zone; for example, 0 shows as 1970-01-01 08:00 in UTC+8.
			timeTv.setText(dateFormat.format(new Date(comment.getComment_time())));
			contentTv.setText(comment.getContent());
			ratingBar.setRating(comment.getStar_level());
			return holder.getConvertView();
		}
	}
}
