/*
 * Base activity for screens: on creation it drops the window title, registers itself with the
 * application object, stores itself as context, marks itself active and sets the window animation
 * style. On destroy it unregisters and clears the flag. Resume and pause are forwarded to the
 * analytics agent for usage-time statistics. The two title helpers look up views by id, so the
 * subclass layout must contain title_left, click_back and title_tv_title before they are called.
 */
package com.calnovan.client.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calnovan.client.MainApplication;
import com.calnovan.client.R;

public abstract class ApartmentBaseActivity extends FragmentActivity {
    
    /**
     * tag 为了打印日志时的输入tag
     */
    protected final String tag = getClass().getSimpleName();
    protected boolean active;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so subclasses should call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((MainApplication)getApplication()).addActivity(this);
        context = this;
        active = true;
        getWindow().setWindowAnimations(R.style.Animation_Activity);
    }

    // 用户使用App时长统计
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    // 用户使用App时长统计
    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ((MainApplication)getApplication()).removeActivity(this);
        active = false;
        super.onDestroy();
    }

    /**
     * 设置是否显示标题栏返回按钮
     * 
     * @param visible true 显示， false不显示
     */
    protected void setBackButtonVisible(boolean visible){
        // If the current layout has no title_left view, findViewById returns null and
        // setVisibility throws.
        TextView textView = (TextView)findViewById(R.id.title_left);
        if(visible){
            textView.setVisibility(View.VISIBLE);
            // The back listener goes on click_back, not on the text view. Hiding only changes
            // title_left and leaves any listener already set on click_back.
            findViewById(R.id.click_back).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }else{
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置标题栏文字，visible为true时显示resid
     * 
     * @param visible true 显示， false不显示
     * @param resid 要设置的标题文字
     */
    protected void setTitleBarText(boolean visible, String resid){
        TextView textView = (TextView)findViewById(R.id.title_tv_title);
        if(visible){
            textView.setVisibility(View.VISIBLE);
            // Despite its name, resid is a String and is shown as is.
            textView.setText(resid);
        }else{
            textView.setVisibility(View.INVISIBLE);
        }
    }

}
