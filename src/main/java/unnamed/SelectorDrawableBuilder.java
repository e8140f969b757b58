/*
 * Builds state-dependent visuals from either two drawable names or three colours. Each constructor
 * fills only its own fields: build reads the names, and getColorStateList reads the colours.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class SelectorDrawableBuilder {

    private final Context context;
    private String normalName;
    private String pressedName;
    private int normalColor;
    private int pressedColor;
    private int disabledColor;

    /** Drawables by name: the normal one and the one shown while pressed or focused. */
    public SelectorDrawableBuilder(Context context, String normalName, String pressedName) {
        this.context = context;
        this.normalName = normalName;
        this.pressedName = pressedName;
    }

    /** Text colours for the normal, pressed and disabled states. */
    public SelectorDrawableBuilder(Context context, int normalColor, int pressedColor, int disabledColor) {
        this.context = context;
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.disabledColor = disabledColor;
    }

    public Drawable build() {
        StateListDrawable drawable = new StateListDrawable();
        // Names are resolved as drawables in the app package through ResourceUtil.
        Drawable pressed = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, pressedName));
        Drawable normal = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, normalName));
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        drawable.addState(new int[] { android.R.attr.state_focused }, pressed);
        // StateListDrawable picks the first matching state set, so pressed wins over focused and
        // the empty set catches every other state; it must stay last.
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    public Drawable getDrawable() {
        return build();
    }

    public ColorStateList getColorStateList() {
        // Order matters the same way here: a disabled view shows disabledColor even while pressed,
        // enabled and pressed gives pressedColor, and anything else gives normalColor.
        return new ColorStateList(new int[][] { { -android.R.attr.state_enabled }, { android.R.attr.state_pressed }, {} },
                new int[] { disabledColor, pressedColor, normalColor });
    }
}
