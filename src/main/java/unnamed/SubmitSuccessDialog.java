/*
 * Shows a fixed confirmation message and a single OK button that has no click listener of its own.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Tells the user the repair or complaint was submitted; the caller acts when it is dismissed.
 */
public class SubmitSuccessDialog extends PlacedDialog {

    public SubmitSuccessDialog(Activity activity) {
        super(activity);
        setMessage("提交成功，我们会尽快为您处理");
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }
}
