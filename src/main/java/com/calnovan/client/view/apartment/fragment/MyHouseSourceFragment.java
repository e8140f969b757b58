/*
 * Lists the user's own property listings for the house type passed as "tag", one page at a time,
 * and lets each row change status or be deleted from a swipe menu. loadList asks
 * ApartmentApi.getMyProperties for page pageNum and fills two lists: properties for the adapter
 * and beans for the swipe menu. It then advances pageNum from the reply. updateStatus works out
 * status parameters from the row's current state, sends them, and on success resets paging and
 * reloads from page one. Pull-to-refresh and becoming visible again also restart at page 1, while
 * load-more repeats loadList with the advanced pageNum.
 */
package com.calnovan.client.view.apartment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calnovan.client.R;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.MyProperties;
import com.calnovan.client.bean.apartment.MyProperties.Properties;
import com.calnovan.client.view.apartment.RentEditHouseSourceActivity;
import com.calnovan.client.view.apartment.SecondhandEditHouseSourceActivity;
import com.calnovan.client.widget.swipemenulistview.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;

import unnamed.ApartmentApi;
import unnamed.ApiRequest;
import unnamed.ConfirmDialogHelper;
import unnamed.HouseSourceAdapter;
import unnamed.HouseSourceBean;
import unnamed.LoadingDialog;
import unnamed.SwipeMenu;
import unnamed.ToastUtil;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;

/**     
 * Title: MyHouseSourceFragment.java
 * 公寓-我的房源  二手房 租房
 */
public class MyHouseSourceFragment extends Fragment implements PullToRefreshSwipeMenuListView.OnRefreshListener {
	private ViewFinder viewFinder;
	
	private PullToRefreshSwipeMenuListView listView;
	private HouseSourceAdapter adapter;
	
	private String houseType = ""; //二手房：1  租房：2
	/**
	 * These three request parameters are shared fields. The menu handler and updateStatus set them
	 * just before a status request, and each request sends whatever the latest assignment left.
	 */
	private String status;
	private String auditStatusParam;
	private String cancelReason;
	
	/**
	 * properties and beans stay aligned by index: both are cleared together on page 1, and both
	 * are filled from the same reply in the same order with the same auditStatus filter.
	 */
	private ArrayList<Properties> properties = new ArrayList<Properties>();
	public ArrayList<HouseSourceBean> beans = new ArrayList<HouseSourceBean>();
	/**
	 * pageNum is the next page to request. maxPage is the last page count the server reported, as
	 * a string, and is empty until a reply sets it.
	 */
	private int pageNum = 1;
	private String maxPage = "";
	
	/**
	 * These texts are chosen by houseType when the status dialog opens. cancelReason later copies
	 * confirmMessage or cancelLabel from them.
	 */
	String confirmMessage = "";
	String confirmedLabel = "";
	String cancelLabel = "";
	
	public static final MyHouseSourceFragment newInstance(String tag) {
        final MyHouseSourceFragment fragment = new MyHouseSourceFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be built with newInstance; with no arguments getArguments() returns
		// null and this line throws.
		houseType = getArguments().getString("tag");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_house_source, null);
		viewFinder = new ViewFinder(getActivity(), view);
		
		initListView();
		// The first page request is sent as soon as the view exists, using pageNum as it stands.
		loadList();
		
		return view;
	}
	
	private void loadList() {
		ApiRequest<MyProperties> request = ApartmentApi.getMyProperties(houseType, pageNum + "");

		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object object, ResponseStatus status) {
				handleResponse(url, (MyProperties) object, status);
			}

			public void handleResponse(String url,
					MyProperties object, ResponseStatus status) {

				// Both indicators are stopped first, so they also end when the reply is aborted or
				// fails.
				listView.stopRefresh();
				listView.stopLoadMore();
				if (getAbort()) {
					return;
				}
				
				if (object != null && status.getCode() == 200) {
					// Page 1 is a fresh load, so both lists are emptied before refilling; any
					// later page appends.
					if (MyHouseSourceFragment.this.pageNum == 1) {
						properties.clear();
						beans.clear();
					}
					// An empty maxPage skips the last-page check. For example, with maxPage "3"
					// and pageNum 4 the toast appears and both lists are left as they are.
					if (TextUtils.isEmpty(maxPage) || "".equals(maxPage)) {
						
					} else {
						int max = Integer.parseInt(maxPage);
						if (pageNum > max) {
							ToastUtil.show(
									MyHouseSourceFragment.this.getActivity(),
									"已加载全部");
							return;
						}
					}
					ArrayList<Properties> properties2 = object.result.content;
					for(int i = 0;i<properties2.size();i++){
						Properties properties3 = properties2.get(i);
						String auditStatus = properties3.auditStatus;
						// Listings with auditStatus "5" are dropped. "5" is the audit value that
						// updateStatus sends for a delete.
						if(!"5".equals(auditStatus)){
							properties.add(properties3);
						}
					}
					for(int i = 0;i<properties2.size();i++){
						Properties properties3 = properties2.get(i);
						String auditStatus = properties3.auditStatus;
						if(!"5".equals(auditStatus)){
							String stats = properties3.status;
							HouseSourceBean bean = new HouseSourceBean();
							bean.setPropertyId(properties3.propertyId);
							bean.setStatus(stats);
							bean.setAuditStatus(properties3.auditStatus);
							bean.setOwnerType("personal");
							bean.setSourceType(properties3.sourceType);
							// Status "1" gets the pause label and "3" gets the resume label; any
							// other status leaves the operation text unset.
							if("1".equals(stats)){
								bean.setOperationText("暂停销售");
							}else if("3".equals(stats)){
								bean.setOperationText("恢复销售");
							}
							bean.setDeleteText("删除");
							beans.add(bean);
						}
					}
					listView.setMenuBeans(beans);
					// The adapter is built once per view around the properties list object. Later
					// pages change that same list in place and only call notifyDataSetChanged.
					if(adapter == null){
						adapter = new HouseSourceAdapter(getActivity(), properties,houseType);
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					// The next request page is the server's page plus one: a reply with pageNum
					// "2" makes the next load-more ask for page 3. If the reply's pageNum is
					// empty, pageNum is left unchanged.
					String pageNumTemp = object.result.pageNum;
					maxPage = object.result.maxPage;
					if (!TextUtils.isEmpty(pageNumTemp)) {
						MyHouseSourceFragment.this.pageNum = Integer
								.parseInt(pageNumTemp) + 1;
					}
				} 
			}
		});
		request.execute(viewFinder, new long[]{-1L});
	}
	
	private void initListView() {
		// onCreateView can run again with a new list view, and that view needs its own adapter,
		// which loadList creates when adapter is null.
		adapter = null;
        listView = (PullToRefreshSwipeMenuListView)viewFinder.id(R.id.listView).getView();
		
        listView.setRefreshEnabled(true);
        listView.setLoadMoreEnabled(true);
        listView.setOnRefreshListener(MyHouseSourceFragment.this);
        
        listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				final HouseSourceBean bean = beans.get(position);
				// Clearing the reason on every menu click keeps a reason from an earlier dialog
				// out of this request.
				cancelReason = null;
				// Menu index 0 is the status action; index 1 is delete, which sends audit status
				// "5".
				switch (index) {
				case 0:
					if (bean != null) {
						String state = bean.getStatus();
						if ("1".equals(state)) {
							if("1".equals(houseType)){
								confirmMessage = "买房已付定金";
								confirmedLabel = "已出售";
								cancelLabel = "暂时不卖了";
							}else if("2".equals(houseType)){
								confirmMessage = "承租人已付定金";
								confirmedLabel = "已租";
								cancelLabel = "暂时不租了";
							}
							// In the dialog, choice 1 sets status "2" with no reason. Choices 0
							// and 2 both turn status "1" into "3", recording confirmMessage or
							// cancelLabel as the reason.
							ConfirmDialogHelper
									.show(getActivity(),confirmMessage,confirmedLabel,cancelLabel,
											new ConfirmDialogHelper.OnConfirmListener() {
												@Override
												public void onSelected(int which) {
													if (which == 1) {
														cancelReason = null;
														MyHouseSourceFragment.this.updateStatus(
																bean,
																which, "2");
													} else if (which == 0) {
														cancelReason = confirmMessage;
														MyHouseSourceFragment.this.updateStatus(
																bean,
																which, "1");
													} else if (which == 2) {
														cancelReason = cancelLabel;
														MyHouseSourceFragment.this.updateStatus(
																bean,
																which, "1");
													}
												}
											});
						} else if ("3".equals(state)) { //恢复销售
							MyHouseSourceFragment.this.updateStatus(bean,
									position, "1");
						} else if ("2".equals(state)) {
							MyHouseSourceFragment.this.updateStatus(bean,
									position, "5");
						}
					}
					break;
				case 1:
					if (bean != null) {
						MyHouseSourceFragment.this.updateStatus(bean,
								position, "5");
					}
					break;
				}
			}
		});
		
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(properties != null && properties.size()>0){
					Properties properties2 = properties.get(position-1);
					String sourceType = properties2.sourceType;
					// Only listings with sourceType "3" open an edit screen; houseType picks which
					// screen.
					if("3".equals(sourceType)){
						Intent intent = new Intent();
						if("1".equals(houseType)){
							intent.setClass(getActivity(), SecondhandEditHouseSourceActivity.class);
						}else if("2".equals(houseType)){
							intent.setClass(getActivity(), RentEditHouseSourceActivity.class);
						}
						intent.putExtra("propertyId", properties2.propertyId);
						intent.putExtra("auditStatus", properties2.auditStatus);
						intent.putExtra("status", properties2.status);
						intent.putExtra("flag", "source");
						startActivity(intent);
					}
				}
				
			}
		});
	}
	
	/**
	 * @Description 处理房源状态更新
	 */
	private void updateStatus(final HouseSourceBean bean, int which, String code) {
		// Code "1" toggles the row's status: "1" becomes "3" and "3" becomes "1", and any other
		// value is sent as it is. Code "5" sends no status and audit status "5"; code "2" sends
		// status "2".
		if ("1".equals(code)) {
			status = bean.getStatus();
			auditStatusParam = null;
			if ("1".equals(status)) {
				status = "3";
			} else if ("3".equals(status)) {
				status = "1";
			}
		} else if ("5".equals(code)) {
			status = null;
			auditStatusParam = "5";
		} else if("2".equals(code)){
			status = "2";
			auditStatusParam = null;
		}

		// The dialog is cancelled on every path of the reply, including abort.
		final LoadingDialog loadingDialog = LoadingDialog
				.show(getActivity());
		
		ApiRequest<BaseResponse> request = ApartmentApi.updatePropertyStatus(houseType, bean.getPropertyId(), status, cancelReason,auditStatusParam);
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object object, ResponseStatus status) {
				handleResponse(url, (BaseResponse) object, status);
			}

			public void handleResponse(String url, BaseResponse object,
					ResponseStatus status) {
				if (getAbort()) {
					loadingDialog.cancel();
					return;
				}
				if (object != null) {
					if (status.getCode() == 200) {
						// The change counts as successful only when both the HTTP code is 200 and
						// the body code is "1". Paging is then reset and the list reloaded so the
						// row shows its new state. A body failure shows the server's message.
						if ("1".equals(object.code)) {
							pageNum = 1;
							maxPage = "";
							loadList();
						} else {
							ToastUtil.show(getActivity(), object.message);
						}
					}
				}
				loadingDialog.cancel();
			}
		});

		request.execute(viewFinder, new long[]{-1L});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the list reloads from page 1.
		if (!hidden) {
			pageNum = 1;
			loadList();
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		// Clearing maxPage also clears the last-page limit for the new first load.
		maxPage = "";
		loadList();
	}

	@Override
	public void onLoadMore() {
		// Load-more relies on pageNum having been advanced by the previous successful reply.
		loadList();
	}

}
