/*
 * Runs a five-page search screen in which each page is a search view group shown in a ViewPager
 * with matching tabs. Text typed in the search bar is trimmed into the static searchKeyword, and
 * after a 300 ms pause the currently selected page reruns its task. currentFragment tracks the
 * selected page and is moved by page swipes, by MutableIntValue events that switch pages, and by
 * MutableStringValue events that set the keyword and search again. Events arrive only between
 * onStart and onStop, and the keyword is cleared when the activity is destroyed.
 */
package com.jalrevo.moerfinance.search;

import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.values.MutableIntValue;
import com.jalrevo.moerfinance.values.MutableStringValue;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.search.holder.questions.QuestionListView;
import com.jalrevo.moerfinance.search.holder.stock.StockView;
import com.jalrevo.moerfinance.search.holder.studio.StudioListView;
import com.jalrevo.moerfinance.search.holder.synthesis.SynthesisView;
import com.jalrevo.moerfinance.search.holder.user.UserSearchView;
import com.jalrevo.moerfinance.search.view.CenterStockPageAdapter;
import com.jalrevo.moerfinance.search.view.SearchBarView;
import com.jalrevo.search.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity {

    /**
     * what value for the handler message that debounces searches; it is only compared within this
     * class.
     */
    private static final int SEARCH_MESSAGE = 2001;

    //搜索词
    public static String searchKeyword = "";

    private TabLayout tabLayout;
    /**
     * The page that receives searches; set to page 0 in setupViewPager and then to the selected
     * page in onPageSelected.
     */
    private EmptySearchViewGroup currentFragment;

    private SearchBarView searchBar;

    private ViewPager viewPager;

    //数据集
    private final List<EmptySearchViewGroup> fragments = new ArrayList<>();
    //tab标题
    private String[] titles;
    /**
     * Hint string resource for the selected page; keeps its last value when the selected position
     * is outside 0 to 4.
     */
    private int titleRes;

    @Override
    protected int getLayoutId() {
        return R.layout.search_activity_search;
    }

    @Override
    protected void initViews() {
        searchBar = new SearchBarView(this);
        searchBar.setRootView(findViewById(R.id.top_bar));
        searchBar.initialize();
        searchBar.setViewClickListener(R.id.right_text, getClickListener());
        searchBar.addSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending message before posting a new one restarts the 300 ms delay
                // on every edit, so typing "ab" quickly yields a single search 300 ms after the
                // "b".
                searchKeyword = s.toString().trim();
                getHandler().removeMessages(SEARCH_MESSAGE);
                getHandler().sendEmptyMessageDelayed(SEARCH_MESSAGE, 300);
            }
        });
        setTopBar(searchBar.getContentView());
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) return false;
        switch (msg.what) {
            case SEARCH_MESSAGE: {
                // Assumes setupViewPager has already assigned currentFragment; each run passes 0
                // to the selected page.
                currentFragment.runTask(0);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initContent() {
        /**
         * 获取资源
         */
        Resources resources = getResources();
        /**
         * 获取标题
         */
        titles = resources.getStringArray(R.array.title);
        /**
         * 设置TabLayout
         */
        tabLayout = findViewById(R.id.tabLayout);

        // Deferred with post so the tab strip is changed on a later main-thread pass rather than
        // during this setup, when it may not yet hold any tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(tabLayout, 10, 10);

            }
        });

        // The pager is only looked up here; setupViewPager in initData uses it, so initContent
        // must run first.
        viewPager =  findViewById(R.id.content_view_pager);
    }

    @Override
    protected void initData() {
        /**
         * 初始化 数据
         */
        //综合
        SynthesisView synthesisView = new SynthesisView(this);
        // Each view is detached from a parent and initialized before it is added; the order of the
        // adds sets page indexes 0 to 4, which must line up with titles and the search_page hint
        // strings.
        synthesisView.setParentView(null);
        synthesisView.initialize();
        // Only the first page starts its task now; the other pages run theirs when their page is
        // selected.
        synthesisView.startTask(0);
        fragments.add(synthesisView);
        //股票
        StockView stockView = new StockView(getContext());
        stockView.setParentView(null);
        stockView.initialize();
        fragments.add(stockView);
        //工作室
        StudioListView studioListView = new StudioListView(getContext());
        studioListView.setParentView(null);
        studioListView.initialize();
        fragments.add(studioListView);
        //用户
        UserSearchView userSearchView = new UserSearchView(getContext());
        userSearchView.setParentView(null);
        userSearchView.initialize();
        fragments.add(userSearchView);
        //问答
        QuestionListView questionListView = new QuestionListView(getContext());
        questionListView.setParentView(null);
        questionListView.initialize();
        fragments.add(questionListView);

        setupViewPager();
    }

    private void setupViewPager() {
        // The adapter receives the titles array and the five views in the same order, so tab i
        // shows titles[i] over fragments.get(i).
        viewPager.setAdapter(new CenterStockPageAdapter(titles, fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    titleRes = R.string.search_page0;
                } else if (1 == position) {
                    titleRes = R.string.search_page1;
                } else if (2 == position) {
                    titleRes = R.string.search_page2;
                } else if (3 == position) {
                    titleRes = R.string.search_page3;
                } else if (4 == position) {
                    titleRes = R.string.search_page4;
                }
                searchBar.setHintRes(titleRes);
                currentFragment = fragments.get(position);
                // Selecting a page reruns its task at once, so the new page reflects the current
                // keyword without further typing.
                fragments.get(position).runTask(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are built from the adapter's titles; the initial page is tracked by hand because
        // selecting page 0 at setup does not go through onPageSelected here.
        tabLayout.setupWithViewPager(viewPager);
        currentFragment = fragments.get(0);
    }

    /**
     * 通过反射设置TabLayout指示器的宽度
     */
    private void setTabPadding(TabLayout tabLayout, int left, int right) {
        // getDeclaredField looks only at fields declared on this exact class, not on its
        // superclasses; when the field is absent the trace is printed and requireNonNull then
        // throws a NullPointerException.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        Objects.requireNonNull(tabStrip).setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dp to whole pixels with the system display metrics, truncating: 10 dp at
        // density 2.625 gives 26.25, stored as 26.
        int leftDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
        int rightDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < Objects.requireNonNull(llTab).getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes every tab take an equal share of the strip, with the
            // converted margins on either side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDp;
            params.rightMargin = rightDp;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.right_text == id) {
            finishSearch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared keyword so a later search screen does not start with this one's term.
        searchKeyword = "";
    }

    private void finishSearch() {
        EditText et = searchBar.getSearchInput();
        // Hides the keyboard only when the bar has an input field, then closes the screen.
        if (et != null) {
            KeyboardUtils.hideSoftInput(this, et);
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered checks keep register and unregister balanced across repeated start and
        // stop cycles.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSwitchEvent(MutableIntValue value) {
        // The event's integer is used as the page index directly.
        viewPager.setCurrentItem(value.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchKeywordEvent(MutableStringValue value) {
        // Puts the event's text in the search bar, then searches the selected page immediately
        // instead of waiting for the 300 ms delay.
        searchBar.setKeyword(value.getValue());
        currentFragment.runTask(0);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onStatusChanged(int status) {

    }

    @Override
    protected void onInitFinished() {

    }
}
