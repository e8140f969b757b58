/*
 * Abstract list adapter that shows each ticket as a plain TextView of goods name and price, and
 * hands every row's click to the subclass's onTicketClick.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnovan.client.bean.o2o.O2oTicketInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class TicketAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<O2oTicketInfo> tickets = new ArrayList<O2oTicketInfo>();

    public TicketAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Gets no position or ticket, so every row's click looks the same to the subclass.
     */
    public abstract void onTicketClick();

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public O2oTicketInfo getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        O2oTicketInfo ticket = tickets.get(position);
        // Example: goods_name "Car wash" and my_price "30" show as "Car wash  ￥30".
        view.setText(ticket.goods_name + "  ￥" + ticket.my_price);
        // A new listener is set on each bind, replacing the one a reused view carried.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTicketClick();
            }
        });
        return view;
    }
}
