/*
 * Collects a customer's name, phone and visit time for a house viewing and submits them as a
 * ReserveCreate through ApartmentApi.createReserve. The "tag" extra picks the mode: "1" hides the
 * lease-type row, and any other value shows it, filled from the intent and changeable through a
 * two-item picker. onClick validates the fields in a fixed order and stops at the first failure
 * with a toast; only when all checks pass does submitReserve send the request. The chosen visit
 * time is kept twice: as text in visitTimeText, which is what gets sent, and as visitTimeMillis,
 * which is what gets compared with the current time.
 */
package com.calnovan.client.view.apartment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.base.ApartmentBaseActivity;
import com.calnovan.client.bean.apartment.BaseResponse;
import com.calnovan.client.bean.apartment.ReserveCreate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.ApartmentApi;
import unnamed.ConfirmDialogHelper;
import unnamed.DateTimePickerDialog;
import unnamed.HouseDictionary;
import unnamed.LoadingDialog;
import unnamed.ResponseCallback;
import unnamed.ResponseStatus;
import unnamed.ToastUtil;
import unnamed.ViewFinder;

/**
 * 带客看房
 */
public class LookHouseWithGuestActivity extends ApartmentBaseActivity implements View.OnClickListener {
    private ViewFinder viewFinder;
    private String propertyId;
    private Intent intent;
    /**
     * Reservation type from the "tag" extra, copied into ReserveCreate.type. "1" selects the
     * secondhand layout, and "2" turns on the lease-type check at submit.
     */
    private String tag3 = "";
    private TextView communityText;
    private EditText nameInput;
    private EditText telInput;
    private TextView visitTimeText;
    private String region;
    /**
     * Set only by the date-time picker, and 0 until a time is picked; submit checks the text field
     * before it reads this value.
     */
    private long visitTimeMillis;
    private TextView leaseTypeText;
    /**
     * Lease type code. It starts from the "leaseType" extra and is replaced by the picker's
     * position as a string.
     */
    private String leaseType = "";
    private View leaseTypeLayout;
    private String area;
    private TextView nameLabel;
    private TextView telLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs before setContentView so the layout is inflated with the Holo Light theme.
        setTheme(android.R.style.Theme_Holo_Light);
        setContentView(R.layout.look_house_with_guest);
        viewFinder = new ViewFinder(this);
        intent = getIntent();
        tag3 = intent.getStringExtra("tag");
        propertyId = intent.getStringExtra("propertyId");
        region = intent.getStringExtra("region");
        area = intent.getStringExtra("area");
        initViews();
    }

    private void initViews() {
        setBackButtonVisible(true);
        communityText = (TextView) viewFinder.find(R.id.look_house_with_guest_community).getView();
        // Filled from the "region" extra; submit rejects the form when this text is empty.
        communityText.setText(region);
        nameInput = (EditText) viewFinder.find(R.id.look_house_with_guest_name_input).getView();
        telInput = (EditText) viewFinder.find(R.id.look_house_with_guest_phone_input).getView();
        leaseTypeLayout = viewFinder.find(R.id.look_house_with_guest_lease_type_layout).getView();
        leaseTypeText = (TextView) viewFinder.find(R.id.lease_type_text).getView();
        nameLabel = (TextView) viewFinder.find(R.id.look_house_with_guest_name_label).getView();
        telLabel = (TextView) viewFinder.find(R.id.look_house_with_guest_phone_label).getView();

        // Only "1" takes the secondhand branch; every other tag value, null included, gets the
        // rent layout.
        if ("1".equals(tag3)) {
            setTitleBarText(true, "带客看房-二手房");
            leaseTypeLayout.setVisibility(View.GONE);
            nameLabel.setText("客户姓名");
            telLabel.setText("客户电话");
        } else {
            setTitleBarText(true, "带客看房-租房");
            String leaseTypeName = intent.getStringExtra("leaseTypeName");
            leaseType = intent.getStringExtra("leaseType");
            leaseTypeText.setText(leaseTypeName);
            leaseTypeText.setOnClickListener(this);
        }
        visitTimeText = (TextView) viewFinder.find(R.id.look_house_with_guest_visit_time_text).getView();
        visitTimeText.setOnClickListener(this);

        ViewFinder find = viewFinder.find(R.id.submit_reserve);
        find.setOnClickListener(this);

        viewFinder.find(R.id.look_house_area_text).setText(area + "M²");
    }

    private void submitReserve(ReserveCreate reserveCreate) {
        // Kept in a final local so the response callback can cancel it.
        final LoadingDialog loadingDialog = LoadingDialog.create(this);
        loadingDialog.setCanceledOnTouchOutside(true);

        ApiRequest<BaseResponse> request = ApartmentApi.createReserve(reserveCreate);
        request.setCallback(new ResponseCallback() {
            @Override
            public void callback(String url, Object object, ResponseStatus status) {
                handleResponse(url, (BaseResponse) object, status);
            }

            public void handleResponse(String url, BaseResponse object, ResponseStatus status) {
                // Cancelled before the early return, so the dialog closes even when the screen was
                // aborted or no body came back.
                loadingDialog.cancel();
                if (getAbort() || object == null) return;
                if (status.getCode()==200) {
                    // HTTP 200 alone is not success: the body's code must also be "1". Any other
                    // code shows the server's message and keeps the form open, and a non-200
                    // status does nothing beyond closing the dialog.
                    if ("1".equals(object.code)) {
                        ToastUtil.show(LookHouseWithGuestActivity.this, "预约成功");
                        // RESULT_OK is set before finish() so a caller that started this screen
                        // for a result receives it.
                        LookHouseWithGuestActivity.this.setResult(RESULT_OK);
                        LookHouseWithGuestActivity.this.finish();
                    } else {
                        ToastUtil.show(LookHouseWithGuestActivity.this, object.message);
                    }
                }
            }
        });
        request.execute(viewFinder, -1L);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lease_type_text:

                ArrayList<String> rentList = new ArrayList<>();
                rentList.add("整租");
                rentList.add("合租");
                // Picking an item shows its label and stores its list position, as a string, as
                // the lease type code.
                ConfirmDialogHelper.show(LookHouseWithGuestActivity.this, rentList, 1,
                        new ConfirmDialogHelper.ItemCallback() {
                            @Override
                            public void onItemSelected(String item, int position) {
                                leaseTypeText.setText(item);
                                leaseType = position + "";
                            }
                        });
                break;

            case R.id.look_house_with_guest_visit_time_text:
                showDateTimePicker(R.id.look_house_with_guest_visit_time_text);
                break;

            case R.id.submit_reserve:
                ReserveCreate reserveCreate = new ReserveCreate();
                reserveCreate.type = tag3;
                reserveCreate.propertyId = propertyId;

                // Checks run in this order: community, lease type (tag "2" only), name, phone,
                // visit time. The first failure shows its toast and returns without sending
                // anything.
                String community = communityText.getText().toString().trim();
                if (!TextUtils.isEmpty(community)) {
                } else {
                    ToastUtil.show(this, "小区不能为空");
                    return;
                }

                // Lease type is required only when the tag is exactly "2"; other tag values that
                // are not "1" skip this check.
                if ("2".equals(tag3) && TextUtils.isEmpty(leaseType)) {
                    ToastUtil.show(this, "请选择出租类型");
                    return;
                }

                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(this, "请输入姓名");
                    return;
                } else {
                    reserveCreate.customerName = name;
                }

                String tel = telInput.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    ToastUtil.show(this, "请输入电话号码");
                    return;
                } else if (!HouseDictionary.isValidPhone(tel)) {
                    ToastUtil.show(this, "电话号码格式错误");
                    return;
                } else {
                    reserveCreate.customerTel = tel;
                }

                String lookHouseTime = visitTimeText.getText().toString().trim();
                if (TextUtils.isEmpty(lookHouseTime)) {
                    ToastUtil.show(this, "请输入看房时间");
                    return;
                } else {
                    // The comparison uses visitTimeMillis and is made at submit time. A time that
                    // was in the future when picked but has passed since is rejected.
                    long currentTimeMillis = System.currentTimeMillis();
                    if (visitTimeMillis < currentTimeMillis) {
                        ToastUtil.show(this, "看房时间不能小于当前时间");
                        return;
                    }
                    // The value sent is the "yyyy-MM-dd HH:mm" text from formatDate, so seconds
                    // are not part of the request.
                    reserveCreate.visitTime = lookHouseTime;
                }

                submitReserve(reserveCreate);

                break;
        }
    }

    private void showDateTimePicker(final int id) {
        // The picker opens at the current time. Its cancel callback is empty, so an earlier choice
        // is kept.
        final DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog();
        long currentTimeMillis = System.currentTimeMillis();
        dateTimePickerDialog.show(LookHouseWithGuestActivity.this, currentTimeMillis,
                new DateTimePickerDialog.DateCallback() {
                    @Override
                    public void onDateSet(long date) {
                        // visitTimeMillis is stored before the id check, so it changes even when
                        // no text field is updated.
                        visitTimeMillis = date;
                        if (id == R.id.look_house_with_guest_visit_time_text) {
                            visitTimeText.setText(formatDate(date));
                        }
                    }
                }, new DateTimePickerDialog.CancelCallback() {
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * DateFormat.format accepts a Number and treats it as epoch milliseconds. The Long is
     * therefore formatted directly, in the device's default time zone and locale.
     */
    public static String formatDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }
}
