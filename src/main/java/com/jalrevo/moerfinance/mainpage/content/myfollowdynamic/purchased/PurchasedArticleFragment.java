/*
 * Shows a pull-to-refresh list of articles whose single header view also serves as the empty-list
 * or logged-out placeholder. Everything runs through request id 269025288. getTasks registers it
 * as a RequestTask, and pull-down and pull-up rerun it through requestData. On success,
 * requestData hands the response to ArticleManager, and onDataUpdated copies the manager's list
 * for that id into the adapter. The adapter then shows or hides the header title, and updateFooter
 * adds a footer and switches pull modes after a delay. Row taps open article detail, while the
 * login button, author names and stock buttons share one listener that branches on the clicked
 * view's id.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.impl.StockInfo;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchasedArticleFragment extends BaseView implements ScrollableContainer {
    /**
     * Log tag used when requestData dumps a response body.
     */
    private static final String TAG = "EmptyOrUnLogin";
    private PullToRefreshListView articleList;
    private PurchasedArticleAdapter adapter;
    /**
     * True after a pull-down and false after a pull-up or before any pull. requestData passes its
     * negation to parseArticleList, so the first load and pull-ups send true and a pull-down sends
     * false.
     */
    private boolean refreshing;
    private LayoutInflater inflater;
    /**
     * Inflated the first time updateFooter needs it and reused afterwards, so adding and removing
     * it never inflates it again.
     */
    private View footerView;
    /**
     * Title inside the header; setTitleVisible keeps it hidden while the adapter has no rows.
     */
    private View titleView;
    private TextView loginButton;
    private ImageView emptyImage;
    private TextView emptyTip;
    /**
     * Shared by the header's login button, each row's author name and any stock button bound by
     * bindStockButton. The stock and author branches cast the view's tag to String, so the binding
     * code must store a String there: a stock code or an author id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.first_stock:
                    Intent intent = new Intent(getContext(), StockDetailActivity.class);
                    intent.putExtra("stock_code", (String) v.getTag());
                    getContext().startActivity(intent);
                    break;
                case R.id.name:
                    String user_id = (String) v.getTag();
                    Intent userIntent=new Intent(getContext(),UserDetailActivity.class);
                    userIntent.putExtra("theId",user_id);
                    getContext().startActivity(userIntent);
                    break;
                case R.id.login:
                    LoginAgency.getInstance().openLoginPage(getContext());
                default:
                    break;
            }

        }
    };

    /**
     * Page counter built with 20. A pull-down resets it to page 0, and each successful response
     * moves it on with one nextPage call.
     */
    private ArticleDraft pager = new PageCounter(20);

    public PurchasedArticleFragment(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        articleList = (PullToRefreshListView) getContentView().findViewById(R.id.list_view);
        adapter = new PurchasedArticleAdapter();
        articleList.setAdapter(adapter);
        // Rows are separated by a 10dp band in this color instead of the default divider line.
        articleList.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#FFF9FAFC")));
        articleList.getRefreshableView().setDividerHeight(DimenUtils.dpToPx(10.0F));
        // Starts with pull-down only; updateFooter later switches between this mode and BOTH.
        articleList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include the header rows added in initView, so they are
                // shifted back. With one header, position 3 maps to adapter index 2, and a tap on
                // the header gives -1, which the range check ignores.
                int headerSize = articleList.getRefreshableView().getHeaderViewsCount();
                int index = position - headerSize;
                if (index >= 0 && index < adapter.getCount()) {
                    Article article = adapter.getItemAt(index);
                    // Rows whose article has no id open nothing.
                    if (article != null && !TextUtils.isEmpty(article.getArticleId())) {
                        FlutterRouter.openArticleDetail(getContext(), article.getArticleId());
                    }
                }
            }
        });

        articleList.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            // pull down: reload from the first page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set before the request so that the parse in onSuccess sees this load as a
                // pull-down.
                refreshing = true;
                pager.setPage(0);
                requestData(269025288);
                // Event 269025287 is posted as soon as the reload starts, without waiting for the
                // response.
                EventCenter.getInstance().post(269025287);
            }

            // pull up: load more
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up keeps the current page counter and marks the load as a non-refresh for
                // the parse.
                refreshing = false;
                requestData(269025288);
            }
        });
        // Inflated against the ListView so its layout params resolve, but not attached;
        // addHeaderView attaches it. The empty image, tip, title and login button all live in this
        // header, so updateEmptyView works only after these lookups.
        View header=getInflater().inflate(R.layout.hot_charged_article,(ViewGroup) articleList.getRefreshableView(),false);
        emptyImage=header.findViewById(R.id.empty_image);
        emptyTip=header.findViewById(R.id.empty_tip);
        titleView=header.findViewById(R.id.title);
        loginButton=header.findViewById(R.id.login);
        loginButton.setOnClickListener(clickListener);
        articleList.getRefreshableView().addHeaderView(header);
        // Shows the placeholder for the current login state before any data arrives.
        updateEmptyView();

    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> lists = new ArrayList<>();
        // A single task for the article request, with 0 as its second argument.
        lists.add(new RequestTask(269025288, 0));
        return lists;
    }

    @Override
    public void requestData(int id) {
        if (id == 269025288) {
            ArticleManager.getInstance().requestHotChargeArticles(new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    // Logs the raw response body with the request id.
                    Logger.debug(TAG, "#" + id + "#" + response.result.toString());
                    // The refresh indicator is stopped 500 ms later whether or not parsing
                    // succeeds.
                    finishRefreshDelayed();
                    pager.nextPage();
                    try {
                        // The manager parses and stores the list under this id; the second
                        // argument is false only during a pull-down.
                        ArticleManager.getInstance().parseArticleList(id, !refreshing, response.result.toString());
                        // onDataUpdated then reads back what the manager stored. If parsing throws
                        // MoerException, the adapter and footer are left untouched, and the
                        // exception is cast to ExceptionCallback for the handler.
                        onDataUpdated(id);
                        updateFooter(true);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException httpException, String errorMsg) {
                    // Passing null keeps the current rows, because setItems only replaces on a
                    // non-empty list. It still notifies the list and re-evaluates the title.
                    adapter.setItems(null);
                    finishRefreshDelayed();
                }
            });
        }
    }

    /**
     * With hasNext true, the footer is added only when rows exist and the ListView reports exactly
     * one footer, so repeated successes do not stack it; 500 ms later pull-up is turned off. With
     * hasNext false, the footer is removed if it was ever inflated, and both pull directions are
     * enabled 500 ms later.
     */
    private void updateFooter(boolean hasNext) {
        if (!hasNext) {
            if (footerView != null) {
                articleList.getRefreshableView().removeFooterView(footerView);
            }
            articleList.postDelayed(() -> enableBothModes(), 500L);
        } else if (adapter.getSize() != 0 && articleList.getRefreshableView().getFooterViewsCount()==1){
            if (footerView == null) {
                footerView = getInflater().inflate(R.layout.hot_charged_article_footer, (ViewGroup) articleList.getRefreshableView(), false);
            }
            articleList.getRefreshableView().addFooterView(footerView);
            articleList.postDelayed(() -> enablePullFromStartMode(), 500L);
        }
    }

    private void enableBothModes() {
        articleList.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void enablePullFromStartMode() {
        articleList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onDataUpdated(int id) {
        if (id == 269025288) {
            // Replaces the rows with the manager's current list for this id. A null or empty list
            // keeps the old rows.
            adapter.setItems(ArticleManager.getInstance().getArticlesByType(id));
        }
    }

    /**
     * Completion is posted to run 500 ms later instead of being called directly.
     */
    private void finishRefreshDelayed() {
        articleList.postDelayed(() -> finishRefresh(), 500L);
    }

    private void finishRefresh() {
        articleList.onRefreshComplete();
    }

    /**
     * Switches the header placeholder between the logged-in and logged-out states. initView must
     * run first, since the header views are bound there. The logged-in tip string comes from
     * another module's R class.
     */
    public void updateEmptyView(){
        if (LoginUtil.isLogin()) {
            loginButton.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.empty_image);
            emptyTip.setText(com.jalrevo.pay.R.string.no_purchased_item);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.unlogin_image);
            emptyTip.setText(R.string.login_and_see_purchased_article);
        }
    }

    @Override
    public void reload() {
        // Reloading only refreshes the placeholder for the current login state; it does not fetch
        // articles again.
        updateEmptyView();
    }

    /**
     * Keeps its own copy of the article list and binds each row through bindView, with a view
     * holder stored in the row's tag.
     */
    class PurchasedArticleAdapter extends BaseAdapter{
        private final List<Article> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A null or empty list is ignored, so the last rows stay visible. For example, five rows
         * followed by an empty response still shows five. Title visibility then follows whatever
         * rows remain.
         */
        public void setItems(List<Article> articles) {
            if (articles != null && articles.size() > 0) {
                items.clear();
                items.addAll(articles);
            }
            notifyDataSetChanged();
            setTitleVisible(items.isEmpty());
        }

        public int getSize() {
            return items.size();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * No bounds check here; the item click listener checks the range before calling.
         */
        public Article getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindView(convertView, getItemAt(position));
        }

        public View bindView(View v, Article article) {
            ArticleViewHolder holder;
            // New rows are inflated without a parent, while recycled rows reuse the holder stored
            // in their tag.
            if (v == null) {
                holder = new ArticleViewHolder();
                v = getInflater().inflate(R.layout.hot_article_item, null);
                holder.type = (TextView) v.findViewById(R.id.type);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.summary = (TextView) v.findViewById(R.id.summary);
                holder.portrait = (ImageView) v.findViewById(R.id.portrait);
                holder.authorName = (TextView) v.findViewById(R.id.name);
                holder.time = (TextView) v.findViewById(R.id.time);
                holder.pay=v.findViewById(R.id.pay);
                holder.firstStock = (TextView) v.findViewById(R.id.first_stock);
                holder.secondStock = (TextView) v.findViewById(R.id.second_stock);
                v.setTag(holder);
            } else {
                holder = (ArticleViewHolder) v.getTag();
            }
            // The title gets the type and label tags added as spans, and is highlighted only when
            // the flag is exactly the string "1".
            new TitleTagSpanBuilder(getContext()).setTextView(holder.title)
                    .setText(article.getTitle())
                    .addTag(article.getTypeTag())
                    .addTag(article.getLabelTag())
                    .setHighlight("1".equals(article.getHighlightFlag()))
                    .applyToView();
            // The type view is shown or hidden on every bind, so a recycled row never keeps the
            // previous article's state.
            if(article.hasTypeLabel()){
            holder.type.setVisibility(View.VISIBLE);
            }else {
                holder.type.setVisibility(View.GONE);
            }
            holder.summary.setText(article.getSummary());
            ImageLoadUtils.displayLargePortrait(article.getPortraitUrl(), holder.portrait);
            holder.authorName.setText(article.getAuthorName());
            // The author id is stored as the name view's tag so clickListener can open that user's
            // page.
            holder.authorName.setTag(article.getAuthorId());
            holder.authorName.setOnClickListener(clickListener);
            // A missing time clears the field, so a recycled row never shows the previous
            // article's time.
            if (article.getTime() != null) {
                holder.time.setText(" \u00b7   " + article.getTime());
            } else {
                holder.time.setText("");
            }
            // The pay marker appears only for pay type "2"; null or any other value hides it.
            holder.pay.setVisibility(article.getPayType()!=null&&article.getPayType().equals("2")?View.VISIBLE:View.GONE);
            // The first stock button is hidden on every row.
            holder.firstStock.setVisibility(View.GONE);
            return v;
        }

        /**
         * Treats a null stock, or one whose change rate is empty, as empty.
         */
        private boolean isEmptyStockInfo(StockInfo stocks) {
            return stocks == null || TextUtils.isEmpty(stocks.getChangeRate());
        }

        /**
         * Stores the stock code as the tag that clickListener's first_stock branch reads. The
         * stock must be non-null.
         */
        public void bindStockButton(TextView textView, StockInfo stock) {
            textView.setOnClickListener(clickListener);
            textView.setTag(stock.getStockCode());
        }
    }

    /**
     * Caches a row's child views so recycling skips the findViewById lookups.
     */
    class ArticleViewHolder {
        TextView type;
        TextView title;
        TextView summary;
        ImageView portrait;
        TextView authorName;
        TextView time;
        TextView pay;
        TextView firstStock;
        TextView secondStock;
    }

    /**
     * Created on first use from the current context and then reused.
     */
    public LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        return inflater;
    }

    /**
     * Passing true hides the title and false shows it. setItems passes items.isEmpty(), so the
     * title appears only while rows exist.
     */
    private void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain R.id.list_view, which initView casts to PullToRefreshListView.
        return R.layout.empty_refresh_list_view;
    }

    @Override
    public View getScrollableView() {
        // Hands the header scroll helper the pull-to-refresh wrapper, not its inner ListView.
        return articleList;
    }
}
