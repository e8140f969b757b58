/*
 * Base screen: onCreate sets a white RGBA_8888 window without a title bar, installs base_layout
 * with its title, back and home controls, and registers a connectivity receiver that forwards
 * changes to the onNetworkChanged hook. Subclasses add content into the R.id.container group
 * through addBodyLayout, addBodyView or the overridden addContentView, rather than replacing the
 * whole layout. onDestroy unregisters the receiver and drops the view references, after which
 * setTitle does nothing.
 */
package com.calnovan.client.business.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.widget.ImImageView;

import unnamed.Logger;
import unnamed.NetworkState;

public abstract class BaseActivity extends FragmentActivity
{
    private static final String logTag = BaseActivity.class.getSimpleName();

    private View contentView;
    private TextView titleView;
    private ImageButton backButton;
    private ImageView homeIcon;

    /**
     * Fires for each connectivity broadcast while registered between onCreate and onDestroy; the
     * reported state comes from NetworkState, not from the intent's extras.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                onNetworkChanged(NetworkState.getInstance().isConnected());
            }
        }
    };

    /**
     * Shared by the back and home buttons and dispatched by view id; setBackClickListener can
     * replace it on the back button.
     */
    private android.view.View.OnClickListener navClickListener = new android.view.View.OnClickListener()
    {
        public void onClick(android.view.View v)
        {
            switch (v.getId())
            {
                case R.id.back:
                    finish();
                    break;
                case R.id.home:
                    goHome();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        int bgColor = getResources().getColor(R.color.white);
        window.setBackgroundDrawable(new ColorDrawable(bgColor));

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_layout);

        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.back);
        homeIcon = (ImageView) findViewById(R.id.home);

        backButton.setOnClickListener(navClickListener);
        homeIcon.setOnClickListener(navClickListener);

        ImImageView.register(homeIcon);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * These two overloads are final and funnel through the View version, so contentView holds
     * whichever root was set last.
     */
    public final void setContentView(int layoutResID)
    {
        setContentView(View.inflate(this, layoutResID, null));
    }

    public final void setContentView(View view)
    {
        super.setContentView(view);
        contentView = view;
    }

    /**
     * Adds into base_layout's R.id.container rather than on top of the window; CommonActivity
     * overrides this again to target R.id.body.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params)
    {
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.addView(view, params);
    }

    public void addBodyView(View view)
    {
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addBodyLayout(int layoutId)
    {
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.addView(View.inflate(this, layoutId, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empty hook called from the receiver with NetworkState's current connectivity; subclasses
     * override it to react.
     */
    protected void onNetworkChanged(boolean isNetworkAvailable)
    {
    }

    protected void onDestroy()
    {
        super.onDestroy();

        // Wrapped in a try because Android throws IllegalArgumentException for a receiver that is
        // not registered; the error is only logged.
        try
        {
            this.unregisterReceiver(networkReceiver);
        }
        catch (Exception e)
        {
            Logger.error(logTag, "onDestroy()", e);
        }
        networkReceiver = null;
        titleView = null;
        backButton = null;
        homeIcon = null;
    }

    /**
     * Final override of Activity.setTitle that writes into the custom title view and ignores calls
     * when that view is absent, before onCreate or after onDestroy.
     */
    public final void setTitle(CharSequence title)
    {
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }

    /**
     * Falls back to an empty title when the resource lookup throws, for example for an unknown id.
     */
    public final void setTitle(int titleId)
    {
        String title = "";
        try
        {
            title = getString(titleId);
        }
        catch (Exception e)
        {
            Log.e(logTag, "setTitle()", e);
        }
        setTitle(title);
    }

    public void goHome()
    {
        MainActivity.openImHome(this);
    }

    public ImageView getHomeIcon()
    {
        return homeIcon;
    }

    /**
     * Replaces the shared listener on the back button only; home keeps calling goHome.
     */
    public void setBackClickListener(android.view.View.OnClickListener clickListener)
    {
        backButton.setOnClickListener(clickListener);
    }

}
