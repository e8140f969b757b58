/*
 * Shows an adapter's items as a stack of at most four overlapping cards: the front card is widest
 * and lowest, and each card behind it is narrower and raised by itemSpacing. fillChildren takes
 * items in adapter order and inserts each at child index 0, so the first item is last in child
 * order and drawn on top. A downward drag that starts on the front card is intercepted, and
 * onTouchEvent slides that card out. When the animation ends the card is removed, the next item
 * joins at the back and the others step forward. dismissCount, raised each time a card reaches the
 * front, is the position passed to both listeners.
 */
package com.calnovan.client.view.im.chat.neighbor;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.calnovan.client.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class CardView extends FrameLayout {

	private ListAdapter adapter;
	// 最多展示几张卡片
	private int maxVisibleCount = 4;
	// 卡片间的间距
	private int itemSpacing = 40;
	/**
	 * Adapter position of the next item fillChildren will add; it only grows until setAdapter
	 * resets it.
	 */
	private int adapterIndex;
	/**
	 * Counts cards brought to the front by animateTopIn since the adapter was set, and is reported
	 * as the front card's position.
	 */
	private int dismissCount;

	/**
	 * Where the current gesture went down, in this view's coordinates; dismissTopView tests this
	 * point, not the current one.
	 */
	private float downX;
	private float downY;

	/**
	 * Reused for every hit test, so touch handling allocates no Rect.
	 */
	private Rect touchRect;
	/**
	 * Minimum downward travel, scaled for the screen, before a drag is taken from the children.
	 */
	private float touchSlop;
	private OnCardClickListener clickListener;
	private OnTopViewListener topViewListener;

	public CardView(Context context) {
		super(context);
		init();
	}
	
	public void setTopViewListener(OnTopViewListener listen) {
		topViewListener = listen;
	}
	
	public interface OnTopViewListener {
		void onTopViewChanged(View view, int pos);
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		touchRect = new Rect();
		ViewConfiguration con = ViewConfiguration.get(getContext());
		touchSlop = con.getScaledTouchSlop();
	}

	public void setItemSpacing(int itemSpace) {
		this.itemSpacing = itemSpace;
	}

	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, and the stack is rebuilt from
		// position 0.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		adapterIndex = 0;
		dismissCount = 0;
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		removeAllViews();
		fillChildren();
	}

	public void setOnCardClickListener(OnCardClickListener listener) {
		clickListener = listener;
	}

	/**
	 * One recyclable view per stack slot, keyed by adapter position modulo maxVisibleCount and
	 * handed back to the adapter as convertView.
	 */
	private SparseArray<View> recycledViews = new SparseArray<View>();;

	private void fillChildren() {
		// Stops when the adapter runs out or four cards are shown, whichever comes first.
		while (adapterIndex < adapter.getCount()
				&& getChildCount() < maxVisibleCount) {
			// With four slots, item 4 gets the view of item 0 as convertView; item 4 is only
			// fetched after a dismissal has removed item 0.
			int index = adapterIndex % maxVisibleCount;
			View convertView = recycledViews.get(index);
			View view = adapter.getView(adapterIndex, convertView, this);
			// Clears any click listener a recycled view kept from the front slot; onLayout puts it
			// back on whichever card is now on top.
			view.setOnClickListener(null);
			recycledViews.put(index, view);

			// The depth index is capped at the back slot. With four slots and spacing 40, item 0
			// gets scale 0.8 + 3/4 * 0.2 = 0.95 and offset 120, item 1 gets 0.9 and 80, and item 3
			// and every later item get 0.8 and 0. Only item 0 starts opaque; every other card
			// starts at half alpha.
			index = Math.min(adapterIndex, maxVisibleCount - 1);

			// 缩放
			ViewHelper.setScaleX(view, 0.8f + ((float) maxVisibleCount - index - 1)
					/ maxVisibleCount * 0.2f);

			// 纵向偏移
			int topMargin = (maxVisibleCount - index - 1) * itemSpacing;
			ViewHelper.setTranslationY(view, topMargin);

			// 透明值
			ViewHelper.setAlpha(view, adapterIndex == 0 ? 1.0f : 0.5f);

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			if (lp == null) {
				lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
			}

			// Inserting at index 0 puts each new card behind all existing ones; addViewInLayout
			// skips the layout request that addView would make.
			this.addViewInLayout(view, 0, lp);
			adapterIndex++;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// 遍历子控件，获取最大高度
		int childCount = getChildCount();
		int maxHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Every card is measured so the stack can be sized to its largest one.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int height = child.getMeasuredHeight();
			int width = child.getMeasuredWidth();
			if (height > maxHeight) {
				maxHeight = height;
			}
			if (width > maxWidth) {
				maxWidth = width;
			}
		}

		int desireWidth = widthSize;
		int desireHeight = heightSize;
		// 如果是wrap_content的话，我们要重新设置下他的大小
		if (widthMode == MeasureSpec.AT_MOST) {
			desireWidth = getPaddingLeft() + maxWidth + getPaddingRight();
		}
		// For wrap_content, room is left for the offsets of the cards behind: four cards 200 px
		// tall with spacing 40 need 3 * 40 + 200 = 320 px plus padding.
		if (heightMode == MeasureSpec.AT_MOST) {
			desireHeight = (maxVisibleCount - 1) * itemSpacing + maxHeight
					+ getPaddingTop() + getPaddingBottom();
		}

		setMeasuredDimension(desireWidth, desireHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The last child is the front card; it is re-marked after every layout, so the click
		// listener and top border follow the stack as cards are removed.
		View topView = getChildAt(getChildCount() - 1);

		if (topView != null) {
			topView.setOnClickListener(topClickListener);
			getChildAt(getChildCount() - 1).setBackgroundResource(
					R.drawable.border_item_top);
		}

		// getChildAt returns null for an index below zero, so with fewer than four cards the
		// missing layers are skipped.
		if (getChildAt(getChildCount() - 2) != null) {
			getChildAt(getChildCount() - 2).setBackgroundResource(
					R.drawable.border_item_bottom);
		}

		if (getChildAt(getChildCount() - 3) != null) {
			getChildAt(getChildCount() - 3).setBackgroundResource(
					R.drawable.border_item_bottom);
		}

		if (getChildAt(getChildCount() - 4) != null) {
			getChildAt(getChildCount() - 4).setBackgroundResource(
					R.drawable.border_item_bottom);
		}
		
		// Fires on every layout pass, not only when the front card changes.
		if (topView != null && topViewListener != null) {
			topViewListener.onTopViewChanged(topView, dismissCount);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			boolean dismissed = dismissTopView();
			if (dismissed) {
				// Moving the recorded down point to y = -1, above this view, keeps later moves of
				// the same gesture from dismissing the next card.
				downY = -1;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean dismissTopView() {
		boolean dismissed = false;
		View topView = getChildAt(getChildCount() - 1);
		// A disabled front card is still sliding out, so moves during its 200 ms animation do
		// nothing.
		if (topView.isEnabled()) {
			touchRect = computeTouchRect(touchRect, topView);
			// The hit test uses the card's drawn position, including its translation, and the
			// point where the gesture began.
			if (touchRect.contains((int) downX, (int) downY)) {
				// Disabling first blocks a second dismissal; the card then slides down by its own
				// height and fades out over 200 ms.
				topView.setEnabled(false);
				// 设置动画
				ViewPropertyAnimator anim = ViewPropertyAnimator.animate(topView)
						.translationY(ViewHelper.getTranslationY(topView)
								+ topView.getHeight())
						.alpha(0)
						.scaleX(1)
						.setListener((Animator.AnimatorListener) null)
						.setDuration(200);
				anim.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						topView.setEnabled(true);
						removeView(topView);
						// Removing the card first frees a slot, so fillChildren adds one new card
						// at the back if the adapter has items left.
						fillChildren();
						int count = getChildCount();
						// 动画退出
						for (int i = 0; i < count; i++) {
							View view = getChildAt(i);
							// Each remaining card moves one step toward the front: scale grows by
							// 0.2 / 4 = 0.05 and offset by itemSpacing, so the former second card
							// goes from 0.9 and 80 to the front card's 0.95 and 120.
							float scaleX = ViewHelper.getScaleX(view) + 1
									/ (float) maxVisibleCount * 0.2f;
							float tranlateY = ViewHelper.getTranslationY(view) + itemSpacing;
							// The new front card also fades in; with a full stack, index 0 is the
							// card just added, which stays in the back slot.
							if (i == count - 1)
								animateTopIn(view);
							else if ((count == maxVisibleCount && i != 0 )
									|| count < maxVisibleCount) 
								ViewPropertyAnimator.animate(view)
										.translationY(tranlateY)
										.setInterpolator(new AccelerateInterpolator())
										.setListener((Animator.AnimatorListener) null).scaleX(scaleX).setDuration(200);
						}
					}
				});
				dismissed = true;
			}
		}
		return dismissed;
	}

	/**
	 * Moves a card into the front slot with the same one-step scale and offset as the others,
	 * fades it to full opacity and advances dismissCount.
	 */
	private void animateTopIn(View view) {
		dismissCount++;
		float scaleX = ViewHelper.getScaleX(view) + 1 / (float) maxVisibleCount
				* 0.2f;
		float tranlateY = ViewHelper.getTranslationY(view) + itemSpacing;
		ViewPropertyAnimator.animate(view).translationY(tranlateY)
				.scaleX(scaleX).setDuration(200)
				.alpha(1)
				.setInterpolator(new AccelerateInterpolator());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float currentY = ev.getY();
		switch (ev.getAction()) {
		// Intercept sees every down event, so the gesture start is recorded here even when a card
		// handles the touch.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward travel counts; once it exceeds touchSlop the gesture is taken from the
			// cards, and its later events go to onTouchEvent.
			float distance = currentY - downY;
			if (distance > touchSlop) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * onLayout attaches this to the front card, so a click reports dismissCount as it is at that
	 * moment.
	 */
	private OnClickListener topClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onItemClick(v, dismissCount);
			}
		}
	};

	public static interface OnCardClickListener {
		public void onItemClick(View v, int position);
	}

	/**
	 * Layout bounds leave out translation, so top and bottom are shifted by translationY to match
	 * where the card is drawn; the passed Rect is filled and returned.
	 */
	public static Rect computeTouchRect(Rect rect, View child) {
		rect.left = child.getLeft();
		rect.right = child.getRight();
		rect.top = (int) (child.getTop() + ViewHelper.getTranslationY(child));
		rect.bottom = (int) (child.getBottom() + ViewHelper.getTranslationY(child));
		return rect;
	}

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	};

}
