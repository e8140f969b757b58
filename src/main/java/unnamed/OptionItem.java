/*
 * Menu entry type used by OptionMenu; it adds nothing to MenuItem.
 */
package unnamed;

public class OptionItem extends MenuItem {

    public OptionItem(int id, String text) {
        super(id, text);
    }
}
