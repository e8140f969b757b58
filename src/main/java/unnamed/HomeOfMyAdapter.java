/*
 * Shows the user's own listings in a ListView, one home_of_my_item row each, with the same
 * inflate-once, holder-as-tag reuse as the audit list. The tag given at construction switches
 * every sale or rent wording: "1" means sale and anything else means rent. The row count is not
 * taken from the list but only from setCount, so a caller must call setCount after filling or
 * changing the list.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.PropertyManage.PropertyManageContent;

import java.util.ArrayList;

/**
 * 我的好房列表
 */
public class HomeOfMyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<PropertyManageContent> items;
	private String tag;
	/**
	 * Defaults to 0, so the list stays empty until setCount runs. It must not exceed items.size(),
	 * or getView's items.get throws IndexOutOfBoundsException.
	 */
	private int count;

	public HomeOfMyAdapter(Activity activity, ArrayList<PropertyManageContent> items, String tag) {
		this.activity = activity;
		this.items = items;
		this.tag = tag;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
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
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.home_of_my_item, null);
			holder = new ViewHold();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		PropertyManageContent item = items.get(position);
		holder.tv_t1.setText(item.regionName + " " + item.sectionName);
		holder.tv_t2.setText(item.buildingNo + "号楼" + item.unitNo + "单元" + item.roomNo + "室");
		holder.tv_t3.setText(item.apartmentOne + "室" + item.apartmentTwo + "厅" + item.apartmentThree + "卫 "
				+ item.meterSquare + "㎡");
		// Sale prices go through HouseListAdapter.toTenThousand, so "1500000" shows as "150万".
		// Rent prices are shown as given, followed by "元/月".
		holder.tv_t4.setText("1".equals(tag) ? HouseListAdapter.toTenThousand(item.price) + "万" : item.price + "元/月");
		// Audit results take precedence: audit "0" is pending and "2" is rejected. Any other audit
		// value, null included, falls through to the listing status, where "2" is closed, "3" is
		// paused and anything else is active.
		if ("0".equals(item.auditStatus)) {
			holder.tv_t5.setText("待审核");
		} else if ("2".equals(item.auditStatus)) {
			holder.tv_t5.setText("审核未通过");
		} else if ("2".equals(item.status)) {
			holder.tv_t5.setText("1".equals(tag) ? "已出售" : "已出租");
		} else if ("3".equals(item.status)) {
			holder.tv_t5.setText("1".equals(tag) ? "暂停销售" : "暂停出租");
		} else {
			holder.tv_t5.setText("1".equals(tag) ? "出售中" : "出租中");
		}
		return convertView;
	}

	class ViewHold {
		@ViewInject(R.id.tv_t1) TextView tv_t1;
		@ViewInject(R.id.tv_t2) TextView tv_t2;
		@ViewInject(R.id.tv_t3) TextView tv_t3;
		@ViewInject(R.id.tv_t4) TextView tv_t4;
		@ViewInject(R.id.tv_t5) TextView tv_t5;
	}
}
