package unnamed;

import android.support.v4.app.FragmentManager;

/**
 * Behaves like TabPagerAdapter, is built from a fragment manager, and adds nothing.
 */
public class CategoryPagerAdapter extends TabPagerAdapter {

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
