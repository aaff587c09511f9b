/*
 * Shows a paged, pull-to-refresh list of big events, filtered by a date from a calendar panel and
 * by a type index chosen from a dropdown. initViews wires the calendar, the list and the
 * listeners, then starts the first load. loadSelectedDate fetches the allowed date range, which
 * fills the month picker and limits the calendar. Date, type and touch handlers update currentDate
 * or selectedTypeIndex and then call refreshList, which starts a pull-down; that resets the page
 * counter to 1 and calls loadEvents. Each load, whether it succeeds or fails, schedules a handler
 * message that ends any running refresh and sets the pull mode from hasMore. The message then
 * keeps rechecking every 4.5 seconds.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.event;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.bigevent.BigEventService;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.EasyPickerView;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.PreferenceStockContentFragment;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEvent;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEventConfig;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.model.BigEventRefreshMessage;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.calendar.CalendarManager;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.calendar.CalendarPanel;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.calendar.CalendarUtils;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.holder.BigEventHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.event.holder.NoDataHolder;
import com.jalrevo.pay.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BigEventPage extends PreferenceStockContentFragment {
    /**
     * 默认页的大小
     **/
    private static final int PAGE_SIZE = 10;

    private PullToRefreshRecyclerView pullRefreshList;
    /**
     * 数据是否已经全部加载
     */
    private boolean hasMore;
    private CalendarPanel calendarController;
    /**
     * 显示日历
     */
    private FrameLayout calendarContainer;
    /**
     * 日期选择列表
     */
    private EasyPickerView typePicker;
    /**
     * 日期选择的容器
     */
    private View dateListContainer;
    /**
     * 类型选择
     */
    private EventTypeSelector typeSelector;
    /**
     * 类型容器
     */
    private LinearLayout typeContainer;
    /**
     * 日期下拉（List）
     */
    private List<String> dateList;
    /**
     * 日期下拉（Map）
     */
    private LinkedHashMap<String, Calendar> dateCalendarMap;
    /**
     * 默认选中范围
     */
    private BigEventConfig selectedRange;
    /**
     * 检查刷新状态的消息
     */
    private final int MSG_CHECK_REFRESH = 2002;
    /**
     * Delay in milliseconds before the first refresh-state check after a load; handleMessage
     * reschedules later checks at three times this, 4500 ms.
     */
    private final int REFRESH_CHECK_DELAY_MS = 1500;

    private BigEventAdapter adapter;

    /**
     * Backing list read by the adapter; it is cleared when page 1 arrives and appended to for
     * later pages.
     */
    private List<BigEvent> events = new ArrayList<>();

    private BigEventService eventService;

    /**
     * Page cursor sent with each request: pull-down resets it to 1 and pull-up advances it.
     */
    private PageCounter pager = new PageCounter();
    /**
     * Position in the big_event_type string array shown by EventTypeSelector; it is sent to the
     * service as the type filter.
     */
    private int selectedTypeIndex = 0;

    /**
     * Date sent with each list request; it starts as the calendar's today string and is later set
     * by formatDate or resetToToday.
     */
    private String currentDate;

    public BigEventPage(Context context) {
        super(context);
    }

    /**
     * Shared by the back-to-today and confirm buttons; both paths change currentDate and then call
     * refreshList.
     */
    View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //不论点击了哪里先隐藏日期下拉
            dateListContainer.setVisibility(View.GONE);
            calendarController.showArrows();
            // selectedRange is set only by loadSelectedDate, which fills dateList and
            // dateCalendarMap in the same step, so this guard also keeps the confirm branch from
            // reading them before they exist.
            if (selectedRange == null) {
                ToastUtils.show(getContext().getResources().getString(R.string.no_data));
                return;
            }
            int id = v.getId();
            if (id == com.caibuluo.app.R.id.back_to_today) {
                //回到今天
                resetToToday();
            } else if (id == com.caibuluo.app.R.id.common_determine) {
                // The picker's current index maps straight into dateList, whose order matches the
                // keys of dateCalendarMap, so the label found here is always a key of that map.
                String selectDate = dateList.get(typePicker.getCurIndex());
                calendarController.setYearText(selectDate);
                Calendar targetDate = dateCalendarMap.get(selectDate);
                if (calendarController.isCurrentMonth(targetDate)) {
                    //选择了当前月份
                    resetToToday();
                } else {
                    // Picking another month selects its first day, and this changes the Calendar
                    // held in dateCalendarMap itself. formatDate gives unpadded parts, so month 3
                    // is checked as Y-3-1; if that day is outside the start/end range, the panel's
                    // minimum date is used instead.
                    targetDate.setDay(1);
                    if (!CalendarUtils.isInRange(selectedRange.getStartDate(), selectedRange.getEndDate(), formatDate(targetDate))) {
                        targetDate = calendarController.getMinCalendar();
                    }
                    currentDate = formatDate(targetDate);
                    //设置滚动到该日期
                    calendarController.scrollToDate(targetDate);
                    calendarController.setSelectedDate(targetDate);
                    refreshList();
                }
            }
        }
    };

    /**
     * 类型选择的响应事件
     */
    EventTypeSelector.OnTypeSelectedListener typeClickListener = new EventTypeSelector.OnTypeSelectedListener() {
        // The index reported by EventTypeSelector is the row's position in its type array, and it
        // becomes the type filter for the next request.
        @Override
        public void onTypeSelected(String type, int index) {
            typeContainer.setVisibility(View.GONE);
            calendarController.setTypeTitle(type);
            selectedTypeIndex = index;
            refreshList();
        }
    };

    CalendarPanel.CalendarCallback calendarListener = new CalendarPanel.CalendarCallback() {
        // A day tapped on the calendar becomes the request date, while the title shows only its
        // month label.
        @Override
        public void onCalendarSelected(Calendar selectedDate) {
            currentDate = formatDate(selectedDate);
            calendarController.setYearText(CalendarUtils.formatMonth(selectedDate));
            refreshList();
        }

        // Toggles the month picker. isShown is read after setVisibility, so it reflects the new
        // state: on opening, the calendar switches to week mode and the picker scrolls to the
        // month of the selected or current date.
        @Override
        public void onDateArrowClick() {
            dateListContainer.setVisibility(dateListContainer.isShown() ? View.GONE : View.VISIBLE);
            if (dateListContainer.isShown()) {
                calendarController.showWeekMode();
                scrollToDate(currentCalendar());
            } else {
                calendarController.showArrows();
            }
        }

        // The selector is built on first open and kept afterwards; each open calls selectType,
        // which rebuilds the rows so the current index is highlighted.
        @Override
        public void onTypeArrowClick() {
            if (typeContainer.isShown()) {
                typeContainer.setVisibility(View.GONE);
            } else {
                typeContainer.setVisibility(View.VISIBLE);
                if (typeSelector == null) {
                    typeSelector = new EventTypeSelector(getContext(), typeContainer);
                    typeSelector.setOnTypeSelectedListener(typeClickListener);
                }
                typeSelector.selectType(selectedTypeIndex);
            }
        }
    };

    /**
     * Used by the back-to-today button and when the confirmed month is the current one; both
     * reload from today's date.
     */
    private void resetToToday() {
        calendarController.scrollToToday();
        currentDate = calendarController.getTodayString();
        refreshList();
    }

    /**
     * Builds year-month-day text without zero padding, e.g. month 3, day 1 gives Y-3-1;
     * fillCalendar splits this form back into a Calendar.
     */
    private String formatDate(Calendar targetDate) {
        return targetDate.getYear() + "-" + targetDate.getMonth() + "-" + targetDate.getDay();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.big_event_list;
    }

    /**
     * Order matters here: calendarController must exist before currentDate reads its today string,
     * and the adapter and eventService must exist before loadEvents runs.
     */
    @Override
    public void initViews() {
        getRootView().findViewById(com.caibuluo.app.R.id.common_determine).setOnClickListener(dateClickListener);
        getRootView().findViewById(com.caibuluo.app.R.id.back_to_today).setOnClickListener(dateClickListener);

        typeContainer = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.type_container);
        dateListContainer = getRootView().findViewById(com.caibuluo.app.R.id.easy_picker_container);
        calendarContainer = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.calendar_view);
        pullRefreshList = (PullToRefreshRecyclerView) getRootView().findViewById(com.caibuluo.app.R.id.pullToRefreshRecyclerView);
        pullRefreshList.getRefreshableView().setHasFixedSize(true);
        pullRefreshList.setLoadingBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
        // BOTH allows pull-down and pull-up; handleMessage later narrows this to pull-down only
        // while hasMore is true.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        calendarController = new CalendarPanel(getContext());
        calendarController.setCallback(calendarListener);
        calendarContainer.addView(calendarController.rootView);

        currentDate = calendarController.getTodayString();
        View emptyView = EmptyViewFactory.createEmptyViewWithTextIdAndTouch(getContext(), com.caibuluo.app.R.drawable.big_event_empty_icon
                , R.string.no_big_thing, false);
        pullRefreshList.setEmptyView(emptyView);
        bindListTouch();
        emptyView.setOnTouchListener(listTouchListener);
        emptyView.setOnClickListener(v -> {
            refreshList();
        });

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Pull-down, which refreshList also triggers, restarts from page 1, so loadEvents
                // replaces the rows instead of appending.
                pager.setPageIndex(1);
                loadEvents();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // Pull-up requests the next page, and its rows are appended to events.
                pager.nextPage();
                loadEvents();
            }
        });
        pullRefreshList.setAdapter(adapter = new BigEventAdapter());

        eventService = new BigEventService();

        // The first load uses today's date and type index 0; the date range for the picker is not
        // fetched here but through loadSelectedDate.
        loadEvents();
        initTypePicker();

        // This runs after loadEvents, so it overrides the false that loadEvents has just set.
        CalendarManager.getInstance().setReady(true);
    }

    /**
     * 初始化日期的下拉列表
     */
    private void initTypePicker() {
        // Both picker callbacks are empty; the chosen index is read only when the confirm button
        // is pressed.
        typePicker = (EasyPickerView) getRootView().findViewById(com.caibuluo.app.R.id.easy_picker);
        typePicker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onItemSettled(int curIndex) {

            }

            @Override
            public void onItemChanged(int curIndex) {

            }
        });
    }

    /**
     * 更新日期下拉列表的内容
     */
    private void updateDateList() {
        // A non-empty end date means a range was returned, so the picker lists every month from
        // start to end; otherwise it lists months around the selected or current date.
        if (selectedRange != null && !StringUtils.isEmpty(selectedRange.getEndDate())) {
            //有可选择的日期范围
            dateCalendarMap = CalendarUtils.getMonthsBetween(parseDate(selectedRange.getStartDate()), parseDate(selectedRange.getEndDate()));
        } else {
            dateCalendarMap = CalendarUtils.getMonthsAround(currentCalendar());
        }
        // The keys are copied in the LinkedHashMap's insertion order, so picker index i names the
        // same month as the i-th map entry.
        dateList = new ArrayList<>();
        dateList.addAll(dateCalendarMap.keySet());
        typePicker.setDataList(dateList);
    }

    /**
     * 获取当前的日期，包含已经选择了的日期
     */
    private Calendar currentCalendar() {
        // Prefers the date selected on the calendar panel; when none is selected, it builds one
        // from currentDate.
        Calendar selectedDate = calendarController.getSelectedDate();
        if (selectedDate == null) {
            //日历控件上的日期并没有选中
            selectedDate = new Calendar();
            fillCalendar(currentDate, selectedDate);
        }
        return selectedDate;
    }

    /**
     * 滚动到日期
     */
    private void scrollToDate(Calendar date) {
        // dateList stays null until loadSelectedDate succeeds, so opening the picker before then
        // leaves it where it is.
        if (dateList == null) {
            return;
        }
        typePicker.smoothScrollTo(dateList.indexOf(CalendarUtils.formatMonth(date)));
        // The same month index is scrolled to again after 200 ms.
        typePicker.postDelayed(() -> scrollToDateIndex(date), 200);
    }

    /**
     * 滚动到某个日期
     */
    private void scrollToDateIndex(Calendar date) {
        typePicker.smoothScrollTo(dateList.indexOf(CalendarUtils.formatMonth(date)));
    }

    /**
     * 分解日期
     */
    private Calendar parseDate(String date) {
        // A string that does not split into exactly three parts yields a Calendar with no fields
        // set; three parts that are not numbers still throw NumberFormatException.
        Calendar calendar = new Calendar();
        String[] split = date.split("-");
        if (split.length == 3) {
            //年份
            calendar.setYear(Integer.parseInt(split[0]));
            //月份
            calendar.setMonth(Integer.parseInt(split[1]));
            //日期
            calendar.setDay(Integer.parseInt(split[2]));
        }
        return calendar;
    }

    /**
     * 填充日历数据
     */
    private void fillCalendar(String date, Calendar calendar) {
        // Unlike parseDate, this needs three dash-separated numbers and throws if a part is
        // missing or not numeric; it is only fed currentDate.
        String[] split = date.split("-");
        //年份
        calendar.setYear(Integer.parseInt(split[0]));
        //月份
        calendar.setMonth(Integer.parseInt(split[1]));
        //日期
        calendar.setDay(Integer.parseInt(split[2]));
    }

    /**
     * 绑定列表的触摸事件
     */
    private void bindListTouch() {
        // Any touch on the list folds the calendar to month mode and hides both dropdowns;
        // returning false leaves the touch to the RecyclerView, so scrolling still works.
        pullRefreshList.getRecyclerView().setOnTouchListener(((v, event) -> {
            calendarController.showMonthMode();
            hideFilters();
            return false;
        }));
    }

    /**
     * 空页面的触摸事件：收起日历并刷新
     */
    View.OnTouchListener listTouchListener = (new View.OnTouchListener() {
        // Does the same as the list touch but also reloads, and returning true consumes the touch.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            calendarController.showMonthMode();
            hideFilters();
            refreshList();
            return true;
        }
    });

    /**
     * 隐藏筛选列表
     */
    private void hideFilters() {
        //隐藏类型选择
        typeContainer.setVisibility(View.GONE);
        //隐藏日期的下拉
        dateListContainer.setVisibility(View.GONE);
    }

    @Override
    public void refreshList() {
        // Posting a count of 0 clears the new-event count shown elsewhere, and setRefreshing goes
        // through the pull-down listener, which resets to page 1 and reloads.
        EventBus.getDefault().post(new BigEventRefreshMessage(0));
        pullRefreshList.getRefreshableView().scrollToPosition(0);
        pullRefreshList.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 加载大事件列表
     */
    private void loadEvents() {
        // Cleared at the start of every load; handleMessage sets it again once it completes a
        // running refresh.
        CalendarManager.getInstance().setReady(false);
        eventService.getBigEventList(currentDate, selectedTypeIndex, pager.getPage())
                .subscribe(new ResponseSubscriber<List<BigEvent>>(null) {
                    @Override
                    public void onSuccess(List<BigEvent> data) {
                        // hasMore becomes true when a page has fewer than PAGE_SIZE rows, meaning
                        // the last page was reached; a full page of 10 leaves it false.
                        hasMore = data.size() < PAGE_SIZE && data.size() >= 0;
                        // Pull-down sets page 1, so a refreshed first page clears the old events.
                        if (pager.getPage() == 1) {
                            // A first page always leaves hasMore false, so it never gets the
                            // trailing extra row and pull-up stays enabled.
                            events.clear();
                            hasMore = false;
                        }
                        events.addAll(data);
                        adapter.notifyDataSetChanged();
                        // Success and failure both schedule the check that ends the refresh
                        // indicator; the load callbacks never call onRefreshComplete themselves.
                        scheduleRefreshCheck();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        adapter.notifyDataSetChanged();
                        scheduleRefreshCheck();
                    }
                });
    }

    /**
     * 延时检查刷新状态
     */
    private void scheduleRefreshCheck() {
        getHandler().sendEmptyMessageDelayed(MSG_CHECK_REFRESH, REFRESH_CHECK_DELAY_MS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_REFRESH:
                // Acts only while a refresh is running: it completes the refresh and allows only
                // pull-down when hasMore is true, or both directions otherwise. It then marks the
                // calendar ready.
                if (pullRefreshList.isRefreshing()) {
                    pullRefreshList.onRefreshComplete();
                    //更新刷新列表的状态
                    pullRefreshList.setMode(hasMore ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                    CalendarManager.getInstance().setReady(true);
                }
                // Clears every pending message and callback on this handler, then queues the next
                // check at 4500 ms, so after each check exactly one check is pending.
                getHandler().removeCallbacksAndMessages(null);
                getHandler().sendEmptyMessageDelayed(MSG_CHECK_REFRESH, REFRESH_CHECK_DELAY_MS * 3);
                break;
        }
        return true;
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    /**
     * Fetches the allowed date range, passing the version stored in settings. With refresh true it
     * only publishes the config's new-event count; with false it stores the returned version and
     * publishes 0. In both cases it then rebuilds the month picker and sets the calendar range.
     */
    public void loadSelectedDate(boolean refresh) {
        eventService.getBigEventConfig(SpManager.getInstance().getSettings().getBigEventVersion())
                .subscribe(new ResponseSubscriber<BigEventConfig>(null) {
                    @Override
                    public void onSuccess(BigEventConfig data) {
                        selectedRange = data;
                        if (refresh) {
                            EventBus.getDefault().post(new BigEventRefreshMessage(selectedRange.getNewCount()));
                        } else {
                            SpManager.getInstance().getSettings().setBigEventVersion(selectedRange.getVersion());
                            EventBus.getDefault().post(new BigEventRefreshMessage(0));
                        }
                        updateDateList();
                        //设置日历的范围
                        calendarController.setRangeStrings(data.getStartDate(), data.getEndDate());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed config load only schedules the refresh check, and selectedRange
                        // keeps whatever value it had before.
                        scheduleRefreshCheck();
                    }
                });
    }

    /**
     * Shows one row per event, plus one trailing NoDataHolder row while hasMore is true.
     */
    private class BigEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * 无数据
         **/
        public static final int TYPE_NO_DATA = 0;
        /**
         * 主内容
         **/
        public static final int TYPE_ITEM = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (TYPE_ITEM == viewType) {
                return new BigEventHolder(LayoutInflater.from(parent.getContext())
                        .inflate(com.caibuluo.app.R.layout.big_event_list_item, parent, false), getContext());
            } else {
                return new NoDataHolder(LayoutInflater.from(parent.getContext())
                        .inflate(com.caibuluo.app.R.layout.no_data_item, parent, false), getContext());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The trailing NoDataHolder row has nothing to bind.
            if (TYPE_ITEM == getItemViewType(position)) {
                ((BigEventHolder) holder).bind(events.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return hasMore ? events.size() + 1 : events.size();
        }

        @Override
        public int getItemViewType(int position) {
            // When hasMore is false, every position is an event row, matching getItemCount's
            // events.size().
            if (!hasMore) {
                return TYPE_ITEM;
            }
            return position < events.size() ? TYPE_ITEM : TYPE_NO_DATA;
        }
    }
}
