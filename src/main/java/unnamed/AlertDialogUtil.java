/*
 * Builds, but does not show, a list dialog whose item taps go to the given listener along with the
 * tapped index.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {

	public static AlertDialog createItemsDialog(Context context, String[] items,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setItems(items, listener).create();
	}
}
