/*
 * Shows the avatars of the users passed in the launching intent under the join_users extra in a
 * title-less grid screen, and a close button finishes the activity. onCreate sets the content view
 * and the ViewFinder first, then looks up the grid, wires the close button and finally loads data,
 * so the grid field is set before showJoinedUsers uses it. When the extra is absent nothing is
 * bound and the grid stays empty.
 */
package com.calnovan.client.view.o2o;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Active;
import com.calnovan.client.bean.o2o.Userinfo;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls;
import unnamed.ItemAdapter;
import unnamed.ItemRenderer;
import unnamed.ViewFinder;

public class O2oShowAllJoinedUserLogo extends Activity {

	private ViewFinder viewHolder;
	private MyGridView gridView;
	private Active active = new Active();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_join_all_activity);
		viewHolder = new ViewFinder(this);
		initGridView();
		initCloseButton();
		initData();
	}

	private void initGridView() {
		gridView = (MyGridView) findViewById(R.id.all_join_gridview);
	}

	private void initCloseButton() {
		viewHolder.find(R.id.all_close).setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		loadJoinedUsers();
	}

	/** 显示参与用户的头像 **/
	private void loadJoinedUsers() {
		List<Userinfo> joinusers = (List<Userinfo>) getIntent()
				.getSerializableExtra("join_users");
		if (joinusers != null) {
			showJoinedUsers(gridView, joinusers);
		}
	}

	protected void showJoinedUsers(MyGridView gridViewParam,
			List<Userinfo> joinUsers) {
		// The adapter is built on the gridView field, not on the gridViewParam argument; the only
		// caller passes that same field.
		ItemAdapter imgsAdapter = new ItemAdapter<>(O2oShowAllJoinedUserLogo.this, gridView, R.layout.img_item,
				new ItemRenderer<Userinfo>() {

					@Override
					public String getKey(Userinfo itemInfo) {
						return null;
					}

					@Override
					public void bindItem(ViewFinder holder, Userinfo itemInfo,
							int position, View convertView, ViewGroup parent) {

						String headImg = itemInfo.image;
						// The URL is built before the null check, but it is only used when the
						// user has an image value; users without one get no display call for their
						// cell.
						String imageUrl = ImageUrls.getUrl(1,
								false, headImg);
						if (headImg != null) {
							ImageOptions imageOptions = ImageLoader
									.avatarOptions(R.drawable.gt_default_avatar);
							ImageLoader.display(holder.find(R.id.join_user_img),
									imageUrl, imageOptions);
						}
					}
				});
		imgsAdapter.setItems(joinUsers);
		gridView.setAdapter(imgsAdapter);
	}

}
