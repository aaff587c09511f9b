/*
 * Base for the stock-hero detail pages. It renders a row of segmented indicator tabs supplied by
 * the subclass, a date label, and a bottom date picker filled from the cached trade dates. Tapping
 * a tab or confirming a date calls selectIndexAndDate, which records the index and date, updates
 * the label and tab highlights, then calls the subclass's loadData. Scrolling the picker only
 * stages pendingDate; confirm applies it and cancel drops it.
 */
package com.jalrevo.moerfinance.stockhero.listdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.stockhero.StockHeroDataSource;
import com.jalrevo.moerfinance.core.utils.EasyPickerView;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.stockhero.cache.TradeDateCache;
import com.jalrevo.moerfinance.stockhero.model.StockHeroDetailData;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.List;

public abstract class StockHeroDetailBaseView extends BaseViewGroup {

    /**
     * Updates only the stored date and its label. Unlike selectIndexAndDate, it does not reload
     * data.
     */
    protected OnDateChangedListener dateListener = new OnDateChangedListener() {
        @Override
        public void onDateChanged(String date) {
            setDate(date);
        }
    };

    protected StockHeroDetailData detailData;
    protected StockHeroDataSource dataSource;
    protected int selectedIndex = 0;

    private String selectedDate;
    private TextView dateView;
    private LinearLayout pickerContainer;
    private EasyPickerView datePicker;
    private LinearLayout indicatorLayout;
    protected FrameLayout listContainer;
    private String pendingDate;
    /**
     * Read once when the view is constructed, so it holds whatever the trade-date cache returned
     * at that moment. Both the picker contents and the settled-position lookup use this same list.
     */
    private List<String> dateList = TradeDateCache.getInstance().getTradeDates();

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tab clicks carry their index as an Integer tag set in createIndicatorItem. Confirm
            // applies the staged date together with the current index.
            switch (v.getId()) {
                //日期被点击
                case R.id.date_container:
                    showDatePicker();
                    break;
                //取消按钮的点击事件
                case R.id.cancel:
                    hideDatePicker();
                    pendingDate = null;
                    break;
                //确定按钮的点击事件
                case R.id.unfinished:
                    hideDatePicker();
                    // Confirming without scrolling keeps the current date.
                    selectIndexAndDate(selectedIndex, pendingDate != null ? pendingDate : selectedDate);
                    pendingDate = null;
                    break;
                case R.id.indicator_item:
                    selectedIndex = (int) v.getTag();
                    selectIndexAndDate(selectedIndex, selectedDate);
                    break;
            }
        }
    };

    public StockHeroDetailBaseView(Context context, StockHeroDetailData data) {
        super(context);
        detailData = data;
    }

    /**
     * 在这里加载数据
     *
     * @param index 指标下标
     * @param date  日期
     */
    public abstract void loadData(int index, String date);

    protected abstract int[] getIndicatorTexts();

    /**
     * State and UI are updated before loadData, so the subclass runs with the new selection
     * already shown. The date argument is passed through unchanged, including null.
     */
    public void selectIndexAndDate(int index, String date) {
        selectedIndex = index;
        setDate(date);
        setSelectedIndex(index);
        loadData(index, date);
    }

    public void setDate(String date) {
        selectedDate = date;
        dateView.setText(date);
    }

    /**
     * Only the child at index is marked selected, and an index outside the child range deselects
     * every tab.
     */
    private void setSelectedIndex(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        indicatorLayout = (LinearLayout) getRootView().findViewById(R.id.indicator_top);
        LinearLayout dateContainer = (LinearLayout) getRootView().findViewById(R.id.date_container);
        dateView = (TextView) getRootView().findViewById(R.id.date);
        listContainer = (FrameLayout) getRootView().findViewById(R.id.list_container);
        int itemSpace = DimenUtils.dpToPx(10);
        // Indicators are built before the date picker, and dateView must already be found before
        // setDate can be called.
        initIndicators();

        dateContainer.setOnClickListener(clickListener);

        initDatePicker();
    }

    private void initDatePicker() {
        datePicker = (EasyPickerView) getRootView().findViewById(R.id.easy_picker);
        pickerContainer = (LinearLayout) getRootView().findViewById(R.id.easy_picker_container);
        getRootView().findViewById(R.id.cancel).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.unfinished).setOnClickListener(clickListener);
        pickerContainer.setVisibility(View.GONE);
        // onItemSettled maps the picker position into the same dateList that showDatePicker hands
        // to setDataList. pendingDate is therefore the date the picker came to rest on.
        datePicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onItemSettled(int position) {
                pendingDate = dateList.get(position);
            }

            @Override
            public void onItemChanged(int state) {

            }
        });
    }

    private void initIndicators() {
        indicatorLayout.removeAllViews();
        final int[] stringIds = getIndicatorTexts();
        // With fewer than two indicator texts the layout stays empty, so a single-page subclass
        // shows no tabs.
        if (stringIds.length < 2)
            return;
        for (int i = 0; i < stringIds.length; i++) {
            View view = createIndicatorItem(stringIds[i], i, stringIds.length);
            indicatorLayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createIndicatorItem(int stringId, int i, int count) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_hero_detail_indicator_item, null);
        TextView indicatorItem = (TextView) view.findViewById(R.id.indicator_item);
        indicatorItem.setText(stringId);

        // Picks the segmented background by position. With three tabs, index 0 gets the left
        // shape, 1 the center and 2 the right; with two tabs, only left and right are used.
        if (i == 0)
            indicatorItem.setBackgroundResource(R.drawable.discovery_topbar_left_bg);
        else if (i == count - 1)
            indicatorItem.setBackgroundResource(R.drawable.discovery_topbar_right_bg);
        else
            indicatorItem.setBackgroundResource(R.drawable.discovery_topbar_center_bg);

        indicatorItem.setTag(i);    // 指标下标
        indicatorItem.setOnClickListener(clickListener);
        return view;
    }

    private void showDatePicker() {
        // With no cached trade dates, the picker never opens.
        if (dateList == null || dateList.isEmpty())
            return;
        KeyboardUtils.hideSoftInput(getContext(), getRootView());
        pickerContainer.setVisibility(View.VISIBLE);
        datePicker.setDataList(dateList);
        // 当前日期不在列表中时默认选中第二项
        int index = (TextUtils.isEmpty(selectedDate) || dateList.indexOf(selectedDate) == -1) ? 1 : dateList.indexOf(selectedDate);
        datePicker.smoothScrollTo(index);
    }

    private void hideDatePicker() {
        pickerContainer.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_hero_detail_content;
    }

    public void setDataSource(StockHeroDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public interface OnDateChangedListener {
        void onDateChanged(String date);
    }
}
