/*
 * Fetches the detail of one announcement from the server and reports the outcome through EventBus
 * as a BBSMessage rather than returning it. getFristData builds a GET URL from the configured base
 * URL plus the announcement id. The callback parses the JSON into BBSResponse, stores the payload
 * in the shared Constants.bbsInfo and posts code 1 (entries present) or -2 (no entries), or -1 for
 * other failures. Subscribers read Constants.bbsInfo after the event, so the field is written
 * before posting 1 or -2.
 */
package com.calnovan.client.business.annuounment.modle;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calnovan.client.MainApplication;
import com.calnovan.client.business.annuounment.bean.BBSMessage;
import com.calnovan.client.business.annuounment.bean.BBSRequest;
import com.calnovan.client.business.annuounment.bean.BBSResponse;
import com.calnovan.client.business.main.model.Dialogutils;
import com.calnovan.client.business.main.presenter.MainPersenter;
import com.calnovan.client.common.global.Constants;
import com.calnovan.client.common.net.OKHttpUtils;
import com.calnovan.client.common.net.UserCallback;
import com.calnovan.client.config.ConfigFactory;
import com.calnovan.client.framework.util.DebugLog;
import com.calnovan.client.framework.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Call;

public class BBSHelper {
    private static final String TAG = "ehome" + BBSHelper.class.getName();

    public static void getFristData(BBSRequest bbsRequest) {
        String url = ConfigFactory.newInstance().getBaseUrl() + "/affiche/afficheDetail.json";
        // The id is the only query parameter; for example, an id of 42 gives
        // ".../affiche/afficheDetail.json?affiche_id=42".
        url += "?affiche_id=" + bbsRequest.getAffiche_id();
        DebugLog.d("ehome", "公告地址:" + url);
        OKHttpUtils.getInstance().url(url).getExecute(new UserCallback() {
            @Override
            public void onSuccess(Call call, Object object) {
                String json = (String) object;
                Log.i(TAG, "公告详情获取数据:" + json);
                // An empty or null body is handled like a network failure: a toast plus code -1,
                // so the subscriber leaves its loading state.
                if (TextUtils.isEmpty(json)) {
                    DebugLog.d(TAG, "公告列表json为null");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new BBSMessage(-1));
                    return;
                }
                BBSResponse annResponse = GsonUtil.fromGson(json, BBSResponse.class);
                if (annResponse == null) {
                    DebugLog.d(TAG, "gson个格式化结果对象");
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), "数据出错，请重新连接网络", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new BBSMessage(-1));
                    return;
                }
                // Server codes 200 through 206 open an exit dialog on the main activity with the
                // server message and post no BBSMessage, so subscribers keep the screen they were
                // showing.
                if (annResponse.getCode() >= 200 && annResponse.getCode() < 207) {//页面返回异常
                    Dialog dialog = Dialogutils.getExitDialog(MainPersenter.getInstance().mainActivity, false, annResponse.getMsg());
                    dialog.show();
                    return;
                }
                // Code 1 is the only success value; any other code outside 200–206 goes to the
                // else branch.
                if (annResponse.getCode() == 1) {//请求成功
                    if (annResponse.getData() == null || annResponse.getData().getAfficheInfo() == null || annResponse.getData().getAfficheInfo().size() == 0) {
                        DebugLog.d(TAG, "公告详情数据为null");
                        Toast.makeText(MainApplication.getInstance().getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
                        // The data object is stored even when it is null, before posting -2, so
                        // the view can still show the title and time of an announcement that has
                        // no entries.
                        Constants.bbsInfo = annResponse.getData();
                        EventBus.getDefault().post(new BBSMessage(-2));//没有公告信息了
                        return;
                    }
                    DebugLog.d(TAG, "公告详情返回数据有效");
                    Constants.bbsInfo = annResponse.getData();
                    EventBus.getDefault().post(new BBSMessage(1));//有消息了
                } else {//请求有错
                    DebugLog.d(TAG, "公告详情服务器返回有问题");
                    // The server's own msg text is shown here in place of the generic message.
                    Toast.makeText(MainApplication.getInstance().getApplicationContext(), annResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new BBSMessage(-1));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                DebugLog.d(TAG, "公告详情失败,网络问题");
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "网络连接有问题，请重新连接网络", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new BBSMessage(-1));
            }
        });
    }
}
