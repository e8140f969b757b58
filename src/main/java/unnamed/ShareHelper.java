/*
 * Prepares share text on a UMSocialService; the six-argument share only sets that text, and the
 * one-argument share defers to MainActivity.shareApp.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.calnovan.client.business.home.MainActivity;
import com.umeng.socialize.controller.UMSocialService;

public class ShareHelper {

    /** Puts the text to share on the service: the content, followed by the link unless it already holds it. */
    public static void setShareContent(Activity activity, UMSocialService service, String content, String title,
            String targetUrl, String imageUrl) {
        String text = content == null ? "" : content;
        // Example: content "Nice flat", link L and title "Home" give "Home\nNice flat L"; if the
        // content already contains L, it is not added again.
        if (!TextUtils.isEmpty(targetUrl) && !text.contains(targetUrl)) {
            text = text + " " + targetUrl;
        }
        service.setShareContent(TextUtils.isEmpty(title) ? text : title + "\n" + text);
    }

    public static void share(Activity activity, UMSocialService service, String content, String title,
            String targetUrl, String imageUrl) {
        setShareContent(activity, service, content, title, targetUrl, imageUrl);
    }

    /** Shares the app itself. */
    public static void share(Activity activity) {
        MainActivity.shareApp(activity);
    }
}
