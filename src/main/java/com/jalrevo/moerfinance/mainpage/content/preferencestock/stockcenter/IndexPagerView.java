/*
 * Each run of the periodic task first draws whatever group infos PreferenceStockManager already
 * holds, then requests fresh ones, stores them back in the manager and redraws. The manager's
 * group-info list is the shared source: refreshPages rereads it every time and splits it into the
 * two page lists. initViews builds two StockIndexView pages, wraps them in MyPageAdapter and swaps
 * the two dot images as pages change. It must run before refreshPages, which uses pageViews and
 * pagerAdapter.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page pager of market indexes. Page one shows group infos 0 to 2 and page two shows 3 and 4.
 * The data reloads on the periodic task registered in getTasks.
 */
public class IndexPagerView extends BaseViewGroup {
    private static final String TAG = "IndexPagerView";
    /**
     * Cleared and refilled on each refreshPages; the same two list objects are passed to the page
     * views every time.
     */
    ArrayList<GroupInfo> firstPageItems = new ArrayList<>();
    ArrayList<GroupInfo> secondPageItems = new ArrayList<>();
    private ImageView leftDot, rightDot;
    /**
     * Position in this list is the pager position: index 0 receives firstPageItems, index 1
     * secondPageItems.
     */
    private List<BaseViewGroup> pageViews = new ArrayList<>();
    private MyPageAdapter pagerAdapter;

    public IndexPagerView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        leftDot = getRootView().findViewById(R.id.yuan1);
        rightDot = getRootView().findViewById(R.id.yuan2);
        ViewPager viewPager = getRootView().findViewById(R.id.stock_pager);
        // Builds exactly two pages, matching the two dot images; their root views are what
        // MyPageAdapter adds to the pager.
        for (int i = 0; i < 2; i++) {
            StockIndexView stockIndexView = new StockIndexView(getContext());
            stockIndexView.setParentView(null);
            stockIndexView.initialize();
            pageViews.add(stockIndexView);
        }
        pagerAdapter = new MyPageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot showing yuan1 marks the current page: position 0 gives left yuan1 and
                // right yuan2, position 1 the reverse.
                if (position == 0) {
                    leftDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.yuan1));
                    rightDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.yuan2));
                } else if (position == 1) {
                    leftDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.yuan2));
                    rightDot.setImageDrawable(getContext().getResources().getDrawable(R.drawable.yuan1));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void runTask(int messageId) {
        // id of the periodic index refresh task registered in getTasks()
        if (messageId == 268500995) {
            // Draws cached data at once so the pages are not blank while the request runs; an
            // empty cache is skipped.
            if (PreferenceStockManager.getInstance().getGroupInfos().size() != 0) {
                refreshPages();
            }
            PreferenceStockManager.getInstance().requestGroupInfos(new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "#" + messageId + "#" + response.result.toString());
                    try {
                        // updateGroupInfos stores the parsed list in the manager, and refreshPages
                        // rereads it from there. On a parse error or a failed request the pages
                        // keep what they last showed.
                        PreferenceStockManager.getInstance().updateGroupInfos(response.result.toString());
                        refreshPages();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String tag) {
                    Logger.exception("GlobalStockIndexGroup", "onFailure: " + tag, e);
                }
            });
        }
    }

    public void refreshPages() {
        firstPageItems.clear();
        secondPageItems.clear();
        // With no group infos it returns after clearing but before pushing lists to the pages or
        // notifying the adapter.
        if (PreferenceStockManager.getInstance().getGroupInfos().size() == 0) {
            return;
        }
        // Takes up to five group infos; with fewer, the pages are only partly filled.
        int count = Math.min(5, PreferenceStockManager.getInstance().getGroupInfos().size());
        // Example: with four group infos, count is 4, so indexes 0, 1 and 2 go to the first page
        // and index 3 alone to the second; with seven, indexes 5 and 6 are dropped.
        for (int i = 0; i < count; i++) {
            if (i < 3) {
                firstPageItems.add(PreferenceStockManager.getInstance().getGroupInfos().get(i));
            } else {
                secondPageItems.add(PreferenceStockManager.getInstance().getGroupInfos().get(i));
            }
        }
        for (int i = 0; i < pageViews.size(); i++) {
            if (i == 0) {
                ((StockIndexView) pageViews.get(i)).setIndexItems(firstPageItems);
            } else {
                ((StockIndexView) pageViews.get(i)).setIndexItems(secondPageItems);
            }
        }
        // MyPageAdapter keeps PagerAdapter's default getItemPosition, so this call does not
        // re-create the pages; new items reach them only through setIndexItems above.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.index_view;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // Registers task 268500995 to repeat every 3000 ms; runTask reacts only to this id.
        items.add(new RequestTask(268500995, 3000));
        return items;
    }

    @Override
    public void onDataReady(int messageId) {

    }

    /**
     * Serves the prebuilt page views instead of creating them: a page's root view is both the
     * child added to the pager and the key returned from instantiateItem, which isViewFromObject
     * compares by identity.
     */
    public class MyPageAdapter extends PagerAdapter {
        List<BaseViewGroup> pages;

        public MyPageAdapter(List<BaseViewGroup> pages) {
            this.pages = pages;
        }


        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the root view but keeps the page object in pages, so the same view is added
            // again when that position comes back.
            container.removeView(pages.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup view = pages.get(position).getRootView();
            // A view can have only one parent, so the removal in destroyItem must happen before
            // this view is added again.
            container.addView(view);
            return view;
        }
    }
}
