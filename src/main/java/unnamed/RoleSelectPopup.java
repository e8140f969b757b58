/*
 * Confirmation popup for skipping verification: confirming calls the callback's onConfirm, and
 * cancelling is reported as its onDismiss.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class RoleSelectPopup extends ActionPopup {

    private final PopupCallback callback;

    public RoleSelectPopup(Activity activity, View anchor, PopupCallback callback) {
        super(activity, anchor, "跳过认证后将以游客身份使用，确定跳过吗？", true);
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.onConfirm();
    }

    @Override
    public void onCancel() {
        callback.onDismiss();
    }
}
