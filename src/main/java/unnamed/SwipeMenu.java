/*
 * Same-named subclass of the swipemenulistview SwipeMenu, adding nothing.
 */
package unnamed;

import android.content.Context;

public class SwipeMenu extends com.baoyz.swipemenulistview.SwipeMenu {

    public SwipeMenu(Context context) {
        super(context);
    }
}
