/*
 * Adapts one of two listing kinds to a ListView: secondhand or rent listings in a caller-chosen
 * layout, or new-house projects in the product_apt layout. The constructor used fixes the mode by
 * which list is non-null, and getCount, getItem and getView all branch on that. Rows are bound
 * through a fresh ViewFinder on every getView call, with no holder. New-house rows carry an action
 * view that shares the project, asks for authorisation or opens NewHouseRecommendActivity,
 * depending on shareService and the user state in AppConfig.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.apartment.SecondhandOrRentHouse;
import com.calnovan.client.view.apartment.NewHouseRecommendActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class HouseListAdapter extends BaseAdapter {

    protected final Activity activity;
    private final int layoutId;
    /**
     * Only "2" marks rent listings; any other value, including null, is treated as sale.
     */
    private final String type;
    private final List<SecondhandOrRentHouse> houses;
    private final List<NewHouseBean.HouseList> newHouses;
    private final boolean showRecommend;
    /**
     * Left null by both constructors. A subclass such as HouseAdapter sets it, which turns the
     * new-house action into sharing.
     */
    protected UMSocialService shareService;

    public HouseListAdapter(Activity activity, int layoutId, String type, List<SecondhandOrRentHouse> houses) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.type = type;
        this.houses = houses;
        this.newHouses = null;
        this.showRecommend = false;
    }

    public HouseListAdapter(Activity activity, List<NewHouseBean.HouseList> newHouses, boolean showRecommend) {
        this.activity = activity;
        this.layoutId = R.layout.product_apt;
        this.type = null;
        this.houses = null;
        this.newHouses = newHouses;
        this.showRecommend = showRecommend;
    }

    @Override
    public int getCount() {
        return houses != null ? houses.size() : newHouses.size();
    }

    @Override
    public Object getItem(int position) {
        return houses != null ? houses.get(position) : newHouses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every bind rewrites the displayed fields and the
        // click listener, so nothing from the previous item survives.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layoutId, parent, false);
        if (houses != null) {
            bindHouse(view, houses.get(position));
        } else {
            bindNewHouse(view, newHouses.get(position));
        }
        return view;
    }

    private void bindHouse(View view, SecondhandOrRentHouse house) {
        ViewFinder finder = new ViewFinder(view);
        boolean rent = "2".equals(type);
        finder.id(R.id.houseName).text(house.regionName);
        finder.id(R.id.houseApartment).text(house.apartmentOne + "室" + house.apartmentTwo + "厅" + house.apartmentThree + "卫");
        finder.id(R.id.houseArea).text(house.meterSquare + "M²");
        finder.id(R.id.houseOrientation).text(HouseDictionary.getFaceName(house.faceCode));
        finder.id(R.id.houseAddress).text(house.sectionName);
        finder.id(R.id.houseGuess).text(house.reserveNum);
        // Rent prices show as given, followed by "元/月". Sale prices are scaled to ten-thousands,
        // so "2350000" shows as 235, followed by "万".
        finder.id(R.id.houseCount).text(rent ? house.price : toTenThousand(house.price));
        finder.id(R.id.tv_yuan).text(rent ? "元/月" : "万");
        finder.id(R.id.sdv_list_item).image(ImageUrls.getImageUrl(8, false, house.headId), true, true, 0, R.drawable.defaults_img_apartment);
        finder.id(R.id.guessOne).text("佣金" + commissionText(house.commissionType, house.commission));
        TextView tagView = (TextView) view.findViewById(R.id.guessTwo);
        // Only the first tag is shown. With no tags the view is made INVISIBLE rather than GONE,
        // so the row keeps its layout space.
        if (house.tags != null && house.tags.size() > 0) {
            SecondhandOrRentHouse.Tag tag = house.tags.get(0);
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tag.tagName);
            tagView.setBackgroundResource(HouseDictionary.tagBackground(tag.tagId));
            tagView.setTextColor(Color.parseColor(HouseDictionary.tagTextColor(tag.tagId)));
        } else {
            tagView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindNewHouse(View view, final NewHouseBean.HouseList house) {
        ViewFinder finder = new ViewFinder(view);
        finder.id(R.id.tv_recom_project_name).text(house.housetitle);
        finder.id(R.id.tv_recom_section_name).text("[" + house.floorArea + "]");
        finder.id(R.id.tv_recom_averageprice).text("均价" + house.averagePrivce + "元");
        finder.id(R.id.tv_recom_commission).text(house.hireGold);
        finder.id(R.id.iv_recom_project_pic).image(house.imgurl, true, true, 0, R.drawable.new_house_default);
        View actionView = view.findViewById(R.id.ll_recom_vi);
        // The click listener is attached either way. The view is shown only when sharing is
        // configured or showRecommend was requested.
        actionView.setVisibility(shareService != null || showRecommend ? View.VISIBLE : View.GONE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing takes priority. Otherwise userRole 0 gets the auth dialog, and every
                // other role opens the recommend screen with the house passed as the "housebean"
                // extra.
                if (shareService != null) {
                    share(house);
                } else if (AppConfig.userRole == 0) {
                    new AuthDialog(activity).show();
                } else {
                    Intent intent = new Intent(activity, NewHouseRecommendActivity.class);
                    intent.putExtra("housebean", house);
                    activity.startActivity(intent);
                }
            }
        });
    }

    private void share(NewHouseBean.HouseList house) {
        // Users with loginState below 1 get the auth dialog and nothing is shared.
        if (AppConfig.loginState < 1) {
            new AuthDialog(activity).show();
            return;
        }
        String targetUrl = "http://h5.example/listing-web/wx/listings/listingsDetails.do?" + "listingsId=" + house.houseid;
        ShareHelper.setShareContent(activity, shareService, "还剩奖励" + house.prizeWithout + "元", house.housetitle, targetUrl, house.imgurl);
        // new Handler() binds to the calling thread's looper. Here that is the main thread,
        // because share only runs from a click listener.
        shareService.openShare(activity, new ShareCallback(activity, house.houseid, new Handler()));
    }

    static String toTenThousand(String price) {
        try {
            // The parsed value is truncated to a long before dividing, so the division is
            // integral: "1234567.8" becomes 1234567 / 10000 = 123. Null or non-numeric input makes
            // parseDouble throw, and the catch returns the input unchanged.
            return String.valueOf((long) Double.parseDouble(price) / 10000);
        } catch (RuntimeException e) {
            return price;
        }
    }

    private static String commissionText(String commissionType, String commission) {
        // Type "2" stores a fraction: "0.5" gives 50.0, which is whole and prints "50%", while
        // "0.125" gives 12.5 and prints "12.5%". Other types, empty values and unparsable text
        // come back unchanged.
        if ("2".equals(commissionType) && !TextUtils.isEmpty(commission)) {
            try {
                float percent = Float.parseFloat(commission) * 100;
                return ((int) percent == percent ? String.valueOf((int) percent) : String.valueOf(percent)) + "%";
            } catch (NumberFormatException e) {
                return commission;
            }
        }
        return commission;
    }
}
