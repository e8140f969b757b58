// Stand-in for the quick-pay SDK: the base of its pages (title bar, content column, layout-param and widget builders).
package com.dallanex.quickpay.layout;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallanex.quickpay.DallanexActivity;

import unnamed.ThemeColors;

public abstract class UmpBaseView extends LinearLayout {

    protected DallanexActivity activity;
    private final String title;
    private final boolean showBack;
    private final boolean showMore;

    public UmpBaseView(DallanexActivity activity) {
        this(activity, null, false, false);
    }

    public UmpBaseView(DallanexActivity activity, String title, boolean showBack, boolean showMore) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.showBack = showBack;
        this.showMore = showMore;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    protected abstract void buildContent(LinearLayout contentLayout);

    /** Builds the title bar and the content; returns this page. */
    public UmpBaseView buildPage() {
        removeAllViews();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(VERTICAL);
        if (title == null) {
            addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            addView(buildTitleBar());
            ScrollView scroll = new ScrollView(activity);
            scroll.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        buildContent(content);
        return this;
    }

    private View buildTitleBar() {
        RelativeLayout bar = new RelativeLayout(activity);
        bar.setBackgroundColor(ThemeColors.accentColor);
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        if (showBack) {
            TextView back = buildBarText("返回");
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getPageManager().goBack();
                }
            });
            RelativeLayout.LayoutParams lp = wrapRelativeParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            bar.addView(back, lp);
        }
        TextView titleView = buildBarText(title.length() > 0 ? title : "U付快捷支付");
        titleView.setTextSize(18);
        RelativeLayout.LayoutParams titleParams = wrapRelativeParams();
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleView, titleParams);
        if (showMore) {
            TextView more = buildBarText("更多");
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getPageManager().showPage(new UmpMoreView(activity).buildPage(), null);
                }
            });
            RelativeLayout.LayoutParams lp = wrapRelativeParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            bar.addView(more, lp);
        }
        return bar;
    }

    private TextView buildBarText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(dp(12), 0, dp(12), 0);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public static RelativeLayout.LayoutParams wrapRelativeParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static RelativeLayout.LayoutParams matchWrapRelativeParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static LinearLayout.LayoutParams matchWrapParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static LinearLayout.LayoutParams wrapContentParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static LinearLayout.LayoutParams wrapMatchParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static LinearLayout.LayoutParams pageParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static LinearLayout.LayoutParams linearHeightParams(int height) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /** A main button; style 0 is the plain one. */
    public View buildButton(int id, String text, int style) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setTextSize(18);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(matchWrapParams());
        return button;
    }

    public View buildSecondaryButton(int id, String text, int style) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setTextSize(15);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(wrapContentParams());
        return button;
    }

    public EditText buildEmptyInput(int id) {
        EditText input = new EditText(activity);
        if (id > 0) {
            input.setId(id);
        }
        input.setSingleLine(true);
        input.setTextSize(16.666666F);
        input.setTextColor(Color.BLACK);
        input.setHintTextColor(Color.rgb(170, 170, 170));
        input.setGravity(Gravity.CENTER_VERTICAL);
        return input;
    }

    public EditText buildInputFieldWithWidth(String hint, int id) {
        return buildInputFieldWithWidth(hint, id, 0);
    }

    /** An input with the hint; tipId is the id of the tip shown beside it (unused when not positive). */
    public EditText buildInputFieldWithWidth(String hint, int id, int tipId) {
        EditText input = buildEmptyInput(id);
        input.setHint(hint);
        input.setLayoutParams(matchWrapParams());
        return input;
    }

    /** The text with the part from start to end shown as a link that calls the listener. */
    public View buildLinkText(String text, int size, int start, int end, final View.OnClickListener listener) {
        TextView view = new TextView(activity);
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ThemeColors.accentColor);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
        view.setTextSize(size);
        view.setTextColor(ThemeColors.textColor);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
