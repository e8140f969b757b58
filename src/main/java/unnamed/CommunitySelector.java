/*
 * Adapts the selection callbacks of HousePicker. Each onXSelected forwards its arguments unchanged
 * to an abstract onXChosen that subclasses implement: one for a city and community, and one for a
 * building, unit and house code.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.calnovan.client.bean.BuildingInfo;
import com.calnovan.client.bean.CityInfo;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.HouseCodeInfo;
import com.calnovan.client.bean.UnitInfo;

public abstract class CommunitySelector extends HousePicker {

    public CommunitySelector(ViewFinder viewFinder, Activity activity, View panel) {
        super(viewFinder, activity, panel);
    }

    public abstract void onCommunityChosen(CityInfo city, CommunityInfo community);

    public abstract void onHouseChosen(BuildingInfo building, UnitInfo unit, HouseCodeInfo houseCode);

    @Override
    public void onCommunitySelected(CityInfo city, CommunityInfo community) {
        onCommunityChosen(city, community);
    }

    @Override
    public void onHouseSelected(BuildingInfo building, UnitInfo unit, HouseCodeInfo houseCode) {
        onHouseChosen(building, unit, houseCode);
    }
}
