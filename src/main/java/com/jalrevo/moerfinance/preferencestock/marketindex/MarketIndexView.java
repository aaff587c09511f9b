/*
 * Shows a strip of market indices that flips through a marquee and, outside simple mode, expands
 * into a panel with up to three tabs, a price view and one intraday line chart per index.
 * setMarketIndex picks which code list from codesByMarket applies. onRequest fetches group infos
 * into PreferenceStockManager, and onDataReady reads them back, filters them into stocks in code
 * order, refreshes the marquee and builds the charts once. Tabs, marquee clicks and selectMarket
 * all index into stocks and find tab views by index name, so stocks must be filled before any of
 * them run.
 */
package com.jalrevo.moerfinance.preferencestock.marketindex;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.chart.stockline.MinutesViewGroup;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeView;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarketIndexView extends BaseViewGroup {

    /**
     * Minimum number of group infos onDataReady needs before it does anything; it is checked for
     * every market, including market 2, which uses a single code.
     */
    private static final int MARKET_COUNT = 3;
    /**
     * The order of each code list sets the order of stocks, of the marquee items and of the first,
     * second and third tabs.
     */
    private final String[] mainIndexCodes = new String[]{"sh000001", "sz399001", "sz399006"};
    private final String[] hkIndexCodes = new String[]{"HSI"};
    private final String[] usIndexCodes = new String[]{".DJI", ".IXIC", ".INX"};

    /**
     * 标识当前是哪个市场的指数
     */
    private int marketIndex;

    private MarqueeView marqueeView;
    private View marketContainer;
    /**
     * 收起/展开之间切换
     */
    private View titleContainer;
    private FrameLayout priceContainer;
    private FrameLayout lineContainer;

    private TextView firstMarketView;
    private TextView secondMarketView;
    private TextView thirdMarketView;

    private MinutesViewGroup firstLineChart;
    private MinutesViewGroup secondLineChart;
    private MinutesViewGroup thirdLineChart;

    private StockPriceView priceView;

    private View arrowView;

    /**
     * Maps an index's display name to its tab and is filled in initLineCharts; marquee clicks and
     * selectMarket find tabs through it, so the keys are names, not codes.
     */
    private final Map<String, TextView> tabViews = new HashMap<>();
    private final List<GroupInfo> stocks = new ArrayList<>();
    private MarqueeFactory<View, GroupInfo> marqueeFactory;

    /**
     * Keys are the values passed to setMarketIndex: 1 and 4 both use mainIndexCodes, 2 uses
     * hkIndexCodes and 3 uses usIndexCodes. Any other key, including the default 0, finds no
     * codes, so updateStocks returns false and nothing is shown.
     */
    private final Map<Integer, String[]> codesByMarket = new HashMap<>();
    private OnMarketSelectedListener listener;

    /**
     * The collapse arrow and the placeholder both collapse the panel; every other view wired to
     * this listener is a market tab and switches to its chart. Nothing is wired in simple mode.
     */
    private final View.OnClickListener tabClickListener = view -> {
        switch (view.getId()) {
            case R.id.arrow_down:
            case R.id.placeholder:
                toggleExpanded(false);
                break;
            default:
                switchMarket(view.getId());
                break;
        }
    };
    private boolean simpleMode = false;


    public MarketIndexView(Context context) {
        super(context);
    }

    public MarketIndexView(Context context, boolean simpleMode) {
        super(context);
        this.simpleMode = simpleMode;
    }

    public void setListener(OnMarketSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The container is cleared first so that only one chart root is attached; then the price view
     * and the tab selection move to the matching position in stocks. An unknown id clears the
     * container and adds nothing.
     */
    private void switchMarket(int resourceId) {
        lineContainer.removeAllViews();
        switch (resourceId) {
            case R.id.first_market:
                selectMarket(0);
                lineContainer.addView(firstLineChart.getRootView());
                break;
            case R.id.second_market:
                selectMarket(1);
                lineContainer.addView(secondLineChart.getRootView());
                break;
            case R.id.third_market:
                selectMarket(2);
                lineContainer.addView(thirdLineChart.getRootView());
                break;
        }
    }


    /**
     * true shows the tab panel, hides the collapsed title and rotates the arrow to 0°; false does
     * the reverse with 180°, the same rotation initViews sets for the starting state.
     */
    private void toggleExpanded(boolean isExpanded) {
        marketContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        titleContainer.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        arrowView.animate().rotation(isExpanded ? 0f : 180f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.market_index;
    }


    /**
     * Tabs and collapse controls are wired only outside simple mode. Simple mode hides every
     * expandable part and makes the title background transparent, so only the marquee remains and
     * nothing can expand it.
     */
    @Override
    public void initViews() {
        super.initViews();
        firstMarketView = (TextView) getRootView().findViewById(R.id.first_market);
        secondMarketView = (TextView) getRootView().findViewById(R.id.second_market);
        thirdMarketView = (TextView) getRootView().findViewById(R.id.third_market);
        arrowView = getRootView().findViewById(R.id.arrow);
        marqueeView = (MarqueeView) getRootView().findViewById(R.id.marquee);
        marketContainer = getRootView().findViewById(R.id.market_container);
        View arrowDown = getRootView().findViewById(R.id.arrow_down);
        View placeholder = getRootView().findViewById(R.id.placeholder);
        View background = getRootView().findViewById(R.id.background);
        titleContainer = getRootView().findViewById(R.id.title_container);
        priceContainer = (FrameLayout) getRootView().findViewById(R.id.price_container);
        if (!simpleMode) {
            firstMarketView.setOnClickListener(tabClickListener);
            secondMarketView.setOnClickListener(tabClickListener);
            thirdMarketView.setOnClickListener(tabClickListener);
            arrowDown.setOnClickListener(tabClickListener);
            placeholder.setOnClickListener(tabClickListener);
            arrowView.animate().rotation(180f);
        } else {
            arrowView.setVisibility(View.GONE);
            firstMarketView.setVisibility(View.GONE);
            secondMarketView.setVisibility(View.GONE);
            thirdMarketView.setVisibility(View.GONE);
            marketContainer.setVisibility(View.GONE);
            arrowDown.setVisibility(View.GONE);
            placeholder.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
            titleContainer.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.TRANSPARENT));
        }

        // updateStocks reads this map, so it must be filled before the first onDataReady.
        codesByMarket.put(1, mainIndexCodes);
        codesByMarket.put(2, hkIndexCodes);
        codesByMarket.put(3, usIndexCodes);
        codesByMarket.put(4, mainIndexCodes);

    }


    @Override
    public void onDataReady(int requestCode) {
        // Only the group-info request registered in getTasks is handled; any other code is
        // ignored.
        if (requestCode == 268500995) {
            ArrayList<GroupInfo> groupInfos = PreferenceStockManager.getInstance().getGroupInfos();
            // Too few infos, or a market with no code list, leave the current marquee and charts
            // as they are.
            if (groupInfos == null || groupInfos.size() < MARKET_COUNT) {
                return;
            }
            if (!updateStocks(groupInfos)) {
                return;
            }
            showMarquee();
            // lineContainer is assigned only inside initLineCharts, so null here means the charts
            // have not been built yet; later refreshes update only the marquee. Simple mode never
            // builds the charts.
            if (lineContainer == null && !simpleMode) {
                initLineCharts();

            }
        }
    }

    /**
     * Rebuilds stocks in the order of the market's code list, taking the first info whose code
     * matches each entry. Codes with no match are skipped, so stocks can be shorter than the list.
     * Example: codes {a, b, c} with infos [c, a] give stocks [a, c]. Returns false, leaving stocks
     * untouched, when marketIndex has no code list.
     */
    private boolean updateStocks(ArrayList<GroupInfo> groupInfos) {
        String[] codes = codesByMarket.get(marketIndex);
        if (codes != null) {
            stocks.clear();
            for (String code : codes) {
                for (GroupInfo info : groupInfos) {
                    if (info.getCode().equals(code)) {
                        stocks.add(info);
                        break;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The first call creates the factory, gives it the shared stocks list and starts flipping;
     * later calls pass the refilled list to updateData instead of building a new factory.
     */
    private void showMarquee() {
        if (marqueeFactory == null) {
            if (!simpleMode) {
                marqueeFactory = new IndexMarqueeFactory(getContext());
                marqueeFactory.setOnItemClickListener(new MarqueeFactory.MarqueeClickListener<View, GroupInfo>() {
                    @Override
                    public void onItemClick(MarqueeFactory.MarqueeItem<View, GroupInfo> itemAttribute) {
                        GroupInfo item = itemAttribute.data;
                        toggleExpanded(true);
                        // Expands the panel and jumps to the tab whose name matches the clicked
                        // index; this lookup depends on tabViews having been filled by
                        // initLineCharts.
                        switchMarket(tabViews.get(item.getName()).getId());
                        if (listener != null) {
                            listener.onSelected();
                        }
                    }
                });
            } else {
                // Simple mode uses the lighter item layout and registers no click listener, so
                // marquee items only display data.
                marqueeFactory = new SimpleIndexMarqueeFactory(getContext());
            }
            marqueeFactory.setData(stocks);
            marqueeView.setMarqueeFactory(marqueeFactory);
            marqueeView.startFlipping();
        } else {
            marqueeFactory.updateData(stocks);
        }
    }

    /**
     * 初始化三个市场的分时线
     */
    private void initLineCharts() {
        // 价格视图和分时线
        priceView = new StockPriceView(getContext());
        // Created outside the layout, so it is inflated and attached by hand before being added.
        // It must exist before selectMarket calls setStockCode on it.
        priceView.inflateRootView(null);
        priceView.onAttach();
        priceContainer.addView(priceView.getRootView());
        lineContainer = (FrameLayout) getRootView().findViewById(R.id.line_container);
        // Each chart gets its own request code and the code of the matching stocks entry, so
        // stocks must hold at least one entry here, and three unless marketIndex is 2.
        firstLineChart = new MinutesViewGroup(getContext(), 270008327);
        firstLineChart.setLinkedHighlight(false);
        firstLineChart.setStockCode(stocks.get(0).getCode());
        firstLineChart.inflateRootView(null);
        firstLineChart.onAttach();
        // Only the first chart is attached now; switchMarket attaches the others when their tab is
        // chosen.
        lineContainer.addView(firstLineChart.getRootView());
        tabViews.put(stocks.get(0).getName(), firstMarketView);
        // the Hong Kong market (index 2) has a single index only
        if (2 != marketIndex) {
            secondLineChart = new MinutesViewGroup(getContext(), 270008328);
            secondLineChart.setLinkedHighlight(false);
            secondLineChart.setStockCode(stocks.get(1).getCode());
            secondLineChart.inflateRootView(null);
            secondLineChart.onAttach();
            thirdLineChart = new MinutesViewGroup(getContext(), 270008329);
            thirdLineChart.setLinkedHighlight(false);
            thirdLineChart.setStockCode(stocks.get(2).getCode());
            thirdLineChart.inflateRootView(null);
            thirdLineChart.onAttach();
            tabViews.put(stocks.get(1).getName(), secondMarketView);
            tabViews.put(stocks.get(2).getName(), thirdMarketView);
        }

        // For market 2 the second and third tabs become INVISIBLE, which keeps their layout space
        // so the first tab stays in place.
        updateTabVisibility(2 == marketIndex);
        // Starts on the first index, which also triggers the price view's first quote load.
        selectMarket(0);
        // Labels each tab with its index name; every name in stocks needs an entry in tabViews for
        // this lookup to find a view.
        for (GroupInfo item : stocks) {
            tabViews.get(item.getName()).setText(item.getName());
        }
    }

    private void updateTabVisibility(boolean isHkMarket) {
        secondMarketView.setVisibility(isHkMarket ? View.INVISIBLE : View.VISIBLE);
        thirdMarketView.setVisibility(!isHkMarket ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Points the price view at the chosen index, which loads its quote, and marks as selected only
     * the tab whose key equals that index's name.
     */
    private void selectMarket(int index) {
        GroupInfo item = stocks.get(index);
        priceView.setStockCode(item.getCode());
        Set<String> titles = tabViews.keySet();

        for (String title : titles) {
            tabViews.get(title).setSelected(item.getName().equals(title));
        }
    }

    /**
     * updateStocks reads this on every onDataReady, but initLineCharts uses it only once, so
     * changing it after the charts exist changes the marquee and not the tabs.
     */
    public void setMarketIndex(int marketIndex) {
        this.marketIndex = marketIndex;
    }

    /**
     * Fetches the group infos and stores them in PreferenceStockManager without touching any view;
     * onDataReady reads the stored list later. Parse errors go to the shared ExceptionHandler, and
     * request failures are only logged.
     */
    @Override
    public void onRequest(final int requestCode) {
        PreferenceStockManager.getInstance().requestGroupInfos(new HttpCallback() {
            @Override
            public <T> void onSuccess(final HttpResponse<T> response) {
                Logger.debug("MarketIndexViewGroup", "#" + requestCode + "#" + response.data.toString());
                try {
                    PreferenceStockManager.getInstance().updateGroupInfos(response.data.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception("MarketIndexViewGroup", "onFailure: " + message, error);
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> requests = new ArrayList<ListItem>();
        // Registers the group-info request with the same code that onDataReady checks.
        requests.add(new RequestTask(268500995, 9000));
        return requests;
    }

    /**
     * Notified after a marquee click has expanded the panel and switched tabs.
     */
    public interface OnMarketSelectedListener {
        void onSelected();
    }
}
