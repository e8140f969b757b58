/*
 * Menu item type handed to PopMenu listeners, built from the row index and label.
 */
package unnamed;

public class PopMenuItem extends MenuItem {

    public PopMenuItem(int id, String text) {
        super(id, text);
    }
}
