/*
 * Gives indicator widget code one class for reaching the app's generated resource ids, grouped
 * like R into attr, bool, color, dimen and styleable. Each constant is copied from R, so renaming
 * or removing a resource means updating it here too.
 */
package unnamed;

import com.calnovan.client.R;

public final class IndicatorResources {

    public static final class attr {
        public static final int linePageIndicatorStyle = R.attr.vpiLinePageIndicatorStyle;
        /**
         * The exposed name differs from the R name: tabLayoutStyle points at the tab page
         * indicator style attribute.
         */
        public static final int tabLayoutStyle = R.attr.vpiTabPageIndicatorStyle;
    }

    public static final class bool {
        public static final int default_line_indicator_centered = R.bool.default_line_indicator_centered;
    }

    public static final class color {
        public static final int default_line_indicator_selected_color = R.color.default_line_indicator_selected_color;
        public static final int default_line_indicator_unselected_color = R.color.default_line_indicator_unselected_color;
        public static final int tabSelectedText = R.color.tabSelectedText;
        public static final int tabUnselectedText = R.color.tabUnselectedText;
    }

    public static final class dimen {
        public static final int default_line_indicator_line_width = R.dimen.default_line_indicator_line_width;
        public static final int default_line_indicator_gap_width = R.dimen.default_line_indicator_gap_width;
        public static final int default_line_indicator_stroke_width = R.dimen.default_line_indicator_stroke_width;
        public static final int tabTextSize = R.dimen.tabTextSize;
    }

    public static final class styleable {
        /**
         * The array lists the attributes of the LinePageIndicator styleable. The index constants
         * below are positions into a TypedArray obtained with this array, so they must come from
         * the same styleable.
         */
        public static final int[] LinePageIndicator = R.styleable.LinePageIndicator;
        public static final int LinePageIndicator_centered = R.styleable.LinePageIndicator_centered;
        public static final int LinePageIndicator_lineWidth = R.styleable.LinePageIndicator_lineWidth;
        public static final int LinePageIndicator_gapWidth = R.styleable.LinePageIndicator_gapWidth;
        public static final int LinePageIndicator_strokeWidth = R.styleable.LinePageIndicator_strokeWidth;
        public static final int LinePageIndicator_unselectedColor = R.styleable.LinePageIndicator_unselectedColor;
        public static final int LinePageIndicator_selectedColor = R.styleable.LinePageIndicator_selectedColor;
        /**
         * The background entry is the styleable's android:background attribute, hence the android_
         * prefix in R.
         */
        public static final int LinePageIndicator_background = R.styleable.LinePageIndicator_android_background;
    }
}
