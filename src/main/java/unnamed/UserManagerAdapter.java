/*
 * Shows UserManager records in the reservation row layout and hands each row's fields to
 * ReserveAdapter.bind. The list is held by reference, so the caller's changes appear once
 * notifyDataSetChanged runs.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.UserManager;

import java.util.List;

public class UserManagerAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<UserManager> managers;
    private final String type;
    private final String status;

    public UserManagerAdapter(Activity activity, List<UserManager> managers, String type, String status) {
        this.activity = activity;
        this.managers = managers;
        this.type = type;
        this.status = status;
    }

    @Override
    public int getCount() {
        return managers.size();
    }

    @Override
    public Object getItem(int position) {
        return managers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is; item_apartment_reserve is inflated only when no row is
        // given.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_apartment_reserve, parent, false);
        UserManager m = managers.get(position);
        // The reserver's name and phone are joined with two spaces, and an item with a null status
        // falls back to the status given to the adapter.
        ReserveAdapter.bind(view, type, m.regionName, m.apartmentOne, m.apartmentTwo, m.apartmentThree, m.meterSquare,
                m.reserveName + "  " + m.reserveTel, m.visitTime, m.status != null ? m.status : status);
        return view;
    }
}
