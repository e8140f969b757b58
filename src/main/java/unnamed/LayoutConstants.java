/*
 * Two shared margin layout-param constants, each with content height.
 */
package unnamed;

import android.view.ViewGroup;

public class LayoutConstants {

    /** Full width, own height. */
    public static final ViewGroup.MarginLayoutParams matchParent = new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Sized to content in both directions, unlike matchParent, which spans the parent's width.
     */
    public static final ViewGroup.MarginLayoutParams wrapContent = new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
}
