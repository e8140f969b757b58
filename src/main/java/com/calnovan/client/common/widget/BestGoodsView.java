/*
 * A titled section container: it inflates layout_best_goods into itself, then sets the
 * RecyclerView orientation, title text, optional icon and optional near-shop section from XML
 * attributes. The inner RecyclerView is exposed so callers can attach an adapter. As a bare
 * ViewGroup it measures and places its own children, stacking them top to bottom at their measured
 * sizes.
 */
package com.calnovan.client.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.framework.util.DebugLog;

/**
 * 描述 自定义view 精选界面
 */
public class BestGoodsView extends ViewGroup {

    private static final String TAG = "BestGoodsView";

    private int layoutType;
    private int orientation;
    private int drawableResource;
    private String titleText;
    private RecyclerView mRecyclerView;
    private View view;

    private TextView titleTextView;
    private ImageView drawableImageView;
    private View nearShopView;

    private int mTotalHeight;

    public BestGoodsView(Context context) {
        this(context, null);
    }

    public BestGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BestGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.BestGoodsView);
        // Defaults to -1 when the attribute is absent; only 0 gives a horizontal list, every other
        // value vertical.
        orientation = typedArray.getInt(R.styleable.BestGoodsView_layout_orientation, -1);
        titleText=typedArray.getString(R.styleable.BestGoodsView_title_text);
        // 0 means no attribute was given, and the image from the layout is left as it is.
        drawableResource=typedArray.getResourceId(R.styleable.BestGoodsView_rightDrawable, 0);
        // Only the value 1 changes anything; it reveals the near-shop view.
        layoutType=typedArray.getInt(R.styleable.BestGoodsView_layout_type, 0);
        typedArray.recycle();
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's views to this group and returns this
        // group, so view is this same instance.
        view=View.inflate(getContext(), R.layout.layout_best_goods, this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_best_goods);
        titleTextView=(TextView)view.findViewById(R.id.tv_best_goods_title);
        drawableImageView=(ImageView)view.findViewById(R.id.iv_best_goods_title);
        nearShopView=view.findViewById(R.id.rv_near_shop);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        if(orientation==0){
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }else{
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //数据填充
        titleTextView.setText(titleText);
        if(drawableResource!=0){
            drawableImageView.setImageResource(drawableResource);
        }
        switch (layoutType) {
            case 1://布局二的实现
                nearShopView.setVisibility(VISIBLE);
                break;
        }
    }
    /**
     * The view sets only the layout manager; the caller supplies the adapter.
     */
    public RecyclerView getRecelerView() {
        return mRecyclerView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reset each pass because children are stacked from the top. For example, heights 40 and
        // 200 put the first child at 0..40 and the second at 40..240, each at x 0 with its own
        // measured width.
        mTotalHeight = 0;
        int childCount = getChildCount();
        for(int i = 0;i<childCount;i++){
            View childView = getChildAt(i);
            int measureHeight = childView.getMeasuredHeight();
            DebugLog.i(TAG,"onLayout"+measureHeight);
            int measuredWidth = childView.getMeasuredWidth();
            childView.layout(0, mTotalHeight, measuredWidth, mTotalHeight+measureHeight);
            mTotalHeight+=measureHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children must be measured before measureHeight sums their measured heights.
        measureChildren(widthMeasureSpec,heightMeasureSpec);

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        DebugLog.i(TAG,"height:"+view.getHeight()+"   measureHeight:"+view.getMeasuredHeight()+"child:"+getChildCount());
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY and AT_MOST both take the spec size; UNSPECIFIED falls through and returns 0.
     */
    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST://直接使用SpecSize，也就是解析出来的尺寸
                result = widthSize;
                break;
        }
        return result;
    }

    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        // EXACTLY takes the spec size; otherwise the height is the sum of the children's measured
        // heights (e.g. 40 + 200 = 240), with no clamp to the AT_MOST limit.
        switch (heightMode) {
            case MeasureSpec.EXACTLY://精确模式，控件的最终大小是SpecSize,也就是解析出来的尺寸
                result=heightSize;
                break;
            case MeasureSpec.UNSPECIFIED://未指定模式，此表示,父视图没有给当前视图强加任何约束，也就是说,当前视图可以达到任意需要的尺寸
            case MeasureSpec.AT_MOST://AT_MOST 至多模式，表示在当前控件能取的最大尺寸，控件的尺寸应该不能大于它，
                //高度使用子View的总高度
                for(int i = 0;i<getChildCount();i++){
                    result+=getChildAt(i).getMeasuredHeight();
                }
                break;
        }
        return result;
    }
}
