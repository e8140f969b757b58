/*
 * Fills a screen's title bar through a ViewFinder. The constructors set the title. The button
 * setters pick how to show a resource from the target view's type, make the view visible and
 * attach the listener. Every setter returns this for chaining.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;

/**
 * The title bar a screen includes: title text and the left and right buttons. A button that shows a word
 * shows its icon beside the word.
 */
public class TitleBar {

    private final ViewFinder finder;

    public TitleBar(ViewFinder finder, String title) {
        this.finder = finder;
        finder.id(R.id.title).text(title);
    }

    /** titleRes is the title's string resource; any other id (such as the bar's own) sets no text. */
    public TitleBar(ViewFinder finder, int titleRes) {
        this.finder = finder;
        try {
            // Checking the type name keeps a non-string id, such as a layout id, from being set as
            // text; an id that is no resource throws NotFoundException, which is caught below.
            if ("string".equals(finder.getContext().getResources().getResourceTypeName(titleRes))) {
                finder.id(R.id.title).text(titleRes);
            }
        } catch (Resources.NotFoundException e) {
            // not a resource of this app
        }
    }

    private TitleBar button(int id, int iconRes, View.OnClickListener listener) {
        View view = finder.id(id).getView();
        // Checked in order: an ImageView gets the image, and a TextView gets the text for a string
        // resource or else a left icon. Any other view gets a background. In the TextView case
        // iconRes must be a real resource, because getResourceTypeName throws NotFoundException
        // here with no catch as in the constructor.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(iconRes);
        } else if (view instanceof TextView && "string".equals(view.getResources().getResourceTypeName(iconRes))) {
            ((TextView) view).setText(iconRes);
        } else if (view instanceof TextView) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        } else if (view != null) {
            view.setBackgroundResource(iconRes);
        }
        // Runs even when no view was found, so the finder decides what a missing id does.
        finder.id(id).visible().clicked(listener);
        return this;
    }

    public TitleBar setLeftButton(int iconRes, View.OnClickListener listener) {
        return button(R.id.left_button, iconRes, listener);
    }

    public TitleBar setLeftIcon(int iconRes, View.OnClickListener listener) {
        return setLeftButton(iconRes, listener);
    }

    public TitleBar setLeftAction(int iconRes, View.OnClickListener listener) {
        return setLeftButton(iconRes, listener);
    }

    public TitleBar setRightButton(int iconRes, View.OnClickListener listener) {
        return button(R.id.right_button, iconRes, listener);
    }

    public TitleBar setRightAction(int iconRes, View.OnClickListener listener) {
        return setRightButton(iconRes, listener);
    }

    public TitleBar setButton(int iconRes, View.OnClickListener listener) {
        return setRightButton(iconRes, listener);
    }

    /**
     * Sets the text as given, unlike the resource-based right-button setters.
     */
    public TitleBar setRightText(String text, View.OnClickListener listener) {
        finder.id(R.id.right_button).text(text).visible().clicked(listener);
        return this;
    }

    /** Sets the click listener of the view with this id in the bar. */
    public TitleBar setOnClickListener(int id, View.OnClickListener listener) {
        finder.id(id).clicked(listener);
        return this;
    }
}
