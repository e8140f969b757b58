/*
 * Handles the end of a social share. Any code other than 200 shows a failure toast. A 200 shows
 * success and reports the share of houseId through NewHouseApi, sending the reply to handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.calnovan.client.bean.apartment.ShareSDKBean;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ShareCallback implements SocializeListeners.SnsPostListener {

    private final Context context;
    private final String houseId;
    private final Handler handler;

    public ShareCallback(Context context, String houseId, Handler handler) {
        this.context = context;
        this.houseId = houseId;
        this.handler = handler;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
        if (eCode != 200) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        NewHouseApi.shareHouse(houseId).setCallback(new ResponseCallback<ShareSDKBean>() {
            @Override
            public void callback(String url, ShareSDKBean result, ResponseStatus status) {
                // The message's what is the request's status code and obj is the parsed reply,
                // which may be null, so the handler must check both.
                handler.obtainMessage(status.getCode(), result).sendToTarget();
            }
        }).execute(new ViewFinder(context), -1L);
    }
}
