/*
 * A ToastMaker subclass whose only constructor is private and adds nothing.
 */
package unnamed;

import android.content.Context;

public class ToastView extends ToastMaker {

    private ToastView(Context context, String message, long duration) {
        super(context, message, duration);
    }
}
