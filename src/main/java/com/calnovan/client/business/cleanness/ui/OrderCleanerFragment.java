/*
 * Runs a cleaning-service order flow in several steps. When the view is created it loads a weekly
 * fee table and shows the price range. The user picks a start time (from tomorrow) and then a
 * duration, and each duration choice loads the available cleaners as a row of up to three avatars
 * plus a total count. Tapping that row opens CleanersActivity with request code 200; a cleaner
 * returned from it reveals a submit button that creates the order and opens PayOrderActivity with
 * code 201, whose return resets the form. The callbacks share the fields startTime, selectedHour,
 * remainTime, cleaners and cleanerFees, so a start time must be chosen before a duration.
 */
package com.calnovan.client.business.cleanness.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnovan.client.R;
import com.calnovan.client.business.cleanness.entity.Cleaner;
import com.calnovan.client.business.cleanness.entity.CleanerFee;
import com.calnovan.client.business.cleanness.entity.CleanerList;
import com.calnovan.client.business.cleanness.entity.CreateOrderResult;
import com.calnovan.client.business.cleanness.entity.RequestCleanerListResult;
import com.calnovan.client.business.common.ui.pullable.StateView;
import com.calnovan.client.view.AdActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.CallUtil;
import unnamed.CleaningApi;
import unnamed.DateTimePickerDialog;
import unnamed.DensityUtil;
import unnamed.DialogUtil;
import unnamed.HourPickerDialog;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.NetworkState;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastMaker;
import unnamed.ViewFinder;

/**
 * Handles taps on the policy link, start time and duration views through one onClick that
 * dispatches by view id.
 */
public final class OrderCleanerFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = OrderCleanerFragment.class.getSimpleName();

	private ViewFinder viewFinder;

	/**
	 * Both are set together once the fees are sorted by price, from the first and last entries,
	 * and are used only for the price-range text.
	 */
	private float minPrice;
	private float maxPrice;
	/**
	 * Null until a fee load succeeds; it then holds exactly seven entries sorted by day, which
	 * order submission indexes by weekday.
	 */
	private List<CleanerFee.Data.Cleaner_fee> cleanerFees;
	/**
	 * 格式如yyyy-MM-dd HH:mm:ss
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINESE);
	/**
	 * Holds the chosen start in timeFormat's pattern; null or empty means no time is chosen yet,
	 * which blocks the duration picker. It is sent to the cleaner and order requests and parsed
	 * back to find the weekday.
	 */
	private String startTime;
	/**
	 * Hour of day of the chosen start, used only to cap the duration; it is set to 0 after
	 * returning from payment.
	 */
	private int selectedHour;
	/**
	 * Chosen duration in hours; it is sent with the order and is not cleared by the reset after
	 * payment.
	 */
	private int remainTime;
	/**
	 * Latest cleaner list from the server, passed whole to CleanersActivity.
	 */
	private ArrayList<Cleaner> cleaners;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View rootView = inflater.inflate(R.layout.fragment_order_cleaner, container, false);
		// Every later method reaches views through viewFinder, so they all depend on onCreateView
		// having run first.
		viewFinder = new ViewFinder(getActivity(), rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// All three views route to this fragment's onClick, which tells them apart by id.
		viewFinder.id(R.id.cleanersPolicy).clicked(this);

		viewFinder.id(R.id.startTime).clicked(this);
		viewFinder.id(R.id.remainTime).clicked(this);

		// Fees start loading as soon as the view exists, before the user picks anything.
		loadCleanerFees();
	}

	@Override
	public void onClick(final View v) {
		final Activity activity = getActivity();
		switch (v.getId()) {
			case R.id.cleanersPolicy:
				AdActivity.start(activity, "http://www.cleaning-service.example/new/html/2015/Relatedprotocol_0716/137.html");
				break;
			case R.id.startTime:
				// Adding one DAY_OF_YEAR rolls over month and year ends, so the picker's earliest
				// day is always tomorrow.
				final Calendar calendar = Calendar.getInstance(Locale.CHINA);
				// 从明天开始选择
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				final DateTimePickerDialog dateTimePickHelper = new DateTimePickerDialog(activity, 
						"请选择上门时间",
						calendar.getTimeInMillis(), 8, 9, 10,
						new DateTimePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onCancel() {
							}
							
							@Override
							public void onDateTimeSet(long millSeconds, int selectedHour, int selectedMinutes) {
								Logger.debug(TAG, "selectedHour = " + selectedHour + ", selectedMinutes = "
										+ selectedMinutes);
								
								// The date comes from millSeconds and only the hour and minute are
								// overwritten, so the seconds stored in startTime are whatever
								// millSeconds carried.
								final Calendar calendar = Calendar.getInstance(Locale.CHINESE);
								calendar.setTime(new Date(millSeconds));
								calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
								calendar.set(Calendar.MINUTE, selectedMinutes);
								// The display text uses a pattern with the weekday name (E), while
								// the field below keeps the yyyy-MM-dd HH:mm:ss form that the API
								// calls use.
								final SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd E HH:mm", Locale.CHINESE);
								final String timeString = sdf.format(calendar.getTime());
								((TextView)v).setText(timeString);
								// Choosing a new start time does not clear remainTime or reload
								// the cleaners; only a new duration choice does that.
								OrderCleanerFragment.this.startTime = timeFormat.format(calendar.getTime());
								OrderCleanerFragment.this.selectedHour = selectedHour;
							}
						});

				dateTimePickHelper.show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0l);
				break;
			case R.id.remainTime:
				// TextUtils.isEmpty covers both null (never chosen) and the empty string set by
				// the reset after payment.
				if (TextUtils.isEmpty(startTime)) {
					ToastMaker.make(activity, "请先选择上门服务时间", 2000l).show();
					return;
				}
				// 服务最晚到21点, 最多7小时, 最少3小时
				int maxRemainTime = 21 - selectedHour;
				if (maxRemainTime > 7) {
					maxRemainTime = 7;
				}
				// Passes 3 as the first hour and maxRemainTime - 3 + 1 as the count of whole hours
				// from 3 up to the maximum; a maximum of 7 gives 5 (3 to 7) and a maximum of 5
				// gives 3 (3 to 5).
				final HourPickerDialog backHourDialog = new HourPickerDialog(activity, "请选择服务时长",
						3, maxRemainTime - 3 + 1, new HourPickerDialog.OnHourSetListener() {
							@Override
							public void onCancel() {
							}
							
							@Override
							public void onHourSet(int selectedHour) {
								// The listener's parameter shadows the selectedHour field; here it
								// is the duration, not the start hour.
								OrderCleanerFragment.this.remainTime = selectedHour;
								Logger.debug(TAG, "selectedHour = " + selectedHour);
								((TextView)v).setText(selectedHour + "小时");
								// Every duration choice reloads the cleaners for the current
								// startTime and this duration.
								loadCleaners(startTime, remainTime);
							}
						});
				backHourDialog.show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0l);
				break;
			default:
				break;
		}
	}

	private void loadCleanerFees() {
		// Making the state view clickable lets it consume taps instead of passing them to the form
		// beneath while it shows loading or an error.
		final StateView stateView = (StateView) viewFinder.id(R.id.stateView).getView();
		stateView.setClickable(true);
		// When offline it shows only the no-network state and gives no retry action.
		if (NetworkState.getInstance().isConnected()) {
			stateView.showLoading("正在获取数据，请稍等");
			CleaningApi.getCleanerFees(getActivity(),
					AppConfig.CLEANER_FEES + "",
					new ResponseCallback() {
						@Override
						public void callback(String url, Object json, ResponseStatus status) {
							// The callback delivers an Object, which is cast to the raw JSON
							// String before parsing.
							handleResponse(url, (String) json, status);
						}

						public void handleResponse(String url, String json, ResponseStatus status) {
							super.callback(url, json, status);
							Logger.debug(TAG, "cleanerFees callback() json = " + json);
							Gson gson = new Gson();
							CleanerFee cleanerFee = null;
							try {
								// A parse exception jumps to the catch and then falls through to
								// the error state, just like a null result or a code other than 1.
								cleanerFee = gson.fromJson(json, CleanerFee.class);
								if (cleanerFee != null) {
									if (cleanerFee.getCode() == 1) {
										final CleanerFee.Data data = cleanerFee.getData();
										if (data != null) {
											cleanerFees = data.getCleaner_fee_list();
											// Only a table of exactly seven entries, one per
											// weekday, is accepted; any other size leaves the
											// error state shown.
											if (cleanerFees != null
													&& cleanerFees.size() == 7) {
												
												// 从低到高排序
												Collections.sort(cleanerFees,
														new Comparator<CleanerFee.Data.Cleaner_fee>() {
															@Override
															public int compare(CleanerFee.Data.Cleaner_fee oldCleaner_fee,
																	CleanerFee.Data.Cleaner_fee newCleaner_fee) {
																return compareByPrice(oldCleaner_fee, newCleaner_fee);
															}

															/**
															 * 按照价格升序排序
															 * @param oldCleaner_fee
															 * @param newCleaner_fee
															 * @return
															 */
															public int compareByPrice(
																	CleanerFee.Data.Cleaner_fee oldCleaner_fee,
																	CleanerFee.Data.Cleaner_fee newCleaner_fee) {
																// Orders by ascending price without ever returning
																// 0; for prices 30 and 25, compare(30, 25) returns
																// 1, so 25 sorts first.
																return oldCleaner_fee.getPrice() < newCleaner_fee.getPrice() ? -1 : 1;
															}
														});
												Logger.debug(TAG, "cleaner_fees = " + cleanerFees);
												// The overlay is hidden only on this success path.
												stateView.setVisibility(View.GONE);

												// After the price sort the first entry is the
												// cheapest and the last the dearest; with 25 and 35
												// the label reads "25.0~35.0元/小时，3小时起", because
												// floats are concatenated with one decimal.
												minPrice = cleanerFees.get(0).getPrice();
												maxPrice = cleanerFees.get(cleanerFees.size() - 1).getPrice();
												
												viewFinder.id(R.id.price_range).text("" + minPrice + "~" + maxPrice
														+ "元/小时，" + 3 + "小时起");
												
												// 再按星期排序
												Collections.sort(cleanerFees,
														new Comparator<CleanerFee.Data.Cleaner_fee>() {
															@Override
															public int compare(CleanerFee.Data.Cleaner_fee oldCleaner_fee,
																	CleanerFee.Data.Cleaner_fee newCleaner_fee) {
																return compareByDay(oldCleaner_fee, newCleaner_fee);
															}

															/**
															 * 按照星期升序排序
															 * @param oldCleaner_fee
															 * @param newCleaner_fee
															 * @return
															 */
															public int compareByDay(
																	CleanerFee.Data.Cleaner_fee oldCleaner_fee,
																	CleanerFee.Data.Cleaner_fee newCleaner_fee) {
																// The second sort replaces the price order with day
																// order, which the weekday lookup at order
																// submission relies on.
																return oldCleaner_fee.getDay() < newCleaner_fee.getDay() ? -1 : 1;
															}
														});
												Logger.debug(TAG, "cleaner_fees = " + cleanerFees);
												// Returning here skips the error state below, which
												// every failed path reaches.
												return;
											}
										}
									}
								}
							} catch (Exception e) {
								Logger.error(TAG, "cleanerFees", e);
							}
							// The retry action calls loadCleanerFees again, which re-checks the
							// network and shows loading again.
							stateView.showError("没有获取到阿姨的服务说明", "点我重试", new Runnable() {
								@Override
								public void run() {
									loadCleanerFees();
								}
							});						
						}
					});
		} else {
			stateView.showNoNetwork();
		}
	}

	private void loadCleaners(String workDate, int workTime) {
		// 重置阿姨选择区域
		viewFinder.id(R.id.cleaner_select_content_group).visibility(View.GONE);
		// The cleaner row, the chosen-cleaner card and the submit bar are all hidden before each
		// request, so stale choices vanish while it loads.
		viewFinder.id(R.id.cleaner).visibility(View.GONE);
		viewFinder.id(R.id.submit_layout).visibility(View.GONE);
		final Activity activity = getActivity();
		if (NetworkState.getInstance().isConnected()) {
			// Sends the chosen start and duration with the fixed arguments 1 and 10, and shows a
			// loading dialog through progress().
			CleaningApi.getCleaners(activity,
					workDate,
					workTime,
					1, 10, new ResponseCallback() {
						@Override
						public void callback(String url, Object json, ResponseStatus status) {
							handleResponse(url, (String) json, status);
						}

						public void handleResponse(String url, String json, ResponseStatus status) {
							super.callback(url, json, status);
							Gson gson = new Gson();
							RequestCleanerListResult requestCleanerListResult = null;
							try {
								// A parse exception is only logged, which leaves the result null
								// and leads to the generic error message below.
								requestCleanerListResult = gson.fromJson(json,
										RequestCleanerListResult.class);
							} catch (Exception e) {
								Logger.error(TAG, "cleaners", e);
							}
							if (requestCleanerListResult != null) {
								final CleanerList cleanerList = requestCleanerListResult.getData();
								if (cleanerList != null) {
									// The cast to ArrayList is needed because openCleanersActivity
									// stores the list with putParcelableArrayList.
									cleaners = (ArrayList<Cleaner>) cleanerList.getCleaner_list();
									if (cleaners != null && !cleaners.isEmpty()) {
										// Puts the tip back to its normal state (black text, no
										// click action, no icon), undoing what showError set.
										viewFinder.id(R.id.cleaner_select_tip).visible().text("可优先选择保洁")
										.textColor(Color.BLACK).clicked((View.OnClickListener) null)
										.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
										viewFinder.id(R.id.cleaner_select_content_group).visible();
										final LinearLayout cleanerSelectContent = (LinearLayout) viewFinder
												.id(R.id.cleaner_select_content).visible().getView();
										final int cleanerSelectContentPadding = getActivity().getResources()
												.getDimensionPixelSize(R.dimen.first_cleaner_hour_margin_horizontal);
										cleanerSelectContent.setPadding(cleanerSelectContentPadding, 0,
												cleanerSelectContentPadding, 0);
										// Old avatars are removed so repeated loads do not stack
										// rows.
										cleanerSelectContent.removeAllViews();
										
										final int requestNum = cleaners.size();
										// At most three avatars are shown; 10 returned cleaners
										// give 3, and 2 give 2.
										final int addNum = requestNum > 3 ? 3 : requestNum;
										
										// 15dp converted to pixels for the current screen density.
										final int padding = DensityUtil.dip2px(getActivity(), 15.0);
										final LinearLayout.LayoutParams linearLayoutWC = new LinearLayout.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT);
										final int avatarSize = getActivity().getResources().getDimensionPixelSize(
												R.dimen.order_cleaner_avatar_size);
										final LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(avatarSize,
												avatarSize);

										for (int i = 0; i < addNum; i++) {
											final LinearLayout cleanerAvatar = new LinearLayout(getActivity());
											cleanerAvatar.setOrientation(LinearLayout.VERTICAL);
											cleanerAvatar.setGravity(Gravity.CENTER);
											// The first avatar has no left padding; later ones get
											// 15dp on the left to space them apart.
											if (i == 0) {
												cleanerAvatar.setPadding(0, padding, 0, padding);
											} else {
												cleanerAvatar.setPadding(padding, padding, 0, padding);
											}
											final Cleaner cleaner = cleaners.get(i);
											
											final ImageView image = new ImageView(getActivity());
											image.setScaleType(ImageView.ScaleType.FIT_START);
											image.setBackgroundColor(Color.TRANSPARENT);
											// The default avatar stays unless ImageLoader replaces
											// it with the cleaner's image.
											image.setImageResource(R.drawable.default_cleaner_avatar);
											ImageLoader.load(image, cleaner.getImage());
											final TextView textView = new TextView(getActivity());
											textView.setText(cleaner.getName());
											textView.setTextColor(Color.parseColor("#222222"));
											textView.setTextSize(16);
											textView.setGravity(Gravity.CENTER_HORIZONTAL);
											cleanerAvatar.addView(image, imageLayoutParams);
											cleanerAvatar.addView(textView, linearLayoutWC);
											cleanerSelectContent.addView(cleanerAvatar, linearLayoutWC);
										}
										final TextView totalCleanerNum = new TextView(getActivity());
										// Uses the server's total count rather than the list size,
										// so the label can exceed the three avatars shown.
										totalCleanerNum.setText(cleanerList.getTotal_count() + "位保洁");
										totalCleanerNum.setTextColor(Color.parseColor("#888888"));
										totalCleanerNum.setTextSize(16);
										totalCleanerNum.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
										totalCleanerNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
										// A weight of 1 makes the count label fill the remaining
										// width, and its right gravity pushes the text and arrow
										// to the end.
										cleanerSelectContent.addView(totalCleanerNum, new LinearLayout.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.MATCH_PARENT, 1));
										
										// The whole row opens the full list with no cleaner
										// preselected.
										cleanerSelectContent.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												openCleanersActivity(workDate, workTime, null);
											}
										});
										
									} else {
										// The three failure cases (empty list, null data, null
										// parse result) show the same message with a null
										// listener, so the tip is not clickable.
										showError("没有符合条件的阿姨，请您重新选择", null);
									}								
								} else {
									showError("没有符合条件的阿姨，请您重新选择", null);
								}
							} else {
								showError("没有符合条件的阿姨，请您重新选择", null);
							}
						}
					}.progress(DialogUtil
							.createLoadingDialog(activity, "载入中")));
		} else {
			// When offline the tip becomes clickable and calls CallUtil.open.
			showError("未连网，请点我进行连网！", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallUtil.open(getActivity());
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "getActivity() data = " + data);
		// Code 200 is the result from CleanersActivity, started by openCleanersActivity.
		if (resultCode == Activity.RESULT_OK && requestCode == 200) {
			final Cleaner cleaner = data.getParcelableExtra("cleaner");
			Logger.debug(TAG, "cleaner = " + cleaner);
			if (cleaner != null) {
				viewFinder.id(R.id.submit_layout).visible();
				// The listener captures the returned cleaner; each new result registers a fresh
				// listener, replacing the earlier one.
				viewFinder.id(R.id.submit).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new loading dialog is created for each tap on submit.
						final LoadingDialog progressDialog = DialogUtil
								.createLoadingDialog(getActivity(), "提交中");
						CleaningApi.createOrder(getActivity(),
								startTime, remainTime,
								cleaner.getUuid(),
								new ResponseCallback() {
									@Override
									public void callback(String url, Object result, ResponseStatus status) {
										// Unlike the other requests, this callback's result
										// arrives already typed and is cast to CreateOrderResult.
										handleResponse(url, (CreateOrderResult) result, status);
									}

									public void handleResponse(String url, CreateOrderResult result, ResponseStatus status) {
										// The default message is replaced by the server's msg
										// whenever a result exists; if the code is not 1 and msg
										// is empty, the default is restored.
										String message = "提交订单失败";
										if (result != null) {
											message = result.getMsg();
											final int code = result.getCode();
											if (code == 1) {
												final CreateOrderResult.DataEntity dataEntity = 
														result.getData();
												if (dataEntity != null) {
													final CreateOrderResult.DataEntity.CleanerOrderEntity cleaner_order = dataEntity.getCleaner_order();
													if (cleaner_order != null) {
														final CreateOrderResult.DataEntity.CleanerOrderEntity.UserEntity user = cleaner_order.getUser();
														// A missing user or user id leaves this empty, and
														// the method then returns without showing a toast.
														String userId = "";
														if (user != null) {
															userId = user.getUuid();
														}
														if (TextUtils.isEmpty(userId)) {
															return;
														}
														final String callbackUrl = cleaner_order.getPay_callback_url();
														if (TextUtils.isEmpty(callbackUrl)) {
															return;
														}
														String orderNum = cleaner_order.getOrder_num();
														String feeId = cleaner_order.getUuid();
														double totalPrice = cleaner_order.getAmount();
														if (!TextUtils.isEmpty(orderNum) && !TextUtils.isEmpty(feeId)) {
															Date date = null;
															try {
																// Parses startTime back with the shared timeFormat
																// to find the weekday of the visit.
																date = timeFormat.parse(startTime);
															} catch (Exception e) {
																Logger.debug(TAG, "", e);
															}
															final Calendar calendar = Calendar.getInstance(Locale.CHINESE);
															calendar.setTime(date);
															// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so
															// subtracting 1 gives an index from 0 to 6 into the
															// day-sorted fees; Monday (2) reads index 1.
															int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
															Logger.debug(TAG, "index = " + dayOfWeek);
															// 按上门日期的星期取每小时价格
															float pricePerHour = cleanerFees.get(dayOfWeek - 1).getPrice();
															Logger.debug(TAG, "price = " + pricePerHour);
															
															// Hands every order detail to PayOrderActivity under
															// code 201, whose return resets this form.
															final Intent intent = new Intent(getActivity(), PayOrderActivity.class);
															intent.putExtra("startTime", startTime);
															intent.putExtra("remainTime", remainTime);
															intent.putExtra("price_per_hour", pricePerHour);
															intent.putExtra("total_price", totalPrice);
															intent.putExtra("cleaner", cleaner);
															intent.putExtra("order_num", orderNum);
															intent.putExtra("feeId", feeId);
															intent.putExtra("userId", userId);
															intent.putExtra("callbackUrl", callbackUrl);
															startActivityForResult(intent, 201);
															// The dialog is dismissed only after the payment
															// screen is started.
															progressDialog.dismiss();
															return;
														}
													}
												}
											} else if (TextUtils.isEmpty(message)) {
												message = "提交订单失败";
											}
										}
										// Paths that fail with a result, or with none, end here
										// with the message shown for 2000 ms.
										ToastMaker.make(getActivity(), message, 2000l).show();
										progressDialog.dismiss();
									}
								});
					}
				});
				// Hides the selection row and replaces it with a card for the chosen cleaner.
				viewFinder.id(R.id.cleaner_select_tip).visibility(View.GONE);
				viewFinder.id(R.id.cleaner_select_content_group).visibility(View.GONE);
				viewFinder.id(R.id.cleaner_select_content).visibility(View.GONE);
				final ViewGroup cleanerLayout = (ViewGroup) viewFinder.id(R.id.cleaner).getView();
				// Clears any listener and any earlier card before inflating the new one.
				cleanerLayout.setOnClickListener(null);
				cleanerLayout.removeAllViews();
				cleanerLayout.setVisibility(View.VISIBLE);
				final View cleanerItemView = getActivity().getLayoutInflater()
						.inflate(R.layout.list_item_cleaner, cleanerLayout, false);
				final TextView name = (TextView) cleanerItemView.findViewById(R.id.name);
				name.setText(cleaner.getName());
				final TextView age = (TextView) cleanerItemView.findViewById(R.id.age);
				age.setText(cleaner.getAge() + "岁");
				
				final TextView city = (TextView) cleanerItemView.findViewById(R.id.city);
				city.setText(cleaner.getNative_place());
				final TextView smallProfessional = (TextView) cleanerItemView.findViewById(R.id.small_professional);
				smallProfessional.setText("服务 " + cleaner.getService_count() + "次");
				final TextView cleanerLC = (TextView) cleanerItemView.findViewById(R.id.cleaner_LC);
				// The "booked by me" note appears only when my_count is positive, for example
				// "我预约过2次" for 2.
				int LC = cleaner.getMy_count();
				if (LC > 0) {
					cleanerLC.setText("我预约过" + LC + "次");
					cleanerLC.setVisibility(View.VISIBLE);
				} else {
					cleanerLC.setVisibility(View.GONE);
				}
				final ImageView avatar = (ImageView) cleanerItemView.findViewById(R.id.avatar);
				ImageLoader.load(avatar, cleaner.getImage());
				final RatingBar ratingBar = (RatingBar) cleanerItemView.findViewById(R.id.ratingBar);
				ratingBar.setRating(cleaner.getStar_level());
				final TextView buttonOne = (TextView) cleanerItemView.findViewById(R.id.buttonOne);
				buttonOne.setVisibility(View.VISIBLE);
				// This button reopens the list with the current cleaner preselected, so the user
				// can change the choice.
				buttonOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCleanersActivity(startTime, remainTime, cleaner);
					}
				});
				// Hides the parts of the shared list-item layout that this card does not use.
				cleanerItemView.findViewById(R.id.buttonTwo).setVisibility(View.GONE);
				cleanerItemView.findViewById(R.id.score_times).setVisibility(View.GONE);
				cleanerItemView.findViewById(R.id.ratingText).setVisibility(View.GONE);
				cleanerLayout.addView(cleanerItemView);
			}
		}
		// Checked without regard to resultCode, so any return from payment resets the form.
		if (requestCode == 201) {
			viewFinder.id(R.id.submit_layout).visibility(View.GONE);
			final LinearLayout cleaner = (LinearLayout) viewFinder.id(R.id.cleaner).getView();
			cleaner.removeAllViews();
			cleaner.setVisibility(View.GONE);
			// Puts back the placeholder texts on both pickers.
			viewFinder.id(R.id.startTime).text("选择上门服务时间");
			viewFinder.id(R.id.remainTime).text("选择服务时长");
			// 重置startTime和selectedHour
			startTime = "";
			selectedHour = 0;
		}
		return;
	}

	/**
	 * 显示错误提示, 并隐藏阿姨选择区域
	 * @param text
	 * @param onClickListener
	 */
	private void showError(String text, View.OnClickListener onClickListener) {
		// Shows the tip in gray with an error icon; a null listener leaves the tip with no click
		// action.
		viewFinder.id(R.id.cleaner_select_tip).visible()
				.text(text).textColor(Color.GRAY).clicked(onClickListener)
		.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.error_information, 0, 0, 0);
		// Hides the selection row, its content and the chosen-cleaner card so only the error tip
		// remains.
		viewFinder.id(R.id.cleaner_select_content_group).visibility(View.GONE);
		viewFinder.id(R.id.cleaner_select_content).visibility(View.GONE);
		viewFinder.id(R.id.cleaner).visibility(View.GONE);
	}

	/**
	 * 打开阿姨列表页面
	 * @param workDate		上门服务时间
	 * @param workTime		服务时长
	 * @param toSelectedCleaner
	 */
	private void openCleanersActivity(String workDate, int workTime, Cleaner toSelectedCleaner) {
		// The arguments travel nested in one Bundle under the "args" extra.
		final Bundle args = new Bundle();
		args.putString("startTime", workDate);
		args.putInt("remainTime", workTime);
		// The cleaner is null when the list is opened from the avatar row, and the current choice
		// when opened from the card's button.
		args.putParcelable("cleaner", toSelectedCleaner);
		// Passes the cleaners field as it stands at call time, which is the most recent load.
		args.putParcelableArrayList("cleaners", cleaners);
		final Intent intent = new Intent(getActivity(), CleanersActivity.class);
		intent.putExtra("args", args);
		// Request code 200 is the one onActivityResult checks for a chosen cleaner.
		startActivityForResult(intent, 200);
	}
}
