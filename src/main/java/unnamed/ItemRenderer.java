/*
 * Binds one item to its row and supplies a key for lookups. Every method is a default that
 * forwards to the next name, so an implementer overrides any one link: render ends at bindItem,
 * which draws nothing, and getKey ends at getSectionTitle.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface ItemRenderer<T> {

    default void render(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) {
        bindView(finder, item, position, convertView, parent);
    }

    default void bindView(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) {
        bind(finder, item, position, convertView, parent);
    }

    default void bind(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) {
        convert(finder, item, position, convertView, parent);
    }

    default void convert(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) {
        renderItem(finder, item, position, convertView, parent);
    }

    default void renderItem(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) {
        bindItem(finder, item, position, convertView, parent);
    }

    /**
     * End of the render chain; if nothing overrides it, rows keep whatever their layout shows.
     */
    default void bindItem(ViewFinder finder, T item, int position, View convertView, ViewGroup parent) {
    }

    default String getKey(T item) {
        return getItemKey(item);
    }

    default String getItemKey(T item) {
        return itemKey(item);
    }

    default String itemKey(T item) {
        return getLabel(item);
    }

    default String getLabel(T item) {
        return getTitle(item);
    }

    default String getTitle(T item) {
        return getSectionTitle(item);
    }

    /**
     * End of the key chain; a null here means ItemAdapter.indexOfKey never finds the item.
     */
    default String getSectionTitle(T item) {
        return null;
    }
}
