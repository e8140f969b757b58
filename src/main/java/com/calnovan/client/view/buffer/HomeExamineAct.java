/*
 * Shows one property audit record passed in by the list screen and lets the reviewer approve or
 * reject it. onCreate reads the record from the "bean" extra and the house kind from the "type"
 * extra. bindData then fills the screen and picks which rows, action buttons and detail button to
 * show from auditStatus, the house kind and the record's source type. Approve and reject both go
 * through submitAudit, which posts the decision and, on server code "1", returns RESULT_OK and
 * closes so the caller can reload its list. The detail button opens a secondhand or rental detail
 * screen for the same property.
 */
package com.calnovan.client.view.buffer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.PropertyAuditList.PropertyAudit;
import com.calnovan.client.view.apartment.RentHouseDetailActivity;
import com.calnovan.client.view.apartment.SecondhandHouseDetailActivity;

import java.util.Date;

import unnamed.ApartmentApi;
import unnamed.ApiRequest;
import unnamed.ConfirmDialogHelper;
import unnamed.DateFormatter;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

public class HomeExamineAct extends ApartmentBaseActivity implements OnClickListener {
	
	private ViewFinder finder;
	
	private Intent intent;
	
	/**
	 * Null when the "bean" extra is absent. bindData then leaves every row at its layout defaults
	 * but still wires the approve and reject buttons.
	 */
	private PropertyAudit audit=null;
	
	private View actionLayoutOne;
	private View actionLayoutTwo;
	
	private TextView typeText;
	private TextView regionText;
	private TextView ownerNameText;
	private TextView ownerTelText;
	private TextView recommendNameText;
	private TextView recommendTelText;
	private TextView createTimeText;
	private TextView entrustTimeLabel;
	private View detailButton;
	
	private View contactLayout;
	private TextView addressText;
	
	private View roomLayout;
	private TextView roomText;	
	
	private View apartmentLayout;
	private TextView leaseTypeText;
	
	private View rentLayout;
	
	private TextView remarkText;
	
	private View refuseLayout;
	private TextView refuseReasonText;
	
	/**
	 * Copied from the record in bindData so that onClick and submitAudit can read them later. They
	 * stay null when audit is null.
	 */
	private String propertyId;
	private String recommendId;
	private String auditStatus;
	/**
	 * Comes from the "type" extra, not from the record. "1" selects the secondhand layout and
	 * detail screen, "2" the rental layout, and it is also sent as the first argument of the audit
	 * request.
	 */
	private String houseType;
	private String sourceType;
	private String regionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_examine_view);
		
		finder=new ViewFinder(this);
		
		intent=getIntent();
		audit=(PropertyAudit) intent.getSerializableExtra("bean");
		houseType=intent.getStringExtra("type");
		
		bindData();
	}
	
	
	
	private void bindData(){
		setBackButtonVisible(true);
		setTitleBarText(true,"房屋审核");
		
		actionLayoutOne=finder.find(R.id.layout_0725_action_one).getView();
		actionLayoutTwo=finder.find(R.id.layout_0725_action_2).getView();
		typeText=(TextView) finder.find(R.id.tv_0613_hl_type).getView();
		regionText=(TextView) finder.find(R.id.tv_0613_hl_region).getView();
		ownerNameText=(TextView) finder.find(R.id.tv_name).getView();
		ownerTelText=(TextView) finder.find(R.id.tv_0613_hl_owner_tel).getView();
		recommendNameText=(TextView) finder.find(R.id.tv_0613_hl_recommend).getView();
		recommendTelText=(TextView) finder.find(R.id.tv_0613_hl_recommend_tel).getView();
		createTimeText=(TextView) finder.find(R.id.tv_0613_hl_createtime).getView();
		entrustTimeLabel=(TextView) finder.find(R.id.tv_0725_entrust_tip).getView();
		detailButton=finder.find(R.id.tv_0613_hl_entrust_time).getView();
		
		//楼盘详细地址
		contactLayout=finder.find(R.id.layout_0613_contact).getView();
		addressText=(TextView) finder.find(R.id.tv_0612_ho_building).getView();
		
		//房间数量
		roomLayout=finder.find(R.id.layout_0613_rent_room).getView();
		roomText=(TextView) finder.find(R.id.tv_0612_rent_room).getView();
		
		//整租间租
		apartmentLayout=finder.find(R.id.layout_0711_lease_type).getView();
		leaseTypeText=(TextView) finder.find(R.id.tv_0711_lease_type).getView();
		
		//租金
		rentLayout=finder.find(R.id.layout_0613_rent_price).getView();
		
		//备注
		remarkText=(TextView) finder.find(R.id.tv_0611_remark).getView();
		
		//审核不通过理由
		refuseLayout=finder.find(R.id.layout_0726_tv_refuse).getView();
		refuseReasonText=(TextView) finder.find(R.id.tv_0726_tv_refuse).getView();
		
		if(audit!=null){
			auditStatus=audit.auditStatus;
			// Statuses 1, 2 and 5 hide the whole action bar, so only records in another status can
			// be approved or rejected here.
			if("1".equals(auditStatus)||"2".equals(auditStatus)||"5".equals(auditStatus)){
				finder.find(R.id.layout_0725_action).setVisibility(View.GONE);
			}
			// Only status 2 shows the refusal row; every other status keeps that row as laid out.
			if("2".equals(auditStatus)){
				refuseLayout.setVisibility(View.VISIBLE);
				refuseReasonText.setText(audit.refuseReason);
			}
			
			typeText.setText(audit.recommendTypeName);
			regionName=audit.regionName;
			regionText.setText(regionName);
			ownerNameText.setText(audit.ownerName);
			ownerTelText.setText(audit.ownerTel);      
		
			String createTime=audit.createTime;
			// createTime is read as epoch milliseconds in decimal text. Null or empty leaves the
			// time row as laid out, and text that is not a whole number makes Long.parseLong
			// throw.
			if(!TextUtils.isEmpty(createTime)){
				createTimeText.setText(DateFormatter.format(new Date(Long.parseLong(createTime))));
			}
			
			// Builds the address from building, unit and room: buildingNo 3, unitNo 2 and room 401
			// give "3号楼2单元401室".
			addressText.setText(audit.buildingNo+"号楼"+audit.unitNo+"单元"+audit.room+"室");
			recommendNameText.setText(audit.recommendName);
			recommendTelText.setText(audit.recommendTel);
			recommendId=audit.recommendId;
			sourceType=audit.recommendType;
			
			propertyId=audit.propertyId;
			// For secondhand houses the lease-type row is hidden and the room row shows rooms,
			// halls and baths: 3, 2 and 1 give "3室2厅1卫".
			if("1".equals(houseType)){
				apartmentLayout.setVisibility(View.GONE);
				roomText.setText(audit.apartmentOne+"室"+audit.apartmentTwo+"厅"+audit.apartmentThree+"卫");
				//楼盘委托来源
				
				detailButton.setVisibility(View.GONE);
				if("2".equals(sourceType)){
					entrustTimeLabel.setText("委托时间");
					detailButton.setVisibility(View.VISIBLE);
					detailButton.setOnClickListener(this);
					actionLayoutOne.setVisibility(View.GONE);
					actionLayoutTwo.setVisibility(View.GONE);
				}
			}else if("2".equals(houseType)){
				// A lease type other than "1" or "2" leaves the lease text as laid out. The room
				// and rent rows are always hidden for rentals.
				String leaseType=audit.leaseType;
				if("1".equals(leaseType)){
					leaseTypeText.setText("整租");
				}else if("2".equals(leaseType)){
					leaseTypeText.setText("合租");
				}
				
				roomLayout.setVisibility(View.GONE);
				rentLayout.setVisibility(View.GONE);
				
				//楼盘委托来源
				if("1".equals(sourceType)){
					detailButton.setVisibility(View.GONE);
				}else if("2".equals(sourceType)){
					detailButton.setVisibility(View.VISIBLE);
					detailButton.setOnClickListener(this);
					actionLayoutOne.setVisibility(View.GONE);
					actionLayoutTwo.setVisibility(View.GONE);
				}else if("3".equals(sourceType)){
					detailButton.setVisibility(View.VISIBLE);
					detailButton.setOnClickListener(this);
					actionLayoutOne.setVisibility(View.GONE);
					actionLayoutTwo.setVisibility(View.GONE);
				}
			}
		}
		//审核通过
		finder.find(R.id.layout_0713_action_one).setOnClickListener(this);
		//审核不通过
		finder.find(R.id.layout_0713_action_two).setOnClickListener(this);
	}
	
	/**
	 * Sends the decision for recommendId: status "1" approves with a null reason and "2" rejects
	 * with the typed reason. When getAbort() reports true the reply is dropped, and a null reply
	 * or an HTTP status other than 200 shows nothing. A server code other than "1" shows the
	 * server message and keeps the screen open.
	 */
	public void submitAudit(String status,String reason) {
		ApiRequest<BaseResponse> request=ApartmentApi.auditProperty(houseType,recommendId, status,reason);
		request.enqueue(new ResponseCallback() {
			@Override
			public void callback(String url, Object response, ResponseStatus responseStatus) {
				handleResponse(url, (BaseResponse) response, responseStatus);
			}

			public void handleResponse(String url, BaseResponse response,
					ResponseStatus responseStatus) {				
				if(getAbort()){
				}else{
					if(response!=null&&responseStatus.getStatusCode()==200){
						if("1".equals(response.code)){
							ToastUtil.show(HomeExamineAct.this, "操作成功");
							// The list fragment checks for RESULT_OK in onActivityResult before
							// reloading from page 1.
							setResult(RESULT_OK);
							finish();
						}else{
							ToastUtil.show(HomeExamineAct.this, response.message);
						}
					}
				}
			}
		});
		request.execute(finder, new long[] { -1L });
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_0713_action_one:
			submitAudit("1", null);
			break;
		case R.id.layout_0713_action_two:
			// Rejection waits for the reason dialog, and submitAudit runs only from its listener
			// with whatever text it passes.
			ConfirmDialogHelper.showReasonDialog(this, new ConfirmDialogHelper.OnReasonInputListener() {
				@Override
				public void onReasonInput(String reason) {
					submitAudit("2", reason);
				}
			});
			break;
		case R.id.tv_0613_hl_entrust_time:
			Intent intent=new Intent();
			// Any house kind other than "1", including null, opens the rental detail screen.
			if("1".equals(houseType)){
				intent.setClass(this, SecondhandHouseDetailActivity.class);
			}else{
				intent.setClass(this, RentHouseDetailActivity.class);
			}
			intent.putExtra("title", regionName);
			intent.putExtra("propertyId", propertyId);
			intent.putExtra("sourceType", sourceType);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
