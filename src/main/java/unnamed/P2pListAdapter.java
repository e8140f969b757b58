/*
 * List adapter for investment products. It inflates a row layout, uses xUtils to fill a cached
 * holder from annotated view ids, and writes each product's name, rate, period, button text and
 * progress into the row. The list and context come from BaseListAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.bean.p2p.investments;

public class P2pListAdapter extends BaseListAdapter<investments> {

	public P2pListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// A new row gets a holder filled by ViewUtils.inject and stored as the view tag. A
		// recycled row reuses that tag, so the view lookup happens once per row.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.p2p_main_lv_item, null);
			holder = new ViewHold();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		investments bean = mList.get(position);
		holder.tv_name.setText(bean.getName());
		// The rate is shown with "%" appended, so 8.5 shows as "8.5%". The period gets a fixed
		// unit suffix.
		holder.tv_point.setText(bean.getRate() + "%");
		holder.tv_time.setText(bean.getPeriod() + "个月");
		holder.tv_btn.setText(bean.getBtn());
		holder.pb.setProgress(bean.getProgress());

		return convertView;
	}

	class ViewHold {
		@ViewInject(R.id.p2p_main_lv_item_tv_name) TextView tv_name;
		@ViewInject(R.id.p2p_main_lv_item_tv_point) TextView tv_point;
		@ViewInject(R.id.p2p_main_lv_item_tv_time) TextView tv_time;
		@ViewInject(R.id.p2p_main_lv_item_tv_btn) TextView tv_btn;
		@ViewInject(R.id.pb) ProgressBar pb;
	}
}
