/*
 * Shows one chat photo full screen. onCreate reads the path, message id and position extras, then
 * loadImage either decodes the local file at once or, given only a message id, looks the message
 * up, registers a download listener and asks the message manager to fetch the attachment. The
 * listener's progress callbacks post to the UI thread to update the percentage text and, at 100,
 * take the message's local path and decode it through showScaledBitmap. The listener is kept in a
 * field so that onDestroy can unregister it.
 */
package com.calnovan.client.view.im.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.imsdk.entity.Message;
import com.calnovan.imsdk.entity.PhotoMessage;
import com.calnovan.imsdk.exception.XYREIMException;

import java.io.File;

import unnamed.DownloadCallbacks;
import unnamed.ImSdkManager;
import unnamed.Logger;

public class PhotoViewerActivity extends Activity {
	private final static String TAG = PhotoViewerActivity.class.getSimpleName();
	
	private ImageView imageView;
	private View loadingView;
	private ProgressBar progressBar;
	private TextView statusText;
	/**
	 * Local image file to decode; taken from the intent and replaced by the downloaded file's path
	 * when a download completes.
	 */
	private String path;
	private String messageId;
	/**
	 * Passed back to the caller in the result intent and not used otherwise.
	 */
	private String position;
	/** The download listener while one is registered; removed when the viewer closes. */
	private DownloadCallbacks.Stub downloadListener;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature come before setContentView, because window
		// features must be requested before content is added.
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_viewer);
		imageView = (ImageView) findViewById(R.id.image_viewer);
		loadingView = findViewById(R.id.loading_view);
		statusText = (TextView) findViewById(R.id.status);
		progressBar = (ProgressBar) findViewById(R.id.progress_img);
		path = getIntent().getStringExtra("path");
		messageId = getIntent().getStringExtra("messageid");
		position = getIntent().getStringExtra("position");
		loadImage();
		// The result is set up front, so the caller gets the position however the viewer closes,
		// back button included.
		if (!TextUtils.isEmpty(position)) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the image was local or the lookup failed, since no listener was registered in
		// those cases.
		if (downloadListener != null) {
			ImSdkManager.getInstance().getMessageManager().removeListener(downloadListener);
		}
	}
	
	private void loadImage(){
		// An existing local file takes priority; the message id is used only as a fallback.
		if(!TextUtils.isEmpty(path) && new File(path).exists()){
			showScaledBitmap();
			loadingView.setVisibility(View.GONE);
		}else {
			if(TextUtils.isEmpty(messageId)){
				progressBar.setVisibility(View.GONE);
				statusText.setText("找不到该图片！");
			}else {
				final Message m = ImSdkManager.getInstance().getMessageManager().getMessage(messageId);
				if(m == null){
					progressBar.setVisibility(View.GONE);
					statusText.setText("找不到该图片！");
				}else {
					// Only onProgress is used; the other callbacks do nothing.
					final DownloadCallbacks.Stub listener = new DownloadCallbacks.Stub() {
						@Override
						public void onMessageReceived(String msgid, boolean isincoming) throws RemoteException {
							
						}
						
						@Override
						public void onProgress(String msgid, final int percent) throws RemoteException {
							// The stub's callbacks may arrive off the main thread, so all view
							// changes are posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// -1 means failure and 100 means completion; any other value
									// is shown as text, so 42 shows "42%".
									if(percent == -1){
										progressBar.setVisibility(View.GONE);
										statusText.setText("下载图片失败！");
									}else if(percent == 100){
										// On completion the message is cast to a photo message,
										// and an empty local path is treated as a failed download.
										PhotoMessage photoMessage = (PhotoMessage)m;
										if(TextUtils.isEmpty(photoMessage.getFileLocalPath())){
											progressBar.setVisibility(View.GONE);
											statusText.setText("下载图片失败！");
										}else {
											path = photoMessage.getFileLocalPath();
											showScaledBitmap();
											loadingView.setVisibility(View.GONE);
										}
									}else {
										Log.e("imdebug", "onProgress = " +percent);
										statusText.setText(percent + "%");
									}
								}
							});
						}
						
						@Override
						public void onDeliveryStatusChanged(String msgid, int deliverystatus) throws RemoteException {
							
						}
					};
					// The listener is registered before the download starts so that early progress
					// is not missed, and the field keeps it for onDestroy.
					ImSdkManager.getInstance().getMessageManager().addListener(listener);
					downloadListener = listener;
					try {
						ImSdkManager.getInstance().getMessageManager().downloadAttachment(m.getMessageId(), false);
					} catch (XYREIMException e) {
						Logger.error(TAG, "", e);
						// If the request throws, the listener is removed right away and the
						// failure text replaces the spinner.
						ImSdkManager.getInstance().getMessageManager().removeListener(listener);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								statusText.setText("下载图片失败！");
							}
						});
					}
				}
			}
		}
	}
	
	public void showScaledBitmap() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the image bounds and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			
			int oldWidth = opts.outWidth;
			int oldHeight = opts.outHeight;
			double scalling = 0;
			int newWidth = oldWidth;
			int newHeight = oldHeight;
			
			// The longer side is fitted to the screen. For example, a 3000x2000 image on a
			// 1080x1920 screen gives a ratio of about 2.78, a width of 1080 and a height of
			// 2000/2.78 ≈ 720.
			if (oldWidth >= screenWidth || oldHeight >= screenHeight) {
				if(oldWidth > oldHeight) {
					scalling = ((double) oldWidth) / screenWidth;
					newWidth = screenWidth;
					newHeight = (int) ((double)oldHeight / scalling);
				} else {
					scalling = ((double) oldHeight) / screenHeight;
					newHeight = screenHeight;
					newWidth = (int) ((double)oldWidth / scalling);
				}
			}
			
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The ratio is truncated and then 1 is added, so 2.78 gives 3, and an image that
			// already fits keeps a ratio of 0 and gives 1, which is full resolution.
			newOpts.inSampleSize = ((int)scalling) + 1;
			newOpts.inJustDecodeBounds = false;
			newOpts.outHeight = newHeight;
			newOpts.outWidth = newWidth;
			Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
			imageView.setImageBitmap(bitmap);
			
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
}
