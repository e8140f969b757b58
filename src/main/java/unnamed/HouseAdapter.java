/*
 * Exposes HouseListAdapter's two modes under another name. The first constructor binds secondhand
 * or rent listings. The second binds new-house listings and sets shareService, which makes each
 * row's action view visible and makes it share on click.
 */
package unnamed;

import android.app.Activity;

import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.bean.apartment.SecondhandOrRentHouse;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class HouseAdapter extends HouseListAdapter {

    public HouseAdapter(Activity activity, int layoutId, String type, List<SecondhandOrRentHouse> houses) {
        super(activity, layoutId, type, houses);
    }

    public HouseAdapter(Activity activity, UMSocialService shareService, List<NewHouseBean.HouseList> houses) {
        super(activity, houses, false);
        this.shareService = shareService;
    }
}
