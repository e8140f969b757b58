package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

public class DensityUtil {

    public static int dip2px(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(double dp) {
        return dpToPx(dp);
    }

    public static float dpToPxFloat(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Width in pixels of text drawn at the given size in sp. */
    public static float getTextWidth(String text, int sp) {
        Paint paint = new Paint();
        paint.setTextSize(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
        return paint.measureText(text);
    }
}
