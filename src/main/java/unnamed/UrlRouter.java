/*
 * Uses a link's scheme, host and type parameter to decide whether to post a MainSwitchEvent
 * through EventBusHelper or to start AdActivity with the link as given; an empty or null link does
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.calnovan.client.event.MainSwitchEvent;
import com.calnovan.client.view.AdActivity;

public class UrlRouter {

    /** Opens a banner's link: the app's own shop link switches the shop tab's channel, any other opens the in-app web page. */
    public static void open(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Scheme and host match whatever their case; a matching link with no type parameter, or an
        // empty one, still goes to the web page.
        if ("happyleju".equalsIgnoreCase(uri.getScheme()) && "shop".equalsIgnoreCase(uri.getHost())
                && !TextUtils.isEmpty(uri.getQueryParameter("type"))) {
            EventBusHelper.getInstance().post(new MainSwitchEvent(3, uri.getQueryParameter("type")));
        } else {
            AdActivity.start(activity, url);
        }
    }
}
