/*
 * Feeds a list of property audit records into a ListView, one home_list_item row per record.
 * getView inflates a row once, binds its six text views through a ViewHold stored as the view's
 * tag, and reuses that holder when a row is recycled. The constructor's type decides whether the
 * fourth column shows the room layout or the lease kind. Its status is a fallback for records that
 * carry no audit status of their own.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.PropertyAuditList.PropertyAudit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 房屋审核列表
 */
public class HomeListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<PropertyAudit> items;
	/**
	 * Compared only with "1". That value shows the room layout; any other value, null included,
	 * shows the lease kind.
	 */
	private String type;
	private String status;

	public HomeListAdapter(Activity activity, ArrayList<PropertyAudit> items, String type, String status) {
		this.activity = activity;
		this.items = items;
		this.type = type;
		this.status = status;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// On first use the row is inflated and ViewUtils.inject fills the @ViewInject fields from
		// it. The holder is kept as the tag, so recycled rows skip the view lookups.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.home_list_item, null);
			holder = new ViewHold();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		PropertyAudit audit = items.get(position);
		holder.tv_t1.setText(audit.recommendTypeName);
		holder.tv_t2.setText(audit.regionName + " " + audit.sectionName);
		holder.tv_t3.setText(audit.buildingNo + "号楼" + audit.unitNo + "单元" + audit.room + "室");
		if ("1".equals(type)) {
			holder.tv_t4.setText(audit.apartmentOne + "室" + audit.apartmentTwo + "厅" + audit.apartmentThree + "卫");
		} else if ("1".equals(audit.leaseType)) {
			holder.tv_t4.setText("整租");
		} else if ("2".equals(audit.leaseType)) {
			holder.tv_t4.setText("合租");
		} else {
			holder.tv_t4.setText("");
		}
		// When present, createTime must be a decimal count of milliseconds since the epoch, which
		// is formatted as yyyy-MM-dd. An empty value leaves the date blank.
		holder.tv_t5.setText(TextUtils.isEmpty(audit.createTime) ? ""
				: new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(audit.createTime))));
		// The record's own status wins, and only an empty one falls back to the adapter-wide
		// status. "1" reads as passed, "2" as failed, and every other value, null included, as
		// pending.
		String auditStatus = TextUtils.isEmpty(audit.auditStatus) ? status : audit.auditStatus;
		if ("1".equals(auditStatus)) {
			holder.tv_t6.setText("审核通过");
		} else if ("2".equals(auditStatus)) {
			holder.tv_t6.setText("审核未通过");
		} else {
			holder.tv_t6.setText("待审核");
		}
		return convertView;
	}

	class ViewHold {
		@ViewInject(R.id.tv_t1) TextView tv_t1;
		@ViewInject(R.id.tv_t2) TextView tv_t2;
		@ViewInject(R.id.tv_t3) TextView tv_t3;
		@ViewInject(R.id.tv_t4) TextView tv_t4;
		@ViewInject(R.id.tv_t5) TextView tv_t5;
		@ViewInject(R.id.tv_t6) TextView tv_t6;
	}
}
