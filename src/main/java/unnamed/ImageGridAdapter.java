/*
 * Grid adapter that either defers to ItemAdapter's renderer or, when it has none, builds plain
 * square ImageViews itself and loads each item through ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.File;

public class ImageGridAdapter<T> extends ItemAdapter<T> {

    public ImageGridAdapter(Context context, AbsListView listView, int layout, ItemRenderer<T> renderer) {
        super(context, listView, layout, renderer);
    }

    /** Grid of picked images: a String item is a local file path, an Integer item a drawable (the "add" tile). */
    public ImageGridAdapter(Context context) {
        // Passing no renderer is what sends getView down the built-in ImageView path.
        super(context, null, 0, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a renderer, cells come from ItemAdapter as usual.
        if (renderer != null) {
            return super.getView(position, convertView, parent);
        }
        // A recycled ImageView is reused, and any other view type is replaced.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // An 80dp square, converted to pixels for the current screen density.
        int size = DensityUtil.dip2px(context, 80);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Object item = getItem(position);
        if (item instanceof Integer) {
            imageView.setImageResource((Integer) item);
        } else if (item != null) {
            String path = item.toString();
            ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : Uri.fromFile(new File(path)).toString(), imageView);
        }
        return imageView;
    }
}
