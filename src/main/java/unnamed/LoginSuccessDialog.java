/*
 * Non-cancelable confirmation dialog whose one button routes the user onward and then finishes the
 * activity that showed it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.o2o.O2oRegitDataPerfectActivity;

/**
 * Shown once a new account is registered and signed in; it then leads on as a login does: to the
 * profile form while the nickname is blank, else to the home screen.
 */
public class LoginSuccessDialog extends AlertDialog {

    public LoginSuccessDialog(final Activity activity) {
        super(activity);
        setMessage("注册成功，您已登录");
        // Back and outside taps cannot dismiss it, so the user leaves through the button and its
        // routing.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A missing user record counts as a blank nickname; checking for null first avoids
                // reading nickname from null.
                if (AppConfig.getUserInfo() == null || TextUtils.isEmpty(AppConfig.getUserInfo().nickname)) {
                    activity.startActivity(new Intent(activity, O2oRegitDataPerfectActivity.class));
                } else if (!MainActivity.isActive) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }
                // Runs on every branch, so the showing activity closes whichever route is taken.
                activity.finish();
            }
        });
    }
}
