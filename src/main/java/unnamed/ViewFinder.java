/*
 * Extends AQuery's AbstractAQuery with setter- and getter-style names. Each method forwards to the
 * AQuery call it wraps, which acts on the view last picked by findView, or on the root, and
 * returns this finder so calls chain, e.g. findView(id).setText("a").show(). Widget getters cast
 * the picked view, and the setters change it in place.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AbstractAQuery;

public class ViewFinder extends AbstractAQuery<ViewFinder> {

    public ViewFinder(Activity activity) {
        super(activity);
    }

    public ViewFinder(View root) {
        super(root);
    }

    public ViewFinder(Context context) {
        super(context);
    }

    public ViewFinder(Activity activity, View root) {
        super(activity, root);
    }

    public ViewFinder(Context context, View root) {
        // Only the root view reaches the superclass; the context argument is not passed on.
        super(root);
    }

    public ViewFinder findView(int id) {
        // Picks the view with this id under the root, and later calls act on it until another is
        // picked.
        return id(id);
    }

    public View get() {
        // Returns the picked view, which can be null when the id was not found under the root.
        return getView();
    }

    public View view() {
        return getView();
    }

    public TextView textView() {
        // The widget getters cast the picked view, so asking for the wrong widget type throws
        // ClassCastException.
        return getTextView();
    }

    public TextView asTextView() {
        return getTextView();
    }

    public ImageView imageView() {
        return getImageView();
    }

    public ImageView asImageView() {
        return getImageView();
    }

    public Button button() {
        return getButton();
    }

    public GridView asGridView() {
        return getGridView();
    }

    public ListView listView() {
        return getListView();
    }

    public WebView webView() {
        return getWebView();
    }

    public ViewFinder getChild(int index) {
        // The picked view must be a ViewGroup; the result is a new finder rooted at that child,
        // and an index out of range gives a finder over null.
        return create(((ViewGroup) getView()).getChildAt(index));
    }

    public ViewFinder setText(CharSequence text) {
        return text(text);
    }

    public ViewFinder setChecked(boolean checked) {
        return checked(checked);
    }

    public ViewFinder setTextRes(int resId) {
        // Takes a string resource id, not text; textRes does the same.
        return text(resId);
    }

    public ViewFinder textRes(int resId) {
        return text(resId);
    }

    public ViewFinder setTextColor(int color) {
        return textColor(color);
    }

    public ViewFinder imageRes(int resId) {
        return image(resId);
    }

    public ViewFinder setImage(int resId) {
        return image(resId);
    }

    public ViewFinder setImageResource(int resId) {
        return image(resId);
    }

    public ViewFinder setBackgroundResource(int resId) {
        return background(resId);
    }

    public ViewFinder setVisibility(int visibility) {
        return visibility(visibility);
    }

    public ViewFinder show() {
        // show sets the view VISIBLE and hide sets it GONE, so a hidden view gives up its layout
        // space.
        return visible();
    }

    public ViewFinder hide() {
        return gone();
    }

    public ViewFinder setTag(Object tag) {
        return tag(tag);
    }

    public ViewFinder setAdapter(Adapter adapter) {
        return adapter(adapter);
    }

    public ViewFinder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Registers the listener on the picked AdapterView, such as a ListView or GridView.
        return itemClicked(listener);
    }

    public ViewFinder setOnClickListener(View.OnClickListener listener) {
        // setOnClickListener, setClickListener and setOnClick all register the same way, and a new
        // listener replaces the previous one.
        return clicked(listener);
    }

    public ViewFinder setClickListener(View.OnClickListener listener) {
        return clicked(listener);
    }

    public ViewFinder setOnClick(View.OnClickListener listener) {
        return clicked(listener);
    }
}
