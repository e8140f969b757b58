/*
 * Shows one image full-screen with pinch zoom. newInstance stores the URL in the arguments,
 * onCreate reads it back, and onCreateView inflates the layout and wraps the image view in a
 * PhotoViewAttacher. onActivityCreated then starts the xUtils BitmapUtils load. Its callback shows
 * the progress bar when loading starts, hides it on failure, and on completion sets the bitmap and
 * refreshes the attacher. A tap on the image finishes the hosting activity. The callback uses
 * imageView, progressBar and photoViewAttacher, which are assigned only in onCreateView, so that
 * step must run before the load starts.
 */
package com.calnovan.client.view.apartment.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.calnovan.client.R;

import uk.co.senab.photoview.PhotoViewAttacher;
import unnamed.ImageOptions;
import unnamed.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageDetailFragment extends Fragment {
	private String imageUrl;

	private ImageView imageView;
	private ProgressBar progressBar;

	private PhotoViewAttacher photoViewAttacher;
	private FrameLayout.LayoutParams imageLayoutParams; // 图片布局参数

	ImageOptions displayOptions;
	private BitmapUtils bitmapUtils;

	/**
	 * The URL travels in the arguments bundle under "srcimgurl" rather than through a constructor,
	 * so it is still there when the framework recreates the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("srcimgurl", imageUrl);
		f.setArguments(args);

		return f;
	}

	/** 1. onCreate 方法，用来获取需要显示图片的Url */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		displayOptions = new ImageOptions.Builder().cacheOnDisk()
				.cacheInMemory().build();

		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and at 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity().getApplicationContext()).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100).build();
		ImageLoader.getInstance().init(config);

		// Without arguments imageUrl stays null, and that null is what display receives later.
		imageUrl = getArguments() != null ? getArguments().getString("srcimgurl")
				: null;
	}

	/** 2. 实例化界面上需要操作的控件 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater
				.inflate(R.layout.fragment_dialog_image_full_view, container,
						false);
		imageView = (ImageView) v.findViewById(R.id.full_image);
		// The attacher adds zoom and tap handling to this view; whenever the drawable changes it
		// needs update(), as showImage does.
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						// The check skips a second finish() when more taps arrive while the
						// activity is already closing.
						if (!getActivity().isFinishing()) {
							getActivity().finish();
						}
					}

				});
		progressBar = (ProgressBar) v.findViewById(R.id.progress);

		return v;
	}

	/**
	 * 3.将需要显示的图片利用BitmapUtils显示在imageView上，设置完成之后利用attacher更新图片的缩放效果，在onActivityCreated内执行
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bitmapUtils = new BitmapUtils(getActivity());

		// 设置加载进度条

		BitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack() {
			@Override
			public void onLoadCompleted(View view, String imageUri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				showImage((ImageView) view, imageUri, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(View view, String imageUri,
					Drawable drawable) {
				hideLoading((ImageView) view, imageUri, drawable);
			}

			@Override
			public void onLoadStarted(View view, String imageUri,
					BitmapDisplayConfig config) {
				showLoading((ImageView) view, imageUri, config);
			}

			public void showLoading(ImageView imageView, String uri,
					BitmapDisplayConfig config) {
				progressBar.setVisibility(View.VISIBLE);
			}

			public void hideLoading(ImageView imageView, String uri,
					Drawable drawable) {
				progressBar.setVisibility(View.GONE);
			}

			public void showImage(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				// Before the bitmap is set, the view is reset to fill its parent and be centred,
				// so the attacher recomputes its scaling against the full-size view.
				imageLayoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				imageLayoutParams.gravity = Gravity.CENTER;
				imageView.setLayoutParams(imageLayoutParams);
				imageView.setImageBitmap(bitmap);
				photoViewAttacher.update();
				progressBar.setVisibility(View.GONE);
			}
		};

		// Starting the load triggers onLoadStarted, which shows the progress bar until completion
		// or failure hides it.
		bitmapUtils.display(imageView, imageUrl, callBack);

	}
}
