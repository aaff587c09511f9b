/*
 * Shows a pull-to-refresh list of gifted items and opens each one by its type code. The host's
 * task queue starts the first load: getTasks queues one task, and runTask turns that task's type
 * into loadArticles(false). Pulling down reloads from the start. Pulling up asks for the page
 * after the last shown item's sort id. Each response is parsed, kept in articles (replaced on
 * refresh, appended on load more) and copied into the adapter, which adds title tags to course and
 * question rows.
 */
package com.jalrevo.moerfinance.article.gift;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.college.course.CourseDetailActivity;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.constant.model.GiftArticleItem;
import com.jalrevo.moerfinance.core.constant.manager.GiftArticleService;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.login2.FlutterRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送文章列表
 */
public class GiftArticleListView extends BaseViewGroup {

    private PullToRefreshListView listView;
    private GiftArticleAdapter adapter;
    /**
     * Holds everything loaded so far. The adapter keeps its own copy, so changing this list alone
     * does not change the screen until setData is called again.
     */
    private ArrayList<GiftArticleItem> articles;
    private final String logTag = "GiftArticle";
    /**
     * This value is both the empty view type and the task type. getTasks and runTask
     * must use the same value, or the first load never starts.
     */
    private int emptyViewType = 268566549;

    public GiftArticleListView(Context context) {
        super(context);
    }

    /**
     * The list keeps the context it was made with; callers pass that same page (as TitleBar.setContext).
     */
    public void setContext(Context context) {
    }

    @Override
    public void onBackPressed() {
        // Scrolls the inner ListView to the top instead of leaving; the activity calls this when
        // its tab is reselected.
        listView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public void onInit() {
        adapter = new GiftArticleAdapter();
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        // BOTH enables pull-down refresh and pull-up load more, which the listener below maps to
        // loadArticles(false) and loadArticles(true).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEnterLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        listView.setAdapter(adapter);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), emptyViewType));
        getRootView().addView(listView);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadArticles(false);
            }

            @Override
            public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
                loadArticles(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the inner ListView's header views, so the header count is
                // removed before indexing the adapter, and a negative result (a header tap) is
                // ignored. For example, with one header, tapping the first article gives position
                // 1, which becomes index 0.
                position -= listView.getRefreshableView().getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                GiftArticleItem item = adapter.getArticle(position);
                int type = item.getType();
                // Type 0 shows an error toast, 1 opens the article detail, 9 the question detail
                // and 13 the course detail; any other code asks the user to update the app.
                switch (type) {
                    case 0:
                        Toast.makeText(getContext(), "类型错误，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        FlutterRouter.openArticleDetail(getContext(), item.getId());
                        break;
                    case 9:
                        Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
                        intent.putExtra("bundle_key_question_id", item.getId());
                        getContext().startActivity(intent);
                        break;
                    case 13:
                        // intent is declared in case 9, and Java scopes it to the whole switch,
                        // but it is unassigned on this path, so it is assigned here without a new
                        // declaration.
                        intent = new Intent(getContext(), CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", item.getId());
                        getContext().startActivity(intent);
                        break;
                    default:
                        Toast.makeText(getContext(), "请更新最新版本查看", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        // Queues one task of type emptyViewType, and runTask turns it into the first
        // load.
        items.add(new RequestTask(emptyViewType, 0));
        return items;
    }

    @Override
    public void runTask(int type) {
        if (type == emptyViewType) {
            loadArticles(false);
        }
    }

    private void loadArticles(final boolean isLoadMore) {
        // Load more passes the last shown item's sort id as the cursor, and a refresh passes null
        // to start over. On an empty list getLastId is also null, so a load more asks for the
        // first page, but its result still takes the append branch in showArticles.
        String id = isLoadMore ? adapter.getLastId() : null;
        GiftArticleService.getInstance().requestGiftArticles(id, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(logTag, "onSuccess: " + response.data.toString());
                // The indicator's close is scheduled before parsing, so it still closes when
                // parsing throws.
                stopRefreshing();
                try {
                    ArrayList<GiftArticleItem> tempArticles = GiftArticleService.getInstance().parseGiftArticles(response.data.toString());
                    showArticles(isLoadMore, tempArticles);
                } catch (MoerException e) {
                    // A parse error goes to the shared handler together with the login state; the
                    // rows shown before are kept.
                    ExceptionHandler.getInstance().handle(getContext(),
                            e, UserManager.getInstance().isUserLoggedIn());
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(logTag, "onFailure: " + message, error);
                stopRefreshing();
                // No data changes on failure; the notify only redraws the current rows.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showArticles(boolean isLoadMore, ArrayList<GiftArticleItem> tempArticles) {
        // Load more appends only when both lists exist; otherwise the new page is dropped. A
        // refresh replaces the kept list outright, even with null. Example: a refresh of 20 items
        // followed by a load more of 20 leaves 40 in articles, and all 40 are copied to the
        // adapter.
        if (isLoadMore) {
            if (null != articles && null != tempArticles) {
                articles.addAll(tempArticles);
            }
        } else {
            articles = tempArticles;
        }
        // setData ignores null, so a null result leaves the rows already shown.
        adapter.setData(articles);
    }

    private void stopRefreshing() {
        // onRefreshComplete runs 1000 ms later through the list's message queue, so the loading
        // indicator stays visible for that long after each response.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        },1000);
    }

    class GiftArticleAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<GiftArticleItem> items;
        private TitleTagSpanBuilder textLoader;

        GiftArticleAdapter() {
            items = new ArrayList<>();
            inflater = LayoutInflater.from(getContext());
        }

        public void setData(ArrayList<GiftArticleItem> dataList) {
            // A null list keeps the current rows and skips the notify; otherwise the rows are
            // replaced by a copy.
            if (null != dataList) {
                items.clear();
                items.addAll(dataList);
                notifyDataSetChanged();
            }
        }

        public String getLastId() {
            // The last row's sort id is the paging cursor, and it is null for an empty adapter.
            // Example: with three rows it is the sort id at index 2.
            return items.size() == 0 ? null : items.get(getCount() - 1).getSortId();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getArticle(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public GiftArticleItem getArticle(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleItemHolder holder;
            // A new row is inflated once and its views are cached in the tag; a recycled row
            // reuses the cached holder.
            if (null == convertView) {
                convertView = inflater.inflate(com.caibuluo.app.R.layout.gift_article_item, null);
                holder = new ArticleItemHolder();
                holder.titleView =  convertView.findViewById(androidx.room.R.id.title);
                holder.sourceView = convertView.findViewById(com.caibuluo.app.R.id.source_from);
                holder.timeView = convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.nameView = convertView.findViewById(com.jalrevo.pay.R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ArticleItemHolder) convertView.getTag();
            }
            GiftArticleItem article = getArticle(position);

            holder.nameView.setText(article.getAuthorName());
            // The name is hidden when the author name is null or empty and shown otherwise, so a
            // recycled row does not keep the previous row's state.
            holder.nameView.setVisibility(TextUtils.isEmpty(article.getAuthorName()) ? View.GONE : View.VISIBLE);
            holder.timeView.setText(article.getTime());
            holder.sourceView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.source, article.getSource()));

            // Type 13 titles get a course tag and type 9 titles a question tag, the same codes the
            // click handler routes to the course and question pages. Other titles are set as plain
            // text.
            if (isCourseType(article.getType())) {
                getTextLoader().setTextView(holder.titleView).setText(article.getTitle())
                        .showCourseTag(true)
                        .applyToView();
            } else if (isQuestionType(article.getType())){
                getTextLoader().setTextView(holder.titleView).setText(article.getTitle())
                        .showQuestionTag(true)
                        .applyToView();
            } else {
                holder.titleView.setText(article.getTitle());
            }
            return convertView;
        }

        public TitleTagSpanBuilder getTextLoader() {
            // One builder serves every row. It is created on first use and its flags are reset on
            // each later call, so a tag chosen for one row is not carried into the next.
            if (null == textLoader) {
                textLoader = new TitleTagSpanBuilder(getContext());
            } else {
                textLoader.resetFlags();
            }
            return textLoader;
        }

        private boolean isCourseType(int type) {
            return 13 == type;
        }

        private boolean isQuestionType(int type) {
            return 9 == type;
        }

        class ArticleItemHolder {
            TextView nameView, titleView, sourceView, timeView;
        }
    }
}
