/*
 * Fills one item's views through a ViewFinder, given the item and its position.
 */
package unnamed;

public interface ViewRenderer<T> {

    void render(ViewFinder finder, T item, int position);
}
