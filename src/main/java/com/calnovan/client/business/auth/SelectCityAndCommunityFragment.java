/*
 * Runs the first step of the address picker: the user picks a city, then a community in it, and
 * SelectBuildFragment is added with both choices and the jump target. onViewCreated restores the
 * jump target, wires the two lists and calls loadCities. The city callback preselects the first
 * city and chains loadCommunities for it. Tapping a city clears the community list and selection
 * and reloads. A community response is dropped when its city id no longer matches the current
 * city, and a community is never preselected, so the next button needs a community tap.
 */
package com.calnovan.client.business.auth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.CityInfo;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.response.CityListResponse;
import com.calnovan.client.bean.response.CommunityListResponse;

import java.util.List;

import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.TypedListAdapter;
import unnamed.ViewHolder;
import unnamed.ToastMaker;
import unnamed.Logger;
import unnamed.UserApi;

public final class SelectCityAndCommunityFragment extends Fragment {
    /**
     * Set to the first loaded city or by a tap; always set before loadCommunities is called.
     */
    private CityInfo cityInfo;
    /**
     * Only a community tap sets this; it is cleared on every city tap.
     */
    private CommunityInfo communityInfo;

    /**
     * 需要跳转的页面
     */
    private Class<? extends Activity> jumpActivity;

    private ListView communityListView;

    /**
     * False until the first city tap and never reset; while false, CityAdapter shades row 0.
     */
    private boolean citySelected;

    /**
     * Only the jump target is saved; city and community are rebuilt by loadCities after
     * recreation, and the community must be tapped again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("jump_to_activity", jumpActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_city_and_community, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            Bundle args = getArguments();
            // Without arguments jumpActivity stays null and is passed on to SelectBuildFragment as
            // null.
            if (args != null){
                jumpActivity = (Class<? extends Activity>) args.getSerializable("jump_to_activity");
            }
        } else {
            jumpActivity = (Class<? extends Activity>) savedInstanceState.getSerializable("jump_to_activity");
        }

        final ViewFinder aQuery = new ViewFinder(getActivity(), view);

        ListView cityListView = (ListView) view.findViewById(R.id.select_city_and_community_city_list_view);
        cityListView.setAdapter(cityAdapter = new CityAdapter(null));
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old communities are cleared first, so none of the previous city's entries
                // stay visible or selectable while the new list loads.
                citySelected = true;
                communityAdapter.setItems((List<CommunityInfo>) null);
                communityInfo = null;
                // cityInfo must be updated before loadCommunities, since handleCommunities
                // compares against it.
                cityInfo = cityAdapter.getItem(position);
                loadCommunities(aQuery, cityInfo.id);
                cityAdapter.notifyDataSetChanged();
            }
        });

        communityListView = (ListView) view.findViewById(R.id.select_city_and_community_community_list_view);
        communityListView.setAdapter(communityAdapter = new CommunityAdapter(null));
        communityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a community loads nothing more; the next button moves on.
                communityInfo = communityAdapter.getItem(position);
                communityAdapter.notifyDataSetChanged();
            }
        });

        // 选择好小区之后的“下一步”按钮
        // 选择了小区之后跳转到SelectBuildFragment页面
        view.findViewById(R.id.select_city_and_community_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the community is checked: communities are listed only after cityInfo is
                // set, so a chosen community implies a city.
                if (communityInfo == null) {
                    ToastMaker.makeText(getActivity(), "请选择小区", 2000L).show();
                } else {
                    // 向下一页面传递相关参数
                    Fragment fragment = new SelectBuildFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("CityInfo", cityInfo);
                    args.putParcelable("CommunityInfo", communityInfo);
                    args.putSerializable("jump_to_activity", jumpActivity);
                    fragment.setArguments(args);

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // add, not replace: this fragment stays in the container under
                    // SelectBuildFragment.
                    fragmentTransaction.add(R.id.simple_single_fragment_container, fragment);
                    fragmentTransaction.commit();
                }
            }
        });

        // 从服务器拿到城市列表
        loadCities(aQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("选择小区");
    }

    /**
     * No count parameter is sent. On a null or empty result the lists stay empty and nothing is
     * selected.
     */
    private void loadCities(final ViewFinder aQuery) {
        UserApi.cityList().setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object responseObject, ResponseStatus responseStatus) {
                handleCities(url, (CityListResponse) responseObject, responseStatus);
            }

            public void handleCities(String url, CityListResponse response, ResponseStatus responseStatus) {
                if (response != null) {
                    List<CityInfo> cities = response.city_list;
                    if (cities != null && !cities.isEmpty()) {
                        cityInfo = cities.get(0);
                        cityAdapter.setItems(cities);
                        loadCommunities(aQuery, cityInfo.id);
                    }
                }
            }
        }).execute(aQuery, -1L);
    }

    /**
     * Ids are compared with equals. Example: tap city "1", then "2"; if the reply for "1" arrives
     * last, "1".equals("2") is false and it is dropped.
     */
    private void loadCommunities(final ViewFinder aQuery, final String city_id) {
        UserApi.communityList(city_id).param("count", 200).setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object response, ResponseStatus status) {
                handleCommunities(url, (CommunityListResponse) response, status);
            }

            public void handleCommunities(String url, CommunityListResponse communityList, ResponseStatus responseStatus) {
                if (communityList != null && city_id.equals(cityInfo.id)) {
                    List<CommunityInfo> communities = communityList.community_list;
                    if (communities != null && !communities.isEmpty()) {
                        // Shown with no preselection, so the user must tap a community.
                        communityAdapter.setItems(communities);
                    }
                }
            }
        }).execute(aQuery, -1L);
    }

    private CityAdapter cityAdapter;
    private CommunityAdapter communityAdapter;

    /**
     * Communities mark the selection by text colour only.
     */
    final class CommunityAdapter extends TypedListAdapter<CommunityInfo> {
        protected CommunityAdapter(List<CommunityInfo> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.debug(CommunityAdapter.class.getSimpleName(), "getView()");
            ViewHolder viewHolder = ViewHolder.get(position, R.layout.list_item_simple_single_line_text, convertView, parent);

            TextView textView = (TextView) viewHolder.findView(R.id.simple_single_line_text_text_view);

            CommunityInfo communityInfo = getItemAt(position);
            textView.setText(communityInfo.name);

            if (communityInfo.equals(SelectCityAndCommunityFragment.this.communityInfo)) {
                textView.setTextColor(Color.parseColor("#FF8B02"));
            } else {
                textView.setTextColor(Color.parseColor("#222222"));
            }

            return viewHolder.getConvertView();
        }
    }

    final class CityAdapter extends TypedListAdapter<CityInfo> {
        protected CityAdapter(List<CityInfo> items) {
            super(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.debug(CityAdapter.class.getSimpleName(), "getView()");
            ViewHolder viewHolder = ViewHolder.get(position, R.layout.list_item_simple_single_line_text, convertView, parent);

            TextView textView = (TextView) viewHolder.findView(R.id.simple_single_line_text_text_view);

            CityInfo cityInfo = getItemAt(position);
            // The label is the province name and the city name joined by a space.
            textView.setText(cityInfo.province_name + " " + cityInfo.city_name);
            View view = viewHolder.getConvertView();
            if (cityInfo.equals(SelectCityAndCommunityFragment.this.cityInfo)) {
                view.setBackgroundColor(Color.parseColor("#dbdbdb"));
                textView.setTextColor(Color.parseColor("#FF8B02"));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(Color.parseColor("#222222"));
            }

            // Before any city tap, row 0 is also shaded; this matches the first-city preselection
            // from loadCities.
            if (!citySelected && position == 0) {
                view.setBackgroundColor(Color.parseColor("#dbdbdb"));
            }

            return view;
        }
    }
}
