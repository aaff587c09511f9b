/*
 * Shows one or more stocks shared to a chat group. Each stock gets a row with its code, name,
 * price and change rate, and the view can also show a group-name header and a "more" entry.
 * setStock and setStocks fill stockInfos, and onAttach rebuilds the stock container from that
 * list. The list therefore has to be set before onAttach for any rows to appear. Each row and its
 * add button carry their list index as a tag, and the shared click listener uses the clicked
 * view's id to open the group's stock list, the add-to-preference popup or the stock detail
 * screen. setGroupId fills the header from the chat session and needs the views assigned by
 * onAttach.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.studio.preferencestock.StudioPreferenceStockActivity;

import java.util.ArrayList;

/**
 * 股票，聊天室分享到通讯组的自选股
 */
public class ChatShareStockView extends BaseViewGroup {

	/**
	 * Header text, filled by refreshGroupName from the group's session nickname.
	 */
	private TextView groupNameView;
	/** 股票代码 */
	private TextView stockCodeView;
	/** 股票名称 */
	private TextView stockNameView;
	/** 股票当前价 */
	private TextView stockPriceView;
	/** 股票涨跌幅度 */
	private TextView riseFallView;

	/**
	 * Hidden and shown together with moreLayout in updateVisibility.
	 */
	private View stockDividerView;

	/**
	 * Passed to the "more" screen and used to look up the chat session for the header.
	 */
	private String groupId;

	private RelativeLayout moreLayout;

	/**
	 * Backing list whose indexes match the integer tags on each row and add button.
	 */
	private ArrayList<StockInfo> stockInfos = new ArrayList<StockInfo>();

	public ChatShareStockView(Context context) {
		super(context);
	}

	/**
	 * Both flags are auto-unboxed, so neither may be null, and the views they touch exist only
	 * after onAttach.
	 */
	public void updateVisibility(Boolean showGroupName,  Boolean showMore) {
		moreLayout.setVisibility(showMore ? View.VISIBLE : View.GONE);
		stockDividerView.setVisibility(showMore ? View.VISIBLE : View.GONE);
		groupNameView.setVisibility(showGroupName ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onAttach() {
		super.onAttach();
		groupNameView = (TextView) getRootView().findViewById(R.id.stock_group_name);
		moreLayout = (RelativeLayout) getRootView().findViewById(R.id.more);
		stockDividerView = getRootView().findViewById(R.id.stock_divider);
		moreLayout.setOnClickListener(itemClickListener);

		LinearLayout stockContainer = (LinearLayout) getRootView().findViewById(R.id.stock_container);
		// Clearing first keeps a repeated onAttach from appending a second copy of every row.
		stockContainer.removeAllViews();
		for (int i = 0; i < stockInfos.size(); i++) {
			stockContainer.addView(createStockItem(i));
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.chat_stock;
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more:
				Intent intent = new Intent(getContext(), StudioPreferenceStockActivity.class);
				intent.putExtra("groupId", groupId);
				getContext().startActivity(intent);
				break;
			case R.id.add_preference:
				// The tag is the position set in createStockItem, unboxed from Integer, so it
				// indexes stockInfos directly.
				StockInfo info = stockInfos.get((int)v.getTag());
				showAddPreferenceDialog(info.getStockCode(), info.getStockName());
				break;
			case R.id.stock_item:
				StockInfo stock = stockInfos.get((int)v.getTag());
				Intent stockIntent = new Intent(getContext(), StockDetailActivity.class);
				stockIntent.putExtra("stock_code", stock.getStockCode());
				stockIntent.putExtra("stock_name", stock.getStockName());
				getContext().startActivity(stockIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces the list with a single stock, but rows are only rebuilt on the next onAttach.
	 */
	public void setStock(StockInfo stockInfo) {
		stockInfos.clear();
		stockInfos.add(stockInfo);
	}
	/**
	 * Copies the elements into this view's own list, so later adds or removes on the caller's list
	 * do not change the rows.
	 */
	public void setStocks(ArrayList<StockInfo> stockInfos) {
		this.stockInfos.clear();
		this.stockInfos.addAll(stockInfos);
	}

	/**
	 * The stock*View fields are reassigned for every row, so they refer to the most recently
	 * inflated row, and bindStockItem writes into exactly those views.
	 */
	private View createStockItem(int pos) {
		// Inflated without a parent and added to the container by onAttach.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.chat_stock_item, null);
		stockCodeView = (TextView) root.findViewById(R.id.stock_code);
		stockNameView = (TextView) root.findViewById(com.jalrevo.lib.R.id.stock_name);
		stockPriceView = (TextView) root.findViewById(R.id.stock_price);
		riseFallView = (TextView) root.findViewById(R.id.rise_and_fall);
		ImageView addStockView = (ImageView)root.findViewById(R.id.add_preference);
		addStockView.setOnClickListener(itemClickListener);
		addStockView.setTag(pos);
		root.setTag(pos);
		bindStockItem(stockInfos.get(pos));
		root.setOnClickListener(itemClickListener);
		return root;
	}

	public void bindStockItem(StockInfo stockInfo) {
		stockCodeView.setText(stockInfo.getStockCode());
		stockNameView.setText(stockInfo.getStockName());
		// A price given as the text "null" is shown as "0.00".
		stockPriceView.setText("null".equals(stockInfo.getCurrentPrice()) ? "0.00" : stockInfo.getCurrentPrice());
		riseFallView.setText(stockInfo.getChangeRate());
		updateRiseColor(stockInfo);
	}

	/**
	 * Colours by sign: a rate containing "-", e.g. "-1.20%", turns rate and price green, and
	 * anything else, e.g. "+0.50%", turns them red. A rate containing "null" is then replaced with
	 * "（0.00%）" and stays red. An empty or null rate leaves the colours and text untouched.
	 */
	private void updateRiseColor(StockInfo stockInfo) {
		if (!TextUtils.isEmpty(stockInfo.getChangeRate())) {
			try {
				if (stockInfo.getChangeRate().contains("-")) {
					// 绿
					riseFallView.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.GREEN));
					stockPriceView.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.GREEN));
				} else {
					riseFallView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.text_red));
					stockPriceView.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.text_red));
				}
				if (stockInfo.getChangeRate().contains("null")){
                    riseFallView.setText("（0.00%）");
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
		refreshGroupName();
	}

	public void refreshGroupName() {
		// When no session matches groupId, the header keeps its previous text.
		ChatSession session = StudioManager.getInstance().findChat(groupId);
		if (session != null) {
			groupNameView.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.someone_group_stock), session.getGroupInfo().getNickName()));
		}
	}
	/**
	 * The popup receives the code and name, e.g. from the row whose add button was tapped.
	 */
	public void showAddPreferenceDialog(String stockCode,String stockName) {
		PreferenceStockGroupPopup popup = new PreferenceStockGroupPopup(getContext(),stockCode,stockName);
		popup.show();
	}
}
