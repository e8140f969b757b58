/*
 * Pager adapter that inflates a page for each item and lets a ViewRenderer fill it through a
 * ViewFinder. Subclasses may override itemIndex to map a page to an item; by default it returns
 * the same index.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PageAdapter<T> extends PagerAdapter {

    protected final Context context;
    protected final int layout;
    protected final ViewRenderer<T> renderer;
    protected final List<T> items = new ArrayList<T>();

    public PageAdapter(Context context, int layout, ViewRenderer<T> renderer) {
        this.context = context;
        this.layout = layout;
        this.renderer = renderer;
    }

    /**
     * Replaces the items, or clears them for null. It does not call notifyDataSetChanged, so the
     * caller must do that for the pager to update.
     */
    public void setItems(T[] array) {
        items.clear();
        if (array != null) {
            items.addAll(Arrays.asList(array));
        }
    }

    /** The item shown on the given page. */
    protected int itemIndex(int page) {
        return page;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
     * so changed items always redraw.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without being attached and then added by hand. The view itself is
        // returned as the page key, which isViewFromObject matches by identity.
        View view = LayoutInflater.from(context).inflate(layout, container, false);
        int index = itemIndex(position);
        // The renderer gets the mapped item index, not the raw page position; these differ only
        // when a subclass overrides itemIndex.
        renderer.render(new ViewFinder(view), items.get(index), index);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
