/*
 * Lets the user pick a video from the device and returns its file path to the caller. onCreate
 * builds a grid backed by VideoAdapter, then loadVideos fills videoPaths from the MediaStore
 * external video table, sorted by display name. Tapping a cell sets RESULT_OK with the path in the
 * "path" extra of the launching intent and finishes. onActivityResult handles request code 100 by
 * turning a returned "uri" extra into a path and a duration ("dur"), and finishes the same way.
 */
package com.calnovan.client.view.im.chat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private GridView gridView;
	private VideoAdapter adapter;
	
	/**
	 * Shared by the activity and VideoAdapter: grid position n shows and returns the nth path.
	 */
	private List<String> videoPaths;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_select);
		
		videoPaths = new ArrayList<String>();
		
		adapter = new VideoAdapter(this);
		gridView = (GridView)findViewById(R.id.videos_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		loadVideos();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid from the current videoPaths whenever the activity returns to the
		// foreground.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String item = videoPaths.get(position);
		// The result reuses the intent that started this activity, with "path" added to whatever
		// extras it already carried.
		Intent result = getIntent().putExtra("path", item);
		setResult(RESULT_OK, result);
		finish();
	}
	
	private void loadVideos() {
		ContentResolver mContentResolver = getContentResolver(); 
		// A null projection returns every column; rows come back ordered by display name.
		Cursor cursor = mContentResolver.query( 
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, null, null, MediaStore.Video.Media.DISPLAY_NAME); 
		
		Log.e("zbl", "video file size  = " + (cursor != null ? cursor.getCount() : 0));
		// A null cursor or an empty table leaves videoPaths empty, and the grid shows nothing.
		if (cursor != null && cursor.moveToFirst()) { 
			do {
				int id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				String tilte = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				String entty = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				int duration = cursor
						.getInt(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				
				// 大小
				int size = (int)cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				
				// Only the DATA column, the file path, is kept for the grid and the result.
				videoPaths.add(entty);
				Log.e("zbl", "video file = " + entty);
			} while (cursor.moveToNext()); 
		} 
		// The cursor is closed once every row has been read.
		if (cursor != null) {
			cursor.close();
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 100) {
			// The reply is expected to carry the chosen video as a "uri" parcelable extra.
			Uri uri = (Uri) data.getParcelableExtra("uri");
			String path = null;
			int duration = 0;

			String[] projects = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION };
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(uri, projects, null, null, null);
			// If the URI resolves to no row, path stays null and duration stays 0, and those
			// values are still returned.
			if(cursor != null && cursor.moveToFirst()){
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				System.out.println("duration:"+duration);
			}
			if (cursor != null){
				cursor.close();
			}

			// Both values are added to the launching intent, so the caller receives "path" and
			// "dur" together.
			setResult(RESULT_OK, getIntent().putExtra("path", path).putExtra("dur", duration));
			finish();
		}
	}
	
	/**
	 * An inner class, so it can read the activity's videoPaths directly; positions map one to one
	 * onto that list.
	 */
	class VideoAdapter extends BaseAdapter {

		private final Context context;
		private int itemHeight = 0;
		/**
		 * One params object that fills the cell is shared by every thumbnail.
		 */
		private FrameLayout.LayoutParams itemLayoutParams;

		@Override
		public Object getItem(int position) {
			return getPath(position);
		}

		public VideoAdapter(Context context) {
			this.context = context;
			itemLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			return videoPaths.size();
		}

		public String getPath(int position) {
			return videoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup container) {
			ViewHolder holder;

			// A new cell is inflated, and its child views cached in a ViewHolder tag, only when no
			// recycled view is offered.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.india_grid_item, container, false);
				holder.thumbnail = (ImageView) view.findViewById(R.id.image);
				holder.titleText = (TextView) view.findViewById(R.id.text1);
				holder.pathText = (TextView) view.findViewById(R.id.text2);

				holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.thumbnail.setLayoutParams(itemLayoutParams);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (holder.thumbnail.getLayoutParams().height != itemHeight) {
				holder.thumbnail.setLayoutParams(itemLayoutParams);
			}

			holder.thumbnail.setVisibility(View.VISIBLE);

			// Only the path text is filled; the title text and the thumbnail image keep what the
			// layout defines.
			String entty = videoPaths.get(position);
			holder.pathText.setText(entty);
			return view;
		}

		class ViewHolder {
			ImageView thumbnail;
			TextView titleText;
			TextView pathText;
		}
	}
}
