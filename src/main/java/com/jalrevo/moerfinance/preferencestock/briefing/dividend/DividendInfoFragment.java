/*
 * Lists every dividend record of a stock in a pull-to-refresh list and switches between a data
 * area and an empty view. getTasks hands out one request task with requestId, and runTask fetches
 * the records for that id. A parsed reply goes to the inner adapter's setItems, which toggles the
 * two areas and refreshes the list. onInit must run before runTask, because it creates the adapter
 * and finds emptyView and dataView, which the adapter writes to through its outer instance.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.dividend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.profile.DividendRecord;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票 > 股系 > 状况 > 分红送转详情 详细数据
 */
public class DividendInfoFragment extends BriefingContentView {

	private final String tag = "BriefingDividendInformationInfo";

	private DividendAdapter adapter;

	/** 无数据提示 */
	private View emptyView;
	/** 数据显示区域 */
	private View dataView;

	/**
	 * runTask matches this id against the one that getTasks hands out.
	 */
	private int requestId = 268501023;

	public DividendInfoFragment(Context context) {
		super(context);
	}

	@Override
	public List<ListItem> getTasks() {
		List<ListItem> items = new ArrayList<>();
		items.add(new RequestTask(requestId, 0));
		return items;
	}

	@Override
	public void runTask(int what) {
		if(requestId == what) {
			PreferenceStockManager.getInstance().requestDividendRecords(getStockCode(), new HttpCallback() {

				@Override
				public <T> void onSuccess(HttpResponse<T> response) {
					Logger.debug(tag, "onSuccess: " + response.result.toString());
					try {
						adapter.setItems(PreferenceStockManager.getInstance().parseDividendRecords(response.result.toString()));
					} catch (MoerException e) {
						// A parse error leaves the list and both areas as they were.
						ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// Failure is only logged; neither area's visibility changes.
					Logger.exception(tag, "onFailure: " + s, e);
				}
			});
		}
	}

	@Override
	public void onInit() {
		emptyView = getRootView().findViewById(R.id.empty);
		dataView = getRootView().findViewById(R.id.data_area);

		PullToRefreshListView listView = new PullToRefreshListView(getContext());
		// With zero divider height, no gap is drawn between rows of the wrapped ListView.
		listView.getRefreshableView().setDividerHeight(0);
		adapter = new DividendAdapter(getContext());
		listView.setAdapter(adapter);

		FrameLayout content = (FrameLayout) getRootView().findViewById(R.id.briefing_dividend_information_data);
		content.addView(listView);
	}

	@Override
	public int getLayoutId() {
		return R.layout.briefing_info_dividend_information;
	}


	/**
	 * A non-static inner class, so setItems can switch the outer instance's emptyView and
	 * dataView.
	 */
	class DividendAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * setItems copies entries into this list rather than keeping the caller's list.
		 */
		private ArrayList<DividendRecord> items = new ArrayList<>();

		public DividendAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setItems(ArrayList<DividendRecord> listItem) {
			// Expects a non-null list. A non-empty list replaces the contents. An empty one shows
			// the empty view but keeps the previous entries in the adapter.
			if (listItem.size() > 0) {
				emptyView.setVisibility(View.GONE);
				dataView.setVisibility(View.VISIBLE);

				items.clear();
				items.addAll(listItem);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				dataView.setVisibility(View.GONE);
			}

			// Runs in both branches, so the list redraws after either change.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return getItemAt(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public DividendRecord getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			DividendViewHolder holder;
			// A new row gets its three text views looked up once and cached in a holder. A
			// recycled view carries its holder in its tag.
			if (view == null) {
				holder = new DividendViewHolder();
				view = inflater.inflate(R.layout.briefing_dividend_information_item, null);
				holder.leftText = (TextView) view.findViewById(com.jalrevo.pay.R.id.left_text);
				holder.middleText = (TextView) view.findViewById(R.id.middle_text);
				holder.rightText = (TextView) view.findViewById(com.jalrevo.pay.R.id.right_text);

				view.setTag(holder);
			} else {
				holder = (DividendViewHolder) view.getTag();
			}

			DividendRecord item = getItemAt(i);
			// The background is set on every call because a recycled view keeps the color of the
			// row it last showed. Even positions get color11 and odd ones color14.
			int color = i % 2 == 0 ? com.jalrevo.lib.R.color.color11 : com.jalrevo.lib.R.color.color14;

			view.setBackgroundResource(color);
			holder.leftText.setText(item.getLeftText());
			holder.middleText.setText(item.getMiddleText());
			holder.rightText.setText(item.getRightText());
			return view;
		}
	}
}
