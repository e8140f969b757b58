/*
 * Lists the user's own properties in item_apartment_property rows, building a fresh ViewFinder per
 * bind and reusing recycled views as they are. Row binding lives in the static bind method, which
 * takes plain fields rather than a bean so other code in the package can fill the same layout. The
 * adapter always passes null for reserveNum, so its rows hide the reservation count.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.MyProperties;

import java.util.List;

public class HouseSourceAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<MyProperties.Properties> properties;
    private final String houseType;

    public HouseSourceAdapter(Activity activity, List<MyProperties.Properties> properties, String houseType) {
        this.activity = activity;
        this.properties = properties;
        this.houseType = houseType;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_apartment_property, parent, false);
        MyProperties.Properties p = properties.get(position);
        bind(view, houseType, p.headId, p.regionName, p.sectionName, p.apartmentOne, p.apartmentTwo, p.apartmentThree,
                p.meterSquare, p.price, p.status, p.auditStatus, null);
        return view;
    }

    static void bind(View view, String houseType, String headId, String regionName, String sectionName, String one, String two,
                     String three, String meterSquare, String price, String status, String auditStatus, String reserveNum) {
        // Only houseType "2" is rent. Any other value uses sale wording and a plain "元" price with
        // no ten-thousand scaling.
        boolean rent = "2".equals(houseType);
        ViewFinder finder = new ViewFinder(view);
        finder.id(R.id.iv_property_pic).image(ImageUrls.getImageUrl(8, false, headId), true, true, 0, R.drawable.defaults_img_apartment);
        finder.id(R.id.tv_property_title).text(regionName);
        // An empty area is dropped together with its unit and spacing. With counts "3", "2", "1",
        // no area and section "A", the text reads "3室2厅1卫  A".
        finder.id(R.id.tv_property_apartment).text(one + "室" + two + "厅" + three + "卫  " + (TextUtils.isEmpty(meterSquare) ? "" : meterSquare + "M²  ") + sectionName);
        finder.id(R.id.tv_property_price).text(TextUtils.isEmpty(price) ? "" : price + (rent ? "元/月" : "元"));
        finder.id(R.id.tv_property_status).text(statusName(rent, status, auditStatus));
        // null hides the reservation view. Any non-null value, even an empty one, shows it as
        // "预约…次".
        if (reserveNum == null) {
            finder.id(R.id.tv_property_reserve).gone();
        } else {
            finder.id(R.id.tv_property_reserve).visible().text("预约" + reserveNum + "次");
        }
    }

    private static String statusName(boolean rent, String status, String auditStatus) {
        // Audit comes first: "2" is rejected, and anything other than "1", null included, is
        // pending. Only approved listings show their sale or rent state; for example, status "3"
        // on a rent listing gives "暂停出租", and unknown states give an empty string.
        if ("2".equals(auditStatus)) {
            return "审核未通过";
        }
        if (!"1".equals(auditStatus)) {
            return "待审核";
        }
        if ("1".equals(status)) {
            return rent ? "出租中" : "在售";
        } else if ("2".equals(status)) {
            return rent ? "已出租" : "已出售";
        } else if ("3".equals(status)) {
            return rent ? "暂停出租" : "暂停销售";
        }
        return "";
    }
}
