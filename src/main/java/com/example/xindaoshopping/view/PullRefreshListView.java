/*
 * A FrameLayout that stacks a pull-down header above an inner MyListView, adding pull-to-refresh
 * and a tap-to-load-more footer. On every touch, dispatchTouchEvent measures where the header and
 * the first list item sit, moves a four-state machine (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH,
 * REFRESHING) and scrolls the whole frame by a damped finger delta, while onInterceptTouchEvent
 * keeps the list out of the gesture during a pull. changeHeaderViewByState updates the header
 * widgets and starts Scroller animations that computeScroll plays. A refresh or footer load stays
 * busy until the caller reports back through onRefreshComplete or onGetMoreComplete.
 */
package com.example.xindaoshopping.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.xindaoshopping.util.TimeUtils;
import com.pelsator.main.R;

public class PullRefreshListView extends FrameLayout {

	/** 释放刷新 **/
	private final static int RELEASE_To_REFRESH = 0;
	/** 下拉刷新 **/
	private final static int PULL_To_REFRESH = 1;
	/** 正在刷新 **/
	private final static int REFRESHING = 2;
	/** 结束 **/
	private final static int DONE = 3;
	
	private Context context;
	private int state = DONE;

	/** 下拉刷新 **/
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	public LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;

	/**
	 * Set on entering RELEASE_To_REFRESH so the next switch back to PULL_To_REFRESH plays
	 * reverseAnimation to flip the arrow back.
	 */
	private boolean isBack;
	/**
	 * Finger Y of the previous event; each ACTION_MOVE scrolls by the change since then and then
	 * overwrites it.
	 */
	private int startY;
	/**
	 * True once startY holds an anchor for the current gesture; cleared on down, up and cancel.
	 */
	private boolean isRecored;

	private OnRefreshListener refreshListener;
	private AbsListView.OnScrollListener onScrollListener;

	private boolean isRefreshable;
	/**
	 * Animates scrollY toward the header-shown or header-hidden position; computeScroll applies
	 * each step.
	 */
	private Scroller scroller;

	int headViewBottom = 0;
	int listFirstItemTop = 0;

	public MyListView listView;
	private BaseAdapter adapter;

	// 加载更多
	private OnGetMoreListener getMoreListener;
	public boolean hasMore = true;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Must be assigned first: initHeadview and the inner list's footer inflation both read
		// this field.
		this.context = context;
		scroller = new Scroller(context);

		initHeadview();
		listView = new MyListView(context);
		addView(headView);
		addView(listView);
		setFocusable(true);
		setClickable(true);
	}

	private void initHeadview() {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_listview_head, null);
		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = this.getWidth();
		final int height = this.getHeight();

		// The header is a fixed 50 dp tall, whatever its layout asks for: at density 2.0 it is 100
		// px and spans y -100 to 0, just above the frame, so it shows only when scrollY goes
		// negative.
		int headHeight = (int) (50 * context.getResources()
				.getDisplayMetrics().density);

		headView.layout(0, -headHeight, width, 0);
		listView.layout(0, 0, width, height);
	}

	// 根据状态选择视图
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);

			tipsTextview.setText(R.string.pull_listview_head_release);
			break;
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
			}
			// between release and pull
			tipsTextview.setText(R.string.pull_listview_head_pull);
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);

			tipsTextview.setText(R.string.pull_listview_head_loading);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			// Ends at minus the header height so exactly the header shows: from scrollY -160 with
			// a 100 px header, dy is 60 and it stops at -100; aborting first makes it start from
			// the current position.
			scroller.startScroll(0, this.getScrollY(), 0, //
					-this.getScrollY() - headView.getHeight(), 500);
			break;
		case DONE:
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView
					.setImageResource(R.drawable.ic_pull_listview_head_arrow);

			tipsTextview.setText(R.string.pull_listview_head_pull);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			scroller.startScroll(0, this.getScrollY(), 0, -this.getScrollY(),
					500);
			break;
		}
	}

	public LinearLayout getHeadView() {
		return headView;
	}

	/**
	 * Only replaces the reference; the header added as a child in init stays in place.
	 */
	public void setHeadView(LinearLayout headView) {
		this.headView = headView;
	}

	public MyListView getListView() {
		return listView;
	}

	public void setListView(MyListView listView) {
		this.listView = listView;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
		refreshLastedUpdateTime();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
		// Registering a listener is the only thing that sets isRefreshable, and dispatchTouchEvent
		// ignores pulls until it is set.
		isRefreshable = true;
	}

	/** 刷新 **/
	public void startRefresh() {
		// The state becomes REFRESHING before the listener runs, so the listener may call
		// onRefreshComplete at once.
		refreshLastedUpdateTime();// 刷新更新时间
		state = REFRESHING;
		changeHeaderViewByState();
		onRefresh();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** 刷新完成 **/
	public void onRefreshComplete() {
		// Callers must call this to leave REFRESHING; until then drags neither change state nor
		// trigger another refresh.
		state = DONE;
		changeHeaderViewByState();// 改变视图
		refreshLastedUpdateTime();
	}

	private void refreshLastedUpdateTime() {
		lastUpdatedTextView//
				.setText(getResources().getString(
						R.string.pull_listview_head_updated)
						+ TimeUtils.formatTime(System.currentTimeMillis(),
								"yyyy-MM-dd HH:mm:ss"));
	}

	public void computeScroll() {
		// Called while drawing; each active step moves the frame and invalidates to request the
		// next frame, stopping when the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Steals the gesture from the list only while pulling and the list is at its top or the
		// header shows; dispatchTouchEvent still sees every event first, so interception only
		// keeps the list from scrolling at the same time.
		return (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH)
				&& (listFirstItemTop == 0 || headViewBottom > 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final float y = ev.getY();
		// 如果比0要大的话，ListView不能自己滚动，就不适合在这里滚了，否则一滚就不能停止
		if (getScrollY() > 0) {
			this.scrollTo(0, 0);
		}

		int[] thisLoc = new int[2];
		this.getLocationInWindow(thisLoc);

		int[] headLoc = new int[2];
		headView.getLocationInWindow(headLoc);

		int[] listFirstItemLoc = new int[2];

		// Offsets from this frame's top, which include its scroll: at scrollY 0 with a 100 px
		// header top is -100 and bottom 0; at scrollY -60 top is -40 and bottom 60.
		int headViewTop = headLoc[1] - thisLoc[1];
		headViewBottom = headView.getHeight() + headViewTop;

		listFirstItemTop = 0;
		if (listView.getChildCount() > 0) {
			View view = listView.getChildAt(0);
			view.getLocationInWindow(listFirstItemLoc);
			// Subtracting the list's top padding lets a padded list at its top still read 0.
			listFirstItemLoc[1] -= listView.getPaddingTop();
			listFirstItemTop = listFirstItemLoc[1] - thisLoc[1];
			if (listFirstItemTop >= 0) {
				// Pushes the value away from 0 by child height times first position, so it is 0
				// only when item 0 sits at the top: position 3, height 80, top -20 gives -260.
				listFirstItemTop += listView.getChildAt(0).getHeight()
						* listView.getFirstVisiblePosition();
			} else if (listFirstItemTop < 0) {
				listFirstItemTop -= listView.getChildAt(0).getHeight()
						* listView.getFirstVisiblePosition();
			}
		}

		// Pull handling needs a refresh listener and either the list at its very top or the header
		// partly visible.
		if (isRefreshable
				&& (listFirstItemTop == 0 || headViewBottom > 0)) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isRecored = false;
				if (listFirstItemTop >= 0 && !isRecored) {
					isRecored = true;
					startY = (int) y;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 不处于RefreshingListView和RefreshingHeaderView的查询状态时
				if (state != REFRESHING) {
					// Released before the header fully showed: hide it; released past that point:
					// start a refresh and notify the listener.
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				} else {// 当处于RefreshingListView和RefreshingHeaderView的查询状态时
					// During a refresh, a release with the header pulled beyond its height re-runs
					// the REFRESHING scroll to settle at exactly the header height.
					if (headViewTop > 0) {
						changeHeaderViewByState();
					}
				}

				isRecored = false;
				isBack = false;

				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) y;
				if (!isRecored && listFirstItemTop >= 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {

					// Transitions follow header geometry: header top below the frame edge
					// (headViewTop > 0) means release, header partly shown means pull, header
					// hidden means done.
					if (state == RELEASE_To_REFRESH) {
						if ((headViewTop <= 0 && headViewBottom > 0)) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (headViewBottom <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					// 可以松手去刷新了
					if (state == PULL_To_REFRESH) {
						if (headViewTop > 0) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (headViewBottom <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}
					if (state == DONE && headViewBottom > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
				}
				// Skipped cases: the finger moves up while the list is at its top, so the list
				// scrolls itself. Or the finger pulls further down during a refresh (REFRESHING) with
				// the header already fully shown.
				if (this.getScrollY() <= 0) {
					if ((listFirstItemTop == 0 && startY > tempY)
							|| (state == REFRESHING && startY < tempY && headViewTop >= 0)) {

					} else {
						// Damped scroll: a 90 px downward finger move gives scrollBy(0, -50); the
						// int cast drops moves under 2 px, since -1 / 1.8 truncates to 0.
						this.scrollBy(0, (int) ((startY - tempY) / 1.8));
						if (onScrollListener != null) {
							// The scroll listener set on the list also gets this synthetic call,
							// with 0 passed as the first visible item.
							onScrollListener.onScroll(// listview已向下滑动
									listView,
									0,
									listView.getLastVisiblePosition()
											- listView.getFirstVisiblePosition(),
									listView.getChildCount());
						}
					}
					invalidate();
				} else {
					// Positive scrollY is not kept; the frame snaps back to 0.
					this.scrollTo(0, 0);
				}
				// PullRefreshListView的滑动冲突解决核心语句

				startY = tempY;

				break;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	// ------------------- ListView function -------------------

	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}

	// ------------------- Interface -------------------

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public class MyListView extends ListView {

		private final static int GET_MORE_STATE_DEFAULT = 1;
		private final static int GET_MORE_STATE_LOADING = 2;
		private final static int GET_MORE_STATE_DISABLE = 3;

		private ViewGroup getMoreView;
		private ProgressBar getMoreProgress;
		private ImageView getMoreIVdown;
		private TextView getMoreText;

		/**
		 * Starts DISABLE, so the footer shows its no-more text until setGetMoreEnabled(true) or
		 * onGetMoreComplete(true).
		 */
		private int getMoreState = GET_MORE_STATE_DISABLE;

		public MyListView(Context context) {
			super(context);
			init(context);
		}

		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		/**
		 * The footer stays visible in all three states; they differ only in progress, arrow and
		 * text.
		 */
		private void updateGetMoreUi() {
			switch (getMoreState) {
			case GET_MORE_STATE_DEFAULT:
				getMoreView.setVisibility(View.VISIBLE);
				getMoreProgress.setVisibility(View.GONE);
				getMoreIVdown.setVisibility(View.VISIBLE);
				getMoreText.setText(R.string.get_more_default);
				break;
			case GET_MORE_STATE_LOADING:
				getMoreView.setVisibility(View.VISIBLE);
				getMoreProgress.setVisibility(View.VISIBLE);
				getMoreIVdown.setVisibility(View.GONE);
				getMoreText.setText(R.string.get_more_loading);
				break;
			case GET_MORE_STATE_DISABLE:
				getMoreView.setVisibility(View.VISIBLE);
				getMoreProgress.setVisibility(View.GONE);
				getMoreIVdown.setVisibility(View.GONE);
				getMoreText.setText(R.string.get_more_nomore);
				break;
			}
		}

		private void init(Context context) {
			setCacheColorHint(context.getResources().getColor(
					R.color.transparent));
			setSelector(R.color.transparent);
			int[] colors = { 0xFFDEDEDE, 0xFFDEDEDE, 0xFFDEDEDE, 0xFFDEDEDE,
					0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF };
			// The eight colors fill a 2 by 4 bitmap row by row: the top two rows take the first
			// color and the bottom two the second, stretched over the 50 px divider.
			Bitmap bitmap = Bitmap.createBitmap(colors, 2, 4,
					Bitmap.Config.RGB_565);
			setDivider(new BitmapDrawable(bitmap));
			setDividerHeight(50);
			setSmoothScrollbarEnabled(true);
			setFooterDividersEnabled(false);

			addFooter();
		}

		private void addFooter() {
			getMoreView = (ViewGroup) inflate(context, R.layout.get_more, null);
			getMoreProgress = (ProgressBar) getMoreView
					.findViewById(R.id.progress);
			getMoreIVdown = (ImageView) getMoreView.findViewById(R.id.iv_down);
			getMoreText = (TextView) getMoreView.findViewById(R.id.text);

			getMoreView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only DEFAULT reacts, so taps while LOADING or DISABLE are ignored; the
					// listener is called directly, so setGetMoreListener must come before the
					// footer is enabled.
					if (getMoreState == GET_MORE_STATE_DEFAULT) {
						getMoreState = GET_MORE_STATE_LOADING;
						updateGetMoreUi();
						getMoreListener.onGetMore();
					}
				}
			});

			addFooterView(getMoreView);
		}
	}

	public void loadData(String dateUtils, String msg, Object data) {
	}

	public interface OnGetMoreListener {
		public void onGetMore();
	}

	/**
	 * true returns the footer to tappable DEFAULT; false shows the no-more text and ignores taps.
	 */
	public void onGetMoreComplete(boolean hasMore) {
		this.hasMore = hasMore;
		if (hasMore) {
			listView.getMoreState = MyListView.GET_MORE_STATE_DEFAULT;
		} else {
			listView.getMoreState = MyListView.GET_MORE_STATE_DISABLE;
		}
		listView.updateGetMoreUi();
	}

	public void setGetMoreListener(OnGetMoreListener getMoreListener) {
		this.getMoreListener = getMoreListener;
	}

	public void setGetMoreEnabled(boolean enabled) {
		if (enabled) {
			listView.getMoreState = MyListView.GET_MORE_STATE_DEFAULT;
		} else {
			listView.getMoreState = MyListView.GET_MORE_STATE_DISABLE;
		}
		listView.updateGetMoreUi();
	}

	public boolean getGetMoreEnabled() {
		return listView.getMoreState != MyListView.GET_MORE_STATE_DISABLE;
	}

	// ------------------- proxy -------------------

	private View headerView;

	/**
	 * Unrelated to the pull header: adds a list header, which then occupies the first list
	 * positions and can be the first child measured for listFirstItemTop; only the last one added
	 * is remembered.
	 */
	public void addHeaderView(View v) {
		if (listView != null) {
			headerView = v;
			listView.addHeaderView(v);
		}
	}

	public int getListHeaderCount() {
		return (listView != null) ? listView.getHeaderViewsCount() : 0;
	}

	public View getListHeaderView() {
		return headerView;
	}

	/**
	 * The same listener gets the list's own scroll callbacks plus the synthetic one from
	 * dispatchTouchEvent.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		onScrollListener = l;
		listView.setOnScrollListener(onScrollListener);
	}


}
