/*
 * RecyclerView row for the stock hero home page, showing a title, active stocks under two tabs,
 * sales departments under two tabs and a marquee of dynamics. bind stores the day's HeroesOfOneDay
 * and attaches this holder as the view of its own StockHeroPresenter. It then reapplies the tab
 * choices saved in that object and asks the presenter for data, which comes back through
 * bindIndividualStocks, bindSalesDepartments and bindDynamics. Tab clicks write the choice back
 * into HeroesOfOneDay and reload, and one shared listener opens list or detail screens with the
 * day's trade date.
 */
package com.jalrevo.moerfinance.stockhero.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.stockhero.StockHeroRepository;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeView;
import com.jalrevo.moerfinance.stockhero.listdetail.StockHeroListDetailActivity;
import com.jalrevo.moerfinance.stockhero.model.HeroesOfOneDay;
import com.jalrevo.moerfinance.stockhero.model.IndividualStockBean;
import com.jalrevo.moerfinance.stockhero.model.SalesDepartmentBean;
import com.jalrevo.moerfinance.stockhero.stockdetail.StockHeroDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesDepartmentDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/*
游资机构里的游资机构、营业部、活跃个股ViewHolder
 */
public class StockHeroViewHolder extends RecyclerView.ViewHolder implements StockHeroContract.View2 {
    /**
     * TAB_INSTITUTION and TAB_HOT_MONEY index the stock tabs, while TAB_SAME_CITY and TAB_DO_T
     * index the department tabs; the values overlap because each pair is stored in its own field
     * of HeroesOfOneDay.
     */
    public static final int TAB_INSTITUTION = 0;
    public static final int TAB_HOT_MONEY = 1;
    public static final int TAB_SAME_CITY = 0;
    public static final int TAB_DO_T = 1;

    /**
     * Active stocks fill two rows: the first 3 go in the first row, the next 3 in the second, and
     * anything past 6 is dropped.
     */
    public static final int MAX_FIRST_ROW_ITEMS = 3;
    public static final int MAX_INDIVIDUAL_ITEMS = 6;

    public static final int MAX_MARQUEE_ITEMS = 10;/*跑马灯最多支持10条数据*/

    private static final String TAG = "StockHeroViewHolder";

    private TextView titleView;
    /*游资机构*/
    private TextView institutionTab, hotMoneyTab;
    /*游资机构的活跃个股*/
    private LinearLayout individualFirstContainer, individualSecondContainer;
    /*营业部的tab*/
    private TextView sameCityTab, doTTab;
    /*游资的营业部列表*/
    private LinearLayout salesDepartmentFirstContainer, salesDepartmentSecondContainer;

    private View individualFirstDivider, individualSecondDivider;
    private FrameLayout marqueeFrame;
    /*展示最新动态的跑马灯*/
    private MarqueeView dynamicsMarquee;

    private final StockHeroContract.Presenter presenter;/*提供游资数据的Presenter*/
    private final Context context;

    /*当前游资机构数据*/
    private HeroesOfOneDay heroesOfOneDay;

    /*点击事件监听器*/
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks that arrive before bind has run send an empty trade date.
            String tradingDate = heroesOfOneDay == null ? "" : heroesOfOneDay.getTradeDate();
            switch (view.getId()) {
                case R.id.institution:
                    selectIndividualTab(TAB_INSTITUTION);
                    break;
                case R.id.hot_money:
                    selectIndividualTab(TAB_HOT_MONEY);
                    break;
                case R.id.same_city:
                    selectDepartmentTab(TAB_SAME_CITY);
                    break;
                case R.id.do_t:
                    selectDepartmentTab(TAB_DO_T);
                    break;
                case R.id.more_heroes: {
                    // more_heroes and more_dynamic open the same list screen with the fixed
                    // indexes 0 and 3.
                    Intent intent = new Intent(getContext(), StockHeroListDetailActivity.class);
                    intent.putExtra("key_stock_detail_index", 0);
                    intent.putExtra("key_stock_detail_trade_date", tradingDate);
                    getContext().startActivity(intent);
                    break;
                }
                case R.id.more_dynamic: {
                    Intent intent = new Intent(getContext(), StockHeroListDetailActivity.class);
                    intent.putExtra("key_stock_detail_index", 3);
                    intent.putExtra("key_stock_detail_trade_date", tradingDate);
                    getContext().startActivity(intent);
                    break;
                }
                case R.id.individual_more: {
                    Intent intent = new Intent(getContext(), StockHeroListDetailActivity.class);
                    // Selected stock tab 0 sends index 1 and tab 1 sends 2; with no data yet, or
                    // any other saved index, it falls back to 0, the same value more_heroes sends.
                    int index = 0;
                    if (heroesOfOneDay != null) {
                        if (heroesOfOneDay.getSelectedIndividualIndex() == 0) {
                            index = 1;
                        } else if (heroesOfOneDay.getSelectedIndividualIndex() == 1) {
                            index = 2;
                        }
                    }

                    intent.putExtra("key_stock_detail_index", index);
                    intent.putExtra("key_stock_detail_trade_date", tradingDate);
                    getContext().startActivity(intent);
                    break;
                }
                case R.id.sales_department_more: {
                    Intent intent = new Intent(getContext(), StockHeroListDetailActivity.class);
                    // Same mapping shifted up: department tab 0 gives 21, tab 1 gives 22,
                    // otherwise 20.
                    int index = 20;
                    if (heroesOfOneDay != null) {
                        if (heroesOfOneDay.getSelectedSalesDepartmentIndex() == 0) {
                            index = 21;
                        } else if (heroesOfOneDay.getSelectedSalesDepartmentIndex() == 1) {
                            index = 22;
                        }
                    }

                    intent.putExtra("key_stock_detail_index", index);
                    intent.putExtra("key_stock_detail_trade_date", tradingDate);
                    getContext().startActivity(intent);
                    break;
                }
                case R.id.individual_stock:
                case R.id.stock_in_department: {
                    // Both stock cells carry the stock code as their plain tag, set in
                    // createIndividualStockView and createSalesDepartmentView.
                    final String stockCode = (String) view.getTag();
                    Intent intent = new Intent(getContext(), StockHeroDetailActivity.class);
                    intent.putExtra("stock_code", stockCode);
                    intent.putExtra("trading_date", tradingDate);
                    getContext().startActivity(intent);
                    break;
                }
                case R.id.first_department:
                case R.id.second_department: {
                    // Department cells carry two keyed tags instead, the stock code under
                    // R.id.first and the department id under R.id.second, both written by
                    // bindDepartInfo.
                    final String stockCode = (String) view.getTag(R.id.first);
                    final String salesDepartmentId = (String) view.getTag(R.id.second);
                    Intent intent = new Intent(getContext(), SalesDepartmentDetailActivity.class);
                    intent.putExtra("stock_code", stockCode);
                    intent.putExtra("sales_department_id", salesDepartmentId);
                    intent.putExtra("trading_date", tradingDate);
                    getContext().startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public StockHeroViewHolder(final Context context, View itemView) {
        super(itemView);
        this.context = context;

        // Each holder owns its presenter, which gets this holder as its view only when bind calls
        // attachView.
        presenter = new StockHeroPresenter(new StockHeroRepository());

        titleView = itemView.findViewById(R.id.hero_title);

        TextView moreHeroes = itemView.findViewById(R.id.more_heroes);
        institutionTab = itemView.findViewById(R.id.institution);
        hotMoneyTab = itemView.findViewById(R.id.hot_money);
        individualFirstContainer = itemView.findViewById(R.id.individual_first_container);
        individualSecondContainer = itemView.findViewById(R.id.individual_second_container);
        TextView individualMore = itemView.findViewById(R.id.individual_more);
        sameCityTab = itemView.findViewById(R.id.same_city);
        doTTab = itemView.findViewById(R.id.do_t);
        salesDepartmentFirstContainer = itemView.findViewById(R.id.sales_department_first_container);
        salesDepartmentSecondContainer = itemView.findViewById(R.id.sales_department_second_container);
        individualFirstDivider = itemView.findViewById(R.id.individual_first_container_divider);
        individualSecondDivider = itemView.findViewById(R.id.individual_second_container_divider);
        TextView salesDepartmentMore = itemView.findViewById(R.id.sales_department_more);

        RelativeLayout heroDynamicTitle = itemView.findViewById(R.id.hero_dynamic_title);
        TextView moreDynamic = itemView.findViewById(R.id.more_dynamic);
        marqueeFrame = itemView.findViewById(R.id.marquee_frame);
        dynamicsMarquee = itemView.findViewById(R.id.dynamics_marquee);

        // heroesOfOneDay is still null here, so this only sets the initial tab styling; bind later
        // reapplies the stored choices.
        updateIndividualTabs(TAB_INSTITUTION);
        updateDepartmentTabs(TAB_SAME_CITY);

        // Only the fixed controls are wired here; each stock and department cell gets the same
        // listener when it is created.
        moreHeroes.setOnClickListener(clickListener);
        moreDynamic.setOnClickListener(clickListener);
        institutionTab.setOnClickListener(clickListener);
        hotMoneyTab.setOnClickListener(clickListener);
        sameCityTab.setOnClickListener(clickListener);
        individualMore.setOnClickListener(clickListener);
        doTTab.setOnClickListener(clickListener);
        salesDepartmentMore.setOnClickListener(clickListener);

    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 指定tab页面特有的处理
     *
     * @param index
     */
    private void selectIndividualTab(int index) {
        // The index is not passed to the presenter; it is stored in the HeroesOfOneDay object that
        // the presenter was given in bind.
        updateIndividualTabs(index);
        presenter.loadIndividualStocks();
    }

    private void selectDepartmentTab(int index) {
        updateDepartmentTabs(index);
        presenter.loadSalesDepartments();
    }

    /**
     * 指定tab样式的处理
     *
     * @param index
     */
    private void updateIndividualTabs(int index) {
        // An index other than the two tab constants leaves both tabs' selected state unchanged,
        // but it is still stored.
        if (index == TAB_INSTITUTION) {
            institutionTab.setSelected(true);
            hotMoneyTab.setSelected(false);
        } else if (index == TAB_HOT_MONEY) {
            institutionTab.setSelected(false);
            hotMoneyTab.setSelected(true);
        }
        if (heroesOfOneDay != null) {
            heroesOfOneDay.setSelectedIndividualIndex(index);
        }
    }

    private void updateDepartmentTabs(int index) {
        if (index == TAB_SAME_CITY) {
            sameCityTab.setSelected(true);
            doTTab.setSelected(false);
        } else if (index == TAB_DO_T) {
            sameCityTab.setSelected(false);
            doTTab.setSelected(true);
        }
        if (heroesOfOneDay != null) {
            heroesOfOneDay.setSelectedSalesDepartmentIndex(index);
        }
    }

    @Override
    public void bindIndividualStocks(List<IndividualStockBean> stockList) {
        // Both rows are cleared first, so rebinding replaces the previous stocks.
        individualFirstContainer.removeAllViews();
        individualSecondContainer.removeAllViews();

        // Width 0 with weight 1 splits a row evenly, giving each of up to three cells an equal
        // share; the one params object is reused for every cell.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int i = 0;
        for (final IndividualStockBean stockBean : stockList) {
            if (i >= MAX_INDIVIDUAL_ITEMS) {
                break;
            }

            // Alignment by column: indexes 0 and 3 start, 1 and 4 center, 2 and 5 end.
            int gravity = this.getItemGravity(i);
            final View stockView = createIndividualStockView(stockBean, gravity);
            if (i < MAX_FIRST_ROW_ITEMS) {
                individualFirstContainer.addView(stockView, layoutParams);
            } else {
                individualSecondContainer.addView(stockView, layoutParams);
            }
            i++;
        }

        // An empty row is hidden together with its divider; for example, 2 stocks show only the
        // first row and 5 show both.
        if (individualFirstContainer.getChildCount() == 0) {
            individualFirstContainer.setVisibility(View.GONE);
            individualFirstDivider.setVisibility(View.GONE);
        } else {
            individualFirstContainer.setVisibility(View.VISIBLE);
            individualFirstDivider.setVisibility(View.VISIBLE);
        }
        if (individualSecondContainer.getChildCount() == 0) {
            individualSecondContainer.setVisibility(View.GONE);
            individualSecondDivider.setVisibility(View.GONE);
        } else {
            individualSecondContainer.setVisibility(View.VISIBLE);
            individualSecondDivider.setVisibility(View.VISIBLE);
            // A second row with 1 or 2 items gets START gravity, and a full row of 3 gets CENTER.
            if (individualSecondContainer.getChildCount() < MAX_FIRST_ROW_ITEMS) {
                individualSecondContainer.setGravity(Gravity.START);
            } else {
                individualSecondContainer.setGravity(Gravity.CENTER);
            }
        }

    }

    /**
     * Column is index % 3; for example, index 4 is column 1, so CENTER.
     */
    private int getItemGravity(int index) {
        int column = index % MAX_FIRST_ROW_ITEMS;
        if (column == 0) {
            return Gravity.START;
        } else if (column == 1) {
            return Gravity.CENTER;
        } else {
            return Gravity.END;
        }
    }

    @Override
    public void bindSalesDepartments(List<SalesDepartmentBean> departmentList) {
        // Only the first two departments are shown, one per container; a third or later entry is
        // ignored, and an empty list leaves both containers empty.
        salesDepartmentFirstContainer.removeAllViews();
        salesDepartmentSecondContainer.removeAllViews();

        if (departmentList.size() > 0) {
            final View itemView = createSalesDepartmentView(departmentList.get(0));
            salesDepartmentFirstContainer.addView(itemView);
        }
        if (departmentList.size() > 1) {
            final View itemView = createSalesDepartmentView(departmentList.get(1));
            salesDepartmentSecondContainer.addView(itemView);
        }
    }

    /*个股数据布局*/
    private View createIndividualStockView(final IndividualStockBean stock, int gravity) {
        @SuppressLint("InflateParams") final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.stock_hero_home_page_individual_stock_item, null);
        final LinearLayout view = itemView.findViewById(R.id.individual_stock);
        final TextView name = itemView.findViewById(com.jalrevo.pay.R.id.name);
        final TextView changeRate = itemView.findViewById(R.id.change_rate);
        final TextView netBuy = itemView.findViewById(R.id.net_buy);

        // The stock code rides on the cell's tag so that the shared click listener can open
        // StockHeroDetailActivity for it.
        view.setTag(stock.getStockCode());
        view.setOnClickListener(clickListener);

        name.setText(stock.getStockName());
        view.setGravity(gravity);

        TextColorUtil.setSignedPercentChange(changeRate, stock.getChangeRate(), false);
        String netBuyString;
        DecimalFormat netBuyDecimalFormat;
        // Below 1e8 the number is shown with no decimals; from 1e8 up it gets two. The pattern,
        // the shown value and the color all come from getNetBuy.
        if (stock.getNetBuy() < 1e8F) {
            netBuyDecimalFormat = new DecimalFormat("#");
        } else {
            netBuyDecimalFormat = new DecimalFormat("#.00");
        }
        netBuyString = NumberFormatter.format(stock.getNetBuy(), netBuyDecimalFormat);
        // The positive flag is netBuy > 0, so a value of exactly zero is passed as not positive.
        TextColorUtil.applyColorAndText(netBuy, netBuyString, stock.getNetBuy() > 0, false);

        return itemView;
    }

    /**
     * Groups the four views of one of the two department slots in a sales department item, so
     * bindDepartInfo can fill either slot.
     */
    class DepartmentHolder {
        View container;
        TextView departName;
        TextView city;
        TextView netBuy;
    }

    /*游资机构营业部数据布局*/
    private View createSalesDepartmentView(SalesDepartmentBean department) {
        @SuppressLint("InflateParams") final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.stock_hero_home_page_sales_department_item, null);
        final View top = itemView.findViewById(R.id.stock_in_department);
        final TextView name = itemView.findViewById(com.jalrevo.pay.R.id.name);
        final TextView changeRate = itemView.findViewById(R.id.change_rate);
        final TextView netBuy = itemView.findViewById(R.id.net_buy);

        // The item has fixed first and second department slots; one and two collect their views so
        // the same binding code serves both.
        DepartmentHolder one = new DepartmentHolder();
        DepartmentHolder two = new DepartmentHolder();
        one.container = itemView.findViewById(R.id.first_department);
        two.container = itemView.findViewById(R.id.second_department);
        one.departName = itemView.findViewById(R.id.sales_department_first);
        two.departName = itemView.findViewById(R.id.sales_department_second);
        one.city = itemView.findViewById(R.id.city_first);
        two.city = itemView.findViewById(R.id.city_second);
        one.netBuy = itemView.findViewById(R.id.sales_department_net_buy_first);
        two.netBuy = itemView.findViewById(R.id.sales_department_net_buy_second);

        // The stock code is shared: the top stock area carries it, and both department slots carry
        // it next to their own department id.
        final String stockCode = department.getStockCode();

        top.setTag(stockCode);
        top.setOnClickListener(clickListener);

        name.setText(department.getStockName());

        TextColorUtil.setSignedPercentChange(changeRate, department.getChangeRate(), false);

        // Unlike the individual stock cell, department values go through
        // NumberFormatter.scaleValue and formatScaled rather than a DecimalFormat chosen by size.
        String netBuyString = NumberFormatter.formatScaled(NumberFormatter.scaleValue(department.getNetBuy()));
        TextColorUtil.applyColorAndText(netBuy, netBuyString, department.getNetBuy() > 0, false);


        final List<SalesDepartmentBean.DepartInfoBean> departmentInfoList = department.getDepartInfo();
        // Up to two departments per stock are bound; a slot without data is left as inflated and
        // gets no click listener here.
        if (departmentInfoList.size() > 0) {
            final SalesDepartmentBean.DepartInfoBean info = departmentInfoList.get(0);
            bindDepartInfo(stockCode, info, one);
        }
        if (departmentInfoList.size() > 1) {
            final SalesDepartmentBean.DepartInfoBean info = departmentInfoList.get(1);
            bindDepartInfo(stockCode, info, two);
        }

        return itemView;
    }

    /*上面是股票数据，下面是营业部布局*/
    private void bindDepartInfo(String stockCode, SalesDepartmentBean.DepartInfoBean info, DepartmentHolder holder) {
        /*一个布局可以绑定两次不同数据*/
        holder.container.setTag(R.id.first, stockCode);
        holder.container.setTag(R.id.second, info.getDepartId());
        holder.container.setOnClickListener(clickListener);
        holder.departName.setText(info.getDepartName());
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the city
        // label.
        if (TextUtils.isEmpty(info.getDepartCity())) {
            holder.city.setVisibility(View.GONE);
        } else {
            holder.city.setVisibility(View.VISIBLE);
            holder.city.setText(info.getDepartCity());
        }
        String netBuyString = NumberFormatter.formatScaled(NumberFormatter.scaleValue(info.getNetBuy()));
        TextColorUtil.applyColorAndText(holder.netBuy, netBuyString, info.getNetBuy() > 0, false);
    }

    @Override
    public void bindDynamics(List<PreferenceStockApi> list) {
        // A null list hides the marquee; an empty list is hidden too, through the empty listData
        // branch below.
        if (list == null) {
            marqueeFrame.setVisibility(View.GONE);
            return;
        }
        final List<Pair<PreferenceStockApi, PreferenceStockApi>> listData = new ArrayList<>();
        // Pairs consecutive entries from the first 10, stepping by two (the header's i++ plus the
        // one at the end of the body); an odd count pairs the last entry with the first. For
        // example, 5 entries give (0,1), (2,3), (4,0), and 12 entries give five pairs from indexes
        // 0 to 9.
        for (int i = 0, size = Math.min(list.size(), MAX_MARQUEE_ITEMS); i < size; i++) {
            final PreferenceStockApi one = list.get(i);
            PreferenceStockApi two = null;
            if (i + 1 < list.size()) {
                two = list.get(i + 1);
            }
            // two is also null when the next entry itself is null, and that case likewise falls
            // back to entry 0.
            if (two == null) {
                two = list.get(0);
            }
            listData.add(new Pair<>(one, two));

            i++;
        }

        if (!listData.isEmpty()) {
            // Each call builds a new factory holding the new pairs before flipping starts.
            MarqueeFactory<View, Pair<PreferenceStockApi, PreferenceStockApi>> marqueeFactory = new DynamicDoubleItemFactory(getContext());
            marqueeFrame.setVisibility(View.VISIBLE);
            marqueeFactory.setData(listData);
            dynamicsMarquee.setMarqueeFactory(marqueeFactory);
            dynamicsMarquee.startFlipping();
        } else {
            marqueeFrame.setVisibility(View.GONE);
        }

    }

    /**
     * heroesOfOneDay is set first so the tab updates below write into the new day's object, not
     * the previous one; attachView and setHeroesOfOneDay come before them because the reselections
     * already call the presenter's load methods.
     */
    public void bind(HeroesOfOneDay one) {
        heroesOfOneDay = one;
        presenter.attachView(this);
        presenter.setHeroesOfOneDay(one);
        // one must not be null, because getTopContent is called on it directly.
        titleView.setText(one.getTopContent());

        // Reselecting the stored tabs restores their styling when the holder is reused for another
        // day, and it triggers the stock and department loads; loadData follows.
        selectIndividualTab(one.getSelectedIndividualIndex());
        selectDepartmentTab(one.getSelectedSalesDepartmentIndex());

        presenter.loadData();
    }

}
