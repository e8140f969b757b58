/*
 * Entry screen with four buttons. One opens a call dialog for a fixed service number. The other
 * three start MaintenanceActivity with type 1, 2 or 3, which that activity treats as home repair,
 * public repair and complaint.
 */
package com.calnovan.client.business.maintenance_complaint.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.calnovan.client.R;
import com.calnovan.client.business.common.ui.BaseActivity;

import unnamed.CallDialog;

/**
 * 报事投诉主界面。
 */
public final class MaintenanceComplaintMainActivity extends BaseActivity
        implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("报事投诉");
        addBodyLayout(R.layout.maintenance_complaint_main_activity);
        findViewById(R.id.maintenance_complaint_call_btn).setOnClickListener(this);
        findViewById(R.id.maintenance_complaint_house_repair_btn).setOnClickListener(this);
        findViewById(R.id.maintenance_complaint_public_repair_btn).setOnClickListener(this);
        findViewById(R.id.maintenance_complaint_tousu_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maintenance_complaint_call_btn:
                // The service number is fixed here and passed straight to the dialog.
                String phoneNumber = "4000000000";
                CallDialog complainConfirmDialog = new CallDialog(this, phoneNumber);
                complainConfirmDialog.show(Gravity.CENTER, 0, 0, 0L);
                break;
            case R.id.maintenance_complaint_house_repair_btn:
                Intent intent1 = new Intent(this, MaintenanceActivity.class);
                // These type values must match the checks in MaintenanceActivity. Any value other
                // than 1 or 2 there means a complaint.
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.maintenance_complaint_public_repair_btn:
                Intent intent2 = new Intent(this, MaintenanceActivity.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;
            case R.id.maintenance_complaint_tousu_btn:
                Intent intent3 = new Intent(this, MaintenanceActivity.class);
                intent3.putExtra("type", 3);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

}
