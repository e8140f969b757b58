/*
 * Shows each payment entry of the base adapter's list as one row with six text cells: period,
 * time, principal, interest, amount and status.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calnovan.client.R;
import com.calnovan.client.bean.p2p.PaymentInfo;

public class PaymentListAdapter extends BaseListAdapter<PaymentInfo> {

	public PaymentListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are reused: a new row is inflated and its six text views injected into a
		// holder stored as the view's tag, and a recycled row reads that holder back.
		ViewHold holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.p2p_activity_detail_listview_item, null);
			holder = new ViewHold();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}

		PaymentInfo bean = mList.get(position);
		holder.tv_t1.setText(bean.getPeriod());
		holder.tv_t2.setText(bean.getTime());
		holder.tv_t3.setText(bean.getPrincipal());
		holder.tv_t4.setText(bean.getInterest());
		holder.tv_t5.setText(bean.getAmount());
		// The two known status codes get their display text; any other value is shown as received.
		holder.tv_t6.setText("UNDUE".equals(bean.getStatus()) ? "待回款"
				: "REPAYED".equals(bean.getStatus()) ? "已回款" : bean.getStatus());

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
