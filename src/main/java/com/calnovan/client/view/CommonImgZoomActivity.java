/*
 * Full-screen, swipeable viewer for a list of images. The caller passes "imgs" (an
 * ArrayList<String>) and "position". onCreate sets up the image loader singleton, builds one page
 * per address in initPages, wraps the pages in ImagePagerAdapter, jumps to position and sizes the
 * CircleIndicator. Each page pairs a zoomable PhotoView with a centred ProgressBar that the load
 * callback hides once the bitmap arrives or fails. pageChangeListener keeps currentIndex and the
 * indicator in step with swipes.
 */
package com.calnovan.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.calnovan.client.R;
import com.calnovan.client.widget.photoview.PhotoView;
import com.calnovan.client.widget.photoview.ViewPagerFixed;
import com.calnovan.framework.widget.CircleIndicator;

import java.util.ArrayList;

import unnamed.ImageOptions;
import unnamed.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.ImageUrls;

/**
 * 图片缩放浏览
 *
 */
public class CommonImgZoomActivity extends Activity {
	

	/**
	 * Starting page from the intent, defaulting to 0.
	 */
	private int position;     //选中的图片位置

    private ViewPagerFixed viewPager;

    private ImagePagerAdapter pagerAdapter;

    private CircleIndicator indicator;
	
	
	ImageOptions imageLoader;
	
	private Context context;
	
	
	private Intent  intent;
	
	/**
	 * Built once in onCreate; the adapter keeps this same list.
	 */
	private ArrayList<View> pageViews = null;
	
	
	/**
	 * Changed only by the page-change listener.
	 */
	private int currentIndex = 0;
	
	/**
	 * Replaced by the intent extra in onCreate, and becomes null if that extra is missing.
	 */
	public ArrayList<String> imageUrls = new ArrayList<String>();// 存放图片的路径
	
	

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // After the initial page count is set, swipes are the only thing that moves the
            // indicator.
            currentIndex = arg0;
            indicator.setCurrentPosition(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_layout);
        context = this;
		
		intent = getIntent();
		
		// A missing "imgs" extra leaves imageUrls null, and initPages then throws
		// NullPointerException on size().
		imageUrls = (ArrayList<String>) intent.getSerializableExtra("imgs");

        //点击的位置
        position = intent.getIntExtra("position", 0);

		initImageLoader();


        indicator = (CircleIndicator)findViewById(R.id.indicator);
        viewPager = (ViewPagerFixed)findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        initPages(imageUrls);
        pagerAdapter = new ImagePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // The indicator gets its page count from the adapter's count, which is fixed when the
        // adapter is built.
        indicator.setPageCount(pagerAdapter.getCount());
    }
	
	private void initImageLoader() {
		
		// Options for disk and memory caching, kept in the imageLoader field.
		imageLoader =new ImageOptions.Builder()
				.cacheOnDisk()
				.cacheInMemory()
				.build();
		
		
		// The global ImageLoader gets a disk cache capped at 50*1024*1024 = 52,428,800 bytes and
		// 100 files; this runs on every onCreate.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
                .build();
		ImageLoader.getInstance().init(config);
		
		
	}

    /**
     * 页卡内容
     */
    private void initPages(ArrayList<String> imgs) {
        // The list is created on first use and each call appends to it.
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }

        for (int i = 0; i< imgs.size(); i++ ) {
            // Each page is a RelativeLayout with the PhotoView filling it and the ProgressBar
            // centred above it, drawn on top because it is added second.
            RelativeLayout layout = new RelativeLayout(this);

            final PhotoView img = new PhotoView(this);
            img.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            layout.addView(img);

            final ProgressBar progressBar = new ProgressBar(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layout.addView(progressBar,layoutParams);

            // Each page gets its own BitmapUtils, which loads the address into the PhotoView and
            // reports through the callback below.
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            BitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack() {
                @Override
                public void onLoadCompleted(View container, String uri,
                                            Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    showImage((ImageView) container, uri, bitmap, config, from);
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    showFailed((ImageView) container, uri, drawable);
                }

                @Override
                public void onLoadStarted(View container, String uri,
                                          BitmapDisplayConfig config) {
                    showLoading((ImageView) container, uri, config);
                }

                public void showLoading(ImageView container, String uri,
                                        BitmapDisplayConfig config) {
                    // The spinner shows while loading; success and failure both hide it, and
                    // failure leaves the PhotoView empty.
                    progressBar.setVisibility(View.VISIBLE);
                }

                public void showImage(ImageView container, String uri,
                                      Bitmap bitmap, BitmapDisplayConfig config,
                                      BitmapLoadFrom from) {
                    container.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }

                public void showFailed(ImageView container, String uri,
                                       Drawable drawable) {
                    progressBar.setVisibility(View.GONE);
                }
            };

            // Each raw entry is passed through ImageUrls.resolve before loading.
            String img_url = ImageUrls.resolve(imgs.get(i));
            bitmapUtils.display(img, img_url, callBack);
            // Page index matches the index in imgs, so "position" selects the tapped image.
            pageViews.add(layout);
        }
    }

    class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        /**
         * A snapshot taken at construction, so later changes to views are not reflected; a null
         * list gives 0 pages.
         */
        private int count;

        public ImagePagerAdapter(ArrayList<View> listViews) {
            this.views = listViews;
            count = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as removed when data changes, so all
            // pages are rebuilt.
            return POSITION_NONE;
        }

        /**
         * Positions are taken modulo count, e.g. with 3 pages position 4 maps to page 1; in-range
         * positions map to themselves.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1 % count));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Any exception from addView is swallowed, and the same view is still returned so the
            // pager keeps tracking it.
            try {
                ((ViewPager) arg0).addView(views.get(arg1 % count), 0);
            } catch (Exception e) {
            }
            return views.get(arg1 % count);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the views themselves, so an identity comparison is enough.
            return arg0 == arg1;
        }
    }
}
