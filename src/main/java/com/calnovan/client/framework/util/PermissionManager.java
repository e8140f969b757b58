/*
 * Checks and requests a fixed set of runtime permissions, then calls back into the supplied IAPP
 * once all are granted. The table of wanted permissions is a static map shared by every instance
 * and filled only once. permissionRequst asks for just the first missing permission and returns 1,
 * so the caller must call it again after each answer until it returns 0. On API levels below 23,
 * no checks run and the app starts at once.
 */
package com.calnovan.client.framework.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calnovan.client.MainApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

//权限管理器,使用方法,1.构造PermissionManager
// 2.实例化IAPP,并实现startApp方法,该方法中写界面加载,数据请求相关代码
// 3.调用PermissionManager.permissionRequst()方法

public class PermissionManager {
    /**
     * Request codes passed to requestPermissions, one per permission, and used by
     * getPermissionRealName to find the display name again.
     */
    public static final int read_phone_statue = 0;
    public static final int bluetooth_admin = 1;
    public static final int bluetooth = 2;
    public static final int access_fine_location = 3;
    public static final int write_external_storage = 4;
    public static final int read_external_storage = 5;

    private IAPP iapp = null;
    private Activity ctxParent;

    public PermissionManager(IAPP iapp, Activity ctx) {
        this.iapp = iapp;
        this.ctxParent = ctx;
    }
    public IAPP getIapp(){
        return iapp;
    }
    /**
     * One row of the permission table: the system permission string, the request code used when
     * asking for it, and a display name for the user.
     */
    class  PermissionStatus {
        public String m_permissionName;
        public String m_permissionRealName;// 权限实际名称
        public int m_callBackRequestCode;
        public int m_currentStatus;
        public PermissionStatus(String permissionName,int callBackRequestCod,String permissionRealName){
             m_permissionName = permissionName;
             m_callBackRequestCode  = callBackRequestCod;
            m_currentStatus = PackageManager.PERMISSION_DENIED;
            m_permissionRealName = permissionRealName;
        }
    }
    /**
     * Static, so it keeps its entries across all PermissionManager instances.
     */
    public static HashMap<String,PermissionStatus> permissionNeeded = new HashMap<>();
    /**
     * Scans the table for the entry with this request code and returns its display name. It
     * returns null if no entry matches, or if the table has not yet been filled. Codes 1 and 2
     * both give the same Bluetooth name.
     */
    public  String getPermissionRealName(int callBackRequestCode){
        Set<String> set = permissionNeeded.keySet();
        String m_permissionRealName = null;
        for (String permissionName:set) {
            PermissionStatus permiStatus = permissionNeeded.get(permissionName);
            if (permiStatus.m_callBackRequestCode == callBackRequestCode){
                m_permissionRealName = permiStatus.m_permissionRealName;
                break;
            }
        }
        return m_permissionRealName;
    }
    public void fillPermission(){
        // Fills the table only once. Later calls return at once because the map is already
        // non-empty.
        if (permissionNeeded.size() != 0) return;
        permissionNeeded.put(Manifest.permission.READ_PHONE_STATE,new PermissionStatus(Manifest.permission.READ_PHONE_STATE,read_phone_statue,"电话"));
        permissionNeeded.put(Manifest.permission.BLUETOOTH_ADMIN,new PermissionStatus(Manifest.permission.BLUETOOTH_ADMIN,bluetooth_admin,"打开蓝牙"));
        permissionNeeded.put(Manifest.permission.BLUETOOTH,new PermissionStatus(Manifest.permission.BLUETOOTH,bluetooth,"打开蓝牙"));
        permissionNeeded.put(Manifest.permission.ACCESS_FINE_LOCATION,new PermissionStatus(Manifest.permission.ACCESS_FINE_LOCATION,access_fine_location,"位置信息"));
        permissionNeeded.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,new PermissionStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE,write_external_storage,"写存储空间"));
        permissionNeeded.put(Manifest.permission.READ_EXTERNAL_STORAGE,new PermissionStatus(Manifest.permission.READ_EXTERNAL_STORAGE,read_external_storage,"读存储空间"));
    }
    /**
     * Uses the application context rather than the activity. It returns false on the first
     * permission not granted.
     */
    public  boolean hasAllPermission(){
        if (Build.VERSION.SDK_INT >= 23){
            fillPermission();
            Set<String> setPermissionName = permissionNeeded.keySet() ;
            for (String permissionName:setPermissionName){
                int permissionCheck = ContextCompat.checkSelfPermission(MainApplication.getInstance(), permissionName);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED  ){
                    return false;
                }
            }
        }
        return true;
    }
    // 权限请求
    public int  permissionRequst(){
        // HashMap iteration order is not defined, so the order in which permissions are asked for
        // is not fixed.
        if (Build.VERSION.SDK_INT >= 23){
            fillPermission();
            Set<String> setPermissionName = permissionNeeded.keySet() ;
            for (String permissionName:setPermissionName){
                int permissionCheck = ContextCompat.checkSelfPermission(ctxParent, permissionName);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED  ){
                    // Only this one permission is requested now. The result arrives with its
                    // request code, and the caller is expected to call permissionRequst again.
                    ActivityCompat.requestPermissions(ctxParent,new String[]{permissionName},
                            permissionNeeded.get(permissionName).m_callBackRequestCode);
                    // 请求其他权限的标志,
                    return 1;
                }
            }
        }
        // Reached only when nothing is missing or the API level is below 23.
        iapp.startApp();
        return 0;
    }
}
