/*
 * Shows one neighbourhood activity, fetched by the numeric uuid passed in the launching intent,
 * and fills the publisher header, the body text, the picture grid, the comment list and the
 * avatars of users who joined. The user can also sign up, open the activity's group chat, like the
 * activity, post a comment, and hide the keyboard by tapping outside the input. The field active
 * is replaced after each full server response, and isJoined is set by checkJoinStatus and read by
 * the sign-up and group buttons. A successful sign-up or comment calls loadActiveDetail again,
 * which rebinds every list and runs the join check again.
 */
package com.calnovan.client.view.o2o;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.bean.o2o.Active;
import com.calnovan.client.bean.o2o.ActiveComment;
import com.calnovan.client.bean.o2o.ActiveDetailResponse;
import com.calnovan.client.bean.o2o.IsJoinedActiveResponse;
import com.calnovan.client.bean.o2o.Mactive;
import com.calnovan.client.bean.o2o.O2oResponse;
import com.calnovan.client.bean.o2o.Userinfo;
import com.calnovan.client.bean.o2o.likeResultResponse;
import com.calnovan.client.view.CommonImgZoomActivity;
import com.calnovan.client.view.im.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageListUtil;
import unnamed.ToastUtil;
import unnamed.ItemRenderer;
import unnamed.GridAdapter;
import unnamed.PagedListAdapter;
import unnamed.ClickGuard;
import unnamed.ApiRequest;
import unnamed.ImageLoader;
import unnamed.ViewFinder;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ImageOptions;
import unnamed.AppConfig;
import unnamed.ActivityCategoryApi;
import unnamed.ImageUrls;
import unnamed.DateFormatter;

public class O2oNeighborsCoterieEventDetailActivity extends FragmentActivity {
	private ViewFinder viewHelper;
	/**
	 * Holds the last activity loaded. It is replaced only when a response carries data.active, so
	 * the click handlers below always read from the most recent good load.
	 */
	private Active active = new Active();
	/**
	 * A boxed Boolean, which is why the handler checks it for null before using it. It starts
	 * false, so the group button asks the user to sign up until a join check succeeds.
	 */
	private Boolean isJoined = false;
	private MyGridView joinUserGrid;// 加入用户的head照片gridview
	private MyGridView activeImageGrid;// 活动配图的gridview
	private EditText commentInput;// 评论输入框
	private NoScrollListView commentList;// 评论列表
	private Handler messageHandler;
	private ImageOptions defaultHeadOptions;
	private ImageOptions contentImageOptions;
	private final int pageSize = 1;
	private final boolean enabled = true;
	private final boolean debug = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_neighbors_coterie_detail_activity);
		viewHelper = new ViewFinder(this);
		// Views and messageHandler must exist before the detail request is sent, because the load
		// callback binds into the grids and list and then posts to messageHandler through
		// checkJoinStatus.
		initViews();
		loadActiveDetail();
		bindListeners();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		commentInput = viewHelper.id(R.id.commentInput).getEditText();
		joinUserGrid = (MyGridView) findViewById(R.id.joinUserGrid);
		activeImageGrid = (MyGridView) findViewById(R.id.detail_img_grid);
		commentList = (NoScrollListView) findViewById(R.id.commentList);
		defaultHeadOptions = ImageLoader.placeholderOptions(R.drawable.img_default_300);
		contentImageOptions = ImageLoader.options(R.drawable.img_default_600, true);
		// Created with no Looper argument, so it is bound to the looper of the thread running
		// onCreate. The join checks post message 1 here, and the handler then sets the sign-up
		// button text from the current isJoined.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (null != isJoined) {
						if (isJoined) {
							//如果已经加入/报名设置按钮文字为已报名
							viewHelper.id(R.id.joinActive).text("已报名");
						} else {
							viewHelper.id(R.id.joinActive).text("我要报名");
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 隐藏主体少数部分视图
	 * 
	 */
	private void hideMainViews(boolean isMainActivity) {
		// Views are only ever hidden here, never shown again. The mainCategory extra defaults to
		// false, so without it the whole body stays visible.
		if (isMainActivity) {
			viewHelper.id(R.id.active_title).visibility(View.GONE);
			viewHelper.id(R.id.active_time).visibility(View.GONE);
			viewHelper.id(R.id.active_location).visibility(View.GONE);
			viewHelper.id(R.id.active_category_set).visibility(View.GONE);
			viewHelper.id(R.id.active_join_layout).visibility(View.GONE);
			viewHelper.id(R.id.joinUserGrid).visibility(View.GONE);
		}

	}

	/**
	 * 请求服务端获取详细活动数据，设置详细活动数据
	 */
	private void loadActiveDetail() {

		Intent intent = getIntent();
		// A missing extra reads as 0, and the method returns before any request is made. That
		// leaves the layout's default content showing and isJoined unchanged.
		long active_uuid = intent.getLongExtra("activeUuid", 0);
		// 获取失败没有获取到活动Uuid异常
		if (0 == active_uuid) {
			return;
		}
		intent.getBooleanExtra("haveActive", true);
		boolean isMainActivity = intent.getBooleanExtra("mainCategory", false);
		hideMainViews(isMainActivity);
		ApiRequest<ActiveDetailResponse> request = ActivityCategoryApi.activeDetail(active_uuid);
		request.setCallback(new ResponseCallback() {
			@Override
			public void callback(String url, Object object, ResponseStatus status) {
				onResult(url, (ActiveDetailResponse) object, status);
			}

			// A null response, or one missing data or data.active, is ignored without any message,
			// and the previous active and views stay as they were. Only a full response rebinds
			// the views and rechecks the join state.
			public void onResult(String url, ActiveDetailResponse activeDetail, ResponseStatus status) {
				// 返回数据正确时，绑定活动数据并检查报名状态
				if (activeDetail != null
						&& activeDetail.data != null
						&& activeDetail.data.active != null) {
					active = activeDetail.data.active;
					bindActiveDetail(active);
					checkJoinStatus();
				}
			}
		});
		request.execute(viewHelper, -1L);
	}

	/**
	 * 绑定详细活动数据到视图
	 */
	private void bindActiveDetail(final Active actDetail) {
		// ///////////////////绑定详细活动的用户信息////////////////////
		if (null != actDetail.publisher && null != actDetail.publisher.image) {
			String headImg = actDetail.publisher.image;
			String img_url = ImageUrls.build(10, false,
					headImg);
			ImageLoader.display(viewHelper.id(R.id.iv_o2o_quoted_image), img_url,
					defaultHeadOptions);
		}
		if (null != actDetail.publisher && null != actDetail.publisher.nickname) {
			viewHelper.id(R.id.tv_o2o_nickname).text(
					actDetail.publisher.nickname);
		} else {
			viewHelper.id(R.id.tv_o2o_nickname).text("发布者");
		}
		viewHelper.id(R.id.contact_userinfo_btn).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the publisher from the actDetail captured at bind time, so a later
						// reload installs a new listener rather than changing this one.
						if (null != actDetail.publisher) {
							ChatActivity.startPersonChat(
									O2oNeighborsCoterieEventDetailActivity.this,
									actDetail.publisher.uuid,
									actDetail.publisher.nickname);
						}
					}
				});
		if (null != actDetail.publish_time) {
			viewHelper.id(R.id.tv_o2o_published_date).text(
					DateFormatter.format(DateFormatter
							.parse(actDetail.publish_time)));
		}
		if (null != actDetail.community_name) {
			viewHelper.id(R.id.tv_o2o_communityname).text(
					"来自" + actDetail.community_name);
		}
		// A count of zero or below is shown as "赞(0)"; for example, -1 shows 0.
		if (actDetail.like_count > 0) {
			viewHelper.id(R.id.praise_set).text("赞(" + actDetail.like_count + ")");
		} else {
			viewHelper.id(R.id.praise_set).text("赞(0)");
		}
		if (null != actDetail.active_category) {
			viewHelper.id(R.id.tv_o2o_category).text(
					actDetail.active_category.category_name);
		} else {
			viewHelper.id(R.id.tv_o2o_category).text("未知分类");
		}
		// ///////////////////绑定详细活动主体信息////////////////////
		if (null != actDetail.title) {
			viewHelper.id(R.id.active_title).text(actDetail.title);
		}
		if (null != actDetail.begin_time) {
			viewHelper.id(R.id.active_time).text("时间：" + actDetail.begin_time);
		}
		if (null != actDetail.location) {
			viewHelper.id(R.id.active_location).text("地点：" + actDetail.location);
		}
		if (null != actDetail.content) {
			viewHelper.id(R.id.active_content_txt).text(actDetail.content);
		}
		// When the conversion gives null, the grid keeps whatever adapter an earlier load gave it.
		// The same holds for the comment and join lists when their source lists are null.
		ArrayList<String> activeImgPaths = ImageListUtil
				.toPathList(actDetail.content_images);
		// 加载活动的配图列表
		if (null != activeImgPaths) {
			bindActiveImages(activeImageGrid, activeImgPaths);
		}
		// 加载最新用户评论列表
		if (null != actDetail.comment_list) {
			bindComments(commentList, actDetail.comment_list);
		}
		// 加载已经加入的用户头像列表
		if (null != actDetail.join_users) {
			bindJoinUsers(joinUserGrid, actDetail.join_users);
		}
	}

	/**
	 * 绑定详细数据的加入用户列表，最多显示18个
	 */
	private void bindJoinUsers(MyGridView joinUserImageGridView,
			List<Userinfo> joinUsersList) {
		List<Userinfo> list = joinUsersList;
		// Caps the avatars at the first 18 users. For example, 25 joined users show users 0 to 17.
		// subList returns a view over the response's own list rather than a copy.
		if (null != joinUsersList && joinUsersList.size() > 18) {
			list = joinUsersList.subList(0, 18);
		}
		GridAdapter<Userinfo> imgsAdapter = new GridAdapter<Userinfo>(this,
				joinUserImageGridView, R.layout.o2o_neighbors_join_user_list,
				new ItemRenderer<Userinfo>() {

					@Override
					public void render(ViewFinder viewHelper, Userinfo itemInfo,
							int pos, View convertView, ViewGroup parent) {
						// Users without an image get no display call, so the cell keeps whatever
						// its layout shows.
						if (null != itemInfo.image) {
							String headImg = itemInfo.image;
							String img_url = ImageUrls.build(1, false, headImg);
							ImageLoader.display(
									viewHelper.id(R.id.user_join_image_view),
									img_url, defaultHeadOptions);
						}
					}

					@Override
					public String getKey(Userinfo itemInfo) {
						return null;
					}
				});
		imgsAdapter.setItems(list);
		joinUserImageGridView.setAdapter(imgsAdapter);

	}

	/**
	 * 绑定详细数据的评论列表的视图元素
	 */
	private void bindComments(NoScrollListView commentList,
			List<ActiveComment> comment_list) {
		// This list uses PagedListAdapter.setData, while both grids use GridAdapter.setItems.
		PagedListAdapter<ActiveComment> imgsAdapter = new PagedListAdapter<ActiveComment>(
				this, commentList, R.layout.newlist_item,
				new ItemRenderer<ActiveComment>() {

					@Override
					public void render(ViewFinder viewHelper,
							ActiveComment itemInfo, int pos, View convertView,
							ViewGroup parent) {
						// A comment whose user is null binds nothing at all, including its time
						// and text, because all four fields are set inside this block.
						if (null != itemInfo.user) {
							if (null != itemInfo.user.image) {
								String headImg = itemInfo.user.image;
								String img_url = ImageUrls.build(1, false, headImg);
								ImageLoader.display(
										viewHelper.id(R.id.new_userimg),
										img_url, defaultHeadOptions);
							}
							if (null != itemInfo.user.nickname) {
								viewHelper.id(R.id.new_nickname).text(
										itemInfo.user.nickname);
							}
							if (null != itemInfo.comment_time) {
								viewHelper.id(R.id.new_usrmsgtime).text(
										DateFormatter
												.format(DateFormatter.parse(itemInfo.comment_time)));
							}
							if (null != itemInfo.comment_content) {
								viewHelper.id(R.id.new_usrmsg).text(
										itemInfo.comment_content);
							}
						}
					}

					@Override
					public String getKey(ActiveComment itemInfo) {
						return null;
					}
				});

		imgsAdapter.setData(comment_list);
		commentList.setAdapter(imgsAdapter);

	}

	/**
	 * 绑定详细数据的活动配图gridview的视图元素
	 */
	private void bindActiveImages(MyGridView activeImageGridView,
			ArrayList<String> activeImgPaths) {
		GridAdapter<String> imgsAdapter = new GridAdapter<String>(this,
				activeImageGridView, R.layout.common_imgs_grid,
				new ItemRenderer<String>() {

					@Override
					public void render(ViewFinder viewHelper, String imgpath,
							int position, final View convertView,
							ViewGroup parent) {
						String img_url = ImageUrls.build(
								10, false, imgpath);
						ImageLoader.display(viewHelper.id(R.id.iv),
								img_url, contentImageOptions);
						// A new listener is attached on every render. It passes the whole path
						// list plus this cell's position, so the zoom screen can open at the
						// picture that was tapped; tapping the third picture sends position 2.
						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										O2oNeighborsCoterieEventDetailActivity.this,
										CommonImgZoomActivity.class);
								intent.putExtra("imgs", activeImgPaths);
								intent.putExtra("position", position);
								startActivity(intent);
							}
						});

					}

					@Override
					public String getKey(String itemInfo) {
						return null;
					}
				});

		imgsAdapter.setItems(activeImgPaths);
		activeImageGridView.setAdapter(imgsAdapter);
	}

	/**
	 * 绑定视图所需的监听器
	 */
	private void bindListeners() {
		viewHelper.id(R.id.btn_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 我要参加活动监听
		viewHelper.id(R.id.joinActive).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.canClick(O2oNeighborsCoterieEventDetailActivity.this, v)) {
					// The decision below uses whatever isJoined holds when checkJoinStatus
					// returns. The publisher is marked joined right away; any other user's value
					// comes from the server callback once it has run.
					checkJoinStatus();
					if (isJoined) {
						ToastUtil.show(
								O2oNeighborsCoterieEventDetailActivity.this,
								"不能重复报名!");
					} else {
						//检查uuid是否合法
						if(active.uuid!=0){
							ApiRequest<O2oResponse> request = ActivityCategoryApi
									.joinActive(active.uuid);
							request.setCallback(new ResponseCallback() {
								@Override
								public void callback(String url, Object object, ResponseStatus status) {
									onResult(url, (O2oResponse) object, status);
								}

								public void onResult(String url, O2oResponse response, ResponseStatus status) {
									// Success needs both HTTP 200 and a body code of 1. Success
									// reloads the detail, so the avatar list, the join state and
									// the button text all refresh.
									if (status.getCode() == 200) {
										if (1 == response.code) {
											ToastUtil.show(
													O2oNeighborsCoterieEventDetailActivity.this,
													"参加活动成功！");
											loadActiveDetail();
										} else {
											ToastUtil.show(
													O2oNeighborsCoterieEventDetailActivity.this,
													"参加活动失败！");
										}
									} else {
										ToastUtil.show(O2oNeighborsCoterieEventDetailActivity.this,
												"网络故障，请检查网络是否连接？");
									}
								}
							});
							request.execute(viewHelper, -1L);
						}else{
							ToastUtil.show(
									O2oNeighborsCoterieEventDetailActivity.this,
									"请重试！");
						}
						
					}
				}
			}
		});

		// 参加我的群监听
		viewHelper.id(R.id.joinGroup).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickGuard.canClick(O2oNeighborsCoterieEventDetailActivity.this, v)) {
					// The group chat opens only once a join check has set isJoined, and only when
					// the activity carries a non-empty gruop_uuid.
					if (!isJoined) {
						ToastUtil.show(Toast.LENGTH_SHORT, "请先报名！");
					} else {
						if (TextUtils.isEmpty(active.gruop_uuid)) {
							ToastUtil.show(Toast.LENGTH_SHORT, "未找到该群！");
						} else {
							ChatActivity.startGroupChat(O2oNeighborsCoterieEventDetailActivity.this,
									active.gruop_uuid);
						}
					}
				}
			}
		});

		// 点赞
		viewHelper.id(R.id.praise_layout).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickGuard.canClick(O2oNeighborsCoterieEventDetailActivity.this, v)) {
					ApiRequest<likeResultResponse> request = ActivityCategoryApi
							.likeActive(active.uuid);
					request.setCallback(new ResponseCallback() {
						@Override
						public void callback(String url, Object object, ResponseStatus status) {
							onResult(url, (likeResultResponse) object, status);
						}

						public void onResult(String url, likeResultResponse Result, ResponseStatus status) {
							// A null result or a result without data is treated as a network
							// failure.
							if (Result != null && Result.data != null) {
								// The count shown comes from the server's response, not from
								// adding one locally, so repeated likes show whatever total the
								// server returns.
								viewHelper.id(R.id.praise_set).text(
										"赞(" + Result.data.like_count + ")");
								ToastUtil.show(O2oNeighborsCoterieEventDetailActivity.this,
										"已经点赞！");
							} else {
								ToastUtil.show(O2oNeighborsCoterieEventDetailActivity.this,
										"请检查网络！");
							}
						}
					});
					request.execute(viewHelper, -1L);
				}
			}
		});
		// 发表评论
		viewHelper.id(R.id.submit_alertDialog).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickGuard.canClick(O2oNeighborsCoterieEventDetailActivity.this, v)) {
					submitComment();
				}
			}
		});
	}

	/**
	 * 检查用户是否已经是已经加入的
	 */
	private void checkJoinStatus() {
		// Without a loaded publisher or login info, it returns before posting message 1, so
		// isJoined and the button text stay as they were.
		if (null == active.publisher||AppConfig.loginInfo == null
				||AppConfig.loginInfo.user_info ==null) {
			return;
		}
		// The publisher counts as joined without asking the server.
		if (active.publisher.uuid
				.equals(AppConfig.loginInfo.user_info.uuid)) {
			isJoined = true;
			messageHandler.sendEmptyMessage(1);
		} else {
			ApiRequest<IsJoinedActiveResponse> request = ActivityCategoryApi
					.isJoinedActive(active.uuid);
			request.setCallback(new ResponseCallback() {
				@Override
				public void callback(String url, Object object, ResponseStatus status) {
					onResult(url, (IsJoinedActiveResponse) object, status);
				}

				public void onResult(String url, IsJoinedActiveResponse response, ResponseStatus status) {
					if (status.getCode() == 200) {
						// A body code other than 1 leaves isJoined unchanged. The button is still
						// refreshed from its last value, which also happens on network failure
						// after the toast.
						if (response.code == 1) {
							if (response.data.joined == 1) {
								isJoined = true;
							} else {
								isJoined = false;
							}
						}
						messageHandler.sendEmptyMessage(1);
					} else {
						ToastUtil.show(O2oNeighborsCoterieEventDetailActivity.this, "请检查网络");
						messageHandler.sendEmptyMessage(1);
					}
				}
			});
			request.execute(viewHelper, -1L);
		}

	}

	/**
	 * 提交评论的请求
	 */
	private void submitComment() {
		String content = commentInput.getText().toString();
		// Input that is empty or whitespace only is rejected. Otherwise the untrimmed text is
		// sent, so leading and trailing spaces reach the server.
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.show(
					O2oNeighborsCoterieEventDetailActivity.this,
					"评论不能为空！");
		} else {
			// The request carries only the activity uuid, wrapped in a Mactive, and the comment
			// text. The commenting user is not set here.
			ActiveComment comment = new ActiveComment();
			Mactive mactive = new Mactive();
			mactive.uuid = active.uuid;
			comment.active = mactive;
			comment.comment_content = content;
			ApiRequest<O2oResponse> request = ActivityCategoryApi.addComment(comment);
			request.setCallback(new ResponseCallback() {
				@Override
				public void callback(String url, Object object, ResponseStatus status) {
					onResult(url, (O2oResponse) object, status);
				}

				public void onResult(String url, O2oResponse response, ResponseStatus status) {
					if (status.getCode() == 200) {
						if (response.code == 1) {
							// The input is cleared only on success, so the text of a failed
							// comment stays in place for a retry.
							commentInput.setText("");
							ToastUtil.show(O2oNeighborsCoterieEventDetailActivity.this, "评论成功");
							loadActiveDetail();
						} else {
							ToastUtil.show(O2oNeighborsCoterieEventDetailActivity.this,
									"评论失败，请重试！");
						}
					} else {
						ToastUtil.show(O2oNeighborsCoterieEventDetailActivity.this, "请检查网络！");
					}
				}
			});
			request.execute(viewHelper, -1L);
		}
	}

	// 解决键盘隐藏问题
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger-down, the keyboard is hidden when the focused view is an EditText and the
		// touch lands outside its bounds. The event is then still passed to super, so the tapped
		// view gets it as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isTouchOutsideEditText(View v, MotionEvent event) {

		// Compares the event's coordinates against the field's location in the window. For
		// example, a field at left 20, top 800, width 600 and height 100 covers x from 20 to 620
		// and y from 800 to 900. A touch at (300, 850) keeps the keyboard, while (300, 500) hides
		// it.
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds use strict inequalities, so a touch exactly on an edge, such as x = 20,
			// counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的位置在输入框内，保留键盘
				return false;
			} else {
				// 点击的位置在输入框外，则隐藏键盘
				return true;
			}
		}
		// When no view has focus or the focused view is not an EditText, the result is false and
		// the keyboard is left alone.
		return false;
	}
}
