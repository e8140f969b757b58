/*
 * Lists recommended properties in the apartment property layout. It reuses a row view when the
 * list offers one and hands each property's fields to HouseSourceAdapter.bind together with the
 * adapter's tag.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.MyRecommendProperties;

import java.util.List;

public class RecommendPropertiesAdapter extends BaseAdapter {

    private final Activity activity;
    private final String tag;
    /**
     * Held as given, not copied; getCount and getView read it directly, so it must not be null.
     */
    private final List<MyRecommendProperties.RecommendProperties> properties;

    public RecommendPropertiesAdapter(Activity activity, String tag, List<MyRecommendProperties.RecommendProperties> properties) {
        this.activity = activity;
        this.tag = tag;
        this.properties = properties;
    }

    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public Object getItem(int position) {
        return properties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_apartment_property, parent, false);
        MyRecommendProperties.RecommendProperties p = properties.get(position);
        // A null reserveNum is passed as "0" so the row shows a count of zero; every other field
        // goes through unchanged.
        HouseSourceAdapter.bind(view, tag, p.headId, p.regionName, p.sectionName, p.apartmentOne, p.apartmentTwo, p.apartmentThree,
                p.meterSquare, p.price, p.status, p.auditStatus, p.reserveNum == null ? "0" : p.reserveNum);
        return view;
    }
}
