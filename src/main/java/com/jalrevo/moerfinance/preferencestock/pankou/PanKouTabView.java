/*
 * Builds a stock's order-book tab out of six child modules: concept, today's and five-day capital
 * flow, big orders, stock hero and commodity. Each child sits in its own FrameLayout from the
 * tab's layout. onInit creates every child with the page's stock code, inflates it, calls onAttach
 * and adds its root view to the container. The fields set there are what the pause, resume and
 * counter methods later call into, so those methods need onInit to have run. unregisterEvents
 * drops event ids that include the task ids of the concept and stock hero modules.
 */
package com.jalrevo.moerfinance.preferencestock.pankou;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.detail2.BaseStockPage;

import java.util.ArrayList;
import java.util.List;

public class PanKouTabView extends BaseStockPage {

    private StockHeroPanKouView stockHeroView;
    private CommodityView commodityView;
    private BigOrderView bigOrderView;
    /**
     * Own request id for the tab; runTask does nothing with it.
     */
    private int pankouEventId = 268501006;
    private CapitalFlowFiveDayView capitalFlowFiveDayView;
    private CapitalFlowTodayView capitalFlowView;
    private ConceptView conceptView;
    /**
     * Returned by getScrollableView; it stays null until onInit finds it.
     */
    private ScrollView scrollView;
    public PanKouTabView(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<ListItem>();
        // Only the tab's own id is queued here; the children's tasks are not part of this list.
        items.add(new RequestTask(pankouEventId, 0));

        return items;
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_detail_tab_pankou;
    }

    @Override
    public void runTask(int id) {
        if (id == pankouEventId) {
        }
    }

    public void unregisterEvents() {
        // The first and last ids here equal the task ids used by ConceptView and
        // StockHeroPanKouView.
        EventCenter.getInstance().unregister(268501007);        // 概念事件
        EventCenter.getInstance().unregister(268501008);
        EventCenter.getInstance().unregister(268501009);
        EventCenter.getInstance().unregister(268501030);
        EventCenter.getInstance().unregister(268501031);        // 牛熊派事件
    }

    public void resetCapitalFlowCounters() {
        // Both capital-flow fields are set only in onInit, so calling this earlier throws
        // NullPointerException.
        capitalFlowView.resetCounter();
        capitalFlowFiveDayView.resetCounter();
    }



    @Override
    public void onInit() {
        // The base page is initialised before any child is built from getStockCode.
        super.onInit();
        scrollView = (ScrollView) getRootView().findViewById(R.id.main_view);
        // 概念模块容器
        FrameLayout conceptContainer = (FrameLayout) getRootView().findViewById(R.id.concept_view_container);
        // 资金流向模块容器
        FrameLayout capitalFlowContainer = (FrameLayout) getRootView().findViewById(R.id.capital_flow_view_container);
        FrameLayout capitalFlowFiveDayContainer = (FrameLayout) getRootView().findViewById(R.id.capital_flow_five_day_view_container);
        // 大单解析容器
        FrameLayout bigOrderContainer = (FrameLayout) getRootView().findViewById(R.id.big_order_view_container);
        //牛熊派容器
        FrameLayout stockHeroContainer = (FrameLayout) getRootView().findViewById(R.id.stock_hero_pan_kou_individual_history_data_container);
        //商品标的容器
        FrameLayout commodityContainer = (FrameLayout) getRootView().findViewById(R.id.commodity_data_container);
        // 初始化各内容模块
        conceptView = new ConceptView(getContext(),getStockCode());
        // Each of the six modules goes through the same steps in the same order: inflate, then
        // attach, then add its root view to the container.
        conceptView.inflateRootView(null);
        conceptView.onAttach();
        conceptContainer.addView(conceptView.getRootView());
        
        capitalFlowView = new CapitalFlowTodayView(getContext(),getStockCode());
        capitalFlowView.inflateRootView(null);
        capitalFlowView.onAttach();
        capitalFlowContainer.addView(capitalFlowView.getRootView());
        
        capitalFlowFiveDayView = new CapitalFlowFiveDayView(getContext(),getStockCode());
        capitalFlowFiveDayView.inflateRootView(null);
        capitalFlowFiveDayView.onAttach();
        capitalFlowFiveDayContainer.addView(capitalFlowFiveDayView.getRootView());
        
        bigOrderView = new BigOrderView(getContext(),getStockCode());
        bigOrderView.inflateRootView(null);
        bigOrderView.onAttach();
        bigOrderContainer.addView(bigOrderView.getRootView());

        stockHeroView = new StockHeroPanKouView(getContext(),getStockCode());
        stockHeroView.inflateRootView(null);
        stockHeroView.onAttach();
        stockHeroContainer.addView(stockHeroView.getRootView());

        commodityView =new CommodityView(getContext(),getStockCode());
        commodityView.inflateRootView(null);
        commodityView.onAttach();
        commodityContainer.addView(commodityView.getRootView());
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }

    @Override
    public void onHostPause() {
        // Children pause before the page's own onHostPause.
        conceptView.onHostPause();
        // All six children are forwarded the pause, not only the concept module.
        capitalFlowView.onHostPause();
        capitalFlowFiveDayView.onHostPause();
        stockHeroView.onHostPause();
        commodityView.onHostPause();
        bigOrderView.onHostPause();
        super.onHostPause();
    }


    @Override
    public void onHostResume() {
        // Children resume before the page's own onHostResume.
        conceptView.onHostResume();
        // The resume order matches the pause order above.
        capitalFlowView.onHostResume();
        capitalFlowFiveDayView.onHostResume();
        stockHeroView.onHostResume();
        commodityView.onHostResume();
        bigOrderView.onHostResume();
        super.onHostResume();
    }
}
