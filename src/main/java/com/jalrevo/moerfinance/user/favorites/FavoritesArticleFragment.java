/*
 * Shows the user's favorited articles in a pull-to-refresh list and lets them be opened or
 * selected for deletion. Loading goes through ArticleManager: runTask requests a page and parses
 * it into the manager's store, and onDataReady later copies the stored list for categoryId into
 * the adapter. The hosting activity sets the editing flag through setEditMode. While the flag is
 * on, pulls are disabled, taps toggle items in selectedItems, and rows show a checkbox.
 * deleteSelected joins the selected favorite IDs into one delete request and, on success, removes
 * those items from the manager's favorites.
 */
package com.jalrevo.moerfinance.user.favorites;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.college.course.CourseDetailActivity;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.investment.InvestmentTabPage;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏文章
 */
public class FavoritesArticleFragment extends InvestmentTabPage {
	private FavoritesAdapter adapter;
	/**
	 * Request type and data key; runTask and onDataReady ignore any type other than this one.
	 */
	private int categoryId;
	private View emptyView;
	private final String logTag = "FavoritesArticle";
	private FrameLayout container;
	/**
	 * True for a pull-up and false for a pull-down or page selection; runTask passes it both to
	 * the request and to the parser.
	 */
	private boolean loadingMore;
	private PullToRefreshListView listView;
	private boolean editing;
	/**
	 * Articles checked in edit mode. The contains and remove calls match items by Article.equals,
	 * and the list is emptied whenever the edit mode changes or a delete succeeds.
	 */
	private final ArrayList<Article> selectedItems = new ArrayList<>();

	public FavoritesArticleFragment(Context context) {
		super(context);
	}

	public FavoritesArticleFragment(Context context, int categoryId) {
		this(context);
		this.categoryId = categoryId;
	}

	@Override
	public void onInit() {
		container = (FrameLayout) getRootView();
		adapter = new FavoritesAdapter(getContext());
		listView = new PullToRefreshListView(getContext());
		listView.getRefreshableView().setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
		listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), categoryId));
		container.addView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count header views, so the header count is subtracted. For
				// example, with one header, tapping position 1 opens item 0, and a tap on the
				// header itself is ignored.
				int index = position - listView.getRefreshableView().getHeaderViewsCount();
				if (index < 0){
					return;
				}
				Article article = adapter.getItemAt(index);
				if (editing){
					// 删除
					if (selectedItems.contains(article)){
						selectedItems.remove(article);
					} else {
						selectedItems.add(article);
					}
					adapter.notifyDataSetChanged();
				} else if (article != null && !TextUtils.isEmpty(article.getContentId())){
					Intent intent;
					// Content type "60" opens the course detail screen with the content ID as
					// PERIOD_ID, "1" opens the intent built by FlutterRouter, and any other type
					// opens the article's URL.
					if ("60".equals(article.getContentType())){
						intent = new Intent(getContext(), CourseDetailActivity.class);
						intent.putExtra("PERIOD_ID", article.getContentId());
					} else if ("1".equals(article.getContentType())){
						intent = FlutterRouter.buildArticleIntent(getContext(), article.getContentId());
					} else {
						intent = ContentFactory.getUrlIntent(getContext(), article.getUrl());
					}
					getContext().startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// While editing, any pull that still arrives is ended at once instead of
				// reloading, so the rows and the selection stay fixed.
				if (editing){
					listView.onRefreshComplete();
				} else {
					loadingMore = false;
					runTask(categoryId);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (editing){
					listView.onRefreshComplete();
				} else {
					loadingMore = true;
					runTask(categoryId);
				}
			}
		});
	}
	
	/**
	 * Ends the refresh animation one second later on the container's handler, rather than at the
	 * moment the response arrives.
	 */
	private void stopRefreshDelayed() {
		container.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onBackPressed() {
		// Scrolls back to the top only when the list has rows attached.
		if (listView.getRefreshableView().getChildCount() > 0) {
			listView.getRefreshableView().smoothScrollToPosition(0);
		}
	}

	@Override
	public List<ListItem> getTasks() {
		List<ListItem> items = new ArrayList<ListItem>();
		// A single task, keyed by categoryId with a second value of 0.
		items.add(new RequestTask(categoryId, 0));
		return items;
	}

	@Override
	public int getLayoutId() {
		return com.jalrevo.lib.R.layout.listview;
	}

	@Override
	public void runTask(final int type) {
		if (type == categoryId) {
			ArticleManager.getInstance().loadFavorites(type, getPageParam(), loadingMore, new HttpCallback() {
				
				@Override
				public <T> void onSuccess(HttpResponse<T> response) {
					Logger.debug(logTag, "#"+ type + "#" + response.result.toString());
					stopRefreshDelayed();
					try {
						// Parsed results are stored in ArticleManager; the adapter gets them later
						// in onDataReady, not directly from this response.
						ArticleManager.getInstance().parseArticleList(type, loadingMore, response.result.toString());
						updateViews(false);
					} catch (MoerException e) {
						ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
					}
				}
				
				@Override
				public void onFailure(HttpException t, String msg) {
					Logger.exception(logTag, "onFailure: " + msg, t);
					stopRefreshDelayed();
					// On failure the adapter keeps its current items and is only redrawn.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onDataReady(int type) {
		if (type == categoryId) {
			ArrayList<Article> list = ArticleManager.getInstance().getArticlesByType(type);
			adapter.setItems(list);
		}
	}

	/**
	 * 收藏adapter
	 */
	class FavoritesAdapter extends BaseAdapter {
		private final ArrayList<Article> items = new ArrayList<>();

		private final LayoutInflater inflater;

		/**
		 * A null list leaves the current items in place; otherwise the adapter keeps its own copy,
		 * so later changes to the manager's list show only when setItems runs again.
		 */
		public void setItems(ArrayList<Article> newItems) {
			if (newItems != null) {
				items.clear();
				items.addAll(newItems);
				notifyDataSetChanged();
			}
		}

		public FavoritesAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public Article getItemAt(int position) {
			// The position must lie within 0 to getCount()-1; ArrayList.get throws for anything
			// outside that range.
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled. The ViewHolder stored in the tag keeps the
			// child views, so findViewById runs only on first inflation.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(com.caibuluo.app.R.layout.favorite_article_item, null);
				holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
				holder.title = (TextView) convertView.findViewById(androidx.room.R.id.title);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
				holder.selectedFlag = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.selected_flag);
				holder.payTag = (TextView) convertView.findViewById(com.caibuluo.app.R.id.pay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Article info = getItemAt(position);
			ImageLoadUtils.displayDefault(info.getPortraitUrl(), holder.portrait);
			new TitleTagSpanBuilder(getContext()).setTextView(holder.title)
					.setText(info.getTitle())
					.addTag(info.getPrice())//价格
					.addTag(info.getLevel())
					.addTag(info.getStyle())
					.applyToView();
			holder.name.setText(info.getAuthorName());
			holder.time.setVisibility(TextUtils.isEmpty(info.getTime()) ? View.GONE : View.VISIBLE);
			holder.time.setText(info.getTime());

			if (TextUtils.isEmpty(info.getPayStatus())){// 没有付费状态时按价格判断
				double price = 0;
				if (!TextUtils.isEmpty(info.getPrice())){
					// An unparseable or empty price counts as free, so the tag is hidden.
					try {
						price = Double.valueOf(info.getPrice());
					} catch (NumberFormatException e) {
						Logger.exception(logTag, "invalid price: " + info.getPrice(), e);
					}
				}
				// With no pay status, a price such as "9.9" shows the pay tag, while "0", "0.00",
				// an empty price or an unparseable price hides it.
				holder.payTag.setVisibility(price == 0 ? View.GONE : View.VISIBLE);
			} else {
				// With a pay status, only "2" shows the tag; any other non-empty value hides it.
				holder.payTag.setVisibility(info.getPayStatus().equals("2") ? View.VISIBLE : View.GONE);
			}
			
			// The checkbox is recomputed from selectedItems each time a row is bound, which is why
			// every toggle calls notifyDataSetChanged.
			if (editing){
				holder.selectedFlag.setVisibility(View.VISIBLE);
				holder.selectedFlag.setImageResource( selectedItems.contains(info) ? com.jalrevo.lib.R.drawable.checkbox_checked : com.jalrevo.lib.R.drawable.checkbox_normal);
			} else{
				holder.selectedFlag.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class ViewHolder {
		ImageView portrait;
		TextView title;
		TextView name;
		TextView time;
		ImageView selectedFlag;
		TextView payTag;
	}

	private void deleteSelectedItems() {
		if (selectedItems.size() > 0){
			StringBuilder users = new StringBuilder();
			for(Article item : selectedItems){
				users.append(item.getFavoriteId());
				users.append(",");
			}
			// Each ID is followed by a comma and the last comma is then dropped, so IDs 12 and 34
			// give "12,34". The size check above guarantees the builder is not empty here.
			String usersStr = users.deleteCharAt(users.length() - 1).toString();
			deleteFavorites(usersStr);
		} else {
			Toast.makeText(getContext(), R.string.common_no_delete_selected, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPageSelected(int index) {
		super.onPageSelected(index);
		// Selecting this page reloads the first page whenever the page reports itself selected.
		if (isSelected()){
			loadingMore = false;
			runTask(categoryId);
		}
	}

	// 处理编辑删除方法
	public void deleteSelected() {
		deleteSelectedItems();
	}

	// 编辑状态
	public void setEditMode(boolean editMode) {
		this.editing = editMode;
		if (editMode){
			// Both pull modes are disabled while editing so a reload cannot replace rows under the
			// selection; the selection is cleared on every switch either way.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		selectedItems.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除收藏
	 */
	private void deleteFavorites(String user) {
		LoadingUtils.show(getContext(), R.string.edit_delete_favorite_message);
		ArticleManager.getInstance().deleteCollections(user, new HttpCallback() {

			@Override
			public <T> void onSuccess(HttpResponse<T> response) {
				try {
					if (ArticleManager.getInstance().verifyResponse(response.result.toString())) {// 删除成功
						// selectedItems is read again when the response arrives, so the items
						// removed are whatever is selected at that moment; the selection is
						// emptied afterwards.
						ArticleManager.getInstance().removeFromFavorites(selectedItems);
						selectedItems.clear();
					} else {// 删除失败
						Toast.makeText(getContext(), R.string.edit_delete_favorite_failure,
								Toast.LENGTH_SHORT).show();
					}
				} catch (MoerException e) {
					ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
				} finally {
					// The finally block dismisses the indicator whether verification succeeds,
					// returns false or throws.
					LoadingUtils.dismiss(getContext());
				}
			}

			@Override
			public void onFailure(HttpException error, String url) {
				Logger.exception(logTag, "onFailure: " + url, error);
				LoadingUtils.dismiss(getContext());
			}
		});
	}
}
