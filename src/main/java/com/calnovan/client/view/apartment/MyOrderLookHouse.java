/*
 * Shows the user's viewing appointments, split across three child fragments created with arguments
 * "0", "1" and "2" and kept in one container under the same tags. onCreate recovers any fragments
 * the manager already holds under those tags and adds only the first one if it is missing. The
 * toggle button opens a full-screen popup whose three choices relabel the toggle and call showTab.
 * showTab hides every known fragment, then shows the chosen one or adds it on first use, in a
 * fresh transaction. The popup view is inflated once and reused by every PopupWindow built on
 * later clicks.
 */
package com.calnovan.client.view.apartment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.calnovan.client.R;
import com.calnovan.client.view.apartment.fragment.MyOrderChildFragment;

import unnamed.ViewFinder;

/**
 * 我的预约界面
 */
public class MyOrderLookHouse extends FragmentActivity implements View.OnClickListener {
    /**
     * Each field stays null until its fragment is found by tag or first added, and hideFragments
     * treats null as not in the container.
     */
    private MyOrderChildFragment newHouseFragment,rentFragment,secondHandFragment;
    private FragmentManager fragmentManager;
    /**
     * Used only for the first commit in onCreate, because a committed transaction cannot be
     * reused; showTab opens its own.
     */
    private FragmentTransaction transaction;
    private ViewFinder finder;
    private ToggleButton typeToggle;
    private View  popupView;
    private PopupWindow popupWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apartment_my_order_look_house);
		finder  = new ViewFinder(this);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		initViews();
		// Looking up by tag picks up fragments the manager restored after recreation, so a second
		// copy is not stacked over them.
		newHouseFragment = (MyOrderChildFragment) fragmentManager.findFragmentByTag("0");
		secondHandFragment = (MyOrderChildFragment) fragmentManager.findFragmentByTag("1");
		rentFragment = (MyOrderChildFragment) fragmentManager.findFragmentByTag("2");
		// Only the first tab is added at start; the other two are created the first time they are
		// chosen.
		if (newHouseFragment == null) {
			newHouseFragment = MyOrderChildFragment.newInstance("0");
			transaction.add(R.id.fl_content, newHouseFragment, "0");
			transaction.show(newHouseFragment);
		}
		transaction.commit();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		finder.find(R.id.tbv_back).clicked(this);
		finder.find(R.id.tv_title_content).text("我的预约");
		typeToggle = (ToggleButton) finder.find(R.id.tb_recommend_history_type).getView();
		typeToggle.setOnClickListener(this);
		// Inflated without a parent and kept for the activity's lifetime; the listeners below are
		// set again on this same view each time a popup is built.
		popupView = LayoutInflater.from(this).inflate(R.layout.view_apartment_recommend_history_type, null);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tbv_back:         //返回键
				finish();
				break;
			case R.id.tb_recommend_history_type :
				// A click while the popup is showing closes it instead of opening a second one.
				if( popupWindow != null && popupWindow.isShowing() ) {
					popupWindow.dismiss();
				} else {
					int x = 0;
					int y = 0;
				    // Fills the window; focus and outside touch are enabled just before it is
				    // shown.
				    popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
				    popupView.findViewById(R.id.tv_vrh_newhouse).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							typeToggle.setText("新房");
							typeToggle.setChecked(false);
							showTab(0);
							popupWindow.dismiss();
						}
					});
				    popupView.findViewById(R.id.tv_vrh_secondhand).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							typeToggle.setText("二手房");
							typeToggle.setChecked(false);
							showTab(1);
							popupWindow.dismiss();
						}
					});
				    popupView.findViewById(R.id.tv_vrh_rent).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							typeToggle.setText("租房");
							typeToggle.setChecked(false);
							showTab(2);
							popupWindow.dismiss();
						}
					});
				    popupView.findViewById(R.id.pop_cancel_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
				    // Tapping the background area of the popup layout also closes it.
				    popupView.findViewById(R.id.v_vrh_background).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
				    
				    popupWindow.setOutsideTouchable(true);
			        popupWindow.setFocusable(true);
			        popupWindow.update();
				    // A background drawable is set together with setOutsideTouchable so that
				    // touches outside the content close the popup.
				    popupWindow.setBackgroundDrawable(new BitmapDrawable());
				    // Placed at the top of the window with zero offsets; typeToggle only supplies
				    // the window to attach to.
				    popupWindow.showAtLocation(typeToggle, Gravity.TOP,x,y);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 选择切换Fragment
	 */
	private void showTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding everything first leaves only the chosen fragment visible for indexes 0 to 2; e.g.
		// showTab(2) with "0" and "1" already added hides both, then adds "2".
		hideFragments(transaction);
        switch (index) {
        	case 0:
        		if (newHouseFragment == null) {
        			newHouseFragment = MyOrderChildFragment.newInstance("0");
        			transaction.add(R.id.fl_content, newHouseFragment, "0");
	            } else {
	            	transaction.show(newHouseFragment);
	            }
	        	break;
        	case 1:
        		if (secondHandFragment == null) {
        			secondHandFragment = secondHandFragment.newInstance("1");
        			// Tag "1" matches the lookup in onCreate, so a recreated activity finds this
        			// fragment again.
        			transaction.add(R.id.fl_content, secondHandFragment, "1");
	            } else {
	            	transaction.show(secondHandFragment);
	            }
	        	break;
        	case 2:
        		if (rentFragment == null) {
        			rentFragment = MyOrderChildFragment.newInstance("2");
        			transaction.add(R.id.fl_content, rentFragment, "2");
	            } else {
	            	transaction.show(rentFragment);
	            }
	        	break;

            default:
                break;
        }
        transaction.commit();
    }
    
    /**
     * FragmentTransaction事务提交状态，隐藏有的Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (newHouseFragment != null) {
            transaction.hide(newHouseFragment);
        }
        if (secondHandFragment != null) {
        	transaction.hide(secondHandFragment);
        }
        if (rentFragment != null) {
        	transaction.hide(rentFragment);
        }
    }
    
}
