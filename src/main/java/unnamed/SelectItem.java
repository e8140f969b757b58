/*
 * A MenuItem built from an id and text, with nothing added.
 */
package unnamed;

public class SelectItem extends MenuItem {

    public SelectItem(int id, String text) {
        super(id, text);
    }
}
