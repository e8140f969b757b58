/*
 * Builds a two-button prompt whose message, confirm label and confirm target all depend on whether
 * a session token is present.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnovan.client.business.auth.AuthActivity;
import com.calnovan.client.business.login.LoginActivity;

/**
 * Tells a user below permission level 1 to verify first. Signed-in users go on to the community
 * and house verification (AuthActivity), which returns to this screen; others go to login.
 */
public class AuthDialog extends AlertDialog {

    public AuthDialog(final Activity activity) {
        super(activity);
        // The token is read only once here, so if it changes while the dialog is open, the text
        // and the target stay as first chosen.
        final boolean signedIn = !TextUtils.isEmpty(AppConfig.token);
        setTitle("提示");
        setMessage(signedIn ? "您还没有认证，认证后才能使用此功能" : "您还没有登录，请先登录");
        // A null listener still closes the dialog, with no other effect.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, signedIn ? "去认证" : "去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (signedIn) {
                    Bundle args = new Bundle();
                    // The class is stored under jump_to_activity inside a bundle that is sent as
                    // the args extra, so both keys must stay in step with the screen that reads
                    // them.
                    args.putSerializable("jump_to_activity", activity.getClass());
                    activity.startActivity(new Intent(activity, AuthActivity.class).putExtra("args", args));
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            }
        });
    }
}
