/*
 * Immutable pair of an id and display text for one menu entry; getIndex returns the same value as
 * getId.
 */
package unnamed;

public class MenuItem {

    private final int id;
    private final String text;

    public MenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return id;
    }

    public String getText() {
        return text;
    }
}
