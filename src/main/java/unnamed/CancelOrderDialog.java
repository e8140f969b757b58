/*
 * Reuses the dialling dialog with a fixed service number, then replaces its title and message.
 */
package unnamed;

import android.app.Activity;

/**
 * A cleaning order is cancelled through the service line: this asks before dialling it.
 */
public class CancelOrderDialog extends CallDialog {

    private static final String SERVICE_PHONE = "4001234567";

    public CancelOrderDialog(Activity activity) {
        super(activity, SERVICE_PHONE);
        setTitle("取消订单");
        // This is set after super, so it overwrites the generic dialling message that CallDialog
        // set.
        setMessage("如需取消订单，请拨打客服电话：" + SERVICE_PHONE);
    }
}
