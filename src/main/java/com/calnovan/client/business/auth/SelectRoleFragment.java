/*
 * Shows the chosen location, collects a resident role and an ID number, sends them to
 * HomeApi.verifyRole, and on success finishes the activity, optionally opening a target activity
 * first. The location values and the target class arrive through the fragment arguments or the
 * saved state, and onViewCreated loads them before wiring the listeners. The radio group sets the
 * role field and the button's handler reads it, so the check on submit depends on whatever the
 * last radio choice was. authenticate shows a progress dialog that its callback dismisses once the
 * server answer has been handled.
 */
package com.calnovan.client.business.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.bean.BuildingInfo;
import com.calnovan.client.bean.CityInfo;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.HouseCodeInfo;
import com.calnovan.client.bean.UnitInfo;
import com.calnovan.client.bean.o2o.O2oAuthResponse;
import com.calnovan.client.event.UpdateUserInfoEvent;

import unnamed.DialogUtils;
import unnamed.EventBusHelper;
import unnamed.HomeApi;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastMaker;
import unnamed.ViewFinder;

public final class SelectRoleFragment extends Fragment {

    /**
     * These keys name entries in both the arguments bundle and the saved-state bundle, so
     * onViewCreated reads either one with the same keys.
     */
    private static final String CITY_INFO = "CityInfo";

    private static final String COMMUNITY_INFO = "CommunityInfo";

    private static final String BUILDING_INFO = "BuildingInfo";

    private static final String UNIT_INFO = "UnitInfo";

    private static final String HOUSE_CODE_INFO = "HouseCodeInfo";

    private static final String JUMP_TO_ACTIVITY = "jump_to_activity";

    /**
     * The location values come only from the arguments or the saved state. City, community and
     * house code feed the location label, and the house code, building and community ids go to
     * verifyRole.
     */
    private CityInfo cityInfo;

    private CommunityInfo communityInfo;

    private BuildingInfo buildingInfo;

    private UnitInfo unitInfo;

    private HouseCodeInfo houseCodeInfo;

    // -1 while no role has been selected
    private int role = -1;

    private EditText idCardEdit;

    /**
     * The activity started after a successful check; when it is null, the host activity is just
     * finished.
     */
    private Class<? extends Activity> jumpToActivity;

    // region Created
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store param
        outState.putParcelable(CITY_INFO, cityInfo);
        outState.putParcelable(COMMUNITY_INFO, communityInfo);
        outState.putParcelable(BUILDING_INFO, buildingInfo);
        outState.putParcelable(UNIT_INFO, unitInfo);
        outState.putParcelable(HOUSE_CODE_INFO, houseCodeInfo);
        // Class implements Serializable, so the target activity class can be stored with
        // putSerializable next to the Parcelable location values.
        outState.putSerializable(JUMP_TO_ACTIVITY, jumpToActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selectrole, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh start reads the arguments, which must have been set because args is dereferenced
        // without a check. A recreated fragment reads the values that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            cityInfo = args.getParcelable(CITY_INFO);
            communityInfo = args.getParcelable(COMMUNITY_INFO);
            buildingInfo = args.getParcelable(BUILDING_INFO);
            unitInfo = args.getParcelable(UNIT_INFO);
            houseCodeInfo = args.getParcelable(HOUSE_CODE_INFO);
            // An unchecked cast that recovers the Class stored with putSerializable.
            jumpToActivity = (Class) args.getSerializable(JUMP_TO_ACTIVITY);
        }
        else {
            cityInfo = savedInstanceState.getParcelable(CITY_INFO);
            communityInfo = savedInstanceState.getParcelable(COMMUNITY_INFO);
            buildingInfo = savedInstanceState.getParcelable(BUILDING_INFO);
            unitInfo = savedInstanceState.getParcelable(UNIT_INFO);
            houseCodeInfo = savedInstanceState.getParcelable(HOUSE_CODE_INFO);
            jumpToActivity = (Class) savedInstanceState.getSerializable(JUMP_TO_ACTIVITY);
        }

        TextView locationTv = (TextView) view.findViewById(R.id.locationTv);
        // cityInfo, communityInfo and houseCodeInfo must be non-null here. For example, city "A",
        // community "B" and house "C" show as "A B C".
        locationTv.setText(cityInfo.city_name + " " + communityInfo.name + " " + houseCodeInfo.name);

        idCardEdit = (EditText) view.findViewById(R.id.ic_edittext);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.selectGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice sets the role code later sent to verifyRole. It also shows the ID
                // field only for the two roles that are checked for an ID number. Hiding the field
                // does not clear its text.
                switch (checkedId) {
                    case R.id.radioOwner:
                        // owner
                        role = 2;
                        idCardEdit.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radioTenant:
                        // tenant
                        role = 3;
                        idCardEdit.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radioExpat:
                        // expat
                        role = 4;
                        idCardEdit.setVisibility(View.GONE);
                        break;
                }
            }
        });

        view.findViewById(R.id.authenticateBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read even when the field is hidden, so a role-4 request carries any
                // text typed before switching roles.
                String idCardNumber = idCardEdit.getText().toString();

                // This groups as (owner or tenant and empty) or (owner or tenant and length not
                // 18), and an empty string already fails the length test. For example, role 3 with
                // "12345" has length 5 and gets the ID toast, while role 4 skips the check. With
                // role -1 this test is false, so the role toast is shown instead.
                if ((role == 2 || role == 3)
                    && TextUtils.isEmpty(idCardNumber)
                    || ((role == 2 || role == 3) && idCardNumber.length() != 18)) {
                    ToastMaker.make(getActivity(), "请输入正确的身份证号！", 2000L).show();
                }
                else if (role == -1) {
                    ToastMaker.make(getActivity(), "请选择身份！", 2000L).show();
                }
                else {
                    authenticate(idCardNumber);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on each resume, so it is reapplied whenever the fragment comes back to
        // the foreground.
        getActivity().setTitle("选择身份");
    }
    // endregion

    private void authenticate(String idCardNumber) {
        // The activity is captured as final so the anonymous callback can use it; the callback
        // relies on this reference and does not call getActivity again.
        final Activity activity = getActivity();

        // The dialog stays up until handleAuthResult dismisses it as the last step of every
        // branch.
        final LoadingDialog progressDialog = DialogUtils.showProgress(activity, "认证中");
        ResponseCallback<O2oAuthResponse> callback = new ResponseCallback<O2oAuthResponse>() {

            @Override
            public void callback(String url, O2oAuthResponse s, ResponseStatus status) {
                handleAuthResult(url, s, status);
            }

            public void handleAuthResult(String url, O2oAuthResponse s, ResponseStatus status) {
                // If any level of the response is missing, the generic failure toast is shown. If
                // IsSucc equals "1", ignoring case, the check succeeded; any other value shows the
                // server's ErrMsg.
                if (s != null
                    && s.Message != null
                    && s.Message.Head != null) {
                    if ((s.Message.Head.IsSucc).equalsIgnoreCase("1")) {
                        if (jumpToActivity != null) {
                            Intent intent = new Intent(activity, jumpToActivity);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target,
                            // removing the activities above it, instead of stacking a new copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            activity.startActivity(intent);
                        }

                        // The current activity finishes whether or not a target was given. After
                        // that, UpdateUserInfoEvent is posted and the success toast is shown.
                        activity.finish();

                        // fire event
                        EventBusHelper.getDefault().post(new UpdateUserInfoEvent());
                        ToastMaker.make(activity, "认证成功", 2000L).show();
                    }
                    else {
                        ToastMaker.make(activity, s.Message.Head.ErrMsg, 2000L).show();
                    }
                }
                else {
                    ToastMaker.make(activity, "认证失败", 2000L).show();
                }

                progressDialog.dismiss();
            }
        };

        // The value 120 * 1000 = 120000 is set on the ResponseCallback class itself, before the
        // request is built and sent.
        ResponseCallback.setTimeout(120 * 1000);
        // The ids go in the order house code, building, community, followed by the role code, an
        // empty string and the ID number, so buildingInfo must be non-null as well. The request
        // runs with a ViewFinder over the captured activity.
        HomeApi.verifyRole(houseCodeInfo.id, buildingInfo.id, communityInfo.id, role, "", idCardNumber)
                        .setCallback(callback)
                        .execute(new ViewFinder(activity));
    }
}
