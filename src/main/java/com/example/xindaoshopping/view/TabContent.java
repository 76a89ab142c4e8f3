/*
 * Lays its children out as full-width pages in a row and moves between them by changing its own
 * scroll offset, so page i spans x from i*width to (i+1)*width. onInterceptTouchEvent watches for
 * a mostly sideways move and then claims the gesture. onTouchEvent moves the pages with the finger
 * and picks a page on release. scrollToPage animates there with a Scroller that scrollStep
 * advances once per frame. currentPage is the page last chosen, and onLayout uses it to restore
 * the offset after a size change.
 */
package com.example.xindaoshopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds the tab pages side by side, each as wide as this view, and shows one at a time. A
 * sideways drag moves the pages with the finger; on release the nearest page, or the next one
 * after a fling, is scrolled into view.
 */
public class TabContent extends ViewGroup {

	/**
	 * onTabPageChange fires once per scrollToPage call, even when the page is unchanged.
	 * onTabPageSlide fires on each drag step with the clamped distance.
	 */
	public interface OnTabPageChangeListener {
		/** The page at index is now shown. */
		void onTabPageChange(int index);

		/** The pages are being dragged by distanceX pixels. */
		void onTabPageSlide(int distanceX);
	}

	/**
	 * Measured in pixels per second, because onTouchEvent computes velocity over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private OnTabPageChangeListener listener;
	private int currentPage;
	private int touchSlop;
	private float lastX;
	private float downX;
	private float downY;
	/**
	 * Set once the intercept sees a sideways move. While true, onInterceptTouchEvent returns true,
	 * so the rest of the gesture goes to onTouchEvent. It is cleared on a new DOWN and on release.
	 */
	private boolean dragging;

	public TabContent(Context context) {
		this(context, null);
	}

	public TabContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnTabContentChangeListener(OnTabPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured at exactly this view's size, so every page fills the viewport.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Children are placed side by side, so scrolling by one width shows the next page. For
			// example, at width 480 child 2 spans x 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// After a size change (rotation) the shown page keeps its place.
		if (changed && scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	/** Scrolls to page and tells the listener. */
	public void scrollToPage(int page) {
		// Clamps the page to 0..childCount-1. For example, with 4 pages, 7 becomes 3 and -1
		// becomes 0. With no children, min gives -1 and max turns that into 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		currentPage = page;
		int dx = page * getWidth() - getScrollX();
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// The duration is one millisecond per pixel, capped at 400. For example, dx 120 takes 120
		// ms, and dx 960 takes 400 ms. When dx is 0 the scroll ends at once.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
		// Removing any pending step first keeps two runnables from advancing the same scroller in
		// one frame.
		removeCallbacks(scrollStep);
		postOnAnimation(scrollStep);
		if (listener != null) {
			listener.onTabPageChange(page);
		}
	}

	// One step of the page scroll a frame, until the scroller is done.
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the scroll is finished or aborted, so the
			// chain of posted frames stops by itself.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both positions are kept so the MOVE case can compare the total horizontal and
			// vertical travel since DOWN.
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a mostly sideways move is taken from the lists.
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				// lastX restarts at the point where dragging begins, so the slop distance already
				// moved is not applied to the pages.
				lastX = ev.getX();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left, which scrolls toward higher pages.
			int distanceX = (int) (lastX - ev.getX());
			lastX = ev.getX();
			int maxX = (getChildCount() - 1) * getWidth();
			// Keeps the scroll between 0 and the last page's offset. For example, with 4 pages of
			// width 480, maxX is 1440. At scrollX 1400 a step of 100 is cut to 40.
			distanceX = Math.max(-getScrollX(), Math.min(distanceX, maxX - getScrollX()));
			scrollBy(distanceX, 0);
			if (listener != null) {
				listener.onTabPageSlide(distanceX);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// At least 1, so the division below cannot be by zero before the first layout.
			int width = Math.max(getWidth(), 1);
			// Picks the nearest page. For example, at width 480 and scrollX 700: (700 + 240) / 480
			// = 1. At scrollX 721 the result is (721 + 240) / 480 = 2.
			int page = (getScrollX() + width / 2) / width;
			// A fling overrides the nearest page. A positive velocity means the finger moved
			// right, which goes to the previous page. The step is counted from currentPage, not
			// from the current offset.
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				page = currentPage - 1;
			} else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
				page = currentPage + 1;
			}
			scrollToPage(page);
			// The tracker is recycled on each release and obtained again on the next event. A
			// later gesture therefore starts with no velocity samples from this one.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
