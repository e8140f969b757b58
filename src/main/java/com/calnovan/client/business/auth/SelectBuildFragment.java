/*
 * Runs the second step of an address picker: for the city and community passed in the arguments,
 * the user picks a building, then a unit, then a room, each in its own list, and the full
 * selection is handed to SelectRoleFragment. onViewCreated restores the inputs, wires the three
 * lists and calls loadBuildings. Each load callback fills its list and, for buildings and units,
 * preselects the first entry and chains the next load, so buildings lead to units and units lead
 * to rooms without any tap. A tap on a higher level clears every lower list and selection and
 * reloads from that level. A response is dropped when the building or unit it was requested for is
 * no longer the current field, and each adapter highlights the row equal to the current selection.
 */
package com.calnovan.client.business.auth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.BuildingInfo;
import com.calnovan.client.bean.CityInfo;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.HouseCodeInfo;
import com.calnovan.client.bean.UnitInfo;
import com.calnovan.client.bean.response.BuildinglistResponse;
import com.calnovan.client.bean.response.HouseCodeListResponse;
import com.calnovan.client.bean.response.UnitListResponse;

import java.util.List;

import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TypedListAdapter;
import unnamed.ViewHolder;
import unnamed.ToastMaker;
import unnamed.UserApi;
import unnamed.ViewFinder;

/**
 * The five info fields form the selection chain; a lower field is only meaningful for the current
 * value of the one above it.
 */
public final class SelectBuildFragment extends Fragment {
    private CityInfo cityInfo;
    private CommunityInfo communityInfo;
    /**
     * Set to the first loaded building or by a tap; BuildingAdapter compares rows against it and
     * handleUnits compares its request against it.
     */
    private BuildingInfo buildingInfo;
    /**
     * Set to the first loaded unit or by a tap; cleared whenever a new building is tapped.
     */
    private UnitInfo unitInfo;
    /**
     * Only a tap sets this, because loadHouseCodes never preselects a room, so the next button
     * stays blocked until the user taps a room.
     */
    private HouseCodeInfo houseCodeInfo;

    /**
     * 需要跳转的页面
     */
    private Class<? extends Activity> jumpActivity;

    /**
     * Stays false until the first building tap and is never reset; while false, BuildingAdapter
     * shades row 0.
     */
    private boolean buildingSelected;
    private boolean unitSelected;

    /**
     * Only the city, the community and the jump target are saved, so after recreation
     * onViewCreated starts again from loadBuildings and the first-entry preselection runs again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("CityInfo", cityInfo);
        outState.putParcelable("CommunityInfo", communityInfo);
        outState.putSerializable("jump_to_activity", jumpActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_build, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation the arguments are read without a null check, so this fragment must
        // always be created with setArguments carrying these keys.
        if (savedInstanceState == null) {
            // 取出传过来的参数
            Bundle args = getArguments();
            cityInfo = args.getParcelable("CityInfo");
            communityInfo = args.getParcelable("CommunityInfo");
            jumpActivity = (Class<? extends Activity>) args.getSerializable("jump_to_activity");
        } else {
            // 重建Activity之后会获得之前保存的参数
            cityInfo = savedInstanceState.getParcelable("CityInfo");
            communityInfo = savedInstanceState.getParcelable("CommunityInfo");
            jumpActivity = (Class<? extends Activity>) savedInstanceState.getSerializable("jump_to_activity");
        }

        final Activity activity = getActivity();
        // The same ViewFinder is handed to every loader and passed to each request's execute.
        final ViewFinder aQuery = new ViewFinder(activity, view);

        ListView buildListView = (ListView) view.findViewById(R.id.select_build_build_list_view);
        // The field is assigned inside the call, so the item click listeners and the load
        // callbacks can reach the adapter; it starts with no items.
        buildListView.setAdapter(buildingAdapter = new BuildingAdapter(null));
        buildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Lower lists and selections are cleared before the new load, so rooms of the old
                // building never show under the new one and the next button refuses until new
                // units arrive.
                buildingSelected = true;
                unitAdapter.setItems((List<UnitInfo>) null);
                houseCodeAdapter.setItems((List<HouseCodeInfo>) null);
                unitInfo = null;
                houseCodeInfo = null;
                // The field must hold the new building before loadUnits runs, because handleUnits
                // keeps only a response whose building is the same reference as this field.
                buildingInfo = buildingAdapter.getItem(position);
                loadUnits(aQuery, buildingInfo);
                // Redraws so the highlight moves to the tapped row.
                buildingAdapter.notifyDataSetChanged();
            }
        });

        ListView unitListView = (ListView) view.findViewById(R.id.select_build_unit_list_view);
        unitListView.setAdapter(unitAdapter = new UnitAdapter(null));
        unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the building tap, one level lower: only the room list and room selection
                // are cleared.
                unitSelected = true;
                houseCodeAdapter.setItems((List<HouseCodeInfo>) null);
                houseCodeInfo = null;
                unitInfo = unitAdapter.getItem(position);
                loadHouseCodes(aQuery, unitInfo);
                unitAdapter.notifyDataSetChanged();
            }
        });

        ListView houseListView = (ListView) view.findViewById(R.id.select_build_house_list_view);
        houseListView.setAdapter(houseCodeAdapter = new HouseCodeAdapter(null));
        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A room tap only records the choice; nothing further is loaded.
                houseCodeInfo = houseCodeAdapter.getItem(position);
                houseCodeAdapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.select_build_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked top-down, so only the first missing level is reported.
                if (buildingInfo == null) {
                    ToastMaker.makeText(activity, "请选择楼号", 2000L).show();
                } else if (unitInfo == null) {
                    ToastMaker.makeText(activity, "请选择单元号", 2000L).show();
                } else if (houseCodeInfo == null) {
                    ToastMaker.makeText(activity, "请选择室号", 2000L).show();
                } else {
                    // All five selections and the jump target travel onward in the new fragment's
                    // arguments.
                    Bundle args = new Bundle();
                    args.putParcelable("CityInfo", cityInfo);
                    args.putParcelable("CommunityInfo", communityInfo);
                    args.putParcelable("BuildingInfo", buildingInfo);
                    args.putParcelable("UnitInfo", unitInfo);
                    args.putParcelable("HouseCodeInfo", houseCodeInfo);
                    args.putSerializable("jump_to_activity", jumpActivity);

                    SelectRoleFragment fragment = new SelectRoleFragment();
                    fragment.setArguments(args);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // add, not replace: this fragment stays in the container under the new one.
                    fragmentTransaction.add(R.id.simple_single_fragment_container, fragment);
                    fragmentTransaction.commit();
                }
            }
        });

        // Starts the chain buildings → units → rooms.
        loadBuildings(aQuery, communityInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs both cityInfo and communityInfo to be non-null, which the arguments or saved state
        // must guarantee.
        getActivity().setTitle(cityInfo.city_name + " " + communityInfo.name);
    }

    /**
     * Requests with count 200. On a null or empty result nothing changes and the list stays empty.
     * There is no staleness check because the community cannot change inside this fragment.
     */
    private void loadBuildings(final ViewFinder aQuery, CommunityInfo communityInfo) {
        UserApi.buildingList(communityInfo.id).param("count", 200).setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object object, ResponseStatus responseStatus) {
                handleBuildings(url, (BuildinglistResponse) object, responseStatus);
            }

            public void handleBuildings(String url, BuildinglistResponse buildinglistResponse, ResponseStatus responseStatus) {
                if (buildinglistResponse != null) {
                    List<BuildingInfo> buildings = buildinglistResponse.building_list;
                    if (buildings != null && !buildings.isEmpty()) {
                        // Preselects the first building, so BuildingAdapter highlights row 0 and
                        // the units load with no tap.
                        buildingInfo = buildings.get(0);
                        buildingAdapter.setItems(buildings);
                        loadUnits(aQuery, buildingInfo);
                    }
                }
            }
        }).execute(aQuery, -1L);
    }

    /**
     * The final parameter shadows the field; the callback compares the two by reference. Example:
     * tap A, then B; if A's reply comes last, A != B and it is dropped.
     */
    private void loadUnits(final ViewFinder aQuery, final BuildingInfo buildingInfo) {
        UserApi.unitList(buildingInfo.id).param("count", 200).setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object object, ResponseStatus responseStatus) {
                handleUnits(url, (UnitListResponse) object, responseStatus);
            }

            public void handleUnits(String url, UnitListResponse unitListResponse, ResponseStatus responseStatus) {
                if (unitListResponse != null && buildingInfo == SelectBuildFragment.this.buildingInfo) {
                    List<UnitInfo> units = unitListResponse.unit_list;
                    if (units != null && !units.isEmpty()) {
                        // Preselects the first unit and chains the room load for it.
                        unitInfo = units.get(0);
                        unitAdapter.setItems(units);
                        loadHouseCodes(aQuery, unitInfo);
                    }
                }
            }
        }).execute(aQuery, -1L);
    }

    /**
     * Same reference guard as loadUnits, but on unitInfo. A non-empty room list is shown with no
     * room preselected.
     */
    private void loadHouseCodes(final ViewFinder aQuery, final UnitInfo unitInfo) {
        UserApi.houseCodeList(unitInfo.id).param("count", 200).setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object object, ResponseStatus responseStatus) {
                handleHouseCodes(url, (HouseCodeListResponse) object, responseStatus);
            }

            public void handleHouseCodes(String url, HouseCodeListResponse houseCodeListResponse, ResponseStatus responseStatus) {
                if (houseCodeListResponse != null && unitInfo == SelectBuildFragment.this.unitInfo) {
                    List<HouseCodeInfo> houseCodes = houseCodeListResponse.room_list;
                    if (houseCodes != null && !houseCodes.isEmpty()) {
                        houseCodeAdapter.setItems(houseCodes);
                    }
                }
            }
        }).execute(aQuery, -1L);
    }

    /**
     * Assigned in onViewCreated before any click or callback can use them.
     */
    private BuildingAdapter buildingAdapter;
    private UnitAdapter unitAdapter;
    private HouseCodeAdapter houseCodeAdapter;

    final class BuildingAdapter extends TypedListAdapter<BuildingInfo> {
        protected BuildingAdapter(List<BuildingInfo> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(position, R.layout.list_item_simple_single_line_text, convertView, parent);

            TextView textView = (TextView) viewHolder.findView(R.id.simple_single_line_text_text_view);

            BuildingInfo buildingInfo = getItemAt(position);
            textView.setText(buildingInfo.name);

            View view = viewHolder.getConvertView();

            // Highlight depends on BuildingInfo.equals matching the stored selection.
            if (buildingInfo.equals(SelectBuildFragment.this.buildingInfo)) {
                view.setBackgroundColor(Color.parseColor("#dbdbdb"));
                textView.setTextColor(Color.parseColor("#FF8B02"));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(Color.parseColor("#222222"));
            }

            // Before any building tap, row 0 is also shaded; this matches the first-entry
            // preselection from loadBuildings.
            if (!buildingSelected && position == 0) {
                view.setBackgroundColor(Color.parseColor("#dbdbdb"));
            }

            return view;
        }
    }

    /**
     * Same drawing rules as BuildingAdapter, keyed on unitInfo and unitSelected.
     */
    final class UnitAdapter extends TypedListAdapter<UnitInfo> {
        protected UnitAdapter(List<UnitInfo> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(position, R.layout.list_item_simple_single_line_text, convertView, parent);

            TextView textView = (TextView) viewHolder.findView(R.id.simple_single_line_text_text_view);

            UnitInfo unitInfo = getItemAt(position);
            textView.setText(unitInfo.name);

            View view = viewHolder.getConvertView();

            if (unitInfo.equals(SelectBuildFragment.this.unitInfo)) {
                view.setBackgroundColor(Color.parseColor("#dbdbdb"));
                textView.setTextColor(Color.parseColor("#FF8B02"));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(Color.parseColor("#222222"));
            }

            if (!unitSelected && position == 0) {
                view.setBackgroundColor(Color.parseColor("#dbdbdb"));
            }

            return view;
        }
    }

    /**
     * Rooms mark the selection by text colour only, with no background change.
     */
    final class HouseCodeAdapter extends TypedListAdapter<HouseCodeInfo> {
        protected HouseCodeAdapter(List<HouseCodeInfo> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(position, R.layout.list_item_simple_single_line_text, convertView, parent);

            TextView textView = (TextView) viewHolder.findView(R.id.simple_single_line_text_text_view);

            HouseCodeInfo houseCodeInfo = getItemAt(position);

            // An empty name leaves the text unset. A three-part name such as "3-2-501" shows only
            // "501"; "A-501" (two parts) or "501" shows as is.
            if (!TextUtils.isEmpty(houseCodeInfo.name)) {
                String[] houseGroups = houseCodeInfo.name.split("-");
                if (houseGroups != null && houseGroups.length == 3) {
                    textView.setText(houseGroups[houseGroups.length - 1]);
                } else {
                    textView.setText(houseCodeInfo.name);
                }
            }

            // Only the text colour is reset here, not the background.
            if (houseCodeInfo.equals(SelectBuildFragment.this.houseCodeInfo)) {
                textView.setTextColor(Color.parseColor("#FF8B02"));
            } else {
                textView.setTextColor(Color.parseColor("#222222"));
            }

            return viewHolder.getConvertView();
        }
    }
}
