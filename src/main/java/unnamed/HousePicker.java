/*
 * Walks the user through a chain of server lists, each shown as a single-choice AlertDialog, and
 * reports the final pick to a subclass. show() loads cities, then the chosen city's communities,
 * and ends in onCommunitySelected. show(community) loads buildings, then units, then room numbers,
 * and ends in onHouseSelected. Each step starts only from the previous dialog's click inside an
 * ApiRequest callback, so the chain stops quietly if a dialog is dismissed. The city, building and
 * unit fields carry earlier choices to the final callback.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.calnovan.client.bean.BuildingInfo;
import com.calnovan.client.bean.CityInfo;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.HouseCodeInfo;
import com.calnovan.client.bean.UnitInfo;
import com.calnovan.client.bean.response.BuildinglistResponse;
import com.calnovan.client.bean.response.CityListResponse;
import com.calnovan.client.bean.response.CommunityListResponse;
import com.calnovan.client.bean.response.HouseCodeListResponse;
import com.calnovan.client.bean.response.UnitListResponse;

import java.util.List;

public abstract class HousePicker {

    /**
     * Receives the element picked in choose. Each step supplies one that either stores the pick
     * and starts the next request, or calls the abstract result method.
     */
    private interface Chooser<T> {
        void onChosen(T item);
    }

    protected final ViewFinder viewFinder;
    protected final Activity activity;
    protected final View panel;
    /**
     * Each is set just before the dependent request starts and is read in the final callback. They
     * are never cleared, so a second chain running at once on the same instance overwrites them.
     */
    private CityInfo city;
    private BuildingInfo building;
    private UnitInfo unit;

    public HousePicker(ViewFinder viewFinder, Activity activity, View panel) {
        this.viewFinder = viewFinder;
        this.activity = activity;
        this.panel = panel;
    }

    public abstract void onCommunitySelected(CityInfo city, CommunityInfo community);

    public abstract void onHouseSelected(BuildingInfo building, UnitInfo unit, HouseCodeInfo houseCode);

    public void show() {
        ApiRequest<CityListResponse> request = UserApi.cityList();
        request.setCallback(new ResponseCallback<CityListResponse>() {
            @Override
            public void callback(String url, CityListResponse result, ResponseStatus status) {
                // A null result becomes a null list, so ok shows the load-failure toast instead of
                // dereferencing it.
                if (ok(status, result == null ? null : result.city_list)) {
                    choose("选择城市", result.city_list, new Chooser<CityInfo>() {
                        @Override
                        public void onChosen(CityInfo item) {
                            city = item;
                            showCommunities(item);
                        }
                    });
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    private void showCommunities(CityInfo cityInfo) {
        ApiRequest<CommunityListResponse> request = UserApi.communityList(cityInfo.id);
        request.setCallback(new ResponseCallback<CommunityListResponse>() {
            @Override
            public void callback(String url, CommunityListResponse result, ResponseStatus status) {
                if (ok(status, result == null ? null : result.community_list)) {
                    choose("选择小区", result.community_list, new Chooser<CommunityInfo>() {
                        @Override
                        public void onChosen(CommunityInfo item) {
                            // Passes the city field set in the previous step, which is the same
                            // object whose id loaded this list.
                            onCommunitySelected(city, item);
                        }
                    });
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    public void show(CommunityInfo community) {
        ApiRequest<BuildinglistResponse> request = UserApi.buildingList(community.id);
        request.setCallback(new ResponseCallback<BuildinglistResponse>() {
            @Override
            public void callback(String url, BuildinglistResponse result, ResponseStatus status) {
                if (ok(status, result == null ? null : result.building_list)) {
                    choose("选择楼栋", result.building_list, new Chooser<BuildingInfo>() {
                        @Override
                        public void onChosen(BuildingInfo item) {
                            building = item;
                            showUnits(item);
                        }
                    });
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    private void showUnits(BuildingInfo buildingInfo) {
        ApiRequest<UnitListResponse> request = UserApi.unitList(buildingInfo.id);
        request.setCallback(new ResponseCallback<UnitListResponse>() {
            @Override
            public void callback(String url, UnitListResponse result, ResponseStatus status) {
                if (ok(status, result == null ? null : result.unit_list)) {
                    choose("选择单元", result.unit_list, new Chooser<UnitInfo>() {
                        @Override
                        public void onChosen(UnitInfo item) {
                            unit = item;
                            showHouseCodes(item);
                        }
                    });
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    private void showHouseCodes(UnitInfo unitInfo) {
        ApiRequest<HouseCodeListResponse> request = UserApi.houseCodeList(unitInfo.id);
        request.setCallback(new ResponseCallback<HouseCodeListResponse>() {
            @Override
            public void callback(String url, HouseCodeListResponse result, ResponseStatus status) {
                if (ok(status, result == null ? null : result.room_list)) {
                    choose("选择房号", result.room_list, new Chooser<HouseCodeInfo>() {
                        @Override
                        public void onChosen(HouseCodeInfo item) {
                            onHouseSelected(building, unit, item);
                        }
                    });
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    /**
     * Gatekeeper for every step. A status code other than 200 or a missing list shows a retry
     * toast, and an empty list shows a nothing-to-choose toast. In either case it returns false
     * and the chain ends there.
     */
    private boolean ok(ResponseStatus status, List<?> items) {
        if (status.getCode() != 200 || items == null) {
            Toast.makeText(activity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (items.isEmpty()) {
            Toast.makeText(activity, "暂无可选项", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Labels are built in list order, so the dialog's which index picks the matching element from
     * items.
     */
    private <T> void choose(String title, final List<T> items, final Chooser<T> chooser) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(items.get(i));
        }
        new AlertDialog.Builder(activity).setTitle(title).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooser.onChosen(items.get(which));
            }
        }).show();
    }

    /**
     * Chooses the label by runtime type and adds a unit word for buildings, units and rooms, so a
     * building named "3" shows as "3楼". Any other type falls back to String.valueOf.
     */
    private static String label(Object item) {
        if (item instanceof CityInfo) {
            return ((CityInfo) item).province_name + " " + ((CityInfo) item).city_name;
        } else if (item instanceof CommunityInfo) {
            return ((CommunityInfo) item).name;
        } else if (item instanceof BuildingInfo) {
            return ((BuildingInfo) item).name + "楼";
        } else if (item instanceof UnitInfo) {
            return ((UnitInfo) item).name + "单元";
        } else if (item instanceof HouseCodeInfo) {
            return ((HouseCodeInfo) item).name + "号";
        }
        return String.valueOf(item);
    }
}
