/*
 * Shows four category tabs, each a pull-to-refresh list filled page by page from a server query
 * built from gender, tab index and page number. onCreate builds the tabs, their pages and adapters
 * over the shared lists in XinDaoApp.msgArray. The first focus change and each swipe to another
 * tab call loadContent, which either shows cached items or starts a refresh. The list listeners
 * then call getData, whose HTTP callback appends items and calls refreshListView to close the
 * spinner and redraw. currentPage, isMale and isRefresh are single fields shared by all tabs, and
 * the gender popup resets them for every tab.
 */
package com.pelsator.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xindaoshopping.dao.ArticleMessage;
import com.example.xindaoshopping.util.BaseAnimationLister;
import com.example.xindaoshopping.util.Utils;
import com.example.xindaoshopping.view.PullRefreshListView;
import com.example.xindaoshopping.view.TabContent;
import com.example.xindaoshopping.view.TabWidget;
import com.pelsator.adapter.GuidePageAdapter;
import com.pelsator.adapter.HomeAdapter;
import com.pelsator.db.DBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements TabContent.OnTabPageChangeListener,
		View.OnClickListener {
	/**
	 * Static, so it is shared by every instance of this activity. getData reads it when it asks
	 * for a page, to choose the tab whose list the page fills; onActivityResult reads it too.
	 */
	public static int currentTabIndex = 0;// 当前列表
	private static final String tag = "MainActivity";
	// 下拉刷新记录
	public static SparseArray<Boolean> refreshingRecords = new SparseArray<Boolean>(
			5);
	// 退出时间
	private long exitTime = 0;
	// 分类数量
	private int tabCount = 4;
	// 当前屏宽
	private int screenWidth;
	// TabWidget的最小宽度
	private int minTabWidth;
	// 轮播图当前位置
	private int current;
	
	private List<ArticleMessage> mData;
	/**
	 * Used to set each item's checked flag from isOnlyEnshrineTableOnObj_id, both when items
	 * arrive and after returning from another activity.
	 */
	private DBManager dbManager;

	/**
	 * X offset the next underline animation starts from; startTabAnimation folds the layout
	 * leftMargin into it and then sets it to the target tab's left.
	 */
	int tab_move_startX = 0;
	// 加载标记, 列表加载时切换类型需要做记录
	private boolean currentActivityVisible;
	// 性别选择
	private boolean isMale = true;
	// 页码
	private int currentPage = 1;
	// 标签TabWidget列表
	private ArrayList<TabWidget> tabs = new ArrayList<TabWidget>();
	/**
	 * Entry i belongs to tab i, to page i of tabContent and to key i of XinDaoApp.msgArray; code
	 * indexes it with currentTabIndex.
	 */
	private ArrayList<PullRefreshListView> listViews = new ArrayList<PullRefreshListView>();
	// 记录每个Tab的List当前项,以便切换中恢复上次浏览位置
	private ArrayList<Integer> tabsFirstVisiblePosition = null;
	// tab切换布局
	private HorizontalScrollView tabBar;
	private LinearLayout tabContainer;
	private TextView tab_move;
	// tab内容切换
	private TabContent tabContent;
	private ImageButton ll_sanjiao,ll_reman;
	// 是否刷新
	private boolean isRefresh = true;
	
//	定义弹框   
	private PopupWindow popupWindow;
	/**
	 * Drives the slider's auto-advance; processGallery replaces it on each call so only one runs
	 * at a time.
	 */
	private Timer timer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dbManager = new DBManager(this);
		// Only builds views and adapters; the first load waits for onWindowFocusChanged.
		initLayout();
		mData=new ArrayList<ArticleMessage>();
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Falls back to 0 when the bundle has no such key.
		currentTabIndex = savedInstanceState.getInt("currentTabIndex");
		// The lists keep their items, so paging and gender go on from where they were.
		currentPage = savedInstanceState.getInt("currentPage", 1);
		isMale = savedInstanceState.getBoolean("isMale", true);
		updateTitle();

		// Runs after onCreate, so listViews already holds every tab; the positions are applied
		// later by the delayed task in onWindowFocusChanged.
		tabsFirstVisiblePosition = new ArrayList<Integer>();
		for (int i = 0; i < listViews.size(); i++) {
			// The key must match exactly the one written in onSaveInstanceState.
			int position = savedInstanceState.getInt("tab-" + i + "-positon");

			tabsFirstVisiblePosition.add(position);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("currentTabIndex", currentTabIndex);
		savedInstanceState.putInt("currentPage", currentPage);
		savedInstanceState.putBoolean("isMale", isMale);

		// Stores each list's first visible row so a recreated activity can scroll back to it.
		for (int i = 0; i < listViews.size(); i++) {
			savedInstanceState.putInt("tab-" + i + "-positon",
					listViews.get(i).getFirstVisiblePosition());
		}

		// 清空临时列表项记录
		tabsFirstVisiblePosition = null;
	}

	/**
	 * Called on every focus gain and loss; currentActivityVisible lets only the first call load
	 * content, while the delayed scroll below runs on every call.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!currentActivityVisible) {
			currentActivityVisible = true;
			loadContent(MainActivity.currentTabIndex);
		}
		// 200ms
		Handler handler = new Handler();
		// Posted instead of run at once, so it runs 200 ms after this callback has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				tabContent.scrollToPage(currentTabIndex);

				// The list is null before any restore and after a save; the size check keeps the
				// index inside it.
				if (tabsFirstVisiblePosition != null
						&& tabsFirstVisiblePosition.size() > currentTabIndex) {
					listViews.get(currentTabIndex).setSelection(
							tabsFirstVisiblePosition.get(currentTabIndex));
				}
			}
		}, 200);

		super.onWindowFocusChanged(hasFocus);
	};

	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// startTabAnimation compares tab positions against this width, so it has to follow the new
		// orientation.
		screenWidth = Utils.getScreenWidth(this);

		// 200ms
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tabContent.scrollToPage(currentTabIndex);

			}
		}, 200);
	}

	// 初始化
	private void initLayout() {
		// Must be set before initTab, which divides it among the tabs.
		screenWidth = Utils.getScreenWidth(this);
		ll_sanjiao = (ImageButton) findViewById(R.id.ll_sanjiao);
		ll_reman = (ImageButton) findViewById(R.id.ll_reman);
		ll_sanjiao.setOnClickListener(this);
		ll_reman.setOnClickListener(this);
		initTab();
	};

	private void initTab() {
		tab_move = (TextView) findViewById(R.id.tab_move);
		tabBar = (HorizontalScrollView) findViewById(R.id.tab_bar);
		tabContainer = (LinearLayout) findViewById(R.id.tab_container);
		tabContent = (TabContent) findViewById(R.id.tab_content);

		// 动态添加tab
		Configuration config = getResources().getConfiguration();
		// The bar width minus its padding on both sides is split evenly, e.g. (1080 - 2*20) / 4 =
		// 260 px. In landscape, Utils.getScreenHeight is used instead.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			minTabWidth = (screenWidth - tabBar.getPaddingLeft() * 2)
					/ tabCount;
		} else {
			minTabWidth = (Utils.getScreenHeight(this) - tabBar
					.getPaddingLeft() * 2) / tabCount;
		}
		tab_move.setMinWidth(minTabWidth);

		for (int i = 0; i < tabCount; i++) {
			// The id is the tab index; the click listener scrolls to it, and only tab 0 starts
			// checked.
			final TabWidget tab = new TabWidget(this, getTitle(i));
			tab.setChecked((i == 0));
			tab.setId(i);
			LinearLayout.LayoutParams tabLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					Utils.dipToPixels(this, 35));

			tab.setMinimumWidth(minTabWidth);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only scrolls the content; the tab's checked state changes when
					// refreshTabState runs at the end of the underline animation.
					tabContent.scrollToPage(v.getId());
				}
			});
			tabs.add(tab);
			tabContainer.addView(tab, tabLP);

			// 每个Tab对应的内容布局
			FrameLayout tabContentItem = (FrameLayout) getLayoutInflater()
					.inflate(R.layout.main_tabcontent_item, null);
			final PullRefreshListView listView = (PullRefreshListView) tabContentItem
					.findViewById(R.id.pull_listview);
			// A pull resets paging to page 1 and clears the list of currentTabIndex, which is the
			// shown tab; isRefresh tells refreshListView to close the header.
			listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							currentPage = 1;
							isRefresh = true;
							XinDaoApp.msgArray.get(currentTabIndex).clear();
							getData(listView);
						}
					});
			// Keeps currentPage, which getData advanced after the last page that had a positive
			// count.
			listView.setGetMoreListener(new PullRefreshListView.OnGetMoreListener() {
						@Override
						public void onGetMore() {
							isRefresh = false;
							getData(listView);
						}
					});

			listViews.add(listView);

			tabContent.addView(tabContentItem);

			// 渲染列表数据
			ArrayList<ArticleMessage> msgs = XinDaoApp.msgArray.get(i, new ArrayList<ArticleMessage>());
			HomeAdapter adapter = new HomeAdapter(this, msgs);
			// The adapter and msgArray share this list object. Items added to msgArray appear
			// after notifyDataSetChanged. A recreated activity takes the items already loaded.
			XinDaoApp.msgArray.append(i,msgs);
			listView.setAdapter(adapter);

			tabContent.setOnTabContentChangeListener(this);
		}
	}

	// 按性别获取Tab标题
	private String getTitle(int i) {
		// Indexes outside 0-3 get an empty title; only tab 0 has the same title for both genders.
		String title = "";
		if (isMale) {
			switch (i) {
			case 0:
				title = "精品";
				break;
			case 1:
				title = "数码";
				break;
			case 2:
				title = "男装";
				break;
			case 3:
				title = "家居";
				break;
			default:
				break;
			}
		} else {
			switch (i) {
			case 0:
				title = "精品";
				break;
			case 1:
				title = "女装";
				break;
			case 2:
				title = "鞋子";
				break;
			case 3:
				title = "包包";
				break;
			default:
				break;
			}
		}
		return title;
	}

	// 加载内容, 首次加载
	private void loadContent(final int tabIndex) {
		// Cached items are shown directly. Otherwise a refresh starts once, 500 ms later, and the
		// tab is marked so repeat calls skip it until its load ends.
		if (tabIndex < listViews.size()) {
			// A tab index past the created lists is ignored.
			final PullRefreshListView listView = listViews.get(tabIndex);

			if (XinDaoApp.msgArray.get(tabIndex) != null
					&& XinDaoApp.msgArray.get(tabIndex).size() > 0) {
				refreshListView(listView);
			} else {
				Boolean refreshing = refreshingRecords.get(tabIndex);
				if (refreshing == null || !refreshing) {
					// 延迟0.5秒
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.startRefresh();
						}
					}, 500);
					// Marked at once rather than when the task runs, so a second call within the
					// 500 ms delay schedules nothing more.
					refreshingRecords.put(tabIndex, true);
				}
			}
		}
	}

	// 刷新下拉列表
	private void refreshListView(PullRefreshListView listView) {
		if (listView != null) {
			// The tab index is found from the list itself, so a callback for another tab clears
			// that tab's mark and not the current one's.
			refreshingRecords.delete(listViews.indexOf(listView));
			if (isRefresh) {
				// 头部刷新
				listView.onRefreshComplete();
			} else {
				// 加载更多完成: the footer keeps the state getData gave it, closed after a count of 0
				listView.onGetMoreComplete(listView.getGetMoreEnabled());
			}

			// The adapter wraps the very list getData appended to, so notifying is enough to show
			// new items.
			HomeAdapter adapter = (HomeAdapter) listView.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();

				listView.postInvalidate();

				// 还有更多内容时，重新开启加载更多
				if (!listView.getGetMoreEnabled() && adapter.getCount() > 0
						&& listView.hasMore) {
					listView.setGetMoreEnabled(true);
				}
			}
		}
	}

	// TabPage 选中状态改变
	@Override
	public void onTabPageChange(int index) {
		// 移动Tab下划线状态条
		startTabAnimation(index);

		// 载入当前Tab的列表内容
		if (index != currentTabIndex) {
			// Skipped when the page is unchanged, so settling on the same page does not reload it.
			loadContent(index);
		}

		// Set after loadContent, yet the refresh that loadContent schedules starts 500 ms later
		// and so sees the new index in getData.
		currentTabIndex = index;
	}

	/**
	 * Exactly one tab ends up checked, the one at index.
	 */
	private void refreshTabState(int index) {
		for (int i = 0; i < tabCount; i++) {
			tabs.get(i).setChecked((index == i));
		}
	}

	@Override
	public void onTabPageSlide(int distanceX) {
	}

	/**
	 * Returns 0 for an index past the tabs, and before the tab has been laid out.
	 */
	private int getTabWidth(int index) {
		int width = 0;
		if (index < tabs.size()) {
			TabWidget tab = tabs.get(index);
			width = tab.getWidth();
		}
		return width;
	}

	private void startTabAnimation(final int index) {
		int tabWidth = getTabWidth(index);

		// 绘制移动Tab, 注意处理移动Tab和现实Tab的偏移距离
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) tab_move.getLayoutParams();
		// The underline is drawn at leftMargin plus the kept translation, so the margin is folded
		// into the start X and zeroed to keep both in one coordinate.
		tab_move_startX += lParams.leftMargin;
		lParams.leftMargin = 0;
		lParams.width = tabWidth;
		tab_move.setLayoutParams(lParams);

		tabBar.postInvalidate();
		// 移动Tab到可视范围
		int animationDuration = 200;// 动画时长

		int[] endLoc = new int[2];
		TabWidget tab = tabs.get(index);
		tab.getLocationOnScreen(endLoc);
		int tabLeftPadding = tabBar.getPaddingLeft();
		// A tab cut off by the padded screen edge is scrolled into view by its overflow: at x 1000
		// with width 260, screen 1080 and padding 20, 1260 - 1060 = 200 px right; at x 5 it is 5 -
		// 20 = -15 px.
		if (endLoc[0] < tabLeftPadding
				|| endLoc[0] + tabWidth > screenWidth - tabLeftPadding) {
			int x = 0;
			if (endLoc[0] < tabLeftPadding) {
				x = endLoc[0] - tabLeftPadding;
			} else if (endLoc[0] + tabWidth > screenWidth - tabLeftPadding) {
				x = endLoc[0] + tabWidth - (screenWidth - tabLeftPadding);
			}
			
			tabBar.smoothScrollBy(x, 0);

			// While the bar is scrolling, the underline jumps with no animation.
			animationDuration = 0;
		}

		// 下划线移动
		int endX = tabs.get(index).getLeft();
		TranslateAnimation tabBarAnimation = new TranslateAnimation(
				tab_move_startX, endX, 0, 0);
		tabBarAnimation.setDuration(animationDuration);
		tabBarAnimation.setFillEnabled(true);
		tabBarAnimation.setFillAfter(true);
		tab_move.startAnimation(tabBarAnimation);

		tab_move_startX = endX;

		// The checked state changes only once the underline arrives.
		tabBarAnimation.setAnimationListener(new BaseAnimationLister() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束后刷新Tab选中状态
				refreshTabState(index);
				super.onAnimationEnd(animation);
			}
		});
	}

	// 单击事件
	@Override
	public void onClick(View v) {
		// ll_sanjiao toggles the gender popup; ll_reman opens CenterLogin for a result.
		switch (v.getId()) {
		case R.id.ll_sanjiao:
			showWindow();
			break;

		case R.id.ll_reman:
			Intent intent = new Intent(this, CenterLogin.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.next_in, R.anim.next_out);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Whatever requestCode or result comes back, the checked flags of the current tab's items
		// are read again from dbManager; other tabs keep theirs until they reload.
		for(int i =0;i<XinDaoApp.msgArray.get(currentTabIndex).size();i++){
			ArticleMessage message = XinDaoApp.msgArray.get(currentTabIndex).get(i);
			message.setChecked(dbManager.isOnlyEnshrineTableOnObj_id(message.getObject_id()));
		}
		
		// Also clears the tab's refreshing mark and closes the header or footer, depending on
		// isRefresh.
		refreshListView(listViews.get(currentTabIndex));		
	}

	/**
	 * Fetches the slider data; getData calls it only for tab 0 while isMale is set. On failure, or
	 * with no select_data, the header is left as it was.
	 */
	public void getTopData(final PullRefreshListView listView) {
		String url_string = "http://www.shop.example/slidepicdata.php";
		FinalHttp fh = new FinalHttp();
		fh.get(url_string, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(tag, "errorNo " + errorNo + " str " + strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e(content, "top content " + content);
				if (content != null) {
					try {
						JSONObject json = new JSONObject(content);
						if (json.has("select_data")) {
							JSONArray array = json.getJSONArray("select_data");
							processGallery(listView, array);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 处理轮播图
	 */
	private void processGallery(PullRefreshListView listView,
			final JSONArray jsonArray) {
		View view;

		// The header is added once per list; later calls reuse it and rebuild its dots and pager.
		if (listView.getListHeaderCount() == 0) {
			view = LayoutInflater.from(this).inflate(
					R.layout.layout_merchant_top, null);
			listView.addHeaderView(view);
		} else {
			view = listView.getListHeaderView();
		}

		// Auto-advance starts again from the first slide.
		current = 0;
		// 首页轮播
		final ViewPager layout_gallery = (ViewPager) view
				.findViewById(R.id.layout_gallery);
		// 首页轮播内容
		final TextView text_shop_promotion = (TextView) view
				.findViewById(R.id.text_shop_promotion);
		// 首页轮播红点
		final LinearLayout layout_points = (LinearLayout) view
				.findViewById(R.id.layout_points);
		ArrayList<View> pageViews = new ArrayList<View>();
		LinearLayout.LayoutParams pLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pLP.setMargins(0, 0, Utils.dipToPixels(this, 5), 0);
		layout_points.removeAllViews();
		// One blank page view and one dot per slide; the first dot starts solid.
		for (int i = 0; i < jsonArray.length(); i++) {
			View image = new View(this);
			pageViews.add(image);
			ImageView point = new ImageView(this);
			if (i == 0) {
				point.setImageResource(R.drawable.ic_solid_point);
			} else {
				point.setImageResource(R.drawable.ic_dash_point);
			}
			layout_points.addView(point, pLP);
		}

		displayInfo(text_shop_promotion, jsonArray, 0);

		layout_gallery.setAdapter(new GuidePageAdapter(this, jsonArray,
				pageViews));
		// 监听轮播
		layout_gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every dot is reset and the selected one made solid; this expects one dot per
				// page.
				for (int i = 0; i < layout_points.getChildCount(); i++) {
					ImageView point = (ImageView) layout_points.getChildAt(i);
					point.setImageResource(R.drawable.ic_dash_point);
				}

				displayInfo(text_shop_promotion, jsonArray, position);
				ImageView point = (ImageView) layout_points.getChildAt(position);
				point.setImageResource(R.drawable.ic_solid_point);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Starts after 3 s, then repeats every 3 s. The task runs on the timer thread, so the page
		// change is posted to the UI thread. With 3 slides, current 0,1,2,3 gives items 0,1,2,0;
		// the first tick selects the slide already shown, so the first visible move comes at 6 s.
		if (jsonArray != null && jsonArray.length() > 0) {
			// Timer
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();

			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							layout_gallery.setCurrentItem(current
									% jsonArray.length());
							current++;
						}
					});
				}
			}, 3000, 3000);
		}
	}

	/**
	 * Shows object_title of the entry at position; a missing entry or key is only printed, and the
	 * text stays as it was.
	 */
	private void displayInfo(TextView text_shop_promotion, JSONArray array,
			int position) {
		try {
			text_shop_promotion.setText(array.getJSONObject(position)
					.getString("object_title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getData(final PullRefreshListView listView) {
		// Captured now because the callback runs later, when currentTabIndex may have changed.
		final int tabIndex = currentTabIndex;
		if (currentTabIndex == 0 && isMale) {
			getTopData(listView);
		}

		// taxonomg is the tab index plus one, e.g. tab 2, female, page 3 gives gender=female,
		// taxonomg=3, page=3.
		String url_string = "http://www.shop.example/article.php?gender="
				+ (isMale ? "male" : "female") + "&taxonomg="
				+ (currentTabIndex + 1) + "&page=" + currentPage;
		Log.e(tag, "url  " + url_string);
		FinalHttp fh = new FinalHttp();
		fh.get(url_string, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (content != null) {
						JSONObject json = new JSONObject(content);
						// A positive count advances the shared page and reopens get-more; 0 closes
						// the footer; with no count the page stays.
						if (json.has("count")) {
							int count = json.getInt("count");
							if (count > 0) {
								currentPage++;
								listView.setGetMoreEnabled(true);
							} else {
								listView.onGetMoreComplete(false);
							}
						}

						if (json.has("select_data")) {
							JSONArray array = json.getJSONArray("select_data");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									ArticleMessage articleMessage = new ArticleMessage();
									articleMessage.parser(array
											.optJSONObject(i));
									articleMessage.setChecked(dbManager.isOnlyEnshrineTableOnObj_id(articleMessage.getObject_id()));
									// Items go into the list of the tab that was current when the
									// page was asked for.
									XinDaoApp.msgArray.get(tabIndex).add(articleMessage);
								}
							}

						}
						
						// Runs even when no items came, so the spinner always stops after a parsed
						// reply.
						refreshListView(listView);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Bad JSON also ends the header or footer spinner.
					refreshListView(listView);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e(tag, "errorNo " + errorNo + " str " + strMsg);
				// On failure the spinner is closed with no new items.
				refreshListView(listView);
			}
		});
	}

//	 设置显示弹窗的方法   
	private void showWindow() {
		//显示弹窗的布局
		View view = View.inflate(getApplicationContext(), R.layout.pop_item, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(view,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// With a background set, outside touches dismiss the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
		// Each call toggles the popup, showing it under ll_sanjiao or dismissing it.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(ll_sanjiao, 0, 0);
		}else{
			popupWindow.dismiss();
		}
		//处理布局中控件的值
		TextView nan = (TextView) view.findViewById(R.id.nan);
		nan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Changes the titles, then starts a refresh. Its listener resets the page and
				// clears the current list; the other tabs are emptied to load again when shown.
				isMale = true;
				updateTitle();
				clearOtherTabs();
				listViews.get(currentTabIndex).startRefresh();
				popupWindow.dismiss();
			}
		});
		TextView nv = (TextView) view.findViewById(R.id.nv);
		nv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the other choice, with isMale false.
				isMale = false;
				updateTitle();
				clearOtherTabs();
				listViews.get(currentTabIndex).startRefresh();
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * The current tab is left to its refresh listener. The others are emptied and notified, so
	 * loadContent finds them empty and refreshes them when they are next shown.
	 */
	private void clearOtherTabs() {
		for (int i = 0; i < listViews.size(); i++) {
			if (i != currentTabIndex) {
				XinDaoApp.msgArray.get(i).clear();
				listViews.get(i).getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Child i gets title i, which relies on the container holding the tabs in index order.
	 */
	protected void updateTitle() {
		for(int i=0;i<tabContainer.getChildCount();i++){
			View view = tabContainer.getChildAt(i);
			if(view instanceof TabWidget){
				TabWidget widget = (TabWidget) view;
				widget.updateTitle(getTitle(i));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The slider's timer would go on paging a screen that is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always shows the toast; a second press
			// within 2000 ms exits.
			if ((System.currentTimeMillis() - this.exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出我去淘",
						Toast.LENGTH_SHORT).show();
				this.exitTime = System.currentTimeMillis();
				return true;
			}
			this.finish();
			// Ends the process, dropping the static state and cached lists along with it.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
