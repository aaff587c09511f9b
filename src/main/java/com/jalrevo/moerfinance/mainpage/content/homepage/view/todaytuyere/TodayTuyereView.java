/*
 * Home-feed module that shows the day's two recommended themes, each with up to two stocks.
 * loadData asks HomeFeedManager for the data and parses the result, then either fills the views
 * through showData or hides the whole root. It hides on a parse error, a null result, a network
 * failure, or any recommendation count other than two. showData keeps each recommendation's URL as
 * the tag of its layout, and the shared click listener reads that tag to open the page and log
 * which slot was tapped.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.todaytuyere;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.homepage.TodayTuyereData;
import com.jalrevo.moerfinance.core.home.HomeFeedManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.mainpage.content.homepage.view.FlowItem;
import com.jalrevo.moerfinance.util.EventIds;

/**
 * 首页今日风口模块
 */
public class TodayTuyereView extends FlowItem {
	
	private TextView titleView;
	private TextView dayView;
	private TextView monthView;
	private TextView recommend1View;
	private TextView stock1NameView;
	private TextView change1View;
	private TextView stock2NameView;
	private TextView change2View;
	private TextView recommend2View;
	private TextView stock3NameView;
	private TextView change3View;
	private TextView stock4NameView;
	private TextView change4View;
	private RelativeLayout hotLayout1;
	private RelativeLayout hotLayout2;

	public TodayTuyereView(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		monthView=getRootView().findViewById(R.id.month);
		dayView=getRootView().findViewById(R.id.day);
		titleView=getRootView().findViewById(androidx.room.R.id.title);
		recommend1View= getRootView().findViewById(R.id.recommend1);
		stock1NameView=getRootView().findViewById(R.id.stock_name1);
		change1View=getRootView().findViewById(R.id.change_rate1);
		stock2NameView=getRootView().findViewById(R.id.stock_name2);
		change2View=getRootView().findViewById(R.id.change_rate2);
		recommend2View=getRootView().findViewById(R.id.recommend2);
		stock3NameView=getRootView().findViewById(R.id.stock_name3);
		change3View=getRootView().findViewById(R.id.change_rate3);
		stock4NameView=getRootView().findViewById(R.id.stock_name4);
		change4View=getRootView().findViewById(R.id.change_rate4);
		hotLayout1=getRootView().findViewById(R.id.hot_recommend_layout1);
		hotLayout2=getRootView().findViewById(R.id.hot_recommend_layout2);
		hotLayout1.setOnClickListener(clickListener);
		hotLayout2.setOnClickListener(clickListener);
	}

	public void loadData(){
		// Both outcomes end in showData or hideView, so this module stays hidden unless a full,
		// valid payload arrives.
		HomeFeedManager.getInstance().fetchTuyere( new HttpCallback() {
			@Override
			public <T> void onSuccess(HttpResponse<T> response) {
				Logger.info("TodayTuyereViewGroup", "#" + response.result.toString());
				try {
					TodayTuyereData data = HomeFeedManager.getInstance().parseTuyere(response.result.toString());
					if(data != null){
						showData(data);
					}else {
						hideView();
					}
				} catch (MoerException e) {
					ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
					hideView();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.exception("TodayTuyereViewGroup", "onFailure: " + msg, error);
				hideView();
			}
		});
	}

	public void showData(TodayTuyereData data){
		// The layout has exactly two recommendation slots, so any count other than two hides the
		// module instead of filling it partly.
		if (data.getRecommends() == null || data.getRecommends().size() != 2) {
			hideView();
		} else {
			// The root is shown again here because an earlier failed load may have hidden it.
			getRootView().setVisibility(View.VISIBLE);
			titleView.setText(data.getTitle());
			String date = data.getDate();
			// The date is split into day and month, for example "12/05" gives day "12" and month
			// "/05". Any other shape, such as "12" or "1/2/3", hides both views.
			String[] strings = date.split("/");
			if (strings.length == 2) {
				dayView.setVisibility(View.VISIBLE);
				monthView.setVisibility(View.VISIBLE);
				dayView.setText(strings[0]);
				monthView.setText("/" + strings[1]);
			} else {
				dayView.setVisibility(View.GONE);
				monthView.setVisibility(View.GONE);
			}
			setRecommendText(recommend1View, data.getRecommends().get(0).getName());
			setRecommendText(recommend2View, data.getRecommends().get(1).getName());
			// The tag carries the link that clickListener reads when the layout is tapped.
			hotLayout1.setTag(data.getRecommends().get(0).getUrl());
			hotLayout2.setTag(data.getRecommends().get(1).getUrl());
			hotLayout1.setClickable(true);
			hotLayout2.setClickable(true);
			bindStockRow(data.getRecommends().get(0), stock1NameView, change1View, stock2NameView, change2View);
			bindStockRow(data.getRecommends().get(1), stock3NameView, change3View, stock4NameView, change4View);
		}
	}

	private void hideView() {
		getRootView().setVisibility(View.GONE);
	}

	private void bindStockRow(TodayTuyereData.Recommend recommend, TextView nameView1, TextView changeView1,TextView nameView2, TextView changeView2) {
		// The cells are hidden first with INVISIBLE, which keeps their space in the row, so values
		// from an earlier bind never stay on screen. Only cells that get data below are shown
		// again.
		nameView1.setVisibility(View.INVISIBLE);
		nameView2.setVisibility(View.INVISIBLE);
		changeView1.setVisibility(View.INVISIBLE);
		changeView2.setVisibility(View.INVISIBLE);
		if (recommend == null || recommend.getStocks() == null || recommend.getStocks().size() <= 0) {
			return;
		}

		int size = recommend.getStocks().size();
		// Only the first two stocks are used; for a list of three, the third is ignored.
		if (size >= 1) {
			bindStockCell(recommend.getStocks().get(0), nameView1, changeView1);
		}
		if (size >= 2) {
			bindStockCell(recommend.getStocks().get(1), nameView2, changeView2);
		}
	}

	private void bindStockCell(TodayTuyereData.Recommend.Stock stock, TextView nameView, TextView changeView) {
		// A stock with an empty name or empty change rate leaves its cell invisible, so no cell
		// shows half its data.
		if (TextUtils.isEmpty(stock.getName()) || TextUtils.isEmpty(stock.getChangeRate())) {
			return;
		}
		fillStockCell(nameView, changeView, stock);
	}

	private void fillStockCell(TextView nameView, TextView changeView, TodayTuyereData.Recommend.Stock stock) {
		nameView.setText(stock.getName());
		TextColorUtil.setSignedPercentChange(changeView, stock.getChangeRate(), false);
		nameView.setTag(stock.getId());
		nameView.setVisibility(View.VISIBLE);
		changeView.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty name clears the old text and removes the view from the layout with GONE.
	 */
	private void setRecommendText(TextView tv, String text) {
		if (TextUtils.isEmpty(text)) {
			tv.setText("");
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both layouts take the same path. The click event for the slot is recorded only when
			// ContentFactory returns an intent for the tagged URL, just before the activity
			// starts; with no intent, nothing happens.
			switch (v.getId()) {
			case R.id.hot_recommend_layout1:
			case R.id.hot_recommend_layout2:
				Intent intent = ContentFactory.getUrlIntent(getContext(), (String) v.getTag());
				if(intent!=null){
					if (v.getId()== R.id.hot_recommend_layout1) {
						EventTracker.trackEvent(getContext(), EventIds.TODAY_TUYERE_RECOMMEND_1_CLICK);
					} else {
						EventTracker.trackEvent(getContext(), EventIds.TODAY_TUYERE_RECOMMEND_2_CLICK);
					}
					getContext().startActivity(intent);
				}
				break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.today_tuyere;
	}
}
