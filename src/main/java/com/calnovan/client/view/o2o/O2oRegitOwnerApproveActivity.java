/*
 * Collects a house and a role for owner or tenant verification, then sends both to the home
 * service. The house picker fills the city, community, building, unit and house fields, and
 * choosing a house also fetches a masked phone hint for that room. The role options set roleType
 * and reveal the input panel, and the verify button checks those inputs against the role before
 * authenticate sends the request. The "bReAuth" intent extra decides whether success and skip open
 * the main screen or only close this one.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.fb.util.Log;
import com.calnovan.client.R;
import com.calnovan.client.bean.BuildingInfo;
import com.calnovan.client.bean.CityInfo;
import com.calnovan.client.bean.CommunityInfo;
import com.calnovan.client.bean.HouseCodeInfo;
import com.calnovan.client.bean.UnitInfo;
import com.calnovan.client.bean.o2o.O2oAuthResponse;
import com.calnovan.client.bean.o2o.O2oWuyePhoneInfo;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.event.UpdateUserInfoEvent;

import java.util.HashMap;

import unnamed.EventBusHelper;
import unnamed.HomeApi;
import unnamed.HousePicker;
import unnamed.LoadingDialog;
import unnamed.PopupCallback;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.RoleSelectPopup;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 业主认证
 */
public class O2oRegitOwnerApproveActivity extends Activity {
	private ViewFinder query;

	LoadingDialog loadingDialog;
	/**
	 * These flags, pendingParams and the loadingDialog field are not read by the methods shown
	 * here; authenticate uses its own local dialog.
	 */
	boolean submitting = false, completed = false;
	/**
	 * Tracks the role selector's visibility for togglePanel instead of reading the view's own
	 * visibility.
	 */
	boolean panelVisible = false;

	HousePicker housePicker;

	View selectorPanel, inputPanel;

	ImageView idCardIcon, ownerIcon, tenantIcon;
	EditText idCardInput, phoneInput;
	TextView cityText, houseText, titleText;

	/**
	 * -1 until a role is picked; 2, 3 and 4 are set by the ID card, owner and tenant options.
	 */
	int roleType = -1;
	/**
	 * Read from the "bReAuth" extra in initViews, defaulting to false.
	 */
	boolean reAuth = false; // 是否重新认证 

	HashMap<String, String> pendingParams = new HashMap<String, String>();

	/**
	 * City through house code are stored by the house picker callbacks; authenticate needs
	 * houseCode, building and community.
	 */
	CityInfo city;
	CommunityInfo community;
	BuildingInfo building;
	UnitInfo unit;
	HouseCodeInfo houseCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ownerapprove);
		query = new ViewFinder(this);
		loadingDialog = new LoadingDialog(this);

		setupSubmit();
		initViews();
		initRoleOptions();
	}

	private void setupSubmit() {
		TitleBar titleBar = new TitleBar(query, R.string.title_owner_approve);

		titleBar.setLeftButton(R.drawable.title_close_selector, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}).setRightButton(R.string.titlebar_verify, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CharSequence csId = query.find(R.id.authinfo_idcard).getText();
				CharSequence csPhone = query.find(R.id.authinfo_phone).getText();

				// Only roles 2 and 3 need an ID number, which must be exactly 18 characters; the
				// tenant role skips this check because its ID field is hidden.
				if (roleType == 2 || roleType == 3) {
					if (TextUtils.isEmpty(csId) || csId.length() != 18) {
						ToastUtil.show(Toast.LENGTH_SHORT, "请输入正确的身份证号！");
						return;
					}
				}

				// Every role needs a phone number of exactly 11 characters.
				if (TextUtils.isEmpty(csPhone) || csPhone.length() != 11) {
					ToastUtil.show(Toast.LENGTH_SHORT, "请输入正确的手机号！");
					return;
				}

				// authenticate dereferences houseCode, building and community, so all three must
				// be picked before it is called.
				if (houseCode == null || building == null || community == null) {
					ToastUtil.show(Toast.LENGTH_SHORT, "请先选择房屋！");
					return;
				}

				authenticate(csId.toString(), csPhone.toString());
			}
		});
	}

	private void authenticate(String idStr, String phone) {
		// This local dialog hides the field of the same name, so the callback cancels the dialog
		// opened for this request.
		final LoadingDialog loadingDialog = LoadingDialog.show(this);

		ResponseCallback<O2oAuthResponse> callback = new ResponseCallback<O2oAuthResponse>() {
			@Override
			public void callback(String url, O2oAuthResponse object, ResponseStatus status) {
				loadingDialog.cancel();

				if (object != null && object.Message != null && object.Message.Head != null) {
					// Only the head flag "1" counts as success; any other value shows the server's
					// ErrMsg.
					if (object.Message.Head.IsSucc.equalsIgnoreCase("1")) {
						// A first-time verification goes on to the main screen, while
						// re-verification only closes this screen and returns to its caller.
						if (!reAuth)
						{
							// 跳转到用户主页
							Intent intent = new Intent(O2oRegitOwnerApproveActivity.this, MainActivity.class);

							startActivity(intent);
						}
						
						O2oRegitOwnerApproveActivity.this.finish();

						// Posting the event lets subscribers refresh user data after a successful
						// verification.
						EventBusHelper.getInstance().post(new UpdateUserInfoEvent());

						ToastUtil.show(Toast.LENGTH_SHORT, "认证成功");

					} else
						ToastUtil.show(Toast.LENGTH_SHORT, object.Message.Head.ErrMsg);
				} else {
					ToastUtil.show(Toast.LENGTH_SHORT, "认证失败！");
				}

			}

		};

		// The timeout is set before execute so that it is in place when this request runs.
		ResponseCallback.setTimeout(120000);

		HomeApi.authenticate(houseCode.id, building.id, community.id, roleType, phone, idStr).setCallback(callback).execute(query);
	}

	private void loadPhoneHint(int comm_id, int room_id) {
		HomeApi.queryPhone(comm_id, room_id).setCallback(new ResponseCallback<O2oWuyePhoneInfo>() {
			@Override
			public void callback(String url, O2oWuyePhoneInfo object, ResponseStatus status) {

				if (object != null && object.Message != null) {
					if (object.Message.MobilePhone != null) {
						String hint = object.Message.MobilePhone;
						// The hint is built from the number's bytes counted from its end, so
						// longer numbers keep their last 11 characters in place, and any position
						// that is missing stays 'x'.
						byte[] bytes = hint.getBytes();

						// The 13-byte template is all 'x', with '-' at indices 3 and 8. Indices 0
						// and 1 take the 11th and 10th characters from the end, index 4 the 8th
						// from the end, and index 12 the last; for example, "12345678901" becomes
						// "12x-4xxx-xxx1".
						byte[] tobytes = new byte[13];
						for (int i = 0; i < tobytes.length; i++)
							tobytes[i] = (byte) 'x';

						tobytes[12] = bytes.length >= 1 ? bytes[bytes.length - 1] : (byte) 'x';
						tobytes[8] = '-';
						tobytes[4] = bytes.length >= 8 ? bytes[bytes.length - 8] : (byte) 'x';
						tobytes[3] = '-';
						tobytes[1] = bytes.length >= 10 ? bytes[bytes.length - 10] : (byte) 'x';
						tobytes[0] = bytes.length >= 11 ? bytes[bytes.length - 11] : (byte) 'x';

						ViewFinder phoneInput = query.find(R.id.authinfo_phone_hint);

						phoneInput.setText(new String(tobytes));
					}

				}
			}

		}).execute(query);

	}

	private void initViews() {

		// Read before the skip handler and the success callback are set up, since both branch on
		// it.
		reAuth = getIntent().getBooleanExtra("bReAuth", false);

		selectorPanel = findViewById(R.id.card_type_container);

		cityText = query.find(R.id.city).getTextView();
		houseText = query.find(R.id.house).getTextView();

		titleText = (TextView) findViewById(R.id.authinfo_title_text);

		// The picker gets selectorPanel as its anchor and reports the community and the house
		// through the two overrides below.
		housePicker = new HousePicker(query, this, selectorPanel) {
			@Override
			public void onCommunitySelected(CityInfo city, CommunityInfo commity) {
				String cityCommunity = city.province_name + " " + city.city_name + "  " + commity.name;

				O2oRegitOwnerApproveActivity.this.city = city;
				O2oRegitOwnerApproveActivity.this.community = commity;

				cityText.setText(cityCommunity);

			}

			@Override
			public void onHouseSelected(BuildingInfo building, UnitInfo unit, HouseCodeInfo houseCode) {
				O2oRegitOwnerApproveActivity.this.building = building;
				O2oRegitOwnerApproveActivity.this.unit = unit;
				O2oRegitOwnerApproveActivity.this.houseCode = houseCode;

				String houseCodeString = building.name + "楼" + unit.name + "单元" + houseCode.name + "号";

				houseText.setText(houseCodeString);

				// Picking a house starts the masked phone hint lookup for that community and room.
				loadPhoneHint(building.community_id, houseCode.id);
			}
		};

		query.find(R.id.titlebar_skip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!reAuth)
				{
					// On first verification, skipping asks for confirmation and then opens the
					// main screen without finishing this one; re-verification simply closes.
					RoleSelectPopup popup = new RoleSelectPopup(O2oRegitOwnerApproveActivity.this, v, new PopupCallback() {

						@Override
						public void onDismiss() {

						}

						@Override
						public void onConfirm() {
							// 跳转到用户主页
							Intent intent = new Intent(O2oRegitOwnerApproveActivity.this, MainActivity.class);

							startActivity(intent);
						}
					});
	
					popup.show();
				}
				else
					finish();
			}
		});

		query.find(R.id.open_area).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				housePicker.show();
			}
		});

		query.find(R.id.select_building).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buildings are listed within the chosen community, so it must be picked first.
				if (community != null)
					housePicker.show(community);
				else
					ToastUtil.show(O2oRegitOwnerApproveActivity.this, "请先选择小区！");
			}
		});

		query.find(R.id.roiletype_container).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("infe", "选择角色");
				togglePanel();
			}
		});
	}

	private void initRoleOptions() {
		idCardIcon = query.find(R.id.idcard_check).getImageView();
		ownerIcon = query.find(R.id.owner_check).getImageView();
		tenantIcon = query.find(R.id.tenant_check).getImageView();

		inputPanel = query.find(R.id.authinfo_container).getView();
		idCardInput = query.find(R.id.authinfo_idcard).getEditText();
		phoneInput = query.find(R.id.authinfo_phone).getEditText();

		query.find(R.id.roiletype_option_idcard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleText.setText(R.string.authinfo_idcard_title);

				idCardIcon.setVisibility(View.VISIBLE);
				ownerIcon.setVisibility(View.GONE);
				tenantIcon.setVisibility(View.GONE);

				// Each role option hides the selector and shows the input panel, but it leaves
				// panelVisible unchanged.
				selectorPanel.setVisibility(View.GONE);
				inputPanel.setVisibility(View.VISIBLE);

				idCardInput.setHint("请输入您的身份证号");
				idCardInput.setVisibility(View.VISIBLE);

				roleType = 2;
			}
		});

		query.find(R.id.roiletype_option_owner).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleText.setText(R.string.authinfo_owner_title);

				idCardIcon.setVisibility(View.GONE);
				ownerIcon.setVisibility(View.VISIBLE);
				tenantIcon.setVisibility(View.GONE);

				selectorPanel.setVisibility(View.GONE);
				inputPanel.setVisibility(View.VISIBLE);

				idCardInput.setHint("请输入房主的身份证号");
				idCardInput.setVisibility(View.VISIBLE);

				roleType = 3;
			}
		});

		query.find(R.id.roiletype_option_tenant).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titleText.setText(R.string.authinfo_tenant_title);

				idCardIcon.setVisibility(View.GONE);
				ownerIcon.setVisibility(View.GONE);
				tenantIcon.setVisibility(View.VISIBLE);

				selectorPanel.setVisibility(View.GONE);
				inputPanel.setVisibility(View.VISIBLE);

				// INVISIBLE rather than GONE hides the tenant's ID field but keeps its space in
				// the layout.
				idCardInput.setVisibility(View.INVISIBLE);

				roleType = 4;
			}
		});

	}

	public void togglePanel() {
		if (!panelVisible) {
			selectorPanel.setVisibility(View.VISIBLE);
			panelVisible = true;
		} else {
			selectorPanel.setVisibility(View.GONE);
			panelVisible = false;
		}
	}

}
