/*
 * Wraps one platform Toast, built in the constructor, that turns a millisecond duration into one
 * of the two platform lengths; both static factories and the subclass go through that constructor,
 * and show displays it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastMaker {

    private final Toast toast;

    protected ToastMaker(Context context, String message, long duration) {
        // Durations above 2000 ms give LENGTH_LONG: 3000 gives long, while 2000, 0 or a negative
        // value gives short.
        toast = Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static ToastMaker makeText(Context context, String message, long duration) {
        return new ToastMaker(context, message, duration);
    }

    public static ToastMaker make(Context context, String message, long duration) {
        return makeText(context, message, duration);
    }

    public void show() {
        toast.show();
    }
}
