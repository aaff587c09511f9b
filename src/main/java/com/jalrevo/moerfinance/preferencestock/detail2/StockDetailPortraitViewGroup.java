/*
 * Assembles the portrait stock detail screen. onInit builds the top bar, a header holding the
 * detail view, an advertisement slot and a yield view, and binds the bottom buttons. It also
 * requests the stock's market tags; on success applyMarketInfo sets the header display flag and
 * calls initViews, which adds a pull-to-refresh overlay, listens to header scrolling and, from the
 * tags, creates one of three tabbed page groups. The selected tab index, the page list and the
 * current page group are shared by the tab listener, the pull-to-refresh listener and the header
 * scroll listener. A stock change resets the header scroll and requests tags and preference
 * membership again.
 */
package com.jalrevo.moerfinance.preferencestock.detail2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.dimen.StockQuote;
import com.jalrevo.moerfinance.i.dimen.StockTag;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.ask.questionandanswererlist.QuestionListActivity;
import com.jalrevo.moerfinance.preferencestock.detail.StockDetailFragment;
import com.jalrevo.moerfinance.commentary.publish.CommentaryPublishActivity;
import com.jalrevo.moerfinance.core.statistics.AdInfo;
import com.jalrevo.moerfinance.core.ad.manager.AdManager;
import com.jalrevo.moerfinance.core.chart.StockDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.SizeUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderLayoutViewPager;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshScrollView;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.advertisement.AdItemView;
import com.jalrevo.moerfinance.preferencestock.header.StockDetailViewGroup;
import com.jalrevo.moerfinance.preferencestock.header.StockTopBarView;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.StockYieldView;
import com.jalrevo.moerfinance.preferencestock.marketindex.MarketIndexView;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票详情(单股)
 */
public class StockDetailPortraitViewGroup extends BaseViewGroup {

	private final String logTag = "StockDetailPortraitViewGroup";
	private final static int TAB_POSITION_FIRST = 0;
	private final static int TAB_POSITION_SECOND = 1;
	/**
	 * Header pager scroll offset in pixels at or below which a pull-to-refresh may start; for
	 * example, at scrollY 8 pulling works and at 11 it does not.
	 */
	private final static int SCROLL_THRESHOLD = 10;
	private String stockCode;
	private String stockName;
	private String stockType;
	private static final int TAB_INDEX_SECOND = 1;
	private FrameLayout tabViewContainer;
	/**
	 * Pages of the current page group, indexed by tab position; set in initPageContent and read by
	 * both the tab listener and the pull listener.
	 */
	private ArrayList<BaseStockPage> scrollableTabs;
	/**
	 * Index last reported by onPageSelected; it starts at the first tab and picks which page a
	 * pull-to-refresh reloads.
	 */
	private int selectedTab = 0;
	/**
	 * Null until requestMarketInfo first succeeds; initViews builds page content and the market
	 * index only once it is set.
	 */
	private StockTag stockMarketInfo;
	private LinearLayout headerLayout;
	private StockDetailViewGroup headerView;
	private StockYieldView yieldView;
	private StockTopBarView topBar;
	private TextView addPreferenceButton;
	private HeaderLayoutViewPager headerViewPager;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private TabbedStockPage currentPageGroup;
	/**
	 * Set through setNeedRefresh and consumed once by headerListener, which clears it after
	 * scheduling the jump to the second tab.
	 */
	private boolean needRefresh;
	private FrameLayout advertisementContainer;
	private AdInfo advertisement;

	public StockDetailPortraitViewGroup(Context context) {
		super(context);
	}

	public StockDetailPortraitViewGroup(Context context, String stockCode, String stockName, String stockType) {
		super(context);
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.stockType = stockType;
	}

	@Override
	public int getLayoutId() {
		return com.caibuluo.app.R.layout.stock_portrait_detail;
	}

	/**
	 * Shared listener for the bottom buttons, bound in bindBottomButtons; it dispatches on view
	 * id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case com.caibuluo.app.R.id.comment:
					// Commenting requires login. The publish screen starts for a result with
					// request code 3211, and the cast requires the context to be a BaseActivity.
					if (LoginUtil.checkLogin(getContext())) {
						Intent i = new Intent(getContext(), CommentaryPublishActivity.class);
						i.putExtra("is_voteBrief", "0");
						i.putExtra("stockCode", stockCode);
						i.putExtra("stockName", stockName);
						((BaseActivity) getContext()).startActivityForResult(i, 3211);

					}
					break;
				// Asking opens the question list with tab type "1" and needs no login.
				case com.caibuluo.app.R.id.ask:
					Intent intent = new Intent(getContext(), QuestionListActivity.class);
					intent.putExtra("QUESTION_LIST_TAB_TYPE", "1");
					getContext().startActivity(intent);
					break;
				case R.id.add:
					// Adding needs login, then shows the group popup built from this stock's code
					// and name.
					if (LoginUtil.checkLogin(getContext())) {
						PreferenceStockGroupPopup groupPopup = new PreferenceStockGroupPopup(getContext(), stockCode, stockName);
						groupPopup.show();
					}
					break;
			}
		}
	};

	@Override
	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	@Override
	public void onInit() {
		// Page content is not built here; it waits for the market tags that initHeader requests.
		initHeader();
		bindBottomButtons();
	}

	/**
	 * Reads stockMarketInfo without a null check, so it is called only from initViews after that
	 * check passes.
	 */
	private void addMarketIndexView(){
		FrameLayout indexContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.market_index_container);
		MarketIndexView marketIndexView = new MarketIndexView(getContext());
		marketIndexView.setMarketIndex(stockMarketInfo.getExchangePlace());
		marketIndexView.inflateRootView(null);
		marketIndexView.onAttach();
		indexContainer.addView(marketIndexView.getRootView());
	}

	/**
	 * The header layout stacks the detail view, the advertisement container and the yield view in
	 * that order. The empty ad container is added before the ad request, so an ad that arrives
	 * late still lands between the detail view and the yield view.
	 */
	public void initHeader() {
		headerLayout = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.header_view);
		FrameLayout topBarContainer = (FrameLayout) getRootView().findViewById(R.id.top_bar_container);
		topBar = new StockTopBarView(getContext(), stockName);
		topBar.inflateRootView((ViewGroup) null);
		topBar.onAttach();

		headerView = new StockDetailViewGroup(getContext());
		headerView.setStockCode(stockCode);
		headerView.inflateRootView((ViewGroup) null);
		headerView.onAttach();
		headerView.setListener(headerListener);

		topBarContainer.addView(topBar.getRootView());
		headerLayout.addView(headerView.getRootView());
		// Requested only after headerView exists, because the success path calls applyMarketInfo,
		// which sets the header's display flag.
		requestMarketInfo();
		advertisementContainer = new FrameLayout(getContext());

		headerLayout.addView(advertisementContainer);
		loadAdvertisement();
		yieldView = new StockYieldView(getContext(), stockCode);
		yieldView.inflateRootView((ViewGroup) null);
		yieldView.onAttach();
		headerLayout.addView(yieldView.getRootView());
	}

	public void refreshHeader(){
		headerView.refreshKline();
	}

	public void setStockLineView(StockDetailFragment stockLineView) {
		headerView.setStockLineView(stockLineView);
	}

	public void onStockChanged(String type, String name) {
		// The code comes from StockDataManager's current stock, while name and type come from the
		// arguments.
		this.stockCode = StockDataManager.getInstance().getCurrentStockCode();
		this.stockName = name;
		this.stockType = type;

		// Skips the view resets while initViews has not yet run; tags and membership are requested
		// again in every case.
		if (headerViewPager != null) {
			headerViewPager.setScrollY(0);
			topBar.setStock(name, stockCode);
			headerView.reloadKline();
		}

		requestMarketInfo();
		requestPreferenceState();
	}


	public void initViews() {
		tabViewContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.tab_view);
		headerViewPager = (HeaderLayoutViewPager) getRootView().findViewById(com.caibuluo.app.R.id.header_view_pager);
		headerViewPager.setVisibility(View.VISIBLE);
		// The overlay only handles the pull gesture. It may start a pull only while the header
		// pager is near its top, and it passes every touch event to the header pager first so that
		// both react to the same gesture.
		pullToRefreshScrollView = new PullToRefreshScrollView(getContext()) {
			@Override
			protected boolean isReadyForPullStart() {
				return headerViewPager.getScrollY() <= SCROLL_THRESHOLD;
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				headerViewPager.dispatchTouchEvent(ev);
				return super.dispatchTouchEvent(ev);
			}
		};
		headerViewPager.setTopOffset(-getContext().getResources().getDimensionPixelOffset(R.dimen.gap_10));
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// A ScrollView holds one child, so a blank full-size view gives the overlay content
		// without drawing anything.
		pullToRefreshScrollView.addView(new View(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(getContext().getResources().getDimensionPixelSize(R.dimen.gap_41)));
		((RelativeLayout)getRootView().findViewById(R.id.content)).addView(pullToRefreshScrollView, lp);

		headerViewPager.setOnScrollListener(new HeaderLayoutViewPager.OnScrollListener() {
			@Override
			public void onScroll(int scrollY, int pagerOverTopY) {
				// Past one top bar height of scrolling, the top bar switches to its second tab,
				// and otherwise back to the first. For example, with a 48 px bar, scrollY 60
				// selects tab 1 and scrollY 30 selects tab 0.
				if (scrollY > getDimensionValue(R.dimen.top_bar_height)) {
					topBar.setTab(TAB_INDEX_SECOND);
				} else {
					topBar.setTab(TAB_POSITION_FIRST);
				}
				currentPageGroup.onHeaderScrolled(scrollY, pagerOverTopY);
			}
		});
		// When tags are not yet loaded, the page group and market index are left for a later call
		// after the tags arrive.
		if (stockMarketInfo != null) {
			initPageContent();
			addMarketIndexView();
		}
	}

	public float getDimensionValue(int id) {
		return getContext().getResources().getDimension(id);
	}

	private void initPageContent() {
		//区分tab内容页
		if (stockMarketInfo.getStockType() == 3 && stockMarketInfo.getExchangePlace() == 1) {
			currentPageGroup = new StockDetailHsIndexViewGroup(getContext());
		} else if (stockMarketInfo.getStockType() == 1 && stockMarketInfo.getExchangePlace() == 1) {
			currentPageGroup = new StockDetailPage(getContext());
		} else {
			currentPageGroup = new StockDetailAShareViewGroup(getContext());
		}

		// The listener and stock info are set before inflate and attach, so they are already in
		// place when the group builds itself.
		currentPageGroup.setIndicatorListener(tabSelectedListener);
		currentPageGroup.setStockInfo(stockCode, stockName, stockType);
		currentPageGroup.inflateRootView((ViewGroup) null);
		currentPageGroup.onAttach();
		if (tabViewContainer != null) {
			// Old content is removed first, so a rebuilt group replaces the previous one instead
			// of stacking on it.
			tabViewContainer.removeAllViews();
			tabViewContainer.addView(currentPageGroup.getRootView());
		}

		// Read after attach. The pull listener and the tab listener index this list by tab
		// position.
		scrollableTabs = currentPageGroup.getPages();
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The spinner closes after a fixed 1000 ms however the reload goes, while the page
				// for selectedTab starts reloading at once.
				pullToRefreshScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshScrollView.onRefreshComplete();
						EventTracker.trackEvent(getContext(), EventIds.PULL_REFRESH_EVENT);
					}
				}, 1000);
				scrollableTabs.get(selectedTab).reload();
			}

			@Override
			public void onLoadMore(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		// The first page sets the initial scroll target and pull mode. An empty page list clears
		// the target and turns pulling off.
		if (scrollableTabs.size() > 0) {
			headerViewPager.setCurrentScrollableContainer(scrollableTabs.get(TAB_POSITION_FIRST));
			pullToRefreshScrollView.setMode(scrollableTabs.get(TAB_POSITION_FIRST).isRefreshable() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
		} else {
			headerViewPager.setCurrentScrollableContainer(null);
			pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

	}

	/**
	 * Keeps selectedTab, the header pager's scroll target and the pull mode in step with the
	 * visible tab.
	 */
	private TopIndicatorBar.PagerScrollListener tabSelectedListener = new TopIndicatorBar.PagerScrollListener() {

		@Override
		public void onPageSelected(int position) {
			selectedTab = position;
			headerViewPager.setCurrentScrollableContainer(scrollableTabs.get(position));
			pullToRefreshScrollView.setMode(scrollableTabs.get(position).isRefreshable() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
			// Tab events are sent only for StockDetailPage tabs after the first. The id is the
			// base plus position plus 5, so position 2 yields the base plus 7.
			if (currentPageGroup instanceof StockDetailPage && position != TAB_POSITION_FIRST)
			EventTracker.trackEvent(getContext(),String.valueOf(EventIds.STOCK_TAB_EVENT_BASE+position+5));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 绑定底部按钮点击事件
	 */
	public void bindBottomButtons() {
		getRootView().findViewById(com.caibuluo.app.R.id.ask).setOnClickListener(getClickListener());
		getRootView().findViewById(R.id.add).setOnClickListener(getClickListener());
		getRootView().findViewById(com.caibuluo.app.R.id.comment).setOnClickListener(getClickListener());

		addPreferenceButton = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.add_preference);
	}

	/**
	 * 根据是否已加入自选刷新按钮
	 */
	private void updateAddPreferenceButton() {
		// Depends on group data stored by requestPreferenceState, and on addPreferenceButton
		// already being bound.
		if (PreferenceStockManager.getInstance().hasExistingGroup()) {
			// A stock already in a group shows the exists text in a fixed color with no icon.
			// Otherwise the button shows the add text, a color state list and the add drawable.
			addPreferenceButton.setText(getContext().getString(com.jalrevo.pay.R.string.stock_is_exist));
			addPreferenceButton.setTextColor(getContext().getResources().getColor(R.color.color7));
			addPreferenceButton.setCompoundDrawables(null, null, null, null);
		} else {
			addPreferenceButton.setText(getContext().getString(com.jalrevo.pay.R.string.optional));
			addPreferenceButton.setTextColor(getContext().getResources().getColorStateList(com.caibuluo.app.R.color.text_color8_color_blue_dark));
			Drawable drawable = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.stock_bottom_add_selector);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			addPreferenceButton.setCompoundDrawables(drawable, null, null, null);
		}
	}

	@Override
	public List<ListItem> getTasks() {
		// Lists two request tasks, each with a second argument of 0; runTask acts only on the
		// second id.
		final List<ListItem> listsData = new ArrayList<ListItem>();
		listsData.add(new RequestTask(268501027, 0));
		listsData.add(new RequestTask(268501001, 0));
		return listsData;

	}



	@Override
	public void runTask(int what) {
		// Any other id is ignored, including the first id listed in getTasks.
		switch (what) {
			case 268501001:
				// A run of the task for this id refetches group membership only while the user
				// is logged in.
				if (UserManager.getInstance().isUserLoggedIn()) requestPreferenceState();
				break;
		}
	}

	/**
	 * 请求股票的市场及类型信息
	 */
	private void requestMarketInfo() {
		// On success the parsed tags replace stockMarketInfo and applyMarketInfo runs. A parse
		// error goes to the shared exception handler, and a network failure is only logged,
		// leaving the current tags and views unchanged.
		PreferenceStockManager.getInstance().requestStockTags(stockCode, new HttpCallback() {
			@Override
			public <T> void onSuccess(HttpResponse<T> response) {
				Logger.info(logTag, "onSuccess:" + response.data.toString());
				try {
					stockMarketInfo = PreferenceStockManager.getInstance().parseStockTags(response.data.toString());
					applyMarketInfo();
				} catch (MoerException e) {
					ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
				}
			}

			@Override
			public void onFailure(HttpException e, String errorMessage) {
				Logger.exception(logTag, "onFailure:" + errorMessage, e);

			}
		});
	}

	/**
	 * 获取自选信息并刷新添加自选按钮
	 */
	private void requestPreferenceState() {
		// Uses stockCode as it stands at call time, which is why onStockChanged assigns the code
		// before calling this.
		PreferenceStockManager.getInstance().requestGroupMembership(stockCode, new HttpCallback() {
			@Override
			public <T> void onSuccess(HttpResponse<T> response) {

				Logger.debug("PreferenceStock", "#" + response.data.toString());
				try {
					PreferenceStockManager.getInstance().checkResponse(response.data.toString());
					// The answer is checked before its group list is read, and the button is
					// refreshed only when both succeed.
					PreferenceStockManager.getInstance().updateCachedGroups(stockCode, response.data.toString());
					updateAddPreferenceButton();
				} catch (MoerException e) {
					ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
				}
			}

			@Override
			public void onFailure(HttpException e, String errorMessage) {
				Logger.exception("PreferenceStock", "onFailure: " + errorMessage, e);
			}
		});
	}

	private void applyMarketInfo() {
		// The flag is true only for exchange place 1 with stock type 1, the same pair
		// initPageContent maps to StockDetailPage; views are built after it is set.
		headerView.setDisplayMode(stockMarketInfo.getExchangePlace() == 1 && stockMarketInfo.getStockType() == 1);
		initViews();
	}

	public void setNeedRefresh(boolean isChangeStock) {
		needRefresh = isChangeStock;
	}

	private StockDetailViewGroup.StockDetailListener headerListener = new StockDetailViewGroup.StockDetailListener() {
		@Override
		public void onChangeRequested() {
			headerView.refreshInfo();
			topBar.refresh();
			// Code and name are replaced only when the name is empty and a current quote exists; a
			// non-empty name leaves both unchanged.
			if (StringUtils.isEmpty(stockName)) {
				StockQuote quote = PreferenceStockManager.getInstance().getCurrentStock();
				if (quote != null) {
					stockCode = quote.getStockCode();
					stockName = quote.getStockName();
				}
			}

			if (currentPageGroup != null) {
				currentPageGroup.onRefresh();
			}

			if (needRefresh &&  currentPageGroup instanceof StockDetailPage){
				// The jump is posted 10 ms later, after the refresh calls, and needRefresh is
				// cleared at once so that a second request before it runs does not schedule
				// another jump.
				headerViewPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						headerViewPager.scrollToTop();
						currentPageGroup.setCurrentPage(TAB_INDEX_SECOND);
					}
				}, 10);
				needRefresh = false;
			}
		}


	};

	@Override
	public void onHostPause() {
		// Children pause before the base class, and resume the same way in onHostResume.
		headerView.onHostPause();
		if (currentPageGroup != null) {
			currentPageGroup.onHostPause();
		}

		super.onHostPause();
	}

	@Override
	public void onHostResume() {
		headerView.onHostResume();
		if (currentPageGroup != null) {
			currentPageGroup.onHostResume();
		}

		super.onHostResume();
	}

	private void loadAdvertisement() {
		// Requests the ad at a size SizeUtils scales from 75 by 12. The view is added only when
		// the parsed ad has a non-empty image url; a parse error or network failure leaves the
		// container empty.
		Pair<Integer, Integer> size = SizeUtils.getScaledSize(75, 12);
		AdManager.getInstance().requestAd("GG1", size.first, size.second, new HttpCallback() {
			@Override
			public <T> void onSuccess(HttpResponse<T> response) {
				Logger.info(logTag, response.data.toString());
				try {
					advertisement = AdManager.getInstance().parseAd(response.data.toString());
					if (advertisement != null && !StringUtils.isEmpty(advertisement.getImageUrl())) {
						AdItemView adView = new AdItemView(getContext(), advertisement.getLinkUrl(), advertisement.getImageUrl(), EventIds.AD_VIEW_EVENT);
						advertisementContainer.addView(adView.view);
						EventTracker.onEvent(getContext(), EventIds.AD_CLICK_EVENT, advertisement.getLinkUrl());
					}
				} catch (MoerException e) {
				}
			}

			@Override
			public void onFailure(HttpException e, String errorMessage) {

			}
		});
	}
}
