/*
 * Login prompt for guests, built once and then shown or dismissed on demand; its positive button
 * opens LoginActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calnovan.client.business.login.LoginActivity;

public class VisitorDialog {

    private final AlertDialog dialog;

    public VisitorDialog(final Activity activity) {
        // The cancel button has no listener, so pressing it only closes the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setMessage("您当前是游客身份，请先登录或注册")
                .setNegativeButton("取消", null)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Login opens on top of the current activity, which stays in the back
                        // stack.
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
