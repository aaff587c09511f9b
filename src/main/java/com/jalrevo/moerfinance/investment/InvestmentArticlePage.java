/*
 * Shows one article category as a pull-to-refresh list inside an investment tab. A pull down or up
 * sets loadingMore and calls onModuleEvent, which asks ArticleManager for the category's list
 * along with the current tab index. On success the response is parsed into ArticleManager's store,
 * and refreshFromCache later copies that category's list into ArticleAdapter. Rows show the
 * author, tagged title, abstract, time and up to two stocks. Taps open the article, author or
 * stock screens.
 */
package com.jalrevo.moerfinance.investment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.utils.StockColorUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class InvestmentArticlePage extends InvestmentTabPage {

	/**
	 * The module id of this page; events and cache refreshes for any other id are ignored. The
	 * one-argument constructor leaves it at 0.
	 */
	private int categoryId;
	public InvestmentArticlePage(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		
	}
	
	public InvestmentArticlePage(Context context,int categoryId) {
		super(context);
		this.categoryId = categoryId;
		inflater = LayoutInflater.from(context);
		
	}
	
	/**
	 * 滚动列表并刷新当前选项卡的文章列表
	 */
	public void scrollToTop(){
		listView.getRefreshableView().smoothScrollToPosition(0);
		listView.setRefreshing(true,PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	private ArticleAdapter adapter;
	private PullToRefreshListView listView;
	private FrameLayout contentLayout;
	private LayoutInflater inflater;
	/**
	 * Read by the response callback when the response arrives, not when the request is sent, so it
	 * holds whatever the last pull or tab change set.
	 */
	private boolean loadingMore;
	private final String logTag="CommonArticle";
	
	@Override
	public void onInit() {
		contentLayout = (FrameLayout) getRootView();
		adapter = new ArticleAdapter(getContext());
		listView = new PullToRefreshListView(getContext());
		listView.getRefreshableView().setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The empty view is chosen by the category id.
		listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), categoryId));
		contentLayout.addView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header rows: with one header, a tap at position 1 maps to
				// article 0, while a tap on the header gives -1 and is ignored.
				position = position - listView.getRefreshableView().getHeaderViewsCount();
				if (position < 0) {
					return;
				}
				// getArticle does not check the range, so the position must be below getCount.
				Article article = adapter.getArticle(position);
				if (article == null) {
					return;
				}
				if(!TextUtils.isEmpty(article.getArticleId())){
					//跳转到文章详情页面
					FlutterRouter.openArticleDetail(getContext(), article.getArticleId());
				}
			}
		});

		// Pull down clears loadingMore and pull up sets it; the flag is passed to both
		// requestArticleList and parseArticleList.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadingMore = false;
				onModuleEvent(categoryId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadingMore = true;
				onModuleEvent(categoryId);
			}
		});
	}

	@Override
	public List<ListItem> getTasks() {
		List<ListItem> items = new ArrayList<ListItem>();
		// The page registers a single task, keyed by its category id.
		items.add(new RequestTask(categoryId, 0));
		return items;
	}

	@Override
	public void onModuleEvent(final int type) {
		// Events for other categories are ignored, so only this page's id triggers a request.
		if(type!=categoryId)
			return;
		// Sends the category, the tab index from InvestmentTabPage and the current loadingMore
		// flag.
		ArticleManager.getInstance().requestArticleList(type,getTabIndex(), loadingMore,new HttpCallback(){
			@Override
			public <T> void onSuccess(HttpResponse<T> response) {

				Logger.debug(logTag,"#"+type + "#"+ response.result.toString());
				// Called before parsing, so the refresh indicator is scheduled to close even if
				// parsing throws.
				showRefreshDone();
				try {
					ArticleManager.getInstance().parseArticleList(type, loadingMore,response.result.toString());
					// Clears the flag set by a tab change once the list has been parsed.
					InvestmentArticlePage.this.setSelected(false);
				} catch (MoerException e) {
					ExceptionHandler.getInstance().handle(InvestmentArticlePage.this.getContext(), (ExceptionCallback) e);
				}
			}

			@Override
			public void onFailure(HttpException error, String content) {
				Logger.exception(logTag,"onFailure: " + content, error);
				showRefreshDone();
			}
		});
	}
	
	private void showRefreshDone(){
		// The indicator closes one second after the response, on success and on failure alike.
		contentLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void refreshFromCache(int moduleId) {
		// Only this page's category is copied; InvestmentTabPage.showListByType calls this after
		// onSelected.
		if(moduleId == categoryId){			
			adapter.setArticles(ArticleManager.getInstance().getArticlesByType(moduleId));
		}
	}

	// A changed tab reloads its articles from the start
	@Override
	public void setTabIndex(int index) {
		super.setTabIndex(index);
		// InvestmentTabPage.setTabIndex marks the page selected only when the index differs.
		// Moving from tab 0 to tab 2 therefore reloads from the start, while setting 2 again sends
		// nothing.
		if (isSelected()) {
			loadingMore = false;
			onModuleEvent(categoryId);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.listview;
	}

	class ArticleAdapter extends BaseAdapter {
		private final ArrayList<Article> articles;

		public ArticleAdapter(Context context) {
			articles = new ArrayList<Article>();
			// Assigns the outer page's inflater field, the same one the constructors set.
			inflater = LayoutInflater.from(context);
		}

		public void setArticles(ArrayList<Article> articles) {
			// A null or empty list is ignored, so an empty response leaves the previous rows on
			// screen.
			if (articles == null || articles.size() <= 0) {
				return;
			}
			this.articles.clear();
			this.articles.addAll(articles);
			notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int position) {
			return getArticle(position);
		}
		@Override
		public int getCount() {
			return articles.size();
		}
		public Article getArticle(int position) {
			return articles.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleViewHolder holder = null;
			Article article = getArticle(position);
			// New rows inflate the layout and cache their views in a holder stored on the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ArticleViewHolder();
				convertView = inflater.inflate(com.caibuluo.app.R.layout.common_article_item, null);
				holder.portraitView = (ImageView) convertView.findViewById(com.jalrevo.pay.R.id.portrait);
				holder.titleView = (TextView) convertView.findViewById(androidx.room.R.id.title);
				holder.abstractView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.article_abstract);
				holder.nameView = (TextView) convertView.findViewById(com.jalrevo.pay.R.id.name);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.firstStockView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.first_stock);
				holder.secondStockView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.second_stock);
				holder.stockContainer = (LinearLayout) convertView.findViewById(com.caibuluo.app.R.id.item_stock_container);
				convertView.setTag(holder);
			} else {
				holder = (ArticleViewHolder) convertView.getTag();
			}
			ImageLoadUtils.displayDefault(article.getPortraitUrl(), holder.portraitView);
			// The title gets the type and label tags, is marked as top when the top flag is "1",
			// and receives the mark flag.
			new TitleTagSpanBuilder(getContext())
					.setTextView(holder.titleView)
					.setText(article.getTitle())
					.addTag(article.getTypeTag())
					.addTag(article.getLabel())
					.setTop("1".equals(article.getTopFlag()))
					.enableFlag9(article.getMarkFlag())
					.applyToView();
			holder.nameView.setText(article.getUserName());
			holder.timeView.setText(article.getTime());
			holder.abstractView.setText(article.getAbstract());
			// The user id travels on the view tag and is read back by onUserClickListener.
			holder.portraitView.setTag(article.getUserId());
			holder.nameView.setTag(article.getUserId());
			holder.portraitView.setOnClickListener(onUserClickListener);
			holder.nameView.setOnClickListener(onUserClickListener);

			List<StockInfo> stocks = article.getStocks();
			// With no stocks the whole stock row is hidden; with one stock the second view is
			// hidden; with two or more only the first two are shown.
			if (stocks == null || stocks.size() == 0) {
				holder.stockContainer.setVisibility(View.GONE);
			} else {
				StockInfo first;
				holder.stockContainer.setVisibility(View.VISIBLE);
				holder.firstStockView.setVisibility(View.VISIBLE);
				first = stocks.get(0);
				holder.firstStockView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.stock_name_percent),
						first.getStockName(), first.getChangeRate()));
				// The change rate must be a numeric string, since parseDouble throws
				// NumberFormatException otherwise.
				StockColorUtils.applyChangeRateColor(getContext(), holder.firstStockView, Double.parseDouble(first.getChangeRate()));
				bindStockView(holder.firstStockView, first);
				if (stocks.size() > 1) {
					StockInfo second = stocks.get(1);
					holder.secondStockView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.stock_name_percent),
							second.getStockName(), second.getChangeRate()));
					StockColorUtils.applyChangeRateColor(getContext(), holder.secondStockView, Double.parseDouble(second.getChangeRate()));

					holder.secondStockView.setVisibility(View.VISIBLE);
					bindStockView(holder.secondStockView, second);
				} else {
					holder.secondStockView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
	}
	
	class ArticleViewHolder {
		ImageView portraitView;
		TextView titleView;
		TextView nameView;
		TextView timeView;
		TextView abstractView;
		TextView firstStockView;
		TextView secondStockView;
		LinearLayout stockContainer;
	}
	
	/**
	 * Stores the stock code on the view's tag, where onStockClickListener reads it.
	 */
	public void bindStockView(TextView view, StockInfo info) {
		view.setOnClickListener(onStockClickListener);
		view.setTag(info.getStockCode());
	}
	
	public View.OnClickListener onStockClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(getContext(), StockDetailActivity.class);
			// The key matches StockConstants.STOCK_CODE.
			intent.putExtra("stock_code", (String) view.getTag());
			getContext().startActivity(intent);
		}
	};
	
	private View.OnClickListener onUserClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			String id = (String) view.getTag();
			Intent i = new Intent(getContext(), UserDetailActivity.class);
			i.putExtra("theId",id);
			getContext().startActivity(i);
		}
	};
}
