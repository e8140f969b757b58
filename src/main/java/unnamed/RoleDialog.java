/*
 * An AlertDialog with a cancel button and a bind button; the bind button opens
 * O2oRegitOwnerApproveActivity from the given activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calnovan.client.view.o2o.O2oRegitOwnerApproveActivity;

/**
 * Tells a user at permission level 1 (no house bound yet) to bind a house and role first, through
 * the owner verification screen.
 */
public class RoleDialog extends AlertDialog {

    public RoleDialog(final Activity activity) {
        super(activity);
        setTitle("提示");
        setMessage("您还没有绑定房屋，绑定后才能使用此功能");
        // The cast picks the OnClickListener overload of setButton, since a bare null also fits
        // the Message one; with no listener the button only closes the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "去绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(activity, O2oRegitOwnerApproveActivity.class));
            }
        });
    }
}
