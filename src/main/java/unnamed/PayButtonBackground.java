/*
 * Supplies the pay button's state drawable, built by the selector builder from two named images;
 * each call builds a new drawable from the context given once.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PayButtonBackground {

    private final Context context;

    public PayButtonBackground(Context context) {
        this.context = context;
    }

    /** The enabled pay button: the forward button, darker while pressed. */
    public Drawable getDrawable() {
        return new SelectorDrawableBuilder(context, "ump_forward_btn_normal", "ump_forward_btn_forcus").build();
    }
}
