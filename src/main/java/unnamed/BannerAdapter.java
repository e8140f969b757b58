package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnovan.client.R;
import com.calnovan.client.bean.NewHouseBean;
import com.calnovan.client.view.apartment.AmusementWebViewActivity;
import com.calnovan.client.view.apartment.NewHouseDetailActivity;

import java.util.List;

/**
 * Pages image banners in a view pager, creating one ImageView per image on demand and removing it
 * when the pager discards it. The mode chosen at construction decides what a tap does: open the
 * activity web page, open the house detail screen, or nothing at all for a plain picture gallery.
 */
public class BannerAdapter extends PagerAdapter {

    /**
     * Any mode other than 1 or 2 behaves like this one and opens the house detail screen on tap.
     */
    private static final int MODE_NEW_HOUSE = 0;
    private static final int MODE_AMUSEMENT = 1;
    private static final int MODE_PICTURES = 2;

    private final Context context;
    private final int mode;
    private final List<NewHouseBean.ImgList> images;

    public BannerAdapter(Context context, int mode, List<NewHouseBean.ImgList> images) {
        this.context = context;
        this.mode = mode;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for a position in
        // it.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final NewHouseBean.ImgList image = images.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        new ViewFinder(imageView).id(imageView).image(image.imgurl, true, true, 0, R.drawable.nopic_982_552);
        // Picture mode gets no click listener, so tapping a gallery image does nothing.
        if (mode != MODE_PICTURES) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (mode == MODE_AMUSEMENT) {
                        intent = new Intent(context, AmusementWebViewActivity.class);
                        // The whole image object travels as the activeBean extra, so its type must
                        // be one that an Intent can carry.
                        intent.putExtra("activeBean", image);
                    } else {
                        intent = new Intent(context, NewHouseDetailActivity.class);
                        // The detail screen gets the house id, a fixed tag and the image URL.
                        intent.putExtra("houseid", image.houseid);
                        intent.putExtra("tag", "autopager");
                        intent.putExtra("imgurl", image.imgurl);
                    }
                    context.startActivity(intent);
                }
            });
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added, so discarded pages do not pile up
        // in the container.
        container.removeView((View) object);
    }
}
