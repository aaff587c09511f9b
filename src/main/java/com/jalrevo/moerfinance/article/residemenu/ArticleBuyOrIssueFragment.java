/*
 * Shows one of several article lists inside a pager page and chooses its behaviour by the style
 * type passed to the constructor. createActionHandler maps that type to an ArticleMenuActions
 * strategy, which decides which request loads the data, whether rows can be swiped to reveal
 * action buttons, what those buttons do and what a row tap opens. Pulling down or up sets the
 * shared paging object and isLoadMore flag, then runTask calls the strategy's loadData. Success
 * callbacks do not fill the adapter: they hand the response text to ArticleManager under the style
 * type, and the adapter is refilled only when onDataReady arrives for that type. Whenever the list
 * is reloaded or refilled, updatePagerState enables or disables this page in the attached pager.
 */
package com.jalrevo.moerfinance.article.residemenu;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.i.common.DataCallback;
import com.jalrevo.moerfinance.article.edit.ArticleEditActivity;
import com.jalrevo.moerfinance.article.relate.ArticleOperationActivity;
import com.jalrevo.moerfinance.article.write.ArticleWriteActivity;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.NoScrollViewPager;
import com.jalrevo.moerfinance.framework.view.pulltohorizontal.SwipeItemLayout;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshSwipeListView;
import com.jalrevo.moerfinance.login2.FlutterRouter;

import java.util.ArrayList;
import java.util.List;

public class ArticleBuyOrIssueFragment extends BaseViewGroup {
    private final String TAG = "ArticleStyle";
    /**
     * Shared by every load method and by both refresh directions, so only one request should be in
     * flight at a time. Its start or offset must be set before runTask sends the request.
     */
    private final ArticleDraft paging=new PageCounter();
    /**
     * Index of this list's page in the attached pager. It stays 0 unless setPageIndex is called,
     * so it must be set before updatePagerState has any useful effect.
     */
    private int pageIndex=0;
    private final int styleType;
    private ArticleListAdapter adapter;
    /**
     * Set by the refresh listener just before each load. The success callbacks pass it to
     * ArticleManager so a pull-up appends to the cached list and a pull-down replaces it.
     */
    private boolean isLoadMore;
    private PullToRefreshSwipeListView listView;
    private String userId;
    private ArticleMenuActions actions;
    /**
     * One listener serves every action button. bindActions stores the row's Article in the
     * button's tag, and this listener reads that tag back and passes it on. Buttons not tagged by
     * bindActions would give the handler a null item.
     */
    private View.OnClickListener actionClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Article item = (Article) v.getTag();
            actions.onActionClick(v,item);
        }
    };
    private NoScrollViewPager viewPager;

    /**
     * The handler is created here, before onInit builds the adapter, because the adapter's getView
     * calls actions for every row.
     */
    public ArticleBuyOrIssueFragment(Context context, int styleType) {
        super(context);
        this.styleType = styleType;
        userId="";
        // userId starts as an empty string, so if reading preferences throws RemoteException,
        // loadUserArticles sends an empty id instead of null.
        try {
            userId = SpManager.getInstance().getUserPreferences().getUserId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        actions = createActionHandler(styleType);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.article_issue_buy;
    }

    @Override
    public void onInit() {
        adapter = new ArticleListAdapter();
        listView = new PullToRefreshSwipeListView(getContext());
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        // BOTH allows pull-down (reload from start) and pull-up (load next page). Each direction
        // gets its own branch in the refresh listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setDivider(null);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        // The empty view also depends on styleType, so each list type can show its own placeholder
        // when the adapter has no rows.
        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), styleType));
        getRootView().addView(listView);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = false;
                // A pull-down resets paging to the first record. Because isLoadMore is false, the
                // cached list for this type is replaced, not extended.
                paging.setStart(0);
                runTask(styleType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // The offset is the number of rows already shown. For example, with 20 rows
                // displayed, the next request asks for records from offset 20 onward, and the
                // result is appended because isLoadMore is true.
                paging.setOffset(adapter.getCount());
                runTask(styleType);
            }

        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count in the raw position, so they are subtracted to get an adapter
                // index. A tap on a header gives a negative index and is ignored.
                int headerCount = listView.getRefreshableView().getHeaderViewsCount();
                position = position - headerCount;
                if (position < 0) return;
                Article data = adapter.getItemAt(position);
                // Rows without an article id are skipped, so handlers can pass getArticleId()
                // straight to requests and intents.
                if (data == null || TextUtils.isEmpty(data.getArticleId()))
                    return;
                actions.onItemClick(data);
            }
        });
    }

    @Override
    public List<ListItem> getTasks(){
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(styleType,0));
        return items;
    }

    @Override
    public void runTask(int type) {
        updatePagerState();
        actions.loadData();
    }


    /**
     * Used by the edit handler. It fetches articles for the stored userId through UserManager and
     * stores them with refreshListByKey.
     */
    private void loadUserArticles() {
        UserManager.getInstance().fetchUserArticles(userId,paging, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> reponse) {
                Logger.debug(TAG, reponse.result.toString());
                // The refresh spinner is scheduled to close before parsing, so it still closes if
                // parsing throws MoerException.
                finishRefreshDelayed();
                try {
                    // Parsing and storage go through ArticleManager under styleType. The adapter
                    // is updated later, in onDataReady, not here.
                    ArticleManager.getInstance().refreshListByKey(styleType,reponse.result.toString(),isLoadMore);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
                finishRefreshDelayed();
                // Passing null keeps the rows already shown, because setItems ignores null. It
                // still notifies the list and re-evaluates the pager page.
                adapter.setItems(null);
            }
        });
    }

    /**
     * Used by the delete handler. It requests pay records with the shared paging and stores them
     * through syncListByKey.
     */
    private void loadPurchasedArticles() {
        ArticleManager.getInstance().requestPayRecords(paging, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> reponse) {
                Logger.debug(TAG, reponse.result.toString());
                finishRefreshDelayed();
                try {
                    ArticleManager.getInstance().syncListByKey(styleType,reponse.result.toString(),isLoadMore);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, error);
                finishRefreshDelayed();
                adapter.setItems(null);
            }
        });
    }

    /**
     * Used by the issue handler. It requests the user's article list and stores it through
     * loadListByKey.
     */
    private void loadIssuedArticles(){
        ArticleManager.getInstance().requestUserArticleList(paging, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG,response.result.toString());
                finishRefreshDelayed();
                try {
                    ArticleManager.getInstance().loadListByKey(styleType,response.result.toString(),isLoadMore);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(),(ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger.exception(TAG,"onFailure: " + msg, exception);
                finishRefreshDelayed();
                adapter.setItems(null);
            }
        });
    }

    // Ends the pull-to-refresh state after a short delay
    private void finishRefreshDelayed(){
        // The delay is 1 × 1000 = 1000 ms, so the refresh indicator stays visible for at least a
        // second after each response or failure.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1 * 1000);
    }
    /**
     * Scrolls back to the top only when the list has child views. Nothing here marks the back
     * press as consumed.
     */
    @Override
    public void onBackPressed() {
        if(listView.getRefreshableView().getChildCount()>0)
            listView.getRefreshableView().smoothScrollToPosition(0);
    }

    /**
     * Events for other style types are ignored, so several of these lists can share ArticleManager
     * without refilling each other.
     */
    @Override
    public void onDataReady(int type) {
        if(type==styleType) {
            adapter.setItems(ArticleManager.getInstance().getTypedList(styleType));
        }
    }

    /**
     * Keeps its own copy of the articles, so later changes to ArticleManager's lists show only
     * after the next setItems call.
     */
    class ArticleListAdapter extends BaseAdapter{
        private final List<Article> items = new ArrayList<Article>();
        private LayoutInflater inflater;

        public ArticleListAdapter(){
            inflater = LayoutInflater.from(getContext());
        }

        /**
         * A non-null list replaces the contents, and an empty list clears them. Null leaves the
         * contents as they were. Either way the list is redrawn and the pager page is enabled or
         * disabled to match the new count.
         */
        public void setItems(List<Article> items) {
            if(items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
            updatePagerState();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Reads straight from the list, so any index outside 0 to count − 1 throws.
         */
        public Article getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids are not stable across reloads.
            return position;
        }

        /**
         * New rows are built from two layouts, content and action, which the handler may wrap
         * together. The holder caches views found anywhere in the wrapped row, including the
         * action buttons.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                View v = inflater.inflate(com.caibuluo.app.R.layout.article_buyorissue_list_item, null);
                View action = inflater.inflate(com.caibuluo.app.R.layout.my_article_item_action,null);
                // The swipe-capable handlers return a SwipeItemLayout holding both views. The
                // others return the content alone, so their action views are never attached.
                convertView = actions.wrapItemView(v,action);
                holder = new ViewHolder();
                // The unwrapped content view is kept so the pinned-row background below is applied
                // to the visible content, not the swipe container.
                holder.itemView = v;
                holder.portraitView = (ImageView) convertView.findViewById(com.caibuluo.app.R.id.article_portrait);
                holder.titleView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.article_title);
                holder.writerView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.writer_name);
                holder.timeView = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.firstActionView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.action_first);
                holder.secondActionView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.action_second);
                holder.thirdActionView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.action_third);
                convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();
            Article item = getItemAt(position);
            actions.showPortrait(holder.portraitView,item.getPortraitUrl());
            new TitleTagSpanBuilder(getContext())
                    .setTextView(holder.titleView)
                    .setText(item.getTitle())
                    .addTag(item.getLabel())
                    .setFree(item.isFree())
                    .build();
            holder.writerView.setText(item.getWriterName());
            holder.timeView.setText(item.getTime());
            // Both branches are needed on every bind: a recycled row that showed a pinned article
            // must be reset to the normal selector.
            holder.itemView.setBackgroundResource(item.isTop() ? com.jalrevo.pay.R.color.color12 : com.jalrevo.lib.R.drawable.list_selector);

            actions.bindActions(holder,item);
            // A recycled row may still be swiped open from its previous item, so it is closed
            // before being shown again.
            if(convertView instanceof SwipeItemLayout){
                ((SwipeItemLayout) convertView).close();
            }
            return convertView;
        }
    }

    /**
     * Exactly three action slots are kept. The delete handler fills only the first, and the edit
     * handler fills and shows all three.
     */
    static class ViewHolder{
        View itemView;
        ImageView portraitView;
        TextView titleView;
        TextView writerView;
        TextView timeView;
        TextView firstActionView;
        TextView secondActionView;
        TextView thirdActionView;
    }

    /**
     * When the adapter is empty this page is disabled in the pager, otherwise it is enabled.
     * Without an attached pager nothing happens.
     */
    private void updatePagerState(){
        if(adapter.isEmpty()){
            if(viewPager!=null)
                viewPager.setPageEnabled(pageIndex,false);
        }else if(viewPager!=null)
            viewPager.setPageEnabled(pageIndex,true);
    }

    /**
     * Must match this list's position in the pager given to setViewPager, because that index is
     * the page that gets enabled or disabled.
     */
    public void setPageIndex(int position) {
        pageIndex = position;
    }

    /**
     * Three style constants select the delete, edit and issue handlers. Any other value gets the
     * do-nothing handler below.
     */
    private ArticleMenuActions createActionHandler(int styleType){
        ArticleMenuActions handler = null;
        if(styleType == 268894220){
            handler = new DeleteActionHandler();
        }else if(styleType == 268894211){
            handler = new EditActionHandler();
        }else if(styleType == 268894210){
            handler = new IssueActionHandler();
        }else{
            // Fallback handler: rows are not wrapped, nothing is bound or opened, and loadData
            // sends no request, so the list stays empty and only the refresh indicator is shown.
            handler = new ArticleMenuActions() {
                @Override
                public View wrapItemView(View content, View action) {
                    return content;
                }

                @Override
                public void bindActions(ViewHolder holder, Article data) {}

                @Override
                public void onItemClick(Article data) {}

                @Override
                public void onActionClick(View view, Article data) {}

                @Override
                public void loadData() {}

                @Override
                public void showPortrait(ImageView view, String portraitUrl) {}
            };
        }

        return handler;
    }

    /**
     * Optional. Until it is set, updatePagerState does nothing.
     */
    public void setViewPager(NoScrollViewPager viewPager){
        this.viewPager = viewPager;
    }


    /**
     * Swipe rows with a single delete button. Tapping a row reopens the item in the writer screen,
     * and data comes from loadPurchasedArticles.
     */
    private class DeleteActionHandler implements ArticleMenuActions {

        @Override
        public View wrapItemView(View content, View action) {
            return new SwipeItemLayout(content,action,null,null);
        }

        @Override
        public void bindActions(ViewHolder holder, Article data) {
            // Only the first action view is set. The second and third keep their layout defaults
            // for this type.
            holder.firstActionView.setText(com.jalrevo.pay.R.string.delete);
            holder.firstActionView.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            holder.firstActionView.setTag(data);
            holder.firstActionView.setOnClickListener(actionClickListener);
        }

        /**
         * The loading dialog is dismissed first in both callbacks, so it closes even when parsing
         * throws.
         */
        @Override
        public void onItemClick(final Article data) {
            LoadingUtils.show(getContext(), R.string.loading);
            ArticleManager.getInstance().requestDraftDetail(data.getArticleId(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    LoadingUtils.dismiss(getContext());
                    Logger.info(TAG, response.result.toString());
                    try {
                        ArticleManager.getInstance().parseDraftContent(response.result.toString());
                        // The writer screen opens only if parsing put an ArticleData for this id
                        // into the cache. Otherwise the tap ends silently.
                        ArticleData articleData = ArticleManager.getInstance().getCachedArticle(data.getArticleId());
                        if(articleData!=null) {
                            Intent intent = new Intent(getContext(), ArticleWriteActivity.class);
                            // Only the id goes into the intent, so the writer screen is expected
                            // to read the article from ArticleManager's cache. 2201 is the request
                            // code the hosting BaseActivity will see in its result.
                            intent.putExtra("article_id", articleData.getArticleId());
                            ((BaseActivity)getContext()).startActivityForResult(intent, 2201);
                        }
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure: " + msg, error);
                    LoadingUtils.dismiss(getContext());
                }
            });
        }

        @Override
        public void onActionClick(View view, final Article data) {
            ArticleManager.getInstance().deleteDraft(data.getArticleId(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> reponse) {
                    Logger.debug(TAG, reponse.result.toString());
                    try {
                        ArticleManager.getInstance().parseAcknowledgement(reponse.result.toString());
                        // The row is removed from the shared typed list only after
                        // parseAcknowledgement succeeds. notifyChanged then signals this style
                        // type so the adapter can be refilled from that list.
                        ArticleManager.getInstance().getTypedList(styleType).remove(data);
                        EventCenter.getInstance().notifyChanged(styleType);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure: " + msg, error);
                }
            });
        }

        /**
         * Loads pay records through loadPurchasedArticles.
         */
        @Override
        public void loadData() {
            loadPurchasedArticles();
        }

        /**
         * Portraits are hidden for this list type.
         */
        @Override
        public void showPortrait(ImageView view,String portraitUrl) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Swipe rows with three buttons: edit, update, and pin or unpin. Tapping a row opens the
     * article detail through FlutterRouter.
     */
    private class EditActionHandler implements ArticleMenuActions {

        @Override
        public View wrapItemView(View content, View action) {
            return new SwipeItemLayout(content,action,null,null);
        }

        @Override
        public void bindActions(ViewHolder holder, Article data) {
            holder.firstActionView.setText(com.jalrevo.pay.R.string.edit);
            holder.firstActionView.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color25));
            holder.firstActionView.setTag(data);
            holder.firstActionView.setOnClickListener(actionClickListener);
            holder.secondActionView.setText(com.jalrevo.pay.R.string.update);
            holder.secondActionView.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_update_bg));
            holder.secondActionView.setTag(data);
            holder.secondActionView.setOnClickListener(actionClickListener);
            holder.secondActionView.setVisibility(View.VISIBLE);
            // The label reflects the current pin state. For example, an article with isTop() true
            // shows the cancel-pin text, and tapping it sends isTop false through toggleTop.
            holder.thirdActionView.setText(data.isTop()?com.jalrevo.pay.R.string.group_top_title_cancel:com.jalrevo.pay.R.string.group_top_title);
            holder.thirdActionView.setVisibility(View.VISIBLE);
            holder.thirdActionView.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_CBCBCB));
            holder.thirdActionView.setTag(data);
            holder.thirdActionView.setOnClickListener(actionClickListener);
        }

        @Override
        public void onItemClick(Article data) {
            FlutterRouter.openArticleDetail(getContext(),data.getArticleId());
        }

        /**
         * The third button is told apart by view id and does not need the full article. The other
         * two first fetch it through getArticle while a loading dialog shows.
         */
        @Override
        public void onActionClick(final View view, final Article data) {
            if(view.getId()==com.caibuluo.app.R.id.action_third){
                toggleTop(data);
                return;
            }
            LoadingUtils.show(getContext(),R.string.loading);
            ArticleManager.getInstance().getArticle(data.getArticleId(), new DataCallback<ArticleData>() {
                @Override
                public void onResult(ArticleData article) {
                    LoadingUtils.dismiss(getContext());
                    // If no article comes back, nothing opens. The dialog has already been
                    // dismissed above.
                    if(article==null)
                        return;
                    int id = view.getId();
                    if (id == com.caibuluo.app.R.id.action_first) {
                        Intent intent = new Intent(getContext(), ArticleEditActivity.class);
                        intent.putExtra("article_id",data.getArticleId());
                        getContext().startActivity(intent);
                    } else if (id == com.caibuluo.app.R.id.action_second) {
                        Intent i = new Intent(getContext(), ArticleOperationActivity.class);
                        // The update screen gets operation type 1 for free articles and 2 for all
                        // others, along with the id and a flag to open the article detail.
                        int type;
                        if(data.isFree())
                            type = 1;
                        else
                            type = 2;
                        i.putExtra("operationType",type);
                        i.putExtra("start_article_detail",true);
                        i.putExtra("article_id",data.getArticleId());
                        getContext().startActivity(i);
                    }

                }
            });
        }

        @Override
        public void loadData() {
            loadUserArticles();
        }

        @Override
        public void showPortrait(ImageView view, String portraitUrl) {
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Plain rows with no swipe actions and a visible portrait. Tapping a row opens the article
     * detail, and data comes from loadIssuedArticles.
     */
    private class IssueActionHandler implements ArticleMenuActions {

        @Override
        public View wrapItemView(View content, View action) {
            return content;
        }

        @Override
        public void bindActions(ViewHolder holder, Article data) {

        }

        @Override
        public void onItemClick(Article data) {
            FlutterRouter.openArticleDetail(getContext(),data.getArticleId());
        }

        @Override
        public void onActionClick(View view, Article data) {

        }

        @Override
        public void loadData() {
            loadIssuedArticles();
        }

        /**
         * Unlike the other handlers, this one shows the portrait and loads the image from the
         * article's URL.
         */
        @Override
        public void showPortrait(ImageView view, String portraitUrl) {
            view.setVisibility(View.VISIBLE);
            ImageLoadUtils.displayLargePortrait(portraitUrl,view);
        }
    }

    /**
     * Sends the opposite of the current pin state. After success, the list does not change the
     * item in place: it scrolls to the top and starts a refresh from the start so the server's new
     * order is shown.
     */
    private void toggleTop(Article data) {
        UserManager.getInstance().setArticleTop(data.getArticleId(),!data.isTop()).subscribe(new ResponseSubscriber<Boolean>(null) {
            @Override
            public void onSuccess(Boolean success) {
                listView.getRefreshableView().smoothScrollToPosition(0);
                listView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
            }

            @Override
            public void onError(Throwable t) {
                ExceptionHandler.getInstance().handle(getContext(),t);
            }
        });
    }

}
