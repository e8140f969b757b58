/*
 * Behaves exactly like RoleDialog and adds nothing but a distinct type name.
 */
package unnamed;

import android.app.Activity;

public class BindHouseDialog extends RoleDialog {

    public BindHouseDialog(Activity activity) {
        super(activity);
    }
}
