package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.calnovan.client.view.AdActivity;

public class UrlRouter {

    /** Opens a banner's link in the in-app web page, which also handles the app's own links. */
    public static void open(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            AdActivity.start(activity, url);
        }
    }
}
