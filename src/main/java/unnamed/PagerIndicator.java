/*
 * Marks an indicator that follows a ViewPager by receiving its page-change events.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public interface PagerIndicator extends ViewPager.OnPageChangeListener {
}
