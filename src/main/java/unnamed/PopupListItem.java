/*
 * Menu item type handed to PopupListMenu listeners, built from the row index and label.
 */
package unnamed;

public class PopupListItem extends MenuItem {

    public PopupListItem(int id, String text) {
        super(id, text);
    }
}
