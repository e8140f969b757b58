/*
 * Immutable tab entry pairing an id and title with its fragment; the fields are public and final,
 * and the getters return the same values.
 */
package unnamed;

import android.support.v4.app.Fragment;

public class TabItem {

    public final int id;
    public final String title;
    public final Fragment fragment;

    public TabItem(int id, String title, Fragment fragment) {
        this.id = id;
        this.title = title;
        this.fragment = fragment;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
