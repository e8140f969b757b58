/*
 * Shows the user's orders in a paged, pull-to-refresh XRecyclerView and reports the results of
 * cancel, confirm-receipt and delete actions. Requests go through OrderListHelper, and results
 * come back as EventBus events; list pages are read from the shared Constants.orderInfo rather
 * than from the event. fromTag selects between two request forms and decides whether the back
 * button and the activity's bottom bar show. currentPager and totalPager track paging across first
 * load, refresh and load-more. Each show method makes one of four views (loading, network error,
 * empty, list) visible and hides the other three.
 */
package com.calnovan.client.business.main.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.adapter.OrderListAdapter;
import com.calnovan.client.business.main.bean.CancleorderResponse;
import com.calnovan.client.business.main.bean.ConfrimOrderResponse;
import com.calnovan.client.business.main.bean.DelectorderaResponse;
import com.calnovan.client.business.main.bean.OrderListEventBusResponse;
import com.calnovan.client.business.main.bean.OrderListRequest;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.model.OrderListHelper;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.framework.util.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderListFragment extends Fragment{
	private static final String TAG="ehome"+OrderListFragment.class.getName();
	private View rootView;
	/**
	 * Public and not assigned in this class; each result handler restyles the matching dialog, and
	 * if none was assigned the result is only logged.
	 */
	public SweetAlertDialog cancelOrderDialog;
	public SweetAlertDialog confrimGoodsDialog;
	public SweetAlertDialog deleteOrderDialog;
	private View view_loading,view_netError,view_noContent;
	private XRecyclerView recyclerView;
	private OrderListAdapter orderListAdapter;
	private Button btn_goFrist,btn_netAgain;
	private MainActivity rootActivity;
	private View  view_goBack;
	private int currentPager=1;//当前的页码
	private int totalPager=1;//总的页数
	/*
	*表明是从哪进来的页面的
	*/
	private int fromTag=1;
	private XRecyclerView.LoadingListener loadingListener;
	/**
	 * Loading dialog built in initView; shown or dismissed through showdialog.
	 */
	private SweetAlertDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The cast means only MainActivity can host this fragment. rootActivity must be set here
		// before initView builds the dialog from it and before getFristData toggles its bottom
		// bar.
		rootActivity=(MainActivity)getActivity();
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_order, container, false);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		// initView has to run first because initData and initRecycleView both use the widgets it
		// finds.
		initRecycleView();
	}

	private void initView() {
        view_noContent=rootView.findViewById(R.id.orderlist_nolistview);
        view_loading=rootView.findViewById(R.id.orderlist_loading);
        view_netError=rootView.findViewById(R.id.orderlist_neterror);
        recyclerView=(XRecyclerView) rootView.findViewById(R.id.orderlist_list);
        btn_goFrist=(Button) rootView.findViewById(R.id.orderlist_gofrist);
        btn_netAgain = (Button) rootView.findViewById(R.id.orderlist_btn_Net);
        view_goBack=rootView.findViewById(R.id.main_text_head_back);
        dialog=Dialogutils.getDialog(rootActivity);
	}

	private void initData() {
        btn_goFrist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainPersenter.getInstance().orderListGoFristClick();
			}
		});
        btn_netAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                showLoading();
				getFristData();
			}
		});
		view_goBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainPersenter.getInstance().popupBack();
			}
		});
	}

	/**
	 * 初始化RecycleView
	 */
	private void initRecycleView() {
		loadingListener=new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				onRefresh555();
			}

			@Override
			public void onLoadMore() {
				// The page number is advanced before the bounds check. Example: with totalPager 3
				// and currentPager 3 it becomes 4, the no-more toast shows and the footer stops;
				// with currentPager 2 it becomes 3 and page 3 is requested. First-page and refresh
				// results reset it to 1, and a failed load-more steps it back by one.
				currentPager++;
				if(currentPager>totalPager){//没有更多内容了
					Toast.makeText(MainApplication.getInstance().getApplicationContext(), "下面没有数据了", Toast.LENGTH_SHORT).show();
					recyclerView.loadMoreComplete();
				}else{
					onLoadMore555();
				}
			}
		};
		LinearLayoutManager layoutManager=new LinearLayoutManager(rootActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(25);
		// Starts empty; the first result event replaces this list through setData.
		orderListAdapter=new OrderListAdapter(new ArrayList<>());
		recyclerView.setAdapter(orderListAdapter);
		recyclerView.setLoadingListener(loadingListener);
	}
	/**
	 * 接收返回的数据，并更新列表
	 * @param response
	 */
	public void onEvent(OrderListEventBusResponse response){
		DebugLog.d(TAG, "meyhod:eventbus(),订单列表页接受到的返回参数是:"+response.getState());
		// Negative states are failures or empty results, 1 and 3 replace the list with the first
		// page, and 5 appends a page. Successful states read the page and the total page count
		// from Constants.orderInfo, so it must hold the result when the event arrives. States not
		// listed here are ignored.
		int state=response.getState();
		if(state==-1){//页面获取数据异常
			showNetError();
			// Resetting to one page of one makes any stray load-more go 2 > 1 and end with the
			// no-more toast instead of a request.
			currentPager=1;
			totalPager=1;
			recyclerView.cleanState();
		}else if(state==-2){
			showNoOrderView();
			orderListAdapter.setData(new ArrayList<>());
			currentPager=1;
			totalPager=1;
			recyclerView.cleanState();
		}else if(state==1){//请求到数据了
			showContent();
			recyclerView.cleanState();
			orderListAdapter.setData(Constants.orderInfo.getData().getDataPerPage());
			currentPager=1;
			// The server's total page count bounds later load-more requests.
			totalPager=Constants.orderInfo.getData().getTotalPages();
		}else if(state==-3){//刷新数据时未连接网络，
			Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网路错误", Toast.LENGTH_SHORT).show();
			// A failed refresh keeps the current list and paging; only the pull indicator is
			// stopped.
			recyclerView.refreshComplete();
		}else if(state==-4){//刷新时没有数据
			recyclerView.refreshComplete();
			currentPager=1;
			totalPager=1;
			showNoOrderView();
		}else if(state==3){//刷新数据成功
			recyclerView.refreshComplete();
			orderListAdapter.setData(Constants.orderInfo.getData().getDataPerPage());
			currentPager=1;
			totalPager=Constants.orderInfo.getData().getTotalPages();
		}else if(state==-5){//请求更多数据时未连接网络，
			recyclerView.loadMoreComplete();
			Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网路错误", Toast.LENGTH_SHORT).show();
			// Undoes the increment made in onLoadMore. Example: page 2 is shown, load-more sets
			// currentPager to 3, the request fails, and it returns to 2, so the next load-more
			// asks for page 3 again. The guard keeps it at least 1.
			if(currentPager>1){currentPager--;}
		}else if(state==-6){//请求更多数据时没有更多
			recyclerView.loadMoreComplete();
		}else if(state==5){//请求更多数据时,请求更多数据成功
			recyclerView.loadMoreComplete();
			orderListAdapter.addData(Constants.orderInfo.getData().getDataPerPage());
			// currentPager stays on the page just appended; only the total is updated.
			totalPager=Constants.orderInfo.getData().getTotalPages();
		}
	}
	private void cancleOrderError(){
		if(cancelOrderDialog!=null){
			Dialogutils.setSweetDialogStyle(1, cancelOrderDialog, "取消订单失败", false, new Dialogutils.OnClick() {
				
				@Override
				public void okClick() {
				}
				
				@Override
				public void noClick() {
				}
			});
		}else{
			DebugLog.d(TAG, "处理对话框时cancelOrderDialog=null");
		}
	}
	private void cancleOrderSuccess(){
		if(cancelOrderDialog!=null){
			Dialogutils.setSweetDialogStyle(2, cancelOrderDialog, "取消订单成功", true, new Dialogutils.OnClick() {
				
				@Override
				public void okClick() {
					// Reloads the first page, which replaces the list and resets paging through
					// the state-1 event.
					getFristData();
				}
				
				@Override
				public void noClick() {
				}
			});
		}else{
			DebugLog.d(TAG, "处理对话框时cancelOrderDialog=null");
		}
	}
	/**
	 * 取消订单的返回结果
	 */
	public void onEvent(CancleorderResponse cancleorderResponse){
		DebugLog.d(TAG, "接受却笑订单的返回数据:"+cancleorderResponse.toString());
		if(cancleorderResponse==null){//服务器没有响应
			cancleOrderError();
		}else if(cancleorderResponse.getPager()==11){//请求到了数据
			if(cancleorderResponse.code==-1){
				cancleOrderError();
			}else{
				cancleOrderSuccess();
			}
		}
	}
	private void confrimOrderError(){
		if(confrimGoodsDialog!=null){
			Dialogutils.setSweetDialogStyle(1, confrimGoodsDialog, "确认收货失败", false, new Dialogutils.OnClick() {
				
				@Override
				public void okClick() {
				}
				
				@Override
				public void noClick() {
				}
			});
		}else{
			DebugLog.d(TAG, "处理对话框时confrimGoodsDialog=null");
		}
	}
	private void confrimOrderSuccess(){
		if(confrimGoodsDialog!=null){
			Dialogutils.setSweetDialogStyle(2, confrimGoodsDialog, "确认收货成功", true, new Dialogutils.OnClick() {
				
				@Override
				public void okClick() {
					getFristData();
				}
				
				@Override
				public void noClick() {
				}
			});
		}else{
			DebugLog.d(TAG, "处理对话框时confrimGoodsDialog=null");
		}
	}
	/**
	 * 确认收货
	 * @param confrimOrderResponse
	 */
	public void onEvent(ConfrimOrderResponse confrimOrderResponse){
		DebugLog.d(TAG, "接受确认收货的返回数据:"+confrimOrderResponse.toString());
		if(confrimOrderResponse==null){//服务器没有响应
			confrimOrderError();
		}else if(confrimOrderResponse.getPager()==11){//请求到了数据
			if(confrimOrderResponse.code==-1){
				confrimOrderError();
			}else{
				confrimOrderSuccess();
			}
		}
	}
	
	private void delectorderError(){
		if(deleteOrderDialog!=null){
			Dialogutils.setSweetDialogStyle(1, deleteOrderDialog, "删除订单失败", false, new Dialogutils.OnClick() {
				
				@Override
				public void okClick() {
				}
				
				@Override
				public void noClick() {
				}
			});
		}else{
			DebugLog.d(TAG, "处理对话框时deleteOrderDialog=null");
		}
	}
	private void delectorderSuccess(){
		if(deleteOrderDialog!=null){
			Dialogutils.setSweetDialogStyle(2, deleteOrderDialog, "删除订单成功", true, new Dialogutils.OnClick() {
				
				@Override
				public void okClick() {
					// The adapter still holds the list from before the delete, so a size of 1
					// means that list had a single order.
					if(fromTag==2&&orderListAdapter.data.size()==1){//fromTag==2代表是从个人中心跳转过来的，此时的页面就只有一条订单记录,删除后要回到我的页面
						MainPersenter.getInstance().popupBack();
					}else{
						getFristData();
					}
					
				}
				
				@Override
				public void noClick() {
				}
			});
		}else{
			DebugLog.d(TAG, "处理对话框时deleteOrderDialog=null");
		}
	}
	/**
	 * 删除订单
	 * @param delectorderaResponse
	 */
	public void onEvent(DelectorderaResponse delectorderaResponse){
		DebugLog.d(TAG, "接受删除订单的返回数据:"+delectorderaResponse.toString());
		if(delectorderaResponse==null){//服务器没有响应
			delectorderError();
		}else if(delectorderaResponse.getPager()==11){//请求到了数据
			if(delectorderaResponse.code==-1){
				delectorderError();
			}else{
				delectorderSuccess();
			}
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Each show reloads from page 1 behind the loading view, so the list is always fetched
			// again rather than kept from an earlier visit.
			MainPersenter.getInstance().setCurrentFragment(MainPersenter.getInstance().orderListFragment,true);
			DebugLog.d(TAG, "current-"+MainPersenter.getInstance().currentFragment.getClass().getName());
			//			加载数据
			showLoading();
			getFristData();
			// Same visibility rule as setFromTag; any other tag value leaves the button as it was.
			if(fromTag==1){
				view_goBack.setVisibility(View.GONE);
			}else if(fromTag==2){
				view_goBack.setVisibility(View.VISIBLE);
			}
		}
	}
	private void showLoading(){
		view_loading.setVisibility(View.VISIBLE);
		view_noContent.setVisibility(View.GONE);
		view_netError.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
		
	}
	
	private void showNetError(){
		view_netError.setVisibility(View.VISIBLE);
		view_loading.setVisibility(View.GONE);
		view_noContent.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
	}
	
	private void showNoOrderView(){
			view_noContent.setVisibility(View.VISIBLE);
			view_loading.setVisibility(View.GONE);
			view_netError.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
	}
	
	private void showContent(){
		recyclerView.setVisibility(View.VISIBLE);
		view_noContent.setVisibility(View.GONE);
		view_loading.setVisibility(View.GONE);
		view_netError.setVisibility(View.GONE);
	}
	public void showdialog(boolean show){
		// Showing happens only if the dialog is not already visible; hiding always dismisses. Both
		// paths switch to the list view, and nothing happens if the dialog was never created.
		if(dialog!=null){
			if(show){
				if(dialog.isShowing()){
					//对话框已经显示，不在进行处理
				}else{
					dialog.show();
					showContent();
				}
			}else{
				dialog.dismiss();
				showContent();
			}
		}
	}
	/**
	 * view_goBack is found in initView, so call this only after onActivityCreated. It only stores
	 * the tag and sets the button; the next show, refresh or load-more uses the tag.
	 */
	public void setFromTag(int fromTag){
		this.fromTag=fromTag;
		if(fromTag==1){
			view_goBack.setVisibility(View.GONE);
		}else if(fromTag==2){
			view_goBack.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Tag 1 sends only the page number, and tag 2 adds a second argument of "1"; any other tag
	 * sends no request. Refresh always asks for page 1.
	 */
	private void onRefresh555() {
		if(fromTag==1){
			OrderListHelper.onRefresh(new OrderListRequest("1"));
		}else if(fromTag==2){
			OrderListHelper.onRefresh(new OrderListRequest("1","1"));
		}
	}
	private void onLoadMore555() {
		if(fromTag==1){
			// currentPager was already advanced in onLoadMore, so this asks for the next page not
			// yet shown.
			OrderListHelper.onLoadMore(new OrderListRequest(String.valueOf(currentPager)));
		}else if(fromTag==2){
			OrderListHelper.onLoadMore(new OrderListRequest(String.valueOf(currentPager),"1"));
		}
	}
	/**
	 * Besides requesting page 1, shows the activity's bottom bar for tag 1 and hides it for tag 2.
	 */
	private void getFristData() {
		if(fromTag==1){
			OrderListHelper.getData(new OrderListRequest("1"));
            rootActivity.showButtomBar(true);
		}else if(fromTag==2){
			OrderListHelper.getData(new OrderListRequest("1","1"));
            rootActivity.showButtomBar(false);
		}
	}
	
	public void goMYFragment(){
		// Same test as the delete-success path: return to the previous screen only when entered
		// with tag 2 and exactly one order is listed.
		if(fromTag==2&&orderListAdapter.data.size()==1){
			DebugLog.d(TAG, "订单列表是从个人中心来的，发现是最后一条了，回到个人中心");
			MainPersenter.getInstance().popupBack();
		}
	}
	public boolean isShouldBackMyFragment(){
		// Reports the same condition as goMYFragment without navigating, so callers can decide for
		// themselves.
		if(fromTag==2&&orderListAdapter.data.size()==1){
			DebugLog.d(TAG, "订单列表是从个人中心来的，发现是最后一条了，判断可以回到个人中心");
			return true;
		}else{
			DebugLog.d(TAG, "订单列表是从个人中心来的，发现是最后一条了，判断不可以回到个人中心");
			return false;
		}
	}
}
