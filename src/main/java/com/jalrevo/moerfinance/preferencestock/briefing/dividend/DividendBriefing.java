/*
 * Shows the first two dividend records of a stock in a small table under a title bar, with a
 * message area while loading or when nothing comes back. getTasks hands out one request task with
 * requestId, and runTask fetches the records for that id. A parsed reply goes to setItems, which
 * copies it into items and calls onDataReady, the single drawing path that fills up to two row
 * views. onInit must run first, because it finds emptyArea, emptyText and contentLayout, which the
 * callbacks and onDataReady write to.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.dividend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.profile.DividendRecord;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingDetailView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票 > 股系 > 状况 > 分红送转详情
 */
public class DividendBriefing extends BriefingDetailView {

	private static final String tag = "BriefingDividendInformation";
	// 无数据提示
	private TextView emptyText;
	private View emptyArea;

	/**
	 * Holds a copy of the latest non-null record list. onDataReady reads only its first two
	 * entries.
	 */
	private ArrayList<DividendRecord> items = new ArrayList<DividendRecord>();

	/** 表格内容 */
	private LinearLayout contentLayout;

	/**
	 * Holds one holder per table row. A filled slot means that row's view is already inflated and
	 * attached.
	 */
	private DividendViewHolder[] rowHolders = new DividendViewHolder[2];

	/**
	 * getTasks and runTask both use this id, and setItems passes it to onDataReady.
	 */
	private int requestId = 268501022;

	public DividendBriefing(Context context) {
		super(context);
	}


	@Override
	public List<ListItem> getTasks() {
		// This local list shadows the items field.
		List<ListItem> items = new ArrayList<ListItem>();
		items.add(new RequestTask(requestId, 0));
		return items;
	}

	@Override
	public void runTask(int what) {
		// Unlike the agencies view, this request is not guarded by existing data, so every
		// matching run of the task fetches again.
		if(requestId == what) {
			PreferenceStockManager.getInstance().requestDividendRecords(getStockCode(),new HttpCallback(){

				@Override
				public <T> void onSuccess(HttpResponse<T> response) {
					Logger.debug(tag, "onSuccess: " + response.result.toString());
					try {
						setItems(PreferenceStockManager.getInstance().parseDividendRecords(response.result.toString()));
					} catch (MoerException e) {
						// A parse error leaves items, the table and the message text unchanged.
						ExceptionHandler.getInstance().handleException(getContext(),  e, UserManager.getInstance().getUserProfile());
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					Logger.exception(tag, "onFailure: " + s, e);
					// Only the text changes. If an earlier load hid emptyArea, it stays hidden and
					// the earlier rows remain.
					emptyText.setText(getContext().getString(R.string.data_empty));
				}
			});
		}
	}

	public void setItems(ArrayList<DividendRecord> listItem) {
		// Null is ignored. An empty list still clears items, and onDataReady then shows the empty
		// message.
		if (listItem != null) {
			items.clear();
			items.addAll(listItem);
			// Drawing goes through onDataReady with the same request id, so network results and
			// direct calls share one rendering path.
			onDataReady(requestId);
		}
	}

	@Override
	public void onInit() {
		View titleView = getRootView().findViewById(com.caibuluo.app.R.id.title_area);
		BriefingTitleView titleBar = new BriefingTitleView(getContext());

		titleBar.setRootView(titleView);
		titleBar.setClickListener(getClickListener());
		titleBar.onAttach();

		titleView.findViewById(com.jalrevo.pay.R.id.right).setTag(105);
		titleBar.setHeader(getContext().getString(com.jalrevo.pay.R.string.briefing_dividend_information), true);

		initEmptyView();
		contentLayout = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.briefing_dividend_information_content);
	}

	/** 初始化无数据显示 */
	private void initEmptyView() {
		emptyArea = getRootView().findViewById(R.id.empty_area);
		emptyText = (TextView) emptyArea.findViewById(com.caibuluo.app.R.id.empty);
		// The loading text stays until onDataReady or onFailure replaces it.
		emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_loading_data));
	}

	@Override
	public void onDataReady(int what) {

		if (items.size() > 0) {
			emptyArea.setVisibility(View.GONE);

			// Caps the table at two rows: five records give 2, and one record gives 1. Since items
			// is non-empty here, size is at least 1, so size - 1 is a valid index.
			int size = items.size() <= 2 ? items.size() : 2;
			// Row views are inflated again only when a row needed for this load has no holder yet.
			if (rowHolders[size - 1] == null) {
				// All old rows are removed before size new ones are inflated. For example, a first
				// load of one record builds one row; a later load of two finds slot 1 empty and
				// rebuilds both rows.
				contentLayout.removeAllViews();

				LayoutInflater inflater = LayoutInflater.from(getContext());
				for (int i=0; i<size; i++) {
					DividendViewHolder holder = new DividendViewHolder();
					View itemView = inflater.inflate(com.caibuluo.app.R.layout.briefing_dividend_information_item, null);
					holder.leftText = (TextView) itemView.findViewById(com.jalrevo.pay.R.id.left_text);
					holder.middleText= (TextView) itemView.findViewById(com.caibuluo.app.R.id.middle_text);
					holder.rightText = (TextView) itemView.findViewById(com.jalrevo.pay.R.id.right_text);
					itemView.setTag(holder);

					// Odd positions are shaded, so the second row gets the background.
					if (i % 2 != 0) {
						itemView.setBackgroundResource(R.color.color14);
					}

					rowHolders[i] = holder;
					contentLayout.addView(itemView);
				}
			}

			// The text is rewritten on every call, whether or not the rows were just rebuilt.
			for (int i=0; i<size; i++) {
				DividendViewHolder holder = rowHolders[i];
				holder.leftText.setText(items.get(i).getLeftText());
				holder.middleText.setText(items.get(i).getMiddleText());
				holder.rightText.setText(items.get(i).getRightText());
			}

		} else {
			// Existing row views stay in contentLayout; only the message area comes back, with the
			// empty text.
			emptyArea.setVisibility(View.VISIBLE);
			emptyText.setText(getContext().getString(R.string.data_empty));
		}
	}


	@Override
	public int getLayoutId() {
		return com.caibuluo.app.R.layout.briefing_dividend_information;
	}

}
