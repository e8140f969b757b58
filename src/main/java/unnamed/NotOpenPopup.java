/*
 * Fixed ActionPopup with a set message and the flag false. Its onConfirm adds nothing to
 * ActionPopup's own handling.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class NotOpenPopup extends ActionPopup {

    public NotOpenPopup(Activity activity, View anchor) {
        super(activity, anchor, "该功能暂未开放，敬请期待", false);
    }

    @Override
    public void onConfirm() {
    }
}
