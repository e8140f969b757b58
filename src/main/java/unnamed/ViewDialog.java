/*
 * A dialog with no title and a transparent window around a view the caller supplies; the back key
 * cannot cancel it, so code must dismiss it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class ViewDialog extends Dialog {

	public ViewDialog(Context context, View content) {
		super(context);
		// Window features must be requested before setContentView, so this step comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		setContentView(content);
	}
}
