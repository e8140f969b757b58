/*
 * Keeps one presenter per main activity and switches what the activity shows by hiding and showing
 * fragments that all share the R.id.content container. regist must run before getInstance, and
 * begin must run before any click handler, because begin creates and attaches every fragment
 * field. currentFragment records which fragment was last shown and is the "from" side of most
 * switches. Data reaches fragments through EventBus posts made after a switch, or through helper
 * requests whose results are handled elsewhere. Location and cache checks pick the first screen,
 * and onDestroy unregisters the fragments and clears the singleton and the shared Constants
 * caches.
 */
package com.calnovan.client.business.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.annuounment.bean.AnnuounmentRequest;
import com.calnovan.client.business.annuounment.modle.AnnuounmentHelper;
import com.calnovan.client.business.annuounment.view.AnnuounmentListFragment;
import com.calnovan.client.business.annuounment.view.BBSListFragment;
import com.calnovan.client.business.index.view.GuidesActivity;
import com.calnovan.client.business.main.bean.CancleOrderRequest;
import com.calnovan.client.business.main.bean.CateGoreInfo.DataEntity.Category;
import com.calnovan.client.business.main.bean.CityInfo.DataEntity.City;
import com.calnovan.client.business.main.bean.CityInfo.DataEntity.City.Home;
import com.calnovan.client.business.main.bean.ClassifyInfoRequest;
import com.calnovan.client.business.main.bean.ConfrimOrderRequest;
import com.calnovan.client.business.main.bean.DelectAdressRequest;
import com.calnovan.client.business.main.bean.DelectOrderRequest;
import com.calnovan.client.business.main.bean.OrderInfo.Info.Order;
import com.calnovan.client.business.main.bean.OrderInfoRequest;
import com.calnovan.client.business.main.bean.UpdateMoRenAdressRequest;
import com.calnovan.client.business.main.model.AdressListHelper;
import com.calnovan.client.business.main.model.ClassifyInfoHelper;
import com.calnovan.client.business.main.model.MySettingHelper;
import com.calnovan.client.business.main.model.OrderInfoHelper;
import com.calnovan.client.business.main.model.OrderListHelper;
import com.calnovan.client.business.main.view.AdressListFragment;
import com.calnovan.client.business.main.view.AssessFragment;
import com.calnovan.client.business.main.view.AssesslistFragment;
import com.calnovan.client.business.main.view.CityListFragment;
import com.calnovan.client.business.main.view.CityListFragment.State;
import com.calnovan.client.business.main.view.ClassifyInfoFragment;
import com.calnovan.client.business.main.view.ExitFragment;
import com.calnovan.client.business.main.view.HomeListFragment;
import com.calnovan.client.business.main.view.IndexFragment;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.business.main.view.MyFragment;
import com.calnovan.client.business.main.view.NewAdressFragement;
import com.calnovan.client.business.main.view.OrderInfoFragment;
import com.calnovan.client.business.main.view.OrderListFragment;
import com.calnovan.client.business.main.view.PayFragment;
import com.calnovan.client.business.main.view.ShopFragment;
import com.calnovan.client.business.main.view.StateFragment;
import com.calnovan.client.business.shop.view.ShopIndexActivity;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.widget.MyDialog;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.browser.Browser;
import com.calnovan.client.framework.map.bean.XAddress;
import com.calnovan.client.framework.map.manager.BaiduMapManager;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.NetUtils;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainPersenter implements IMainPersenter,RadioGroup.OnCheckedChangeListener{
	/**
	 * Set only by regist and cleared by onDestroy, so getInstance returns null before the first
	 * regist and after teardown.
	 */
	private static MainPersenter persenter;
	private static final String TAG ="ehome"+MainPersenter.class.getName();
	public Fragment currentFragment=null;
	/**
	 * Null until begin runs. stateFragment is created only on begin's default branch, so it stays
	 * null when begin starts on tag "3" or "5".
	 */
	public Fragment stateFragment,cityListFragment,homeListFragment, orderListFragment,orderInfoFragment,
	indexFragment,shopFragment,myFragment,classifyInfoFragment,payFragment,assessFragment,
	assessListFragment,adressListFragment,newAdressFragment,annuounmentFragment,bbsFragment,exitFragment;
	public MainActivity  mainActivity;
	/**
	 * Read once when the presenter is built and used for SharedUtils and BaiduMapManager lookups,
	 * so they do not hold the activity.
	 */
	private Context context=MainApplication.getInstance().getApplicationContext();
	private MainPersenter(MainActivity mainActivity) {
		this.mainActivity=mainActivity;
	}

	/**
	 * Calling this again replaces the instance, and any fragment references held by the old
	 * presenter are dropped with it.
	 */
	public static void regist(MainActivity mainActivity){
		persenter=new MainPersenter(mainActivity);
	}
	
	public static MainPersenter getInstance(){
		return persenter;
	}
	
	/**
	 * Every fragment is added in one transaction and hidden in a second, so each later screen
	 * change is a hide and a show, not a new add. The tag then picks the first screen: "3" opens
	 * the announcement list and "5" checks the shop tab. Both need a chosen community, and the
	 * activity finishes without one. Any other tag shows the state screen with the bottom bar
	 * hidden.
	 */
	@Override
	public void begin(String tag) {
		cityListFragment=new CityListFragment();
		homeListFragment=new HomeListFragment();
		orderListFragment=new OrderListFragment();
		orderInfoFragment=new OrderInfoFragment();
		indexFragment=new IndexFragment();
		shopFragment=new ShopFragment();
		myFragment=new MyFragment();
		classifyInfoFragment=new ClassifyInfoFragment();
		payFragment=new PayFragment();
		assessFragment=new AssessFragment();
		assessListFragment=new AssesslistFragment();
		adressListFragment=new AdressListFragment();
		newAdressFragment=new NewAdressFragement();
		annuounmentFragment=new AnnuounmentListFragment();
		bbsFragment=new BBSListFragment();
		exitFragment=new ExitFragment();
		
		mainActivity.getSupportFragmentManager().beginTransaction()
		.add(R.id.content, cityListFragment, null)
		.add(R.id.content, homeListFragment, null)
		.add(R.id.content, orderListFragment, null)
		.add(R.id.content, orderInfoFragment, null)
		.add(R.id.content, indexFragment, null)
		.add(R.id.content, shopFragment, null)
		.add(R.id.content, myFragment, null)
		.add(R.id.content, classifyInfoFragment, null)
		.add(R.id.content, payFragment, null)
		.add(R.id.content, assessFragment, null)
		.add(R.id.content, assessListFragment, null)
		.add(R.id.content, adressListFragment, null)
		.add(R.id.content, newAdressFragment, null)
		.add(R.id.content, annuounmentFragment, null)
		.add(R.id.content, bbsFragment, null)
		.add(R.id.content, exitFragment, null)
		.commit();
		
		
		// Both transactions are committed in order, so each fragment is attached and hidden before
		// anything is shown.
		mainActivity.getSupportFragmentManager().beginTransaction()
		.hide(cityListFragment)
		.hide(homeListFragment)
		.hide(orderListFragment)
		.hide(orderInfoFragment)
		.hide(indexFragment)
		.hide(shopFragment)
		.hide(myFragment)
		.hide(classifyInfoFragment)
		.hide(payFragment)
		.hide(assessFragment)
		.hide(assessListFragment)
		.hide(adressListFragment)
		.hide(newAdressFragment)
		.hide(annuounmentFragment)
		.hide(bbsFragment)
		.hide(exitFragment)
		.commit();
		DebugLog.d(TAG, "主界面接受想传递的标记:"+tag);
		// Sets currentFragment by hand, because no switchA2b is made from an earlier fragment
		// here.
		if("3".equals(tag)){
			if(getHomeShare()){
				mainActivity.getSupportFragmentManager().beginTransaction().show(annuounmentFragment).commit();
				currentFragment=annuounmentFragment;
				mainActivity.showButtomBar(false);
				AnnuounmentHelper.getFristData(new AnnuounmentRequest("1"));
			}else{
				mainActivity.finish();
			}
		}else if("5".equals(tag)){
			// currentFragment is still null here, so if the tab change reaches onCheckedChanged,
			// its shop case takes the null branch and shows shopFragment directly.
			if(getHomeShare()){
				mainActivity.checkButtomTab(R.id.rb_main_shop);
			}else{
				mainActivity.finish();
			}
		}else{
			// Added in its own transaction after the others, so it sits on top of the hidden
			// fragments in the container.
			stateFragment=new StateFragment();
			mainActivity.getSupportFragmentManager().beginTransaction().add(R.id.content,stateFragment, null).commit();
			mainActivity.showButtomBar(false);	
			currentFragment=stateFragment;
		}
	}
	
	
	/**
	 * Does nothing if the announcement list is already current. Otherwise the list is cleared, set
	 * to loading, and page "1" is requested.
	 */
	public void beaginBBS(){
		if(currentFragment!=annuounmentFragment){
			// The back-stack entry lets popping return to the previous screen.
			if(currentFragment!=null){
				switchA2b(currentFragment, annuounmentFragment, true, false);
				((AnnuounmentListFragment)annuounmentFragment).showLoading();
				((AnnuounmentListFragment)annuounmentFragment).cleanData();
				AnnuounmentHelper.getFristData(new AnnuounmentRequest("1"));
			}else{
				// With no current fragment there is nothing to hide, so the list is shown directly
				// and no back-stack entry is made.
				mainActivity.getSupportFragmentManager().beginTransaction().show(annuounmentFragment).commit();
				currentFragment=annuounmentFragment;
				mainActivity.showButtomBar(false);
				((AnnuounmentListFragment)annuounmentFragment).showLoading();
				((AnnuounmentListFragment)annuounmentFragment).cleanData();
				AnnuounmentHelper.getFristData(new AnnuounmentRequest("1"));
			}
		}	
	}
	
	/**
	 * Returns true when Constants.home is already set, or when a community saved under "homeinfo"
	 * can be loaded into it. "55" is the default passed to SharedUtils.get, so getting it back is
	 * treated as no saved community and a toast is shown.
	 */
	public boolean getHomeShare(){
		boolean re=false;
		if(Constants.home==null){
			String beanObject=(String) SharedUtils.get(MainApplication.getInstance().getApplicationContext(),
					"homeinfo","55");
			if("55".equals(beanObject)){
				Toast.makeText(MainApplication.getInstance().getApplicationContext(), "您没有选择小区，不能查看app", Toast.LENGTH_SHORT).show();
			}else{
				// Loading it here also lets later code read the community from Constants.home
				// without touching storage again.
				Constants.home=GsonUtil.fromGson(beanObject, Home.class);
				re=true;
			}
		}else{
			re=true;
		}
		return re;
	}
	
	/**
	 * Reads the same "homeinfo" key as getHomeShare, but with "no" as its default. A saved
	 * community skips location matching entirely. The screen goes from state to index with the
	 * bottom bar, the community is posted, and location updates are stopped.
	 */
	@Override
	public void analyseLocationInfo() {
		String res=readLocationCacheInfo();
		if(!"no".equals(res)){
			Constants.home= new Gson().fromJson(res, Home.class);
			DebugLog.d(TAG, "mainPersenter检查到有小区缓存，home="+Constants.home.getName());
			switchA2b(stateFragment, indexFragment, false, true);
			EventBus.getDefault().post(Constants.home);
			closeLocationService();
		}else{
			// Reached only when nothing is saved, which is the first-run path.
			analyseNetState();
		}
	}
	
	/**
	 * Offline, the state screen swaps its loading view for the network error. Online, the city
	 * list is shown without a back-stack entry and receives State.fristInstallApp.
	 */
	private void analyseNetState(){
		if(!NetUtils.isConnected(MainApplication.getInstance().getApplicationContext())){
			((StateFragment)stateFragment).showLoading(false);
			((StateFragment)stateFragment).showNetError(true);
			DebugLog.d(TAG, "匹配小区，发现网络有问题");
		}else{
			switchA2b(stateFragment, cityListFragment, false, false);
			EventBus.getDefault().post(State.fristInstallApp);
		}
	}
	
	/**
	 * True only when locationReslute is set, xAddress exists, city, latitude and longitude are all
	 * non-empty, and both coordinates parse to non-zero floats. The && chain stops at the first
	 * false, so parsing runs only on non-empty strings. A non-numeric coordinate still throws
	 * NumberFormatException instead of returning false.
	 */
	public  boolean isLocationSuccess(){
		BaiduMapManager baiduMapManager = BaiduMapManager.getInstance(MainApplication.getInstance());
		return	baiduMapManager.locationReslute 
				&& baiduMapManager.xAddress != null 
				&& ! TextUtils.isEmpty(baiduMapManager.xAddress.getCity())
				&& ! TextUtils.isEmpty(baiduMapManager.xAddress.getLatitude())
				&&! TextUtils.isEmpty(baiduMapManager.xAddress.getLongtitude())
				&& Float.parseFloat(baiduMapManager.xAddress.getLatitude()) != 0.0f
				&& Float.parseFloat(baiduMapManager.xAddress.getLongtitude()) != 0.0f;
	}

	/**
	 * Reads the current city and coordinates from BaiduMapManager and matches them against
	 * Constants.cityInfo. It has four outcomes: no city data posts State.noContent, a nearby
	 * community opens the index, a matching city without a nearby community opens its community
	 * list, and no matching city posts State.noTargeCity.
	 */
	public void analyseLocationData() {
		DebugLog.d(TAG, "开始根据数据定位显示小区或城市列表");
		XAddress address=BaiduMapManager.getInstance(context).xAddress;		
		String city=address.getCity();
		String latitude=address.getLatitude();
		String longtitude=address.getLongtitude();
		// The else-if below tests the exact opposite of this condition, so exactly one of the two
		// branches runs.
		if(Constants.cityInfo==null || Constants.cityInfo.getData()==null 
				|| Constants.cityInfo.getData().getCityList().size()==0){
			EventBus.getDefault().post(State.noContent);
			DebugLog.d(TAG, "分析数据发现城市和小区列表weinull");
		}
		else if(Constants.cityInfo!=null && Constants.cityInfo.getData()!=null 
				&& Constants.cityInfo.getData().getCityList().size()>0){
			List<City>  citys=Constants.cityInfo.getData().getCityList();
			int size= citys.size();
			City tem_city;
			// Only the first city whose name equals the located city exactly is examined, because
			// both outcomes inside return.
			for(int i=0;i<size;i++){
				tem_city=citys.get(i);
				DebugLog.d(TAG, "分析数据开始便利城市:"+tem_city.getCityName());
				if(city.equals(tem_city.getCityName())){
					List<Home> tem_cityCommunityList=tem_city.getCommunityList();
					int size2=tem_cityCommunityList.size();
					Home  tem_home;
					for(int j=0;j<size2;j++){
						tem_home=tem_cityCommunityList.get(j);
						DebugLog.d(TAG, "分析数据开始便利小区:"+tem_home.getName());
						// Communities missing either coordinate are skipped. The first one that
						// passes BaiduMapManager.isIn1000Miter against the located point wins, so
						// list order decides between several candidates.
						if(!TextUtils.isEmpty(tem_home.getLatitude())
								&& !TextUtils.isEmpty(tem_home.getLongitude())
								&& (BaiduMapManager.isIn1000Miter(Double.parseDouble(latitude), Double.parseDouble(longtitude), Double.parseDouble(tem_home.getLatitude()), Double.parseDouble(tem_home.getLongitude())))){
							// Goes from the city list to the index without a back-stack entry, so
							// back does not lead to the list.
							Constants.home=tem_home;
							DebugLog.d(TAG,"mainpersenter检测到1000米内有目标小区,home="+Constants.home.getName());
							switchA2b(cityListFragment, indexFragment, false, true);
							EventBus.getDefault().post(Constants.home);
							closeLocationService();
							
							// Persisted after the switch, so the next start takes the
							// saved-community path in analyseLocationInfo.
							SharedUtils.put(MainApplication.getInstance(), "homeinfo", new Gson().toJson(tem_home));			
							return;
						}
					}
					// A city matched but no community passed. The city's community list is opened
					// with a back-stack entry, and the posted city fills it.
					switchA2b(cityListFragment, homeListFragment, true, false);
					EventBus.getDefault().post(citys.get(i));
					((HomeListFragment)homeListFragment).setIsFoeward(true);
					return;
				}
			}
			// Reached only when no city name matched.
			EventBus.getDefault().post(State.noTargeCity);
		}
		
	}
	
	/**
	 * Returns "no" when nothing is stored. The cast assumes the stored value is a String.
	 */
	private String readLocationCacheInfo(){
		Object res=SharedUtils.get(context, "homeinfo", "no");
        return (String) res;
	}
	
	/**
	 * Hides a and shows b, with no add or remove, so both must already be attached by begin.
	 * currentFragment is set before committing. When isAddBackStack is true, popping the entry
	 * shows a and hides b again, but currentFragment keeps pointing at b. commitAllowingStateLoss
	 * lets the switch run after the activity's state has been saved.
	 */
	private void switchA2b(Fragment a,Fragment b,boolean isAddBackStack,boolean isShowButtonBar){
		if(a!=null && b!=null){
			currentFragment=b;
			if(isAddBackStack){
				mainActivity.getSupportFragmentManager().beginTransaction()
				.hide(a)
				.addToBackStack(null)
				.show(b)
				.commitAllowingStateLoss();
			}else{
				mainActivity.getSupportFragmentManager().beginTransaction()
				.hide(a)
				.show(b)
				.commitAllowingStateLoss();
			}
			mainActivity.showButtomBar(isShowButtonBar);
		}else
			DebugLog.d(TAG, "method: switchA2b()方法，a或b传入的参数为null");
	}
	
	/**
	 * Adds b to the container instead of showing an instance that begin already attached.
	 */
	private void switchA2b22(Fragment a,Fragment b,boolean isAddBackStack,boolean isShowButtonBar){
		DebugLog.d(TAG, "a:"+a.getClass().getName()+"b:"+b.getClass().getName());
		DebugLog.d(TAG, "switch:current-"+currentFragment.getClass().getName());
		if(a!=null && b!=null){
			currentFragment=b;
			if(isAddBackStack){
				mainActivity.getSupportFragmentManager().beginTransaction()
				.hide(a)
				.addToBackStack(null)
				.add(R.id.content,b)
				.commitAllowingStateLoss();
			}else{
				mainActivity.getSupportFragmentManager().beginTransaction()
				.hide(a)
				.add(R.id.content,b)
				.commitAllowingStateLoss();
			}
			mainActivity.showButtomBar(isShowButtonBar);
		}else
			DebugLog.d(TAG, "method: switchA2b()方法，a或b传入的参数为null");
	}

	
	/**
	 * Sets the forward flag before posting, so the community list sees it when the city arrives.
	 * indexFragmentClick does the same with false.
	 */
	public void cityListFragmentClick(City city){
		switchA2b(cityListFragment, homeListFragment, true, false);
		((HomeListFragment)homeListFragment).setIsFoeward(true);
		EventBus.getDefault().post(city);
		
	}
	/**
	 * Passing null with POP_BACK_STACK_INCLUSIVE pops every entry at once, undoing each recorded
	 * hide and show back to the screen that was visible before the first back-stack switch.
	 * currentFragment is not changed.
	 */
	public void goBackStackbutom(){
		mainActivity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		DebugLog.d(TAG, "退回到栈底,当前栈底的fragemnt："+currentFragment.getClass().getName());
	}
	/**
	 * The whole back stack is popped first. Then whatever currentFragment holds and the city list
	 * are hidden and the index is shown. currentFragment is reassigned to indexFragment here.
	 */
	public void homeListFragmentClick(Home home){
		// The stack is emptied synchronously before the hides below, so undoing old entries cannot
		// re-show a fragment after the index is shown.
		mainActivity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		int count=mainActivity.getSupportFragmentManager().getBackStackEntryCount();
		DebugLog.d(TAG, "回退栈个数"+count);
		mainActivity.getSupportFragmentManager().beginTransaction()
		.hide(currentFragment)
		.hide(cityListFragment)
		.commit();
		mainActivity.getSupportFragmentManager().beginTransaction()
		.show(indexFragment)
		.commit();
		currentFragment=indexFragment;
		mainActivity.showButtomBar(true);
		EventBus.getDefault().post(home);
	}
	/**
	 * Returns to the city list with a back-stack entry and tells listeners, via State.noForward,
	 * that the user is choosing again.
	 */
	public void homeListFragmentClick2(){
		switchA2b(homeListFragment, cityListFragment, true, false);
		EventBus.getDefault().post(State.noForward);
	}
	
	/**
	 * Opens the community list from the index with the forward flag false.
	 */
	public void indexFragmentClick(City city){
		switchA2b(indexFragment,homeListFragment, true, false);
		((HomeListFragment)homeListFragment).setIsFoeward(false);
		EventBus.getDefault().post(city);
		
	}
	/**
	 * Clears the announcement list and requests page "1", like beaginBBS, but always from the
	 * index.
	 */
	public void indexNoticeClick(){
		switchA2b(indexFragment, annuounmentFragment,true, false);
		((AnnuounmentListFragment)annuounmentFragment).showLoading();
		((AnnuounmentListFragment)annuounmentFragment).cleanData();
		AnnuounmentHelper.getFristData(new AnnuounmentRequest("1"));
	}
	/**
	 * Both payment entry points add a back-stack entry. The two return methods below switch back
	 * without one and show the bottom bar again.
	 */
	public void orderitemPayClick(){
		switchA2b(orderListFragment, payFragment,true, false);
	}
	public void orderinfoPayClick(){
		switchA2b(orderInfoFragment, payFragment,true, false);
	}
	
	public void payFragment2OrderListClick(){
		switchA2b(payFragment, orderListFragment,false, true);
	}
	public void payFragment2OrderInfoClick(){
		switchA2b(payFragment, orderInfoFragment,false, true);
	}
	/**
	 * Only checks the index tab. The screen change is left to onCheckedChanged.
	 */
	public void orderListGoFristClick(){
		mainActivity.checkButtomTab(R.id.rb_main_index);
	}
	/**
	 * The order is posted after the switch, so the detail screen is current when it receives it.
	 */
	public void orderitemListContextClick(Order order){
		switchA2b(orderListFragment, orderInfoFragment, true, false);
		EventBus.getDefault().post(order);
	}
	/**
	 * Opens the merchant's shop in a separate activity and passes only the merchant id from the
	 * order.
	 */
	public void orderitemListShopInfoClick(Order order){
		Intent intent=new Intent(mainActivity, ShopIndexActivity.class);
		intent.putExtra("merchantId",order.getMerchantId());
		mainActivity.startActivity(intent);
	}
	/**
	 * Does nothing for a null or empty id. position is passed through unchanged to
	 * OrderListHelper.
	 */
	public void orderitemListCancleOrderClick(String orderID,int position){
		if(orderListFragment!=null && orderID!=null 
				&& !TextUtils.isEmpty(orderID)){
			OrderListHelper.cancleOrder(new CancleOrderRequest(orderID),position);
		}
	}
	/**
	 * Uses the same OrderListHelper call as the list version, with a guard on orderInfoFragment.
	 */
	public void orderInfoCancleOrderClick(String orderID,int position){
		if(orderInfoFragment!=null && orderID!=null 
				&& !TextUtils.isEmpty(orderID)){
			OrderListHelper.cancleOrder(new CancleOrderRequest(orderID),position);
		}
	}
	/**
	 * Same guard as cancelling. The confirmation request is built from the order id alone.
	 */
	public void orderitemListConfrimOrderClick(String orderID,int position){
		if(orderListFragment!=null && orderID!=null 
				&& !TextUtils.isEmpty(orderID)){
			OrderListHelper.confrimOrder(new ConfrimOrderRequest(orderID),position);
		}
	}
	/**
	 * Delete requests from the list and from the detail screen both go through
	 * OrderListHelper.delectOrder, and both guards check orderListFragment.
	 */
	public void orderitemListDelectOrderClick(String orderID,int position){
		if(orderListFragment!=null && orderID!=null 
				&& !TextUtils.isEmpty(orderID)){
			OrderListHelper.delectOrder(new DelectOrderRequest(orderID),position);
		}
	}
	public void orderInfoDelectOrderClick(String orderID,int position){
		if(orderListFragment!=null && orderID!=null 
				&& !TextUtils.isEmpty(orderID)){
			OrderListHelper.delectOrder(new DelectOrderRequest(orderID),position);
		}
	}
	
	/**
	 * Rating an order and viewing its ratings each have a list and a detail entry point, and all
	 * four add a back-stack entry.
	 */
	public void orderitemListAssessClick(){
		switchA2b(orderListFragment, assessFragment, true, false);
	}
	public void orderinfoAssessClick(){
		switchA2b(orderInfoFragment, assessFragment, true, false);
	}
	
	public void orderitemListLookAssessClick(){
		switchA2b(orderListFragment, assessListFragment, true, false);
	}
	public void orderinfoLookAssessClick(){
		switchA2b(orderInfoFragment, assessListFragment, true, false);
	}
	
	/**
	 * Only puts the address list into its loading state: loading on, error and content off.
	 */
	public void myFragmentAdressClick(){
		switchA2b(myFragment, adressListFragment, true, false);
		((AdressListFragment)adressListFragment).showLoading(true);
		((AdressListFragment)adressListFragment).showNetError(false);
		((AdressListFragment)adressListFragment).showContent(false);
	}
	
	/**
	 * Unlike indexNoticeClick, the list is not cleared before page "1" is requested.
	 */
	public void myFragmentServiceClick(){
		switchA2b(myFragment, annuounmentFragment, true, false);
		((AnnuounmentListFragment)annuounmentFragment).showLoading();
		AnnuounmentHelper.getFristData(new AnnuounmentRequest("1"));
	}
	public void myFragmentExitClick(){
		switchA2b(myFragment, exitFragment, true, false);
	}
	/**
	 * Opens the help page at the configured base URL plus "/html/help.html" in the in-app browser.
	 */
	public void myFragmentelpClick(){
		Browser.startBrowserActivity(mainActivity, "帮助中心", ConfigFactory.newInstance().getBaseUrl()+"/html/help.html");
	}
	/**
	 * Switches from whatever is current, not only from myFragment, and marks the list with
	 * from-tag 2. The order tab uses tag 1.
	 */
	public void myFragmentNoAssessClick(){
		 switchA2b(currentFragment, orderListFragment, true, false);
		 ((OrderListFragment)orderListFragment).setFromTag(2);
	}
	public void exitFragmentWebClick(String name ,String url){
		Browser.startBrowserActivity(mainActivity, name, url);
	}
	/**
	 * The dialog is shown after the request is sent.
	 */
	public void adressListupdateMorenAdressClick(UpdateMoRenAdressRequest re){
		AdressListHelper.updataMorenAdress(re);
		((AdressListFragment)adressListFragment).showDialog(true);
	}
	public void adressListDelectAdressClick(DelectAdressRequest re){
		AdressListHelper.delectAdress(re);
	}
	/**
	 * Adds a back-stack entry, so newAdressSuccessEvent can pop back to the list.
	 */
	public void adressListNewAdressClick(){
		switchA2b(adressListFragment, newAdressFragment, true, false);
		
	}
	
	/**
	 * Pops one entry back to the address list, resets it to loading, and fetches the list again so
	 * the new address appears.
	 */
	public void newAdressSuccessEvent(){
		popupBack();
		((AdressListFragment)adressListFragment).showLoading(true);
		((AdressListFragment)adressListFragment).showNetError(false);
		((AdressListFragment)adressListFragment).showContent(false);
		AdressListHelper.getListData();
	}
	
	/**
	 * Pops the rating screen, then lets the order list decide whether to go on to the personal
	 * center.
	 */
	public void assessFromListEvent(){
		popupBack();
		((OrderListFragment)orderListFragment).goMYFragment();
	}
	/**
	 * getInstance() is this same singleton, so these calls reach the same fields as the
	 * unqualified ones.
	 */
	public void assessFromInfoEvent(){
		boolean shouldBackMyFragment=((OrderListFragment)getInstance().orderListFragment).isShouldBackMyFragment();
		// Pops the whole stack instead of one entry, skipping both the detail screen and the list.
		if(shouldBackMyFragment){
			DebugLog.d(TAG, "订单详情页中评价成功，直接返回个人中心");
			getInstance().goBackStackbutom();
		}else{
			// Otherwise returns to the order detail screen and refetches it by the orderID the
			// fragment holds, so the new rating shows.
			popupBack();
			((OrderInfoFragment)orderInfoFragment).showLoading(true);
			((OrderInfoFragment)orderInfoFragment).showNetError(false);
			((OrderInfoFragment)orderInfoFragment).showContext(false);
			OrderInfoHelper.getOrderInfo(new OrderInfoRequest(
					((OrderInfoFragment)orderInfoFragment).orderID));
		}
		
	}
	
	/**
	 * Always switches from shopFragment, toggles the sliding menu and then disables it. The
	 * fragment's id, title and state are reset before the first-page request is sent. The category
	 * is also stored in Constants.category.
	 */
	public void slidingMenuClick(Category category) {
		switchA2b(shopFragment, classifyInfoFragment, true, false);
		mainActivity.toggleSlidingMenu();
		mainActivity.ShowSlidingMenu(false);
		// The request is built from the category id and three fixed string arguments.
		ClassifyInfoRequest re=new ClassifyInfoRequest(category.getCategoryId(), "0", 
				"1", "20");
		((ClassifyInfoFragment)classifyInfoFragment).inputID=category.getCategoryId();
		Constants.category=category;
		((ClassifyInfoFragment)classifyInfoFragment).showLoading(true);
		((ClassifyInfoFragment)classifyInfoFragment).showNetError(false);
		((ClassifyInfoFragment)classifyInfoFragment).showContent(false);
		((ClassifyInfoFragment)classifyInfoFragment).setTitleName(category.getCategoryName());
		((ClassifyInfoFragment)classifyInfoFragment).cleanDataAndState();
		((ClassifyInfoFragment)classifyInfoFragment).cleanArrowState();
		ClassifyInfoHelper.getClassifyInfoData(re);
	}
	
	/**
	 * Switches from whatever is current, does not toggle the menu, and leaves Constants.category
	 * unchanged. The request and fragment reset match the Category overload.
	 */
	public void slidingMenuClick(String id,String title) {
		switchA2b(currentFragment, classifyInfoFragment, true, false);
		mainActivity.ShowSlidingMenu(false);
		((ClassifyInfoFragment)classifyInfoFragment).inputID=id;
		ClassifyInfoRequest re=new ClassifyInfoRequest(id, "0", 
				"1", "20");
		((ClassifyInfoFragment)classifyInfoFragment).showLoading(true);
		((ClassifyInfoFragment)classifyInfoFragment).showNetError(false);
		((ClassifyInfoFragment)classifyInfoFragment).showContent(false);
		((ClassifyInfoFragment)classifyInfoFragment).setTitleName(title);
		((ClassifyInfoFragment)classifyInfoFragment).cleanDataAndState();
		((ClassifyInfoFragment)classifyInfoFragment).cleanArrowState();
		ClassifyInfoHelper.getClassifyInfoData(re);
	}
	
	
	/**
	 * The BBS list is set to loading before it is shown and no data is requested here.
	 */
	public void AnnuounmentClick(){
		 ((BBSListFragment)bbsFragment).showLoading();
		 switchA2b(annuounmentFragment, bbsFragment, true, false);
	}
	
	/**
	 * Stops updates from the shared BaiduMapManager once a community is known.
	 */
	private void closeLocationService(){
		BaiduMapManager.getInstance(MainApplication.getInstance().getApplicationContext()).closeLocation();
	}
	
	/**
	 * Queues a single pop to run later. goBackStackbutom and homeListFragmentClick pop at once.
	 */
	public void popupBack(){
		mainActivity.getSupportFragmentManager().popBackStack();
	}
	
	/**
	 * No back-stack pop in this class updates currentFragment, so this lets it and the bottom bar
	 * be brought back in line.
	 */
	public void setCurrentFragment(Fragment fragment,boolean isShowButtomBar){
		currentFragment=fragment;
		mainActivity.showButtomBar(isShowButtomBar);
	}
	
	/**
	 * Removes the "_t" and "device_info" keys, then opens GuidesActivity and finishes the main
	 * activity.
	 */
	public void exitLogin(){
		DebugLog.d(TAG, "主页面activity关闭");
		SharedUtils.remove(MainApplication.getInstance(), "_t");
		SharedUtils.remove(MainApplication.getInstance(), "device_info");
        Intent intent=new Intent(mainActivity, GuidesActivity.class);
        mainActivity.startActivity(intent);
        mainActivity.finish();
	}
	

	
	/**
	 * Every tab disables the sliding menu and switches without a back-stack entry, with the bottom
	 * bar shown. While currentFragment is null, only the shop tab changes the screen, by showing
	 * shopFragment directly.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_main_index:
			mainActivity.ShowSlidingMenu(false);
			if(currentFragment!=null){
				switchA2b(currentFragment, indexFragment, false,true);
			}
			break;
		case R.id.rb_main_shop:
			mainActivity.ShowSlidingMenu(false);
			if(currentFragment!=null){
				switchA2b(currentFragment, shopFragment, false,true);
			}else{
				DebugLog.d(TAG, "底部导航栏切换，发现currentfrahment=null，切换到shopfragmnet的需求");
				mainActivity.getSupportFragmentManager().beginTransaction()
				.show(shopFragment)
				.commit();
				currentFragment=shopFragment;
				mainActivity.showButtomBar(true);
			}
			break;
		// The order list gets from-tag 1 here. myFragmentNoAssessClick sets 2.
		case R.id.rb_main_order:
			mainActivity.ShowSlidingMenu(false);
			if(currentFragment!=null){
				switchA2b(currentFragment, orderListFragment, false,true);
				((OrderListFragment)orderListFragment).setFromTag(1);
			}
			break;
		case R.id.rb_main_my:
			mainActivity.ShowSlidingMenu(false);
			if(currentFragment!=null){
				switchA2b(currentFragment, myFragment, false,true);
			}
			break;
		default:
			break;
		}
		
	}


	/**
	 * Builds a dialog that cannot be cancelled, with both weights at 1, using the activity_no
	 * layout centred on screen.
	 */
	private MyDialog getNoDialog(){
		MyDialog  dialog=new MyDialog(mainActivity);
		dialog.setCanCancle(false);
		dialog.setWidthWeight(1);
		dialog.setHeightWeight(1);
		dialog.setNoTitle(false);
		dialog.setLayoutView(LayoutInflater.from(mainActivity).inflate(R.layout.activity_no, null));
		dialog.createDialog(Gravity.CENTER, 0, 0);
		return dialog;
	}
	

	/**
	 * The request is sent first, then the personal center is set to loading with error and content
	 * hidden.
	 */
	public void refushMyData(){
		MySettingHelper.getMySettingData();
		((MyFragment)myFragment).showLoading(true);
		((MyFragment)myFragment).showNetError(false);
		((MyFragment)myFragment).showContent(false);
	}
	
	/**
	 * Unregisters each non-null fragment and the activity from the default EventBus, then drops
	 * every reference held here.
	 */
	public void onDestroy(){
		if(stateFragment!=null)
			EventBus.getDefault().unregister(stateFragment);
		if(cityListFragment!=null)
			EventBus.getDefault().unregister(cityListFragment);
		if(homeListFragment!=null)
			EventBus.getDefault().unregister(homeListFragment);
		if(orderListFragment!=null)
			EventBus.getDefault().unregister(orderListFragment);
		if(orderInfoFragment!=null)
			EventBus.getDefault().unregister(orderInfoFragment);
		if(indexFragment!=null)
			EventBus.getDefault().unregister(indexFragment);
		if(shopFragment!=null)
			EventBus.getDefault().unregister(shopFragment);
		if(myFragment!=null)
			EventBus.getDefault().unregister(myFragment);
		if(classifyInfoFragment!=null)
			EventBus.getDefault().unregister(classifyInfoFragment);
		if(payFragment!=null)
			EventBus.getDefault().unregister(payFragment);
		if(assessFragment!=null)
			EventBus.getDefault().unregister(assessFragment);
		if(assessListFragment!=null)
			EventBus.getDefault().unregister(assessListFragment);
		if(newAdressFragment!=null)
			EventBus.getDefault().unregister(newAdressFragment);
		if(annuounmentFragment!=null)
			EventBus.getDefault().unregister(annuounmentFragment);
		if(bbsFragment!=null)
			EventBus.getDefault().unregister(bbsFragment);
		if(mainActivity!=null)
		    EventBus.getDefault().unregister(mainActivity);
		
		stateFragment=null;
		cityListFragment=null;
		homeListFragment=null;
		orderListFragment=null;
		orderInfoFragment=null;
		indexFragment=null;
		shopFragment=null;
		myFragment=null;
		classifyInfoFragment=null;
		payFragment=null;
		assessFragment=null;
		assessListFragment=null;
		adressListFragment=null;
		newAdressFragment=null;
		annuounmentFragment=null;
		bbsFragment=null;
		
		// After this, getInstance returns null until regist is called again.
		persenter=null;
		mainActivity=null;
		
		// Clears the shared caches, including Constants.home. A later getHomeShare therefore
		// reloads the community from storage instead of reusing this session's value.
		Constants.USERINFO=null;
		Constants.home=null;
		Constants.cityInfo=null;
		Constants.cateGoreInfo=null;
		Constants.orderInfo=null;
		Constants.orderData=null;
		 Constants.mySettingInfo=null;
		 Constants.adressInfo=null;
		 Constants.assessListResponse=null;
		 Constants.category=null;
		 Constants.classifyInfo=null;
		 Constants.payResponse=null;
		 Constants.tenementTel=null;
		 Constants.annListResponse=null;
		 Constants.annInfo=null;
	}

}
