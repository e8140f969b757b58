/*
 * Shows a customer's viewing reservations. getView reuses or inflates the reserve row and passes
 * each Reserve's fields to the static bind, which fills the region, layout, contact, visit time
 * and status views. bind and statusName hold no instance state and can be called without an
 * adapter.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.MyReserve;

import java.util.Date;
import java.util.List;

public class ReserveAdapter extends BaseAdapter {

    private static final String[] STATUS_NAMES = {"待确认", "已确认", "已看房", "已成交"};

    private final Activity activity;
    private final String type;
    private final List<MyReserve.Reserve> reserves;

    public ReserveAdapter(Activity activity, String type, List<MyReserve.Reserve> reserves) {
        this.activity = activity;
        this.type = type;
        this.reserves = reserves;
    }

    @Override
    public int getCount() {
        return reserves.size();
    }

    @Override
    public Object getItem(int position) {
        return reserves.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_apartment_reserve, parent, false);
        MyReserve.Reserve r = reserves.get(position);
        bind(view, type, r.regionName, r.apartmentOne, r.apartmentTwo, r.apartmentThree, r.meterSquare,
                r.customerName + "  " + r.customerTel, r.visitTime, r.status);
        return view;
    }

    static void bind(View view, String type, String regionName, String one, String two, String three, String meterSquare,
                     String person, String visitTime, String status) {
        ViewFinder finder = new ViewFinder(view);
        // Only type "2" gets the first prefix; any other value, null included, gets the second.
        finder.id(R.id.tv_reserve_region).text(("2".equals(type) ? "[租房] " : "[二手房] ") + regionName);
        // Example: one "3", two "2", three "1" and meterSquare "89" give 3室2厅1卫  89M².
        finder.id(R.id.tv_reserve_apartment).text(one + "室" + two + "厅" + three + "卫  " + meterSquare + "M²");
        finder.id(R.id.tv_reserve_person).text(person);
        // visitTime is read as epoch milliseconds; empty, null or any non-digit text (a minus sign
        // too) shows blank instead of reaching parseLong.
        finder.id(R.id.tv_reserve_time).text(TextUtils.isEmpty(visitTime) || !TextUtils.isDigitsOnly(visitTime) ? ""
                : DateFormatter.format(new Date(Long.parseLong(visitTime))));
        finder.id(R.id.tv_reserve_status).text(statusName(status));
    }

    /**
     * Compares the code with "0", "1", ... in turn, so "2" gives the third name, while "02", "4"
     * or null give an empty string.
     */
    static String statusName(String status) {
        for (int i = 0; i < STATUS_NAMES.length; i++) {
            if (String.valueOf(i).equals(status)) {
                return STATUS_NAMES[i];
            }
        }
        return "";
    }
}
