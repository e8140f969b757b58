/*
 * Turns a chat list into a pull-to-refresh list. A header row with a progress bar sits above the
 * first item, hidden by a negative top padding equal to its measured height. onScroll keeps atTop
 * current, and only while it is true does onTouchEvent run a small state machine (DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) that stretches the header with the finger.
 * Releasing past the threshold shows the progress bar and calls startRefresh, which records a
 * message id and notifies the OnRefreshListener. The owner must call setChatActivity before a
 * refresh can start, and must call finishRefreshing to hide the header again.
 */
package com.calnovan.client.view.im.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calnovan.client.R;

public class UCFIMListView extends ListView implements OnScrollListener {
	
    private final static int RELEASE_TO_REFRESH = 0;
    private final static int PULL_TO_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;
    
	private boolean atTop;
	
	private FrameLayout header;
	private ProgressBar progressBar;
	private LayoutInflater inflater;
	
	private int headerHeight;
	
    private int refreshState;
    private int touchStartY;
	private OnRefreshListener refreshListener;
    private boolean dragging;
    
    private ChatActivity chatActivity;
    /**
     * Message id captured when a refresh starts; it stays set until clearLastMessageId resets it
     * to null.
     */
    private String lastMessageId = null;

	public UCFIMListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UCFIMListView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.im_list_cache_color));
		
		inflater = LayoutInflater.from(context);
		header = (FrameLayout)inflater.inflate(R.layout.listview_header, null);
		
		header.setMinimumWidth(70);
		header.setMinimumHeight(50);
		
		progressBar = (ProgressBar)header.findViewById(R.id.progress_bar);
		
		// The header has no parent yet, so it is measured by hand to learn its natural height
		// before it is hidden.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		// A negative top padding equal to the full height pulls the header out of sight;
		// updateHeader uses the same value for DONE.
		header.setPadding(0, headerHeight * -1, 0, 0);
		header.invalidate();
		// Added as a non-selectable header, so list position 0 is the header row.
		addHeaderView(header, null, false);
		
		setOnScrollListener(this);
		
		refreshState = DONE;
		atTop = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True whenever the header row is the first visible position, meaning the list is scrolled
		// to its top.
		if(firstVisibleItem == 0) {
			atTop = true;
		} else {
			atTop = false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Away from the top, every event goes straight to normal list scrolling.
		if(!atTop)
			return super.onTouchEvent(ev);
		
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(!dragging) {
				dragging = true;
				touchStartY = (int)ev.getY();
			}
			break;
		// A release in PULL_TO_REFRESH collapses the header, while a release in RELEASE_TO_REFRESH
		// switches to REFRESHING and starts the refresh; a release during a running refresh
		// changes nothing.
		case MotionEvent.ACTION_UP:
			if(refreshState != REFRESHING && refreshState != LOADING) {
				if(refreshState == PULL_TO_REFRESH) {
					refreshState = DONE;
					updateHeader();
				}
				if(refreshState == RELEASE_TO_REFRESH) {
					refreshState = REFRESHING;
					updateHeader();
					startRefresh();
				}
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int)ev.getY();
			// If the down event arrived before the list reached the top, the first move handled
			// here becomes the drag's start point.
			if(!dragging) {
				dragging = true;
				touchStartY = tempY;
			}
			
			if(refreshState != REFRESHING && dragging && refreshState != LOADING) {
				if(refreshState == RELEASE_TO_REFRESH) {
					// Keeps the list pinned to its first row while the header is stretched.
					setSelection(0);
					
					// The finger distance is divided by three as drag resistance; with
					// headerHeight 50, a pull of 120 px gives 40, which is below 50, so the state
					// drops back to PULL_TO_REFRESH.
					if(((tempY - touchStartY  ) / 3 < headerHeight) && (tempY - touchStartY) > 0) {
						refreshState = PULL_TO_REFRESH;
						updateHeader();
					} else if(tempY - touchStartY <= 0) {
						refreshState = DONE;
						updateHeader();
					}
				}
				if(refreshState == PULL_TO_REFRESH) {
					setSelection(0);
					// With headerHeight 50, a pull of 150 px gives 150 / 3 = 50, which reaches the
					// threshold and arms the refresh.
					if((tempY - touchStartY ) / 3 >= headerHeight) {
						refreshState = RELEASE_TO_REFRESH;
						
						updateHeader();
					} else if(tempY - touchStartY <= 0) {
						refreshState = DONE;
						updateHeader();
					}
				}
				// Any downward movement from the idle state begins a pull.
				if(refreshState == DONE) {
					if(tempY - touchStartY > 0) {
						refreshState = PULL_TO_REFRESH;
						updateHeader();
					}
				}
				
				if(refreshState == PULL_TO_REFRESH) {
					// Padding follows the finger at one third of its travel: a 90 px pull on a 50
					// px header gives -50 + 30 = -20, so 30 px of the header show.
					header.setPadding(0, -1 * headerHeight + (tempY - touchStartY) / 3 , 0, 0);
				}
				if(refreshState == RELEASE_TO_REFRESH) {
					// Past the threshold the top padding turns positive and pushes the header
					// down: a 180 px pull on a 50 px header gives 60 - 50 = 10.
					header.setPadding(0, (tempY - touchStartY ) / 3 - headerHeight, 0, 0);
				}
				
			}
			break;
		}
		// The event is still passed to ListView, so scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * Applies the fixed visual part of a state; the two pull states leave the padding to
	 * onTouchEvent, which sets it on each move.
	 */
	private void updateHeader() {
		switch(refreshState) {
		case REFRESHING:
			// Zero padding shows the whole header with its spinner while refreshing.
			header.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(VISIBLE);
			break;
		case DONE:
			header.setPadding(0, headerHeight * -1, 0, 0);
			progressBar.setVisibility(GONE);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(GONE);
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(GONE);
			break;
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
        // The header is inflated without a root and may have no layout params, so full width and
        // wrapped height are assumed.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        int childWidth = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeight = p.height;
        int childHeightSpec;
        // A fixed positive layout height is measured exactly; otherwise the height is unspecified,
        // so the header reports its content height.
        if(childHeight > 0) {
        	childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        } else {
        	childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        
        child.measure(childWidth, childHeightSpec);
	}
	
	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
		// Treats the list as at its top from the moment a listener is attached, before any
		// onScroll callback arrives.
		atTop = true;
	}
	
	public interface OnRefreshListener {
        /**
         * Called when the list should be refreshed.
         */
        public void onRefresh();
    }
	
    /**
     * Returns to DONE, hiding the header and spinner; the list stays in REFRESHING until this is
     * called.
     */
    public void finishRefreshing() {
    	refreshState = DONE;
    	updateHeader();
    }
	
	private void startRefresh() {
		if(refreshListener != null) {
			int searchIndex = this.getFirstVisiblePosition();
			
			// With no messages only the spinner is hidden; refreshState stays REFRESHING, so
			// further pulls are ignored until finishRefreshing.
			if(chatActivity.adapter.getCount() > 0) {

				// The id is stored before onRefresh runs, so the listener can already read it
				// through getLastMessageId.
				lastMessageId = chatActivity.adapter.getMessage(searchIndex).getMessageId();
	            refreshListener.onRefresh();
			} else {
				progressBar.setVisibility(GONE);
			}
		}
	}
	
	public String getLastMessageId() {
		return lastMessageId;
	}
	
	public void clearLastMessageId() {
		lastMessageId = null;
	}
	
	public void setChatActivity(ChatActivity activity) {
		chatActivity = activity;
	}
}
