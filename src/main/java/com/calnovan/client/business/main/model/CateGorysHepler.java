/*
 * Loads the category list by posting an empty body to the category endpoint and reports the result
 * as a CateGoreResponse status on EventBus. The reply is parsed into CateGoreInfo and branched on
 * its code: 200 through 206 open a dialog on the main presenter's activity, 1 carries the
 * categories, and other codes toast the server message. A non-empty list is saved both as JSON
 * through SharedUtils and in Constants.cateGoreInfo before status 1 is posted, while empty,
 * unparsable, empty-list, other-code and network-failure outcomes all post -1.
 */
package com.calnovan.client.business.main.model;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnovan.client.MainApplication;
import com.calnovan.client.business.main.bean.CateGoreInfo;
import com.calnovan.client.business.main.bean.CateGoreResponse;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;
import com.calnovan.client.framework.util.SharedUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;

public class CateGorysHepler {
    public static final String TAG="ehome"+CateGorysHepler.class.getName();
    /**
     * The URL is rebuilt on every call, so a changed base URL takes effect on the next request.
     * The method returns at once, and the result comes through the callback.
     */
    public static void getCateGorys(){
        String url=ConfigFactory.newInstance().getBaseUrl()+"/mall/category.json";
        // No request parameters are sent: the JSON body is an empty string.
        OKHttpUtils.getInstance().url(url).postJsonString("").postExecute(new UserCallback() {
            @Override
            public void onSuccess(Call call, Object response) {
                Log.i(TAG,"获取分类列表:"+(String)response);
                // An empty or null body is treated as a failed fetch: a toast is shown and -1 is
                // posted.
                if (TextUtils.isEmpty((String)response)){
                    DebugLog.d(TAG, "分类列表json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext() , "获取数据失败，请重新连接网络" , Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new CateGoreResponse(-1));
                } else {
                    String  response1 = (String) response;
                    CateGoreInfo cateGoreInfo = GsonUtil.fromGson(response1, CateGoreInfo.class);

                    if (cateGoreInfo==null){
                        DebugLog.d(TAG, "gson个格式化结果对象");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext() , "获取数据失败，请重新连接网络" , Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new CateGoreResponse(-1));
                    }else {
                        // Codes 200 to 206 inclusive, e.g. 205, show a Dialogutils dialog with the
                        // server message on MainPersenter's mainActivity; no CateGoreResponse is
                        // posted on this path.
                        if (cateGoreInfo.getCode() >= 200 && cateGoreInfo.getCode() < 207) {
                            Dialog exitDialog = Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, cateGoreInfo.getMsg());
                            exitDialog.show();

                        } else if (cateGoreInfo.getCode() == 1) {
                            // Code 1 with no data or an empty category list is reported with the
                            // same -1 as the other errors.
                            if (cateGoreInfo.getData() == null || cateGoreInfo.getData().getCategorys() == null
                                    || cateGoreInfo.getData().getCategorys().size() == 0) {
                                DebugLog.d(TAG, "分类列表数据为null");
                                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "获取数据失败，请重新连接网络", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new CateGoreResponse(-1));
                            } else {
                                DebugLog.d(TAG, "分类列表服务器返回数据有效");
                                // Keeps a serialized copy in SharedUtils under the "categroyinfo"
                                // key alongside the in-memory copy in Constants; both are written
                                // before status 1 goes out.
                                SharedUtils.put(MainApplication.getInstance(),"categroyinfo",new Gson().toJson(cateGoreInfo));
                                Constants.cateGoreInfo=cateGoreInfo;
                                EventBus.getDefault().post(new CateGoreResponse(1));

                            }
                        } else {
                            // Codes other than 1 and 200 to 206, such as 0, end here, and the
                            // toast shows the server's msg.
                            DebugLog.d(TAG, "分类列表服务器返回code:0");
                            Toast.makeText(MainApplication.getInstance().getApplicationContext(), cateGoreInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new CateGoreResponse(-1));

                        }

                    }


                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // A network failure only logs and posts -1; unlike the reply-handling failures
                // above, no toast is shown here.
                Log.i(TAG, "获取分类数据失败,网络问题");
                EventBus.getDefault().post(new CateGoreResponse(-1));

            }
        });
    }
}
