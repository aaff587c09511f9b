/*
 * Shows a studio's preference stocks as a pull-to-refresh sticky list under a global index header,
 * with an empty-state view, sortable column headers and a long-press menu for pinning, sharing and
 * deleting. Data flows one way: runTask fetches the studio's stocks into the
 * PreferenceStockManager2 singleton cache, onDataReady copies that cache into StockAdapter, and
 * the adapter sorts it with the shared StockComparator before redrawing. onInit must run before
 * setMasterMode or any adapter call, since it creates the list, adapter and empty-state views and
 * starts the fetch task. The adapter's empty state and the dataRequested flag together decide
 * whether pull-to-refresh is enabled and whether onHostResume is called again.
 */
package com.jalrevo.moerfinance.studio.preferencestock;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.share.ShareListener;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkUtils;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager2;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.TextSwitcherStock;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.mainpage.content.GlobalStockIndexGroup;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.socialshare.ShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudioPreferenceStockView extends BaseViewGroup {

	private static final String TAG = "StudioPreferenceStock";
	
	private View emptyView;
	
	private TextView emptyText;
	
	private ImageView emptyImage;
	
	private FrameLayout listContainer;
	
	/**
	 * Replaced on each long press by showStockMenu; every menu button dismisses this latest dialog
	 * after acting.
	 */
	private BaseDialog menuDialog;
	/**
	 * 0 涨跌幅
	 * 1 总市值
	 */
	private int changePercentMode;
	
	/**
	 * Optional; setEmpty calls it on every switch, including repeated calls with the same state.
	 */
	private EmptyStateListener emptyListener;
	
	/**
	 * Single comparator shared by the adapter, the column header and the mode toggle. It starts
	 * with direction 0 (ORDER_NONE), so until a header tap every comparison returns 0 and the
	 * stable Collections.sort keeps the fetched order.
	 */
	private final StockComparator sorter = new StockComparator(0);
	
	/**
	 * Decides whether pin and delete appear in the long-press menu, whether the empty view gets a
	 * click listener, and whether the footer tip is hidden.
	 */
	private boolean isMaster = false;
	
	/**
	 * Set by getTasks and cleared when the list becomes empty; while false, the next switch to a
	 * non-empty list calls onHostResume.
	 */
	private boolean dataRequested = false;
	
	private String studioId;
	
	private PullToRefreshStickyListView stockListView;
	private StockAdapter adapter;
	/**
	 * Shared by the long-press menu buttons, which carry their stock as the view tag, and by each
	 * row's change cell, whose id is change_percent.
	 */
	private final View.OnClickListener menuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_percent:
				// Tapping a row's change cell flips the column between change percent (0) and
				// market value (1). The sort field follows the mode because both use the same
				// numbers as SORT_BY_PERCENT and SORT_BY_MARKET_VALUE, and refilling from the
				// cached group makes setStocks re-sort and redraw.
				changePercentMode = changePercentMode == 0 ? 1 : 0;
				sorter.setSortField(changePercentMode);
				adapter.setStocks(PreferenceStockManager2.getInstance().getGroupStocks());
				break;
			case R.id.copy:
				PreferenceStock2 stock = (PreferenceStock2)v.getTag();
				// Pinning works on a copy of the adapter's current, already sorted order: the
				// chosen stock moves to index 0 and the whole list goes to the manager for this
				// studio. With A, B, C shown and C pinned, the saved order is C, A, B; the
				// adapter's own list is not touched here.
				ArrayList<PreferenceStock2> stocks = new ArrayList<PreferenceStock2>();
				stocks.addAll(adapter.getStocks());
				if(stocks.size() > 0){
					stocks.remove(stock);
					stocks.add(0, stock);
				}
				PreferenceStockManager2.getInstance().saveGroupStocks(getContext(), getStudioId(), stocks);
				menuDialog.dismiss();
				break;
			case R.id.share:
				PreferenceStock2 sharedStock = (PreferenceStock2)v.getTag();
				// Shares the stock's code with share type "1" to this view's own studio.
				shareStock("1", sharedStock.getCode());
				menuDialog.dismiss();
				break;
			case R.id.delete:
				// The dialog closes at once, before the request returns. The row is removed only
				// after verifyDeleteResult accepts the reply, and the fetch task's id is posted to
				// EventCenter first; a MoerException from the check goes to ExceptionHandler and
				// leaves the row in place.
				final PreferenceStock2 deletedStock = (PreferenceStock2)v.getTag();
				PreferenceStockManager2.getInstance().deleteStocks(deletedStock.getCode(), getStudioId(),
						new HttpCallback() {

							@Override
							public <T> void onSuccess(HttpResponse<T> response) {
								Logger.debug(TAG, response.result.toString());
								try {
									PreferenceStockManager2.getInstance().verifyDeleteResult(response.result.toString());
									EventCenter.getInstance().post(269484045);
									adapter.removeStock(deletedStock.getCode());
								} catch (MoerException e) {
									ExceptionHandler.getInstance().handle(getContext(), e);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Logger.exception(TAG, "onFailure: " + msg, error);
							}
						});
				menuDialog.dismiss();
				break;

			}
		}
	};
	private final LayoutInflater inflater;
	
	public StudioPreferenceStockView(Context context) {
		super(context);
		// Only the inflater is set here; views, adapter and listeners are created in onInit.
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置用户的类型，true：工作室用户；false：普通用户
	 * @param master
	 */
	public void setMasterMode(boolean master) {
		// Must run after onInit, because the empty-state views changed here are only looked up
		// there. Only master mode gives the empty view the listener from getClickListener.
		isMaster = master;
		if(isMaster){
			emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.studio_stock_empty_master));
			emptyImage.setImageResource(R.drawable.stock_empty);
			emptyView.setOnClickListener(getClickListener());
		}else{
			emptyText.setText(getContext().getString(com.jalrevo.pay.R.string.studio_stock_empty_common));
			emptyImage.setImageResource(R.drawable.stock_empty_common);
		}

	}
	
	@Override
	public void onInit() {
		// The index group is inflated without a parent and its root becomes the list's first
		// header row, which is why the click handlers below shift positions by the header count.
		GlobalStockIndexGroup indexGroup = new GlobalStockIndexGroup(getContext());
		indexGroup.inflateRootView(null);
		indexGroup.onAttach();
		emptyView = getRootView().findViewById(R.id.preference_stock_empty);
		emptyText = getRootView().findViewById(R.id.stock_empty_text);
		emptyImage = getRootView().findViewById(R.id.stock_empty_image);
		listContainer = getRootView().findViewById(R.id.listView);
		stockListView = new PullToRefreshStickyListView(getContext());
		stockListView.getRefreshableView().addHeaderView(indexGroup.getRootView());
		stockListView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
		stockListView.getRefreshableView().setDividerHeight(0);
		adapter = new StockAdapter(getContext());
		stockListView.setAdapter(adapter);
		stockListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
				// A pull down re-runs the fetch directly; stopRefreshDelayed in the network
				// callbacks ends the indicator.
				runTask(269484045);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
			}
		});
		stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include header rows, so the header count is subtracted. With one
				// header, position 0 gives index -1 and getItem returns null, as do positions past
				// the stocks, so the instanceof check ignores them and only stock rows open
				// StockDetailActivity with the code and name extras.
				int headerViewsCount = stockListView.getRefreshableView().getHeaderViewsCount();
				int index = position - headerViewsCount;
				Intent intent = new Intent();
				if(adapter.getItem(index) instanceof PreferenceStock2){
					intent.putExtra("stock_code", ((PreferenceStock2)adapter.getItem(index)).getCode());
					intent.putExtra("stock_name", ((PreferenceStock2)adapter.getItem(index)).getName());
					intent.setClass(getContext(), StockDetailActivity.class);
					getContext().startActivity(intent);
				}
			}
		});
		stockListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same position shift as for clicks; returning true only for stock rows consumes
				// the long press, while header and footer rows return false.
				int headerViewsCount = stockListView.getRefreshableView().getHeaderViewsCount();
				int index = position - headerViewsCount;
				if(adapter.getItem(index) instanceof PreferenceStock2){
					PreferenceStock2 stock = (PreferenceStock2)adapter.getItem(index);
					showStockMenu(stock);
					return true;
				} else {
					return false;
				}
			}
		});

		listContainer.addView(stockListView);
		// Pull-to-refresh stays disabled until the adapter shows a non-empty list (see
		// setEmpty).
		stockListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		// Starts the task that getTasks registers; its results come back through runTask and
		// onDataReady.
		startTask(269484045);
	}
	
	private void showStockMenu(PreferenceStock2 stock) {
		// A new dialog is built on every long press. The layout's copy button is relabelled for
		// pinning, and all three buttons carry the stock as their tag for menuClickListener.
		menuDialog = new BaseDialog(getContext());
		menuDialog.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);
		menuDialog.setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.article_dialog_menu, null);

		Button copy = view.findViewById(R.id.copy);
		copy.setText("置顶");
		copy.setTag(stock);
		copy.setOnClickListener(menuClickListener);
		Button delete = view.findViewById(R.id.delete);
		delete.setTag(stock);
		delete.setOnClickListener(menuClickListener);
		
		// Only the studio master sees pin and delete; share is shown for every user.
		if(isMaster){
			copy.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
		}else{
			copy.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
		}
		
		Button share = view.findViewById(R.id.share);
		share.setText(com.jalrevo.pay.R.string.share_to_current_studio);
		share.setVisibility(View.VISIBLE);
		share.setTag(stock);
		share.setOnClickListener(menuClickListener);
		
		menuDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		menuDialog.show();
	}
	
	
	private void shareStock(String shareType, String code){
		doShare(shareType, code, studioId);
	}
	
	/**
	 * Shares without a stock: code is null and the target studio comes from the caller, while this
	 * view's studioId is still passed as a separate argument.
	 */
	public void shareToPlatform(String shareType, String studioId){
		doShare(shareType, null, studioId);
	}
	
	private void doShare(String shareType, String code, String studioId){
		// The parameter studioId shadows the field, so this.studioId and the parameter go to
		// shareToStudio as two separate arguments. On success this view's studio is flagged for a
		// history reload through StudioManager; both outcomes show a short toast.
		ShareUtils.shareToStudio(getContext(), shareType, this.studioId, code, studioId, new ShareListener() {
			
			@Override
			public void onSuccess(int requestCode) {
				Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
				StudioManager.getInstance().setReloadHistory(StudioPreferenceStockView.this.studioId, true);
			}
			
			@Override
			public void onFailure(String message) {
				Toast.makeText(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onViewDetached(View view) {
		super.onViewDetached(view);
		// Clears the singleton's group list, which onDataReady and the mode toggle read, when the
		// view leaves the screen.
		PreferenceStockManager2.getInstance().clearGroupStocks();
	}
	
	/**
	 * Cached per row view through setTag, so recycled rows skip the findViewById lookups.
	 */
	class StockViewHolder2 {
		TextView nameText;
		TextView codeText;
		ImageView typeIcon;
		TextView priceText;
		TextSwitcherStock changeSwitcher;
	}
	
	/**
	 * Raw Comparator over PreferenceStock2: sortField picks which string field is parsed, and
	 * direction (-1, 0 or 1) scales the result, with 0 making every pair equal.
	 */
	class StockComparator implements Comparator{
		/**
		 * 升序
		 */
		public static final int ORDER_ASC = 1;
		/**
		 * 降序
		 */
		public static final int ORDER_DESC = -1;
		/**
		 * 不排序
		 */
		public static final int ORDER_NONE = 0;
		
		/**
		 * 按涨跌幅（百分比）排序
		 */
		public static final int SORT_BY_PERCENT = 0;
		/**
		 * 按总市值排序
		 */
		public static final int SORT_BY_MARKET_VALUE = 1;
		/**
		 * 按现价排序
		 */
		public static final int SORT_BY_PRICE = 2;
		/**
		 * 按涨跌额排序
		 */
		public static final int SORT_BY_CHANGE = 3;
		
		/**
		 * Both fields are read and written directly by the header click listener and read by
		 * createHeaderView, besides the constructor and setSortField.
		 */
		int direction = 0;
		int sortField = 0;
		
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareStocks((PreferenceStock2) lhs, (PreferenceStock2) rhs);
		}
		
		public StockComparator(int direction){
			this.direction = direction;
		}
		
		public void setSortField(int sortField){
			this.sortField = sortField;
		}
		/**
		 * @return -1, 0, 1
		 */
		public int compareStocks(PreferenceStock2 o1, PreferenceStock2 o2) {
			// Both values start at 0; an exception while reading a field leaves the unread value
			// at 0, and an unknown sortField such as -1 compares every pair as equal.
			float value1 = 0, value2 = 0;
			try {
				switch (sortField) {
				case SORT_BY_PERCENT:
					value1 = parsePercent(o1.getChangePercent());
					value2 = parsePercent(o2.getChangePercent());
					break;
				case SORT_BY_MARKET_VALUE:
					value1 = parsePercent(o1.getMarketValue());
					value2 = parsePercent(o2.getMarketValue());
					break;
				case SORT_BY_PRICE:
					value1 = parsePercent(o1.getPrice());
					value2 = parsePercent(o2.getPrice());
					break;
				case SORT_BY_CHANGE:
					value1 = parsePercent(o1.getChange());
					value2 = parsePercent(o2.getChange());
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Equal values return 0.
			if (value1 == value2) {
				return 0;
			}
			// The larger value yields direction itself, so ORDER_DESC puts it first: comparing
			// 3.25 with 1.0 under ORDER_DESC gives -1 and the 3.25 stock sorts ahead, while
			// ORDER_NONE makes every result 0.
			if (value1 > value2) {
				return direction * ORDER_ASC;
			} else {
				return direction * ORDER_DESC;
			}
		}

		/**
		 * Drops a trailing non-digit unit before parsing, for example "+3.25%" gives 3.25, and parses
		 * "12.5" whole. Empty or unparsable strings give 0, so such stocks sort together with zero
		 * values.
		 */
		public float parsePercent(String s){
			// Every sort field goes through this parser, not only percentages, and only one
			// trailing character is dropped, so a value ending in two non-digit characters fails
			// to parse and counts as 0.
			if (!StringUtils.isEmpty(s)) {
				try {
					return Float.parseFloat(Character.isDigit(s.charAt(s.length() - 1)) ? s : s.substring(0, s.length() - 1));
				} catch (Exception e) {
				}
			}
			return 0;
		}
	}
	
	class StockAdapter extends BaseAdapter implements StickyHeaderAdapter{
		
		/**
		 * The adapter's own list, handed out by getStocks for pinning; setStocks and removeStock
		 * change it and re-sort it with the shared sorter.
		 */
		private final ArrayList<PreferenceStock2> stocks = new ArrayList<PreferenceStock2>();
		private final LayoutInflater inflater;

		public StockAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * 切换空页面和股票列表页面
		 * @param empty true：显示空页面；false：显示股票列表页面
		 */
		private void setEmpty(boolean empty){
			// Going empty also disables pull-to-refresh, empties the handler's queue and clears
			// dataRequested; going non-empty enables pulling from the top.
			emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
			if (empty) {
				stockListView.setMode(PullToRefreshBase.Mode.DISABLED);
				// A null token removes every pending callback and message on that handler, not
				// only those posted by this list.
				getHandler().removeCallbacksAndMessages(null);
				dataRequested = false;
			} else {
				stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				// onHostResume is called only if getTasks has not run since the list last became empty.
				if (!dataRequested) {
					onHostResume();
				}
			}
			
			if (emptyListener != null) {
				emptyListener.onEmptyStateChanged(empty);
			}
			
		}
		
		/**
		 * Matches rows by code, then switches to the empty view if nothing remains, and re-sorts
		 * and redraws in either case.
		 */
		public void removeStock(String code){
			for (int i = 0; i < stocks.size(); i++) {
				if (stocks.get(i).getCode().equals(code)) {
					stocks.remove(i);
				}
			}
			setEmpty(stocks.size() == 0);
			Collections.sort(stocks, sorter);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return stocks == null ? 0 : stocks.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null rather than throwing for negative or out-of-range positions, which the
			// click handlers rely on after subtracting header rows.
			if (position < 0) {
				return null;
			}
			if (stocks != null && position < stocks.size()) {
				return stocks.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public ArrayList<PreferenceStock2> getStocks(){
			return stocks;
		}
		
		public void setStocks(List<PreferenceStock2> stocks){
			
			// Only a non-empty input replaces the held list; null or empty shows the empty view
			// and keeps the current contents. Either way the list is re-sorted with the current
			// sorter and the adapter notified.
			if(stocks == null || stocks.size() == 0){
				setEmpty(true);
			}else{
				setEmpty(false);
				this.stocks.clear();
				this.stocks.addAll(stocks);
			}
			
			Collections.sort(this.stocks, sorter);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getStockItemView(position, convertView);
		}
		
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			// convertView is ignored and a fresh header is built each time, so the label and sort
			// arrows match the current mode and sorter.
			return createHeaderView();
		}

		@Override
		public long getHeaderId(int position) {
			// BaseAdapter's default view type is 0 for every position, so all rows share one
			// header id and a single sticky header is shown.
			return getItemViewType(position);
		}

		@Override
		public View getFooterView(int position, View convertView,
				ViewGroup parent) {
			 // The tip under the list is shown only to non-master users.
			 View view = inflater.inflate(R.layout.studio_stock_footer, null);
	            TextView tipView = view.findViewById(R.id.common_user_tip);
	            if(isMaster){
	                tipView.setVisibility(View.GONE);
	            }else {
	                tipView.setVisibility(View.VISIBLE);
	            }
			return view;
		}
		
		/**
		 * 在标题部分点击排序
		 */
		final View.OnClickListener sortClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 排序标志
				int sortFlag = 0;
				// The percent area sorts by whichever field the column currently shows
				// (changePercentMode 0 or 1) and the price area by SORT_BY_PRICE; any other view
				// gives -1, which compareStocks treats as all equal.
				switch (v.getId()) {
				case R.id.change_percent_area:
					sortFlag = changePercentMode;
					break;
				case R.id.current_price_area:
					sortFlag = StockComparator.SORT_BY_PRICE;
					break;
				default:
					sortFlag = -1;
					break;
				}
				
				// Repeated taps on the same column cycle NONE, DESC, ASC, NONE; a different column
				// starts at DESC. From the initial field 0 and direction 0 in percent mode, the
				// first percent tap gives DESC, the second ASC, the third NONE plus a refetch,
				// whose fresh order the later setStocks keeps because every comparison returns 0.
				if (sortFlag == sorter.sortField) {
					if (sorter.direction == StockComparator.ORDER_DESC) {
						// 升序
						sorter.direction = StockComparator.ORDER_ASC;
						
					} else if (sorter.direction == StockComparator.ORDER_ASC) {
						// 不排序
						sorter.direction = StockComparator.ORDER_NONE;
						// 恢复原来的顺序
						runTask(269484045);
					} else if(sorter.direction == StockComparator.ORDER_NONE){
						// 降序
						sorter.direction = StockComparator.ORDER_DESC;
					}
				} else {
					sorter.direction = StockComparator.ORDER_DESC;
				}
				// The field is stored only after the direction check, so that check compares
				// against the previously active field.
				sorter.setSortField(sortFlag);
				Collections.sort(stocks, sorter);
				notifyDataSetChanged();
			}
		};


		final private View createHeaderView(){
			View view = inflater.inflate(R.layout.preference_stock_stock_header, null);
			ImageView sortFlagView;
			// The column label follows changePercentMode; the arrow for the active field is picked
			// next, with percent, market value and the -1 field all using the percent column's
			// arrow.
			if (changePercentMode == StockComparator.SORT_BY_PERCENT) {
				TextView changePercentText = view.findViewById(R.id.change_percent);
				changePercentText.setText("涨跌幅");
			}else if (changePercentMode == StockComparator.SORT_BY_MARKET_VALUE) {
				TextView changePercentText = view.findViewById(R.id.change_percent);
				changePercentText.setText("总市值" + "(亿)");
			}
			if (sorter.sortField == StockComparator.SORT_BY_PERCENT || sorter.sortField == StockComparator.SORT_BY_MARKET_VALUE) {
				sortFlagView = view.findViewById(R.id.sort_flag);
			} else if (sorter.sortField == StockComparator.SORT_BY_PRICE) {
				sortFlagView = view.findViewById(R.id.current_price_sort_flag);
			} else {
				sortFlagView = view.findViewById(R.id.sort_flag);
			}
			// Both arrows are reset to the neutral image first, so only the active column shows a
			// direction.
			View percentSortFlag = view.findViewById(R.id.sort_flag);
			percentSortFlag.setBackgroundResource(R.drawable.sort_flag_normal);
			View priceSortFlag = view.findViewById(R.id.current_price_sort_flag);
			priceSortFlag.setBackgroundResource(R.drawable.sort_flag_normal);
			
			if (sorter.direction == StockComparator.ORDER_DESC) {
				sortFlagView.setBackgroundResource(R.drawable.sort_flag_desc);
			} else if (sorter.direction == StockComparator.ORDER_ASC) {
				sortFlagView.setBackgroundResource(R.drawable.sort_flag_asc);
			}else if(sorter.direction == StockComparator.ORDER_NONE){
				sortFlagView.setBackgroundResource(R.drawable.sort_flag_normal);
			}
			
			View changePercentArea = view.findViewById(R.id.change_percent_area);
			changePercentArea.setOnClickListener(sortClickListener);
			View currentPriceArea = view.findViewById(R.id.current_price_area);

			currentPriceArea.setOnClickListener(sortClickListener);
			return view;
		}
		
		/**
		 * Rows are inflated without a parent and tagged with their holder; the change cell gets
		 * menuClickListener, so tapping it toggles the column between percent and market value.
		 */
		private View getStockItemView(int position, View convertView) {
			View itemView;
			StockViewHolder2 holder;
			if (convertView == null) {
				holder = new StockViewHolder2();
				itemView = inflater.inflate(R.layout.preference_stock_stock_item, null);
				holder.nameText = itemView.findViewById(com.jalrevo.lib.R.id.stock_name);
				holder.codeText  = itemView.findViewById(R.id.stock_code);
				holder.typeIcon = itemView.findViewById(R.id.stock_type);
				holder.priceText= itemView.findViewById(R.id.current_price);
				holder.changeSwitcher = itemView.findViewById(R.id.change_percent);
				holder.changeSwitcher.setOnClickListener(menuClickListener);
				
				itemView.setTag(holder);
			}else {
				itemView = convertView;
				holder = (StockViewHolder2)itemView.getTag();
			}
			bindStockItem(position, holder);
			return itemView;
		}

		private void bindStockItem(int position, StockViewHolder2 holder) {
			PreferenceStock2 stock = (PreferenceStock2) getItem(position);
			
			holder.nameText.setText(stock.getName());
			holder.codeText.setText(stock.getCode());
			
			// Market type 1 and any unknown type hide the icon, while 2 and 3 show their market
			// icon; visibility is set on every bind because row views are recycled.
			switch (stock.getMarketType()) {
			case 1:
				// A股
				holder.typeIcon.setVisibility(View.GONE);
				break;
			case 2:
				// 港股
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.typeIcon.setImageResource(R.drawable.stock_type_hk);
				break;
			case 3:
				// 美股
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.typeIcon.setImageResource(R.drawable.stock_type_us);
				break;

			default:
				holder.typeIcon.setVisibility(View.GONE);
				break;
			}
			
			holder.priceText.setText(stock.getPrice());
			
			// Suspended stocks always show the grey cell with the suspended text, whatever the
			// mode. Otherwise the colour follows the sign of getChange, the text follows
			// changePercentMode, and a zero-change percent has its "+" removed.
			if(stock.isSuspended()){
                holder.changeSwitcher.setBackgroundResource(R.drawable.change_percent_grey);
				holder.changeSwitcher.setTextWithAnim(getContext().getString(com.jalrevo.pay.R.string.preference_stock_state_suspended));
			} else{
				int compareToInt = TextColorUtil.compareToInt(stock.getChange(), 0);
				if(compareToInt == -1){							// 小于0
                    holder.changeSwitcher.setBackgroundResource(R.drawable.change_percent_green);
					holder.changeSwitcher.setTextWithAnim(changePercentMode == 0 ? stock.getChangePercent() : stock.getMarketValue());
				} else if(compareToInt != 0){					// 大于0
                    holder.changeSwitcher.setBackgroundResource(R.drawable.change_percent_red);
                    holder.changeSwitcher.setTextWithAnim(changePercentMode == 0 ? stock.getChangePercent() : stock.getMarketValue());
                } else {					// 等于0
                    holder.changeSwitcher.setBackgroundResource(R.drawable.change_percent_grey);
					holder.changeSwitcher.setTextWithAnim(changePercentMode == 0 ? stock.getChangePercent().replace("+", "") : stock.getMarketValue());
 				}
			}
		}

	}
	
	@Override
	public void onDataReady(int taskId) {
		switch (taskId) {
		
		case 269484045:
			// The cache was filled by applyGroupResponse in runTask; a null cache leaves the
			// adapter as it was, while an empty one switches it to the empty view. The description
			// is shown only when the host context is StudioPreferenceStockActivity.
			if(PreferenceStockManager2.getInstance().getGroupStocks() != null){
				adapter.setStocks(PreferenceStockManager2.getInstance().getGroupStocks());
			}
			if (getContext() instanceof StudioPreferenceStockActivity){
				((StudioPreferenceStockActivity) getContext()).showDescription(PreferenceStockManager2.getInstance().getGroup());
			}
			break;
		}
	}
	
	@Override
	public List<ListItem> getTasks() {
		dataRequested = true;
		List<ListItem> list = new ArrayList<ListItem>();
		// Registers the periodic task with the value 3000, and marks data as requested so
		// setEmpty(false) will not call onHostResume.
		list.add(new RequestTask(269484045, 3000));
		return list;
	}
	
	@Override
	public void runTask(int taskId) {
		switch (taskId) {
		
		case 269484045:
			// Without a network connection the fetch is skipped and no callback runs; task ids
			// other than this one do nothing.
			if(NetworkUtils.isConnected()){
				PreferenceStockManager2.getInstance().fetchGroupStocks(getStudioId(), new HttpCallback() {
					
					@Override
					public <T> void onSuccess(final HttpResponse<T> response) {
						Logger.debug(TAG, "#" + taskId + "#" + response.result.toString());
						try {
							// The cache is only updated here. The adapter reads it when onDataReady
							// runs for this task.
							PreferenceStockManager2.getInstance().applyGroupResponse(response.result.toString());
						} catch (MoerException e) {
							ExceptionHandler.getInstance().handle(getContext(), e);
						}
						// Runs on both success and failure, so an active pull indicator ends
						// either way.
						stopRefreshDelayed();
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Logger.exception(TAG, "onFailure: " + msg, error);
						stopRefreshDelayed();
					}
				});
			}
		}
	}
	
	private void stopRefreshDelayed(){
		
		// Posts onRefreshComplete on listContainer's queue 1000 ms later, so the indicator stays
		// visible for a second after the reply.
		listContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				stockListView.onRefreshComplete();
			}
		}, 1000);
	}
	
	private String getStudioId() {
		return studioId;
	}
	public void setStudioId(String studioId){
		// Read by the fetch, delete, pin and share calls, each using the value current at the time
		// of the call.
		this.studioId = studioId;
	}
	
	public void setEmptyListener(EmptyStateListener callback) {
		// Receives every empty-state switch from the adapter; while null, no one is told.
		this.emptyListener = callback;
	}
	
	public interface EmptyStateListener{
		void onEmptyStateChanged(boolean isEmpty);
	}

	@Override
	public int getLayoutId() {
		return R.layout.studio_preference_stock;
	}

}
