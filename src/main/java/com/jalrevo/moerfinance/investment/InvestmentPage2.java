/*
 * Shows the investment discovery screen as a row of tab titles over a ViewPager whose pages are
 * built from tab groups fetched from the server. The framework's request task triggers one fetch;
 * on success the response is parsed into TabPreferences and buildPages creates one child page per
 * tab item of the chosen market group. pageViews and pages are filled together in the same order,
 * so one pager position indexes both lists. Choosing another market through the listener from
 * getTabListener clears both lists and builds again. A popup opened from the title sets a charge
 * filter on the current page.
 */
package com.jalrevo.moerfinance.investment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.tab.TabPreferences;
import com.jalrevo.moerfinance.core.tab.model.TabGroup;
import com.jalrevo.moerfinance.core.tab.model.TabItem;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.OnScrollListener;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资发现
 */
public class InvestmentPage2 extends BaseViewGroup {

    private static final String TAG = "Investment";
    /**
     * Root views handed to the pager adapter, kept index-aligned with pages, whose entries are
     * used to reach the current page for filters and scrolling.
     */
    private final ArrayList<View> pageViews = new ArrayList<>();
    private final ArrayList<InvestmentTabPage> pages = new ArrayList<>();
    // 投资发现tab category
    private ArrayList<TabGroup> categories = new ArrayList<>();
    /**
     * Titles of the group whose id matches the selected market; null until a matching group is
     * found, and a later build that finds none keeps the old titles.
     */
    private String[] titles = null;
    // 投资发现功能tab请求id
    private static final int INVESTMENT_REQUEST_ID = 268566542;
    /**
     * Non-null only while the charge menu is showing; the dismiss listener sets it back to null,
     * which is how toggleChargeMenu tells open from closed.
     */
    private PopupWindow menuPopup;
    private TopIndicatorBar indicatorBar;
    /**
     * Market index from the constructor, used for the first build once the data arrives.
     */
    private final int initialIndex;
    private boolean loaded;
    /**
     * Pager position shown after a build; 0 unless set through setCurrentPage or matched by
     * subTab.
     */
    private int currentPage;
    private String subTab;
    private ViewPager viewPager = null;
    private HorizontalScrollView tabStrip = null;

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setSubTab(String subTab) {
        this.subTab = subTab;
    }

    public InvestmentPage2(Context context, int type) {
        super(context);
        this.initialIndex = type;
    }

    /**
     * Last charge filter picked: -1 until the menu first opens, then 0, 1 or 2 as marked by
     * updateMenuFlags for all, free and charge.
     */
    private int menuMode = -1;

    @Override
    public void onInit() {

        // buildPages and toggleChargeMenu use both views and the adapter, so onInit must run
        // before them.
        tabStrip = (HorizontalScrollView) getRootView().findViewById(R.id.tabstrip);
        viewPager = (ViewPager) getRootView().findViewById(R.id.viewpager);

        indicatorBar = new TopIndicatorBar(getContext());
        indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
        setupIndicatorListener();
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view object is added and returned, so isViewFromObject can compare by
                // identity.
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages,
                // which is needed because buildPages replaces the whole list rather than editing
                // single entries.
                return POSITION_NONE;
            }

            /**
             * Return true if {@link View} <code>view</code> is associated with the
             * object <code>object</code>. This is usually achieved by retrieving a
             * reference when {@link #instantiateItem(ViewGroup, int)} is called, and
             * comparing those here.
             */
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        };
        viewPager.setAdapter(pagerAdapter);

        // Only the title is wired; titleClickListener opens the charge menu from it.
        getRootView().findViewById(R.id.pop_title).setOnClickListener(getClickListener());
    }

    private void setupIndicatorListener() {
        indicatorBar.setIndicatorBarPagerScrollListener(new TopIndicatorBar.PagerScrollListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The menu is closed when another page is selected, so a filter pick cannot land
                // on a page other than the one it was opened over.
                if (menuPopup != null) {
                    menuPopup.dismiss();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestTask(269025284, 0));
        return items;
    }

    @Override
    public void onRequestTask(int taskType) {
        switch (taskType) {
            case 269025284:
                // loaded makes the fetch run once per instance even if the task arrives again; it
                // is set before any reply, so a failed request is not retried from here.
                if (!loaded) {
                    requestInvestmentData();
                    loaded = true;
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_page_content_investment;
    }

    /**
     * Builds tabs and pages for market index type and then shows currentPage. It appends to
     * pageViews and pages without clearing them, so both must be empty or cleared first, as
     * getTabListener does. Tab items whose mode is not "0", "1" or "2" get no page, so the pager
     * can hold fewer pages than there are titles.
     */
    public void buildPages(int type) {
        TabPreferences.getInstance().setSelectedIndex(type);
        setupTabs(type);

        if (categories != null && categories.size() > 0) {
            // Pages come from the group at list position type, while loadTabTitles picks the group
            // whose id equals type; both name the same group only when each group's id equals its
            // position.
            ArrayList<TabItem> tabCategories = categories.get(type).getItems();
            for (int i = 0; i < tabCategories.size(); i++) {
                InvestmentTabPage p;
                if ("1".equals(tabCategories.get(i).getMode())) {
                    p = new FreeListPage(getContext(), tabCategories.get(i).getType());
                    // Each child page gets its root view inflated and onAttach run before that
                    // view is stored, so the adapter only receives prepared views.
                    p.inflateRootView(null);
                    p.onAttach();
                    pageViews.add(p.getRootView());
                    pages.add(p);
                } else if ("0".equals(tabCategories.get(i).getMode())) {
                    InvestmentArticlePage articlePage = new InvestmentArticlePage(getContext(), tabCategories.get(i).getType());
                    articlePage.inflateRootView(null);
                    articlePage.onAttach();
                    pageViews.add(articlePage.getRootView());
                    pages.add(articlePage);
                } else if ("2".equals(tabCategories.get(i).getMode())) {
                    IncomeRankingPage incomeRankingPage = new IncomeRankingPage(getContext());
                    incomeRankingPage.inflateRootView(null);
                    incomeRankingPage.onAttach();
                    pageViews.add(incomeRankingPage.getRootView());
                    pages.add(incomeRankingPage);
                }
            }
        }
        // Must follow the list changes; with POSITION_NONE the pager rebuilds every page from the
        // new lists.
        viewPager.getAdapter().notifyDataSetChanged();
        // A matching sub-tab title overrides the page set through setCurrentPage. If no title
        // matches (or the server gave no tabs), currentPage is left unchanged.
        if (!TextUtils.isEmpty(subTab) && titles != null) {
            selectTabByTitle(subTab);
        }
        // ViewPager clamps a position past the last page to the last page.
        viewPager.setCurrentItem(currentPage);

    }

    /**
     * Listener of the market tabs (沪深、港股、美股): the pages are built again for the chosen market.
     */
    public OnScrollListener getTabListener() {
        return new OnScrollListener() {
            @Override
            public void onScrolled(View view, int index, int previousIndex) {
                // index is -1 for an unknown tab and equals previousIndex when the current market
                // is tapped again; both leave the pages as they are. Clearing first is needed
                // because buildPages only appends.
                if (index >= 0 && index != previousIndex) {
                    pageViews.clear();
                    pages.clear();
                    buildPages(index);
                }
            }

            @Override
            public void onStateChanged(int state) {
            }
        };
    }

    /**
     * The first equal title wins: titles {A, B, A} with title A gives currentPage 0.
     */
    private void selectTabByTitle(String title) {
        for (int i = 0; i < titles.length; i++) {
            if (titles[i].equals(title)) {
                currentPage = i;
                return;
            }
        }
    }

    /**
     * 0, 1 and 2 mark all, free and charge; any other id leaves the three images as they were.
     */
    private void updateMenuFlags(int id) {
        View rootView = menuPopup.getContentView();
        switch (id) {
            case 0:
                ((ImageView) rootView.findViewById(R.id.all_flag)).setImageResource(R.drawable.align_left_selected_flag);
                ((ImageView) rootView.findViewById(R.id.free_flag)).setImageResource(R.drawable.align_left_unselect_flag);
                ((ImageView) rootView.findViewById(R.id.charge_flag)).setImageResource(R.drawable.align_left_unselect_flag);
                break;
            case 1:
                ((ImageView) rootView.findViewById(R.id.all_flag)).setImageResource(R.drawable.align_left_unselect_flag);
                ((ImageView) rootView.findViewById(R.id.free_flag)).setImageResource(R.drawable.align_left_selected_flag);
                ((ImageView) rootView.findViewById(R.id.charge_flag)).setImageResource(R.drawable.align_left_unselect_flag);
                break;
            case 2:
                ((ImageView) rootView.findViewById(R.id.all_flag)).setImageResource(R.drawable.align_left_unselect_flag);
                ((ImageView) rootView.findViewById(R.id.free_flag)).setImageResource(R.drawable.align_left_unselect_flag);
                ((ImageView) rootView.findViewById(R.id.charge_flag)).setImageResource(R.drawable.align_left_selected_flag);
                break;
        }
    }

    /**
     * Opens the charge menu under the tab strip when closed and closes it when open; no menu opens
     * while the pager shows position 2. The first opening starts at mode 0, later ones read the
     * current page's own filter so the flags show that page's state.
     */
    private void toggleChargeMenu() {
        if (menuPopup == null) {
            if (viewPager.getCurrentItem() == 2) {
                return;
            }
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.investment_discovery_charge_menu, null);
            View allMode = rootView.findViewById(R.id.all);
            allMode.setOnClickListener(menuClickListener);
            View freeMode = rootView.findViewById(R.id.free);
            freeMode.setOnClickListener(menuClickListener);
            View chargeMode = rootView.findViewById(R.id.charge);
            chargeMode.setOnClickListener(menuClickListener);
            if (menuMode == -1) {
                menuMode = 0;
            } else {
                menuMode = pages.get(viewPager.getCurrentItem()).getChargeFilter();
            }
            menuPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            updateMenuFlags(menuMode);
            // With a root width of 1080 and a measured width of 300 the menu is shifted 780 pixels
            // right of the strip's left edge.
            menuPopup.showAsDropDown(tabStrip, getRootView().getWidth() - rootView.getMeasuredWidth(), 0);
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field on every dismissal, whatever its source, lets the next
                    // toggle build a fresh menu.
                    menuPopup = null;
                }
            });
        } else {
            menuPopup.dismiss();
        }
    }

    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no pages there is nothing to filter, so the mode is reset and the first-open
            // default applies next time.
            if (pages.size() == 0) {
                menuMode = -1;
                menuPopup.dismiss();
                return;
            }
            switch (v.getId()) {
                case R.id.all:
                    menuMode = 0;
                    pages.get(viewPager.getCurrentItem()).setChargeFilter(menuMode);
                    break;
                case R.id.free:
                    menuMode = 1;
                    pages.get(viewPager.getCurrentItem()).setChargeFilter(menuMode);
                    break;
                case R.id.charge:
                    menuMode = 2;
                    pages.get(viewPager.getCurrentItem()).setChargeFilter(menuMode);
                    break;
                case R.id.pub_time:
                    pages.get(viewPager.getCurrentItem()).setChargeFilter(4);
                    break;
            }
            // Dismissal also sets menuPopup to null through the dismiss listener.
            menuPopup.dismiss();
        }
    };

    private final View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_title:
                    // The menu is offered only once at least one page exists.
                    if (pages.size() > 0) {
                        toggleChargeMenu();
                    }
                    break;
            }
        }
    };

    @Override
    public View.OnClickListener getClickListener() {
        return titleClickListener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        View view = getRootView();
        if (view != null) {
            // Closes the menu when the root view leaves the window, so the popup does not stay on
            // screen without its anchor.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (menuPopup != null) {
                        menuPopup.dismiss();
                    }
                }
            });
        }
    }

    /**
     * The index comes from the indicator bar, not the pager; pages of other types, such as the
     * income ranking page, are left as they are.
     */
    public void refreshCurrentPage() {
        if (pages != null && pages.size() > 0) {
            if (pages.get(indicatorBar.getCurrentIndex()) instanceof InvestmentArticlePage) {
                ((InvestmentArticlePage) pages.get(indicatorBar.getCurrentIndex())).scrollToTop();
            } else if (pages.get(indicatorBar.getCurrentIndex()) instanceof FreeListPage) {
                ((FreeListPage) pages.get(indicatorBar.getCurrentIndex())).scrollToTop();
            }
        }
    }


    private void setupTabs(int type) {

        // Re-reads the groups from TabPreferences on every build, replacing the current list.
        categories = loadTabGroups();
        if (categories != null && categories.size() > 0) {
            loadTabTitles(type);
            indicatorBar.setupWithViewPager(titles, viewPager, tabStrip);
        }

        // A HorizontalScrollView holds at most one child and a view that already has a parent
        // cannot be added again, so the strip is emptied before the indicator bar goes back in,
        // even when no groups were found.
        tabStrip.removeAllViews();
        tabStrip.addView(indicatorBar, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void loadTabTitles(int type) {
        // Every group is checked, so if several share the id the last one's titles are kept.
        for (TabGroup item : categories) {
            if (item.getId() == type) {
                ArrayList<TabItem> tabItems = item.getItems();
                titles = new String[tabItems.size()];
                for (int i = 0; i < tabItems.size(); i++) {
                    titles[i] = tabItems.get(i).getTitle();
                }
            }
        }
    }

    private ArrayList<TabGroup> loadTabGroups() {
        TabPreferences.getInstance().load(INVESTMENT_REQUEST_ID);
        return TabPreferences.getInstance().getGroups();
    }

    private void requestInvestmentData() {
        TabPreferences.getInstance().request(INVESTMENT_REQUEST_ID, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    // Parsing stores the groups under the same id that loadTabGroups loads, and
                    // the first build then uses initialIndex. A MoerException from parsing or
                    // building is passed to the shared handler, which receives the exception
                    // itself as its callback.
                    TabPreferences.getInstance().parse(INVESTMENT_REQUEST_ID, response.data.toString());
                    buildPages(initialIndex);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request is only logged; loaded stays true, so onRequestTask sends no
                // new request.
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }
}
