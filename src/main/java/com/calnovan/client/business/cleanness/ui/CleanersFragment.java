/*
 * Base list fragment for choosing a cleaner. It builds a pull-to-load list and lets a subclass
 * fetch pages in onLoad, passing the results to setCleaners or appendCleaners. The cleaner passed
 * in as already chosen is shown checked. Tapping a row checks it, then 300 ms later sends that
 * cleaner back to the host activity with RESULT_OK and finishes the activity. A comment-count
 * label on a row opens CommentsActivity for that cleaner.
 */
package com.calnovan.client.business.cleanness.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.cleanness.entity.Cleaner;
import com.calnovan.client.business.common.ui.pullable.PullableListView;
import com.calnovan.client.business.common.ui.pullable.PullableListViewContainer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.TypedListAdapter;
import unnamed.DensityUtil;
import unnamed.ImageDisplayer;
import unnamed.Logger;
import unnamed.ViewHolder;

public abstract class CleanersFragment extends Fragment implements PullableListViewContainer.OnLoadListener {

	/**
	 * Protected so subclasses can report each load result through onLoadComplete.
	 */
	protected PullableListViewContainer listContainer;
	private CleanerAdapter adapter;
	/**
	 * The cleaner chosen before this screen opened; it is null when the arguments carry none, and
	 * every row then starts unchecked.
	 */
	private Cleaner cleaner;

	/** 防止快速点击，打开多个界面 */
	private AtomicBoolean clicked = new AtomicBoolean(false);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cleaner", cleaner);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads from the arguments the first time and from saved state after recreation, matching
		// the key written in onSaveInstanceState.
		if (savedInstanceState == null) {
			final Bundle args = getArguments();
			cleaner = args.getParcelable("cleaner");
		} else {
			cleaner = savedInstanceState.getParcelable("cleaner");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final Activity activity = getActivity();
		listContainer = new PullableListViewContainer(activity);
		final PullableListView listView = listContainer.getListView();
		// The adapter starts with a null item list; rows arrive only when a subclass's onLoad
		// delivers a page.
		listView.setAdapter(adapter = new CleanerAdapter(null, cleaner));
		listView.setDivider(new ColorDrawable(Color.parseColor("#dbdbdb")));
		// A 10 dp gap is converted to pixels for the screen density, so the spacing looks the same
		// on every display.
		listView.setDividerHeight(DensityUtil.dip2px(activity, 10));
		listContainer.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The flag is set on the first tap and is not reset in this class, so later taps,
				// including any within the 300 ms delay, cannot finish the activity a second time.
				if (!clicked.get()) {
					clicked.set(true);
					// 回到父页面， 带回参数
					final int len = parent.getChildCount();
					// Only the child views currently on screen are unchecked by hand; rows built
					// later take their check state from the adapter.
					for (int i = 0; i < len; i++) {
						final View convertView = parent.getChildAt(i);
						((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(R.drawable.uncheck_box);
					}
					((ImageView) view.findViewById(R.id.iv_check)).setImageResource(R.drawable.check_box);
					// The delay keeps the new check mark visible briefly before the activity
					// closes.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// position is the index of the tapped row in the adapter's items,
							// captured when the tap happened.
							final List<Cleaner> cleaners = adapter.getItems();
							final Cleaner cleaner = cleaners.get(position);
							final Intent intent = new Intent();
							intent.putExtra("cleaner", cleaner);
							// The caller reads the chosen Cleaner from the "cleaner" extra of the
							// result intent.
							activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
						}
					}, 300);
				}
			}
		});
		return listContainer;
	}

	/**
	 * 设置分页数据
	 */
	protected void setCleaners(List<Cleaner> cleaners) {
		// Does nothing when called before onCreateView has created the adapter.
		if (adapter != null) {
			adapter.setItems(cleaners);
		}
	}

	/**
	 * 添加分页数据
	 */
	protected void appendCleaners(List<Cleaner> cleaners) {
		// Adds a page after the existing rows; like setCleaners, it does nothing before the
		// adapter exists.
		if (adapter != null) {
			adapter.addAll(cleaners);
		}
	}

	/**
	 * Renders one cleaner per row. It also acts as the click listener for each row's comment-count
	 * label, finding the row through the position stored in the label's tag.
	 */
	static final class CleanerAdapter extends TypedListAdapter<Cleaner> implements View.OnClickListener {
		private static final String logTag = CleanerAdapter.class.getSimpleName();
		private Cleaner checkedCleaner;

		protected CleanerAdapter(List<Cleaner> items, Cleaner checkedCleaner) {
			super(items);
			this.checkedCleaner = checkedCleaner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Cleaner cleaner = getItemAt(position);
			final ViewHolder holder = ViewHolder.get(position, R.layout.item_cleaner,
					convertView, parent);
			final TextView nameTv = holder.findView(R.id.tv_name);
			nameTv.setText(cleaner.getName());
			final TextView ageTv = holder.findView(R.id.tv_age);
			ageTv.setText(cleaner.getAge() + "岁");
			final TextView cityTv = holder.findView(R.id.tv_city);
			cityTv.setText(cleaner.getNative_place());
			final TextView serviceCountTv = holder.findView(R.id.tv_service);
			serviceCountTv.setText("服务 " + cleaner.getService_count() + "次");
			final TextView myCountTv = holder.findView(R.id.tv_mine);
			final int myCount = cleaner.getMy_count();
			// The "booked by me" line appears only for a positive count; a count of zero hides it
			// entirely.
			if (myCount > 0) {
				myCountTv.setText("我预约过" + myCount + "次");
				myCountTv.setVisibility(View.VISIBLE);
			} else {
				myCountTv.setVisibility(View.GONE);
			}
			final ImageView checkIv = holder.findView(R.id.iv_check);
			// When a cleaner was preselected, rows are matched by uuid, so each item's getUuid
			// must be non-null or equals throws.
			if (checkedCleaner == null) {
				checkIv.setImageResource(R.drawable.uncheck_box);
			} else {
				final String uuid = cleaner.getUuid();
				if (uuid.equals(checkedCleaner.getUuid())) {
					checkIv.setImageResource(R.drawable.check_box);
				} else {
					checkIv.setImageResource(R.drawable.uncheck_box);
				}
			}
			final RatingBar ratingBar = holder.findView(R.id.rating_bar);
			ratingBar.setRating(cleaner.getStar_level());
			final ImageView iconIv = holder.findView(R.id.iv_icon);
			ImageDisplayer.display(iconIv, cleaner.getImage());
			final TextView commentsTv = holder.findView(R.id.tv_comment_count);
			final int commentCount = cleaner.getComment_count();
			// Only visible labels get a tag and the listener, so a tap always finds the position
			// of the row currently drawn in that view.
			if (commentCount > 0) {
				commentsTv.setTag(position);
				commentsTv.setOnClickListener(this);
				commentsTv.setVisibility(View.VISIBLE);
				commentsTv.setText(commentCount + "条评价");
			} else {
				commentsTv.setVisibility(View.GONE);
			}
			return holder.getConvertView();
		}

		@Override
		public void onClick(View v) {
			// Unboxes the Integer position that getView stored in the tag.
			final int position = (Integer) v.getTag();
			Logger.debug(logTag, "position = " + position);
			final Cleaner cleaner = getItemAt(position);
			Logger.debug(logTag, "cleaner = " + cleaner);
			// The label's context must be an Activity, or the cast throws before the comments
			// screen can start.
			final Activity activity = (Activity) v.getContext();
			final Intent commentsIntent = new Intent(activity, CommentsActivity.class);
			commentsIntent.putExtra("cleaner", cleaner);
			activity.startActivity(commentsIntent);
		}
	}
}
