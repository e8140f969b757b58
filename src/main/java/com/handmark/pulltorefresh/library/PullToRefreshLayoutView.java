/*
 * Hosts one ViewGroup inside a FrameLayout-based pull-to-refresh container and decides whether a
 * pull may begin from that child's scroll position, along the axis that getOrientation reports.
 * The inner layout's addView is the only way the child gets in; it records refreshableChild and
 * attaches a touch listener that sets childTouched. dispatchTouchEvent hands each event straight
 * to the child, then reads that flag to decide whether ancestors should be stopped from
 * intercepting. Overscroll on the inner layout is forwarded to OverscrollHelper.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;


public class PullToRefreshLayoutView extends PullToRefreshBase<ViewGroup> {
    
    /**
     * Set once in addView; while it is null, both readiness checks return false and
     * dispatchTouchEvent returns false.
     */
    private ViewGroup refreshableChild = null;
    /**
     * Cleared before each dispatch and set only when the child's own listener runs, so it stays
     * false when a descendant consumed the event first.
     */
    private boolean childTouched = false;
    /**
     * Gates every requestDisallowInterceptTouchEvent call in dispatchTouchEvent.
     */
    private boolean disallowInterceptEnabled = true; 

    @Override
    protected ViewGroup createRefreshableView(Context context, AttributeSet attrs) {
        return createLayoutView(context, attrs);
    }

    public PullToRefreshLayoutView(Context context) {
        super(context);
    }

    public PullToRefreshLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
	public final Orientation getPullToRefreshScrollDirection() {
    	return (getOrientation() == LinearLayout.HORIZONTAL ? 
    			Orientation.HORIZONTAL : Orientation.VERTICAL);
    }

    protected ViewGroup createLayoutView(Context context, AttributeSet attrs) {
        ViewGroup layoutView = new InternalLayoutView(context, attrs);
        layoutView.setId(R.id.layoutview);
        return layoutView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        boolean rt = false;
        if (refreshableChild != null) {
        	View scrollViewChild = refreshableChild;
        	boolean vertical = (getPullToRefreshScrollDirection() == Orientation.VERTICAL);
	    		// && binds tighter than ||, so a scroll container is unwrapped only when its axis
	    		// matches the pull axis; any other child is measured against the inner layout.
	    		if (vertical && (scrollViewChild instanceof ScrollView) || 
	    				!vertical && (scrollViewChild instanceof HorizontalScrollView)) {
					// Null when the ScrollView is empty, which leaves rt false.
					scrollViewChild = refreshableChild.getChildAt(0);
				}
	
				if (scrollViewChild != null) {
					if (vertical) {
						rt = ((View )scrollViewChild.getParent()).getScrollY() == 0;
					}
					else {
						rt = ((View )scrollViewChild.getParent()).getScrollX() == 0;
					}
				}
        }

        return rt;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        boolean rt = false;
        if (refreshableChild != null) {
        	View scrollViewChild = refreshableChild;
        	boolean vertical = (getPullToRefreshScrollDirection() == Orientation.VERTICAL);
	    		if (vertical && (scrollViewChild instanceof ScrollView) || 
	    				!vertical && (scrollViewChild instanceof HorizontalScrollView)) {
					scrollViewChild = refreshableChild.getChildAt(0);
				}
	
				if (scrollViewChild != null) {
					if (vertical) {
						// At the end when the scroll offset covers the content beyond the
						// viewport; for example content 1200 tall in an 800-tall ScrollView is
						// ready at scrollY 400 or more.
						rt = ((View )scrollViewChild.getParent()).getScrollY() >= (scrollViewChild.getHeight() - 
							((View)scrollViewChild.getParent()).getHeight());
					}
					else {
						rt = ((View )scrollViewChild.getParent()).getScrollX() >= (scrollViewChild.getWidth() - 
								((View)scrollViewChild.getParent()).getWidth());
					}
				}
        }

        return rt;
    }
    
    final class InternalLayoutView extends FrameLayout {

        public InternalLayoutView(Context context, AttributeSet attrs) {
            super(context);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
        	// ViewGroup sends every addView overload through this one, so a second child is always
        	// refused here.
        	if (refreshableChild != null) {
        		throw new UnsupportedOperationException(
        				"PullToRefreshLayoutView can host only one direct child");
        	}
        	else if (child != null && (child instanceof ViewGroup)) {
	            // Added before the child is recorded, so a failure inside super leaves
	            // refreshableChild null.
	            super.addView(child, index, params);
	            refreshableChild = (ViewGroup )child;
	            refreshableChild.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						childTouched = true;
						// Returning false lets the child still handle the event normally.
						return false;
					}
	        	});
        	}
        	else {
        		throw new UnsupportedOperationException(
        				"PullToRefreshLayoutView can host only ViewGroupd child");
        	}
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
        	boolean rt = false;
			if (refreshableChild == null) {
				// Before View intialization
			}
			else {
				childTouched = false;
				// The child receives the event directly, bypassing FrameLayout's own dispatch.
				rt = refreshableChild.dispatchTouchEvent(ev);
	            switch (ev.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	if (!rt) {
	            		// Claims an unhandled DOWN so this view keeps receiving the rest of the
	            		// gesture.
	            		rt = true;
	            		break;
	            	}
	            	// fall through

	            case MotionEvent.ACTION_MOVE:
	            	// A descendant, not the child's own listener, consumed the event, so the child
	            	// and this view both ask their ancestors not to intercept, which keeps the
	            	// container from taking over the gesture.
	            	if (disallowInterceptEnabled && rt && !childTouched) {
	            		refreshableChild.requestDisallowInterceptTouchEvent(true);
    					requestDisallowInterceptTouchEvent(true);
	            	}
            		break;

	            case MotionEvent.ACTION_CANCEL:
	            case MotionEvent.ACTION_UP:
	            	// UP or CANCEL ends the gesture, so both intercept blocks are lifted for the
	            	// next one.
	            	if (disallowInterceptEnabled) {
		            	refreshableChild.requestDisallowInterceptTouchEvent(false);
	            		requestDisallowInterceptTouchEvent(false);
	            	}
		            break;

	            default:
	                break;
	            }
			}
            return rt;
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshLayoutView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
