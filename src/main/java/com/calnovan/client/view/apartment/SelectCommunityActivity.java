/*
 * Lets the user pick a community grouped by city and sends it back to the caller. The city list is
 * fetched first; then one community request goes out per city and its reply is stored under the
 * city name. Once every reply has been counted, a single adapter is set with all groups expanded.
 * Tapping a community finishes the screen with RESULT_OK and the community in the "community"
 * extra of the starting intent.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.CityList;
import com.calnovan.client.bean.apartment.CommunityList;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ApiRequest;
import unnamed.RegionApi;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ViewFinder;

/**
 *      选择城市选择小区
 *      反传的是CommunityList.Community对象
 */
public class SelectCommunityActivity extends ApartmentBaseActivity {

    private ViewFinder finder;

    private ExpandableListView expandableListView;

    private LayoutInflater inflater;

    /**
     * Group order: group n of the list is cityNames entry n.
     */
    private ArrayList<String> cityNames;
    /**
     * Communities keyed by city name; each city that has been counted has an entry, possibly
     * empty.
     */
    private HashMap<String, ArrayList<CommunityList.Community>> communities;

    /**
     * The list is shown only when loadedCityCount reaches cityCount. A city whose request does not
     * return 200 with a body still counts as loaded, with no communities.
     */
    private int cityCount = 0;
    private int loadedCityCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_community);

        finder = new ViewFinder(this);
        inflater = LayoutInflater.from(this);

        cityNames = new ArrayList<String>();
        communities = new HashMap<String, ArrayList<CommunityList.Community>>();

        initViews();
        loadCities();
    }

    private void initViews() {
        setBackButtonVisible(true);
        setTitleBarText(true, "选择小区");

        expandableListView = (ExpandableListView) finder.find(R.id.community_list).getView();
        // Returns the chosen community in the intent that started this screen; putExtra takes it,
        // so Community is Serializable or Parcelable.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // The group position indexes cityNames, and its name selects the list in which the
                // child position is looked up.
                String cityName = cityNames.get(groupPosition);
                ArrayList<CommunityList.Community> list = communities.get(cityName);
                CommunityList.Community community = list.get(childPosition);
                Intent intent = getIntent();
                intent.putExtra("community", community);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });

    }

    /**
     * 加载城市列表
     */
    private void loadCities() {
        // A null id asks for the top-level city list; each city then gets its own community
        // request.
        ApiRequest<CityList> request = RegionApi.getCityList(null);
        request.setCallback(new ResponseCallback<CityList>() {
            @Override
            public void callback(String path, CityList object, ResponseStatus status) {
                handleCityList(path, object, status);
            }

            /**
             * 处理城市列表
             */
            private void handleCityList(String path, CityList object, ResponseStatus status) {
                if (!getAbort() && object != null) {
                    switch (status.getCode()) {
                        case 200: {
                            ArrayList<CityList.City> cityList = object.city_list;
                            if (cityList != null && cityList.size() > 0) {
                                // Set before the community requests are sent, so the count in
                                // handleCommunityList has its target. With an empty list nothing
                                // is shown.
                                cityCount = cityList.size();

                                for (int i = 0; i < cityList.size(); i++) {
                                    CityList.City city = cityList.get(i);
                                    String id = city.id;
                                    String cityName = city.city_name;
                                    cityNames.add(cityName);

                                    // Only the city id is given; the area, since and count
                                    // arguments are passed as null.
                                    loadCommunities(id, null, null, null, cityName);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
        request.send(finder, -1L);
    }

    /**
     * 加载小区
     */
    private void loadCommunities(String cityId, String areaId, String sinceId, String count, final String cityName) {
        ApiRequest<CommunityList> request = RegionApi.getCommunityList(cityId, areaId, sinceId, count);
        request.setCallback(new ResponseCallback<CommunityList>() {

            @Override
            public void callback(String path, CommunityList object, ResponseStatus status) {
                handleCommunityList(path, object, status);
            }

            /**
             * 处理小区列表
             */
            private void handleCommunityList(String path, CommunityList object, ResponseStatus status) {
                if (!getAbort()) {
                    // A successful reply is copied into a new list; a null community_list becomes
                    // an empty list.
                    if (object != null && status.getCode() == 200) {
                            ArrayList<CommunityList.Community> communityList = object.community_list;
                            ArrayList<CommunityList.Community> list = new ArrayList<CommunityList.Community>();
                            for (int i = 0; communityList != null && i < communityList.size(); i++) {
                                CommunityList.Community community = communityList.get(i);
                                list.add(community);
                            }
                            communities.put(cityName, list);
                    } else if (!communities.containsKey(cityName)) {
                            communities.put(cityName, new ArrayList<CommunityList.Community>());
                    }
                            // Counted whether the reply succeeded or not; an aborted reply returns
                            // before this and is not counted.
                            loadedCityCount++;

                            // All cities loaded: show the list with every group expanded
                            if (loadedCityCount == cityCount) {
                                // Built only once, after all replies are in, so every city in
                                // cityNames already has an entry in communities.
                                CommunityAdapter adapter = new CommunityAdapter();
                                expandableListView.setAdapter(adapter);
                                for (int i = 0 ; i < adapter.getGroupCount() ; i++) {
                                    expandableListView.expandGroup(i);
                                }
                            }

                }
            }
        });
        request.send(finder, -1L);
    }

    /**
     * Reads cityNames and communities directly instead of holding copies, so it reflects whatever
     * the maps hold when a row is drawn.
     */
    class CommunityAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            CommunityList.Community com = null;
            // With no cities it returns null instead of indexing.
            if (cityNames != null && cityNames.size() > 0) {
                String cityName = cityNames.get(groupPosition);
                com = communities.get(cityName).get(childPosition);
            }
            return com;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which is why hasStableIds returns false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // A new row is inflated on each call, so no state is carried over from a reused view.
            View childView = inflater.inflate(R.layout.include_city_list_item, null);
            if (cityNames != null && cityNames.size() > 0) {
                String cityName = cityNames.get(groupPosition);
                ArrayList<CommunityList.Community> list = communities.get(cityName);
                // An empty or missing list leaves the name blank instead of indexing into it.
                if (list != null && list.size() > 0) {
                    CommunityList.Community com = list.get(childPosition);
                    TextView name = (TextView) childView.findViewById(R.id.city_name);
                    name.setText(com.name);
                }
            }
            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            if (cityNames != null && cityNames.size() > 0) {
                String cityName = cityNames.get(groupPosition);
                ArrayList<CommunityList.Community> list = communities.get(cityName);
                // The size of the city's stored list; by the time the adapter exists, each city
                // has an entry.
                count = list.size();
            }
            return count;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return cityNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return cityNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            View groupView = inflater.inflate(R.layout.include_community_title_item, null);
            if (cityNames != null && cityNames.size() > 0) {
                TextView name = (TextView) groupView.findViewById(R.id.group_name);
                name.setText(cityNames.get(groupPosition));

                ImageView img = (ImageView) groupView.findViewById(R.id.arrow_img);
                // The arrow follows the expanded state the list passes in.
                if (isExpanded) {
                    img.setImageResource(R.drawable.ic_arrow_expand);
                } else {
                    img.setImageResource(R.drawable.ic_arrow_collapse);
                }
            }
            return groupView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

}
