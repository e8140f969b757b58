/*
 * Lists the user's own property listings for one tag and lets the user change or delete a listing
 * from a swipe menu. Tag "1" is marked as sale and "2" as rent in the dialog text choice. loadData
 * pages through the server list and drops records whose auditStatus is "5". It fills two lists in
 * step, manageItems for the adapter and beans for the swipe menu, so one menu position indexes
 * both. Menu actions choose a request type and call operateItem, which posts the new status and,
 * on server code "1", reloads from page 1. onRefresh and a RESULT_OK with request code 1 also
 * restart at page 1, while load-more continues from the stored page.
 */
package com.calnovan.client.view.buffer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.PropertyManage;
import com.calnovan.client.bean.apartment.PropertyManage.PropertyManageContent;
import com.calnovan.client.widget.swipemenulistview.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;

import unnamed.ApartmentApi;
import unnamed.ApiRequest;
import unnamed.ConfirmDialogHelper;
import unnamed.HouseSourceBean;
import unnamed.HomeOfMyAdapter;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.SwipeMenu;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 我的好房列表
 */
public class HomeOfMyFgmt extends Fragment implements PullToRefreshSwipeMenuListView.OnSwipeRefreshListener{

	/** 类型：我的出售好房、我的出租好房 */
	private String tag = "";
	// 列表项
	private ArrayList<PropertyManageContent> manageItems;
	/**
	 * One entry per visible row, built in the same order as manageItems. The menu handler reads it
	 * by position.
	 */
	public ArrayList<HouseSourceBean> beans=new ArrayList<HouseSourceBean>();
	/**
	 * Values for the next update request. operateItem sets newStatus and reason, and the menu
	 * handler sets newAuditStatus before calling it.
	 */
	private String newStatus;
	private String newAuditStatus;
	private String reason;
	PullToRefreshSwipeMenuListView listView;
	// Dialog内容
	String dialogTitle = "";
	String dialogMessage = "";
	String dialogNegativeText = "";

	public static final HomeOfMyFgmt newInstance(String tag) {
		HomeOfMyFgmt homeOfMyFgmt = new HomeOfMyFgmt();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		homeOfMyFgmt.setArguments(bundle);
		return homeOfMyFgmt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getArguments().getString("tag");
	}

	/** 适配器 */
	private HomeOfMyAdapter adapter;
	/** 分页控制 */
	private int page = 1;
	private String maxPage = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_of_my_list_view, container,false);
		finder = new ViewFinder(getActivity(), rootView);

		page = 1;
		initViews();
		loadData();

		return rootView;
	}

	/** Finder */
	private ViewFinder finder;

	private void loadData() {
		ApiRequest<PropertyManage> request = ApartmentApi.managePropertyList(
				tag, "" + page);
		request.enqueue(new ResponseCallback() {
			@Override
			public void callback(String url, Object response,
					ResponseStatus responseStatus) {
				handleResponse(url, (PropertyManage) response, responseStatus);
			}

			public void handleResponse(String url, PropertyManage response,
					ResponseStatus responseStatus) {
				// Both pull indicators stop before the abort check, so they close even for a
				// dropped reply.
				listView.stopRefresh();
				listView.stopLoadMore();
				if (getAbort()) {
				} else {
					if (response != null
							&& responseStatus.getStatusCode() == 200) {
						// Page 1 is a fresh load, so both lists are cleared together to keep them
						// aligned.
						if (page == 1) {
							manageItems.clear();
							beans.clear();
						}

						// Example: with maxPage "2" and page 3, the reply's rows are ignored and
						// "已加载全部" is shown.
						if (!TextUtils.isEmpty(maxPage) && !"".equals(maxPage)) {
							int m = Integer.parseInt(maxPage);
							if (page > m) {
								ToastUtil.show(getActivity(), "已加载全部");
								return;
							}
						}
						ArrayList<PropertyManageContent> content = response.result.content;
						// 跳过审核状态为5（业主删除）的房源
						for (int i = 0; i < content.size(); i++) {
							PropertyManageContent bean = content.get(i);
							String auditStatus = bean.auditStatus;
							if (!"5".equals(auditStatus)) {
								manageItems.add(bean);
							}
						}
						for (int i = 0; i < content.size(); i++) {
							PropertyManageContent bean = content.get(i);
							String auditStatus = bean.auditStatus;
							if (!"5".equals(auditStatus)) {
								String status = bean.status;
								HouseSourceBean houseSourceBean=new HouseSourceBean();
								houseSourceBean.setPropertyId(bean.propertyId);
				                houseSourceBean.setStatus(status);
				                houseSourceBean.setAuditStatus(bean.auditStatus);
				                houseSourceBean.setBusinessType("wuye");
				                // Status "1" offers "暂停销售" and "3" offers "恢复销售". Any other status
				                // leaves the first action text unset, while every bean gets "删除"
				                // as the second action.
				                if ("1".equals(status)) {									
				                	houseSourceBean.setFirstActionText("暂停销售");
								}else if("3".equals(status)){
									houseSourceBean.setFirstActionText("恢复销售");
								}
				                houseSourceBean.setSecondActionText("删除");
				                beans.add(houseSourceBean);
							}
						}
						// The swipe list receives the whole beans list each time, including rows
						// from earlier pages.
						listView.setSwipeItems(beans);
						
						// The adapter is built on the first successful reply, since initViews
						// nulls it. Later replies only update the count and notify.
						if(adapter==null){
							adapter = new HomeOfMyAdapter(
									getActivity(), manageItems, tag);
							adapter.setCount(manageItems.size());
							listView.setAdapter(adapter);
						}else{
							adapter.setCount(manageItems.size());
							adapter.notifyDataSetChanged();
						}

						String pageNum = response.result.pageNum;
						maxPage = response.result.maxPage;
						// An empty pageNum leaves page where it was, so load-more requests the
						// same page again.
						if (!TextUtils.isEmpty(pageNum)) {
							page = Integer.parseInt(pageNum);
							page = page+1;
						}
					}
				}
			}
		});
		request.execute(finder, new long[] { -1L });
	}

	private void initViews() {
		manageItems = new ArrayList<PropertyManageContent>();
		adapter = null;
		listView =(PullToRefreshSwipeMenuListView) finder.find(R.id.list_0617_home_one).getView();
		listView.setPullDownEnabled(true);
		listView.setPullUpEnabled(true);
		listView.setOnSwipeRefreshListener(this);
		listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position comes straight from the menu and is used as an index into beans, which
				// stays aligned with the adapter rows.
				final HouseSourceBean bean=beans.get(position);
				switch (index) {
				case 0:// 暂停销售/恢复销售/暂停出租/恢复出租
					if(bean!=null){
						String status = bean.getStatus(); // 房屋状态
						if ("1".equals(status)) { // 如果目前房源状态是1（发布），则置成3（暂停），且业主再次点击时，房源状态改为1（发布）
							// 业主点击二次提醒
							if ("1".equals(tag)) { // 出售
								dialogTitle = "买房已付定金";
								dialogMessage = "已出售";
								dialogNegativeText = "暂时不卖了";
							} else if ("2".equals(tag)) { // 出租
								dialogTitle = "承租人已付定金";
								dialogMessage = "已租";
								dialogNegativeText = "暂时不租了"; 
							}
							// The dialog reports a choice index. Choice 1 sends request type "2"
							// with no audit text, 0 flips the status with the dialog title as
							// newAuditStatus, and 2 flips it with the negative text.
							ConfirmDialogHelper.showConfirmDialog(getActivity(), dialogTitle,
									dialogMessage, dialogNegativeText,
									new ConfirmDialogHelper.OnConfirmListener() {
										@Override
										public void onConfirm(int position) {
											if(position==1){
												newAuditStatus=null;
												operateItem(bean, position,"2");
											}else if(position==0){
												newAuditStatus=dialogTitle;
												operateItem(bean, position,"1");
											}else if(position==2){
												newAuditStatus=dialogNegativeText;
												operateItem(bean, position,"1");
											}
										}
									});

						} else if ("3".equals(status)) {
							// A paused listing (status 3) is flipped back to 1 without a dialog.
							newAuditStatus=null;
							operateItem(bean, position,"1");
						}else if("2".equals(status)){
							// On the first action, status "2" sends the same delete request as the
							// second action.
							newAuditStatus=null;
							operateItem(bean, position,"5");
						}
					}
					break;
				// Index 1 is the delete action. It sends request type "5" with no confirmation.
				case 1:
					if(bean!=null){
						newAuditStatus=null;
						operateItem(bean, position,"5");
					}
					break;
				}
			}
		});
	}
	
	/**
	 * type "1" flips status 1 to 3 and back, and sends any other status unchanged. "5" sends a
	 * null status with reason "5", and "2" sets status "2". newAuditStatus is set only in the
	 * confirm dialog; direct calls clear it first, so they send null.
	 */
	private void operateItem(HouseSourceBean item,int position,String type){
		if("1".equals(type)){ // 修改status
			newStatus=item.getStatus();
			reason=null;
			if ("1".equals(newStatus)) {
				newStatus = "3";
			} else if ("3".equals(newStatus)) {
				newStatus = "1";
			}
		}else if("5".equals(type)){ // 修改状态为5
			newStatus=null;
			reason="5";
		}else if("2".equals(type)){ // 修改状态为2
			newStatus="2";
			reason=null;
		}
		// A type other than "1", "5" or "2" leaves newStatus and reason as the previous call set
		// them.
		final LoadingDialog loadingDialog = LoadingDialog.create(getActivity());
		// newAuditStatus is read here as the caller left it. Example: dialog choice 0 on a tag "1"
		// listing with status "1" sends newStatus "3", newAuditStatus "买房已付定金" and a null reason.
		ApiRequest<BaseResponse> request = ApartmentApi.updatePropertyStatus(tag,item.getPropertyId(), newStatus,newAuditStatus,reason);
		request.enqueue(new ResponseCallback() {
			@Override
			public void callback(String url, Object response,
					ResponseStatus responseStatus) {
				handleResponse(url, (BaseResponse) response, responseStatus);
			}

			public void handleResponse(String url, BaseResponse response,
					ResponseStatus responseStatus) {
				// The loading dialog is cancelled on every path, including a null reply or a
				// non-200 status.
				if (getAbort()) {
					loadingDialog.cancel();
				} else {
					if (response != null
							&& responseStatus.getStatusCode() == 200) {
						// Success reloads from page 1, so both lists and the swipe items are
						// rebuilt from the server. A failure shows the server message and keeps
						// the current rows.
						if("1".equals(response.code)){
							page = 1;
							maxPage = "";
							loadData();
						}else{
							ToastUtil.show(getActivity(), response.message);							
						}
					}
					loadingDialog.cancel();
				}
			}
		});
		request.execute(finder, new long[] { -1L });
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 together with RESULT_OK triggers a reload from page 1.
		if(requestCode==1&&resultCode==Activity.RESULT_OK){
			page = 1;
			maxPage = "";
			loadData();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down clears the paging state so the next reply replaces both lists.
		page = 1;
		maxPage = "";
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps page, which already points one past the last page received.
		loadData();
	}
}
