/*
 * Base screen setup: onCreate builds the BaseView, routes its back button to onLeftBtnClick and
 * registers with EventBus only when a handler exists, while onDestroy always unregisters.
 */
package com.calnovan.client.business.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * Screen whose content view is a BaseView: header (title, back and right buttons) above a body
 * that subclasses fill with addContentView. The back button calls onLeftBtnClick. Subclasses with
 * onEvent methods are registered with EventBus while they live.
 */
public abstract class BaseActivity extends FragmentActivity {
    private BaseView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView, so subclasses that call addContentView after super.onCreate
        // find a container; calling addContentView before super.onCreate would hit a null
        // contentView.
        contentView = new BaseView(this, true);
        contentView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftBtnClick();
            }
        });
        setContentView(contentView);
        // Screens with onEvent... methods take their events from creation to destruction.
        for (Method method : getClass().getMethods()) {
            // getMethods lists public methods, including inherited ones, so a public onEvent
            // handler anywhere up the hierarchy qualifies; the break keeps register to one call
            // even for screens with several handlers.
            if (method.getName().startsWith("onEvent")) {
                EventBus.getDefault().register(this);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Called unconditionally, including for screens that found no onEvent method and never
        // registered in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public BaseView getContentView() {
        return contentView;
    }

    public void addContentView(int layoutRes) {
        contentView.addContentView(layoutRes);
    }

    public void addContentView(View view) {
        contentView.addContentView(view);
    }

    /**
     * Header back button; closes the screen unless a subclass does otherwise.
     */
    public void onLeftBtnClick() {
        finish();
    }
}
