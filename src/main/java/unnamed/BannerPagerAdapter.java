/*
 * Adds one mirror page at each end by overriding the page count and the page-to-item mapping of
 * PageAdapter.
 */
package unnamed;

import android.content.Context;

/**
 * Pages 1..n show the items; page 0 mirrors the last item and page n+1 the first, so the pager can
 * wrap around.
 */
public class BannerPagerAdapter<T> extends PageAdapter<T> {

    public BannerPagerAdapter(Context context, int layout, ViewRenderer<T> renderer) {
        super(context, layout, renderer);
    }

    @Override
    protected int itemIndex(int page) {
        int n = items.size();
        // With n = 3, page 0 maps to item 2, pages 1 to 3 map to items 0 to 2, and page 4 maps to
        // item 0. Adding n keeps the remainder non-negative.
        return ((page - 1) % n + n) % n;
    }

    @Override
    public int getCount() {
        return items.isEmpty() ? 0 : items.size() + 2;
    }
}
