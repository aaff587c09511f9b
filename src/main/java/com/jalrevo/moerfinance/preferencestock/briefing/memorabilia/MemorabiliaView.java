/*
 * Shows a short preview of a stock's major events: up to three of them in a vertical timeline,
 * under a title carrying the year of the first event. onInit wires up the title view and shows the
 * placeholder. runTask then requests stock metrics, stores the parsed list in items and calls
 * onDataReady, which draws the rows or falls back to loadEmpty. The placeholder reads as loading
 * on its first display and as no data on every later one.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.memorabilia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.profile.StockMetric;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingDetailView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股简报-大事件（股票的摘要版的大事件信息）
 */
public class MemorabiliaView extends BriefingDetailView {

    private LinearLayout memorabiliaArea;

	private BriefingTitleView titleView;
	private final String TAG = "BriefingCompanyMemorabilia";

    private View emptyView;//列表为空的提示视图
    private TextView emptyText;

	/**
	 * Holds the last successfully parsed events; a null parse result leaves the previous contents
	 * in place.
	 */
	private ArrayList<StockMetric> items = new ArrayList<>();

	/**
	 * Request id handed to the framework in getTasks; runTask only fires the request when it
	 * receives this same value.
	 */
	private int requestType = 268501013;

	public MemorabiliaView(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
        memorabiliaArea = (LinearLayout) getRootView().findViewById(R.id.memorabilia_area);

        (getRootView().findViewById(com.jalrevo.pay.R.id.right)).setTag(Integer.valueOf(101));

		// The title view is bound to the layout's title area and attached before its header is
		// set.
		titleView = new BriefingTitleView(getContext());
		titleView.setRootView(getRootView().findViewById(R.id.title_area));
		titleView.setClickListener(getClickListener());
		titleView.onAttach();

		titleView.setHeader(getStringRes(com.jalrevo.pay.R.string.briefing_info_title_memorabilia), true);
        // This first call inflates the placeholder, so it shows the loading text until a reply
        // arrives.
        loadEmpty();
	}

	@Override
	public List<ListItem> getTasks() {
		List<ListItem> items = new ArrayList<ListItem>();
		items.add(new RequestTask(requestType, 0));
		return items;
	}

	@Override
	public void runTask(final int type) {
		if (requestType == type) {
            PreferenceStockManager.getInstance().requestStockMetrics(getStockCode(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess: " + response.data.toString());
                    try {
                        ArrayList<StockMetric> metricsList = PreferenceStockManager.getInstance().parseStockMetrics(response.data.toString());
                        if (metricsList != null) {
                        	items.clear();
                            items.addAll(metricsList);
                        }
                        // onDataReady runs even when nothing was parsed, so an empty list ends in
                        // the no-data placeholder.
                        onDataReady(requestType);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String content) {
                    Logger.exception(TAG, "onFailure: " + content, error);

                    // Because the placeholder was already inflated in onInit, a network failure
                    // shows it with the no-data text.
                    loadEmpty();
                }
            });
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.stock_detail_tab_briefing_memorabilia;
	}

	@Override
	public void onDataReady(int type) {
        if (items.size() > 0) {
			// The title's format string receives only the year of the first event.
			String title = String.format(getStringRes(com.jalrevo.pay.R.string.briefing_company_memorabilia), items.get(0).getYear());
			titleView.setHeader(title, true);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Clears earlier rows or the placeholder, so repeated replies don't stack views.
            memorabiliaArea.removeAllViews();

            // At most three events are shown; with five events, rows 0 to 2 are drawn. The first
            // row hides its upper line and the last row hides its lower one, so a single row hides
            // both.
            int count = items.size() > 3 ? 3 : items.size();
            for (int i = 0; i < count; i++) {

                StockMetric metrics = items.get(i);

                // 添加公司大事一项数据
                View itemView = inflater.inflate(R.layout.briefing_memorabilia_item, null);
                memorabiliaArea.addView(itemView);

                // 大事件的时间
                TextView tv = (TextView) itemView.findViewById(com.jalrevo.lib.R.id.time);
                tv.setText(metrics.getPublishDate());
                // 大事件的标题
                tv = (TextView) itemView.findViewById(R.id.memorabilia_title);
                tv.setText(metrics.getSource());
                // 大事件的内容
                tv = (TextView) itemView.findViewById(R.id.memorabilia_content);
                tv.setText(metrics.getContent());

                // 首行的竖线
                if (i == 0) {
                    itemView.findViewById(R.id.stock_briefing_memorabilia_line_top).setVisibility(View.GONE);
                }
                // 尾行的竖线
                if (i + 1 == count) {
                    itemView.findViewById(R.id.stock_briefing_memorabilia_line).setVisibility(View.GONE);
                }

            }
		} else {
			loadEmpty();
		}
	}

    /**
     * Shows the placeholder in the event area and resets the title to the plain heading. emptyView
     * is created once and reused, and the area is cleared first because adding a view that still
     * has a parent throws.
     */
    private void loadEmpty() {
        memorabiliaArea.removeAllViews();
        if (emptyView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            emptyView = inflater.inflate(R.layout.briefing_data_empty, null);
            emptyText = (TextView) emptyView.findViewById(R.id.empty);
            // 正在加载数据
            emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_loading_data));
        } else {
            // 没有数据
            emptyText.setText(getContext().getString(com.jalrevo.lib.R.string.data_empty));
        }

        titleView.setHeader(getStringRes(com.jalrevo.pay.R.string.briefing_info_title_memorabilia), true);
        memorabiliaArea.addView(emptyView);
    }

	/**
	 * 根据资源id获取字符串
	 */
	private String getStringRes(int resId) {
		return getContext().getResources().getString(resId);
	}

}
