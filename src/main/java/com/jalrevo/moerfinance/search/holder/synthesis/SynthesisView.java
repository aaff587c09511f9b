/*
 * Shows the combined search results for SearchActivity.searchKeyword in one RecyclerView. The
 * first rows are one section each for stocks, users, live rooms, questions and
 * articles/commentaries, and a paged list of articles follows them. init creates a
 * SynthesisPresenter and attaches this view. runTask and pull-down start a search from page 0 with
 * page size 10, and pull-up advances the page and requests more articles. The View2 methods
 * showSynthesis and showArticles hand data to SynthesisAdapter, while the loading and content
 * methods toggle the inherited state and empty views and wipe the adapter's data. Clicks record
 * the keyword and open detail screens through ARouter or FlutterRouter.
 */
package com.jalrevo.moerfinance.search.holder.synthesis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IStockApi;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.search.EmptySearchView.HistoryItemClickListener;
import com.jalrevo.moerfinance.search.EmptySearchViewGroup;
import com.jalrevo.moerfinance.search.SearchActivity;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchManager;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.holder.FooterHolder;
import com.jalrevo.moerfinance.search.holder.questions.QuestionHolder;
import com.jalrevo.moerfinance.search.holder.studio.StudioHolder;
import com.jalrevo.moerfinance.search.holder.studio.StudioMessageHolder;
import com.jalrevo.moerfinance.search.holder.user.UserHolder;
import com.jalrevo.moerfinance.search.model.Articles;
import com.jalrevo.moerfinance.search.model.LiveRooms;
import com.jalrevo.moerfinance.search.model.Questions;
import com.jalrevo.moerfinance.search.model.Stocks;
import com.jalrevo.moerfinance.search.model.Syntheses;
import com.jalrevo.moerfinance.search.model.Users;
import com.jalrevo.moerfinance.search.util.SearchTextUtils;
import com.jalrevo.search.R;

import java.util.ArrayList;
import java.util.List;

public class SynthesisView extends EmptySearchViewGroup<SearchContract.Presenter> implements SearchContract.View2 {
    private final String logTag = "SynthesisView";
    private SynthesisAdapter adapter;
    /**
     * Holds the list last passed to showArticles. After that call the adapter holds the same list
     * object, and loadMoreData hands this same list to the presenter.
     */
    private List<Articles.ListBean> articles = new ArrayList<>();

    public SynthesisView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        // The presenter only exists after init, so runTask, the refresh listeners and loadMoreData
        // all depend on init having run first.
        presenter = new SynthesisPresenter(new SearchModel());
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_systhesis_view;
    }

    @Override
    public void runTask(int id) {
        // Every task restarts at page 0, so a new search never continues an earlier page index.
        pageCounter.setPageIndex(0);
        search();
        stateView.startLoading();
    }

    @Override
    public void onInit() {
        super.onInit();
        initViews();
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                pageCounter.setPageIndex(0);
                search();
                // This clear runs after the search request is made. Once showArticles has run,
                // this is the adapter's own list object, so the adapter's article rows become
                // empty as well.
                articles.clear();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                // The counter is advanced before the request, so the presenter receives the index
                // of the page to fetch.
                pageCounter.nextPage();
                loadMoreData();
            }
        });
        adapter = new SynthesisAdapter();
        pullToRefresh.setAdapter(adapter);
    }

    private void loadMoreData() {
        // The keyword is read from the static SearchActivity field at scroll time, so more
        // articles are loaded for whatever keyword is current then.
        presenter.loadMoreArticles(SearchActivity.searchKeyword, pageCounter, articles);
    }

    private void search() {
        Logger.debug(logTag, SearchActivity.searchKeyword);
        // Page size is reset to 10 on every search, and later pull-up loads reuse this value
        // through the same pageCounter.
        pageCounter.setPageSize(10);
        presenter.search(SearchActivity.searchKeyword, pageCounter);
    }

    private void showPreferenceStockPopup(String stockNumber, String stockName) {
        // Code and name arrive as the raw tag strings stored on the add-preference icon in
        // showStocks.
        ApiManager.getInstance().getApi(IStockApi.class).getSelectPreferenceStockPopupAndShow(getContext(), stockNumber, stockName);
    }

    @Override
    public void showSynthesis(Syntheses synthesis) {
        adapter.setSynthesis(synthesis);
    }

    @Override
    public void showArticles(List<Articles.ListBean> list) {
        // The reference is stored, not copied, so the view and the adapter then share one list.
        articles = list;
        adapter.setArticles(list);
    }

    @Override
    public void showLoading() {
        // The state view is shown and the empty view hidden, and all adapter data is wiped, so
        // results from an earlier keyword don't stay visible while loading.
        stateView.getView().setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter.clearData();
    }

    @Override
    public void hideLoading() {
        stateView.getView().setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        // The empty view appears only when the state view is already gone. The adapter is cleared
        // in both cases.
        if (stateView.getView().getVisibility() == View.GONE)
            emptyView.setVisibility(View.VISIBLE);
        adapter.clearData();
    }

    @Override
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        pullToRefresh.onRefreshComplete();
    }

    /**
     * Rows are laid out with one SynthesisItemHolder per section whose record count is non-zero,
     * in the order from getRecordTypes, followed by one ViewPointHolder per article.
     */
    class SynthesisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Syntheses synthesis;
        private List<Articles.ListBean> articles = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 130 marks article rows. Any other value is a section type from 0 to 4,
            // which the new SynthesisItemHolder keeps for its whole life.
            if (viewType != 130) {
                return new SynthesisItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_systhesis_item, null), viewType);
            }
            return new ViewPointHolder(View.inflate(SynthesisView.this.getContext(), R.layout.search_view_poin_item, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SynthesisItemHolder) {
                // Section rows stay unbound until setSynthesis has supplied data.
                if (synthesis == null)
                    return;
                ((SynthesisItemHolder) holder).bind(position, synthesis, null);
            } else if (holder instanceof ViewPointHolder) {
                ViewPointHolder viewPointHolder = (ViewPointHolder) holder;
                // The article index is the position minus the number of section rows. With 3
                // sections, position 5 reads articles.get(2).
                Articles.ListBean article = articles.get(position - getRecordTypes().size());
                viewPointHolder.bind(article, position, new HistoryItemClickListener() {
                    @Override
                    public void onStockClick(View view, int id) {
                        // A click refreshes history and records the keyword with "0". It then
                        // opens commentary detail by dpId for type "dp", and article detail by
                        // article id otherwise.
                        refreshHistory();
                        SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "0");
                        // 判断是文章还是评论
                        if (article.getType().equals("dp")) {
                            ARouter.getInstance().build("/commentary/CommentaryDetail")
                                    .withString("commentaryId", String.valueOf(article.getDpId()))
                                    .navigation(SynthesisView.this.getContext());
                        } else {
                            FlutterRouter.openArticleDetail(getContext(), article.getArticleId());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 whenever synthesis is null, even if articles were set, so article rows
            // only appear after setSynthesis.
            return synthesis == null ? 0 : getRecordTypes().size() + articles.size();
        }

        @Override
        public int getItemViewType(int position) {
            ArrayList<Integer> types = getRecordTypes();
            // For example, stock, live and article records are non-zero, user and question records
            // are zero, and there are 4 articles. Types are [0, 1, 4], the count is 7, positions 0
            // to 2 return 0, 1 and 4, and positions 3 to 6 return 130.
            if (types.size() == 0 || position > types.size() - 1) {
                return 130;
            }
            return types.get(position);
        }

        /**
         * The list is rebuilt on every call in display order: stocks (0), users (2), live rooms
         * (1), questions (3), articles and commentaries (4). Screen order therefore differs from
         * numeric order.
         */
        private ArrayList<Integer> getRecordTypes() {
            ArrayList<Integer> types = new ArrayList<>();
            if (synthesis == null)
                return types;
            if (synthesis.getStockRecord() != 0)
                types.add(0);
            if (synthesis.getUserRecord() != 0)
                types.add(2);
            if (synthesis.getLiveRecord() != 0)
                types.add(1);
            if (synthesis.getQuestionRecord() != 0)
                types.add(3);
            if (synthesis.getArticleAndDpRecord() != 0)
                types.add(4);
            return types;
        }

        /**
         * 相关文章
         */
        void setArticles(List<Articles.ListBean> lisLarticles) {
            this.articles = lisLarticles;
            notifyDataSetChanged();
        }

        /**
         * 综合数据
         */
        void setSynthesis(Syntheses synthesis) {
            this.synthesis = synthesis;
            notifyDataSetChanged();
        }

        private void clearData() {
            if (synthesis != null) {
                // Lists are emptied in place and counts zeroed on the same Syntheses object given
                // to setSynthesis. synthesis stays non-null, so getRecordTypes returns nothing and
                // getItemCount falls to articles.size().
                synthesis.getArticleAndDpList().clear();
                synthesis.setArticleAndDpRecord(0);
                synthesis.getLiveList().clear();
                synthesis.setLiveRecord(0);
                synthesis.getQuestionList().clear();
                synthesis.setQuestionRecord(0);
                synthesis.getStockList().clear();
                synthesis.setStockRecord(0);
                synthesis.getUserList().clear();
                synthesis.setUserRecord(0);
            }
            // When this list is the one shared with SynthesisView.articles, clearing it empties
            // that field too.
            articles.clear();
            notifyDataSetChanged();
        }

        /**
         * Draws one result section. Its content LinearLayout is rebuilt from scratch on every
         * bind, and the fixed type chooses which section is drawn.
         */
        class SynthesisItemHolder extends BaseViewHolder {
            private final LinearLayout content;
            private final int type;

            SynthesisItemHolder(View view, int type) {
                super(view);
                this.type = type;
                content = (LinearLayout) view.findViewById(R.id.content);
            }

            @Override
            public void bind(int id, Object object, ItemClickCallback callback) {
                Syntheses synthesis = (Syntheses) object;
                // Types outside 0 to 4 leave the row untouched.
                switch (type) {
                    case 0:
                        showStocks(synthesis);
                        break;
                    case 1:
                        showLives(id, synthesis);
                        break;
                    case 2:
                        showUsers(id, synthesis);
                        break;
                    case 3:
                        showQuestions(id, synthesis);
                        break;
                    case 4:
                        showArticlePoints(id, synthesis);
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                int clickType = v.getId();
                // Every click first saves the keyword to search history and refreshes the history
                // display, before the clicked id is checked.
                SpManager.getInstance().getSearchSettings().addSearchHistory(SearchActivity.searchKeyword);
                refreshHistory();
                if (clickType == R.id.search_item) {
                    SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "0");
                    // The name tag goes through getPlainText before it reaches stock detail. The
                    // code tag is the stock's source code, not the displayed stock number.
                    String stockName = SearchTextUtils.getPlainText(String.valueOf(v.getTag(R.id.stock_name)));
                    ARouter.getInstance().build("/preferencestock/StockDetail")
                            .withString("stock_code", String.valueOf(v.getTag(R.id.stock_code)))
                            .withString("stock_name", stockName)
                            .navigation(SynthesisView.this.getContext());
                } else if (clickType == R.id.add_preference) {
                    // The popup opens only when checkLogin returns true. Here the name is passed
                    // without getPlainText.
                    if (LoginUtil.checkLogin(SynthesisView.this.getContext())) {
                        Pair<String, String> pair = new Pair<>(String.valueOf(v.getTag(R.id.stock_code))
                                , String.valueOf(v.getTag(R.id.stock_name)));
                        showPreferenceStockPopup(pair.first, pair.second);
                    }
                }
            }

            private void showArticlePoints(int id, Syntheses synthesis) {
                // A null list returns before content is cleared, so earlier child views remain. A
                // zero record count returns after clearing, which leaves the section empty.
                if (synthesis == null || synthesis.getArticleAndDpList() == null)
                    return;
                content.removeAllViews();
                if (synthesis.getArticleAndDpRecord() == 0)
                    return;
                // The count comes from the adapter's synthesis, the same object onBindViewHolder
                // passes in. Unlike the other sections, this one adds no footer or separator.
                setCountTitle(R.string.view_point_count, SynthesisAdapter.this.synthesis.getArticleAndDpRecord());
                for (Articles.ListBean article : synthesis.getArticleAndDpList()) {
                    ViewPointHolder viewPointHolder = new ViewPointHolder(View.inflate(SynthesisView.this.getContext(), R.layout.search_view_poin_item, null));
                    // Every child receives the section's adapter position as its id.
                    viewPointHolder.bind(article, id, new HistoryItemClickListener() {
                        @Override
                        public void onStockClick(View view, int id) {
                            refreshHistory();
                            // An avatar click opens the author's user page without recording the
                            // keyword. Any other click records it and then branches on type like
                            // the article rows.
                            if (view.getId() == R.id.ic_head) {
                                ARouter.getInstance().build("/user/UserDetail").withString("theId", String.valueOf(article.getAuthorId())).navigation(SynthesisView.this.getContext());
                            } else {
                                SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "0");
                                // 判断是文章还是评论
                                if (article.getType().equals("dp")) {
                                    ARouter.getInstance().build("/commentary/CommentaryDetail")
                                            .withString("commentaryId", String.valueOf(article.getDpId()))
                                            .navigation(SynthesisView.this.getContext());
                                } else {
                                    FlutterRouter.openArticleDetail(getContext(), String.valueOf(article.getArticleId()));
                                }
                            }
                        }
                    });
                    content.addView(viewPointHolder.itemView);
                }
            }

            private void setCountTitle(int titleId, int count) {
                // The section title reuses the stock_name TextView of the section layout.
                TextView typeView = itemView.findViewById(R.id.stock_name);
                String title = SynthesisView.this.getContext().getResources().getString(titleId);
                // The string resource acts as a format pattern, and the record count is its only
                // argument.
                String result = String.format(title, count);
                typeView.setText(result);
            }

            private void showQuestions(int id, Syntheses synthesis) {
                if (synthesis == null || synthesis.getQuestionList() == null)
                    return;
                content.removeAllViews();
                if (synthesis.getQuestionRecord() == 0)
                    return;
                setCountTitle(R.string.questions_count, SynthesisAdapter.this.synthesis.getQuestionRecord());
                for (Questions.ListBean question : synthesis.getQuestionList()) {
                    QuestionHolder questionHolder = new QuestionHolder(View.inflate(SynthesisView.this.getContext(), R.layout.search_question_item, null));
                    questionHolder.bind(question, id, new HistoryItemClickListener() {
                        @Override
                        public void onStockClick(View view, int id) {
                            refreshHistory();
                            SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "0");
                            // Opens question detail by the question's id after recording the
                            // keyword.
                            ARouter.getInstance().build("/questiondetail/QuestionDetail").withString("bundle_key_question_id", question.getId()).navigation(SynthesisView.this.getContext());
                        }
                    });
                    content.addView(questionHolder.itemView);
                }
                // Footer types are stocks 1, lives 2, users 3, questions 4. Each is one higher
                // than the matching view type for all but users.
                addFooter(synthesis.getQuestionList().size(), 4);
            }

            private void showUsers(int id, Syntheses synthesis) {
                if (synthesis == null || synthesis.getUserList() == null)
                    return;
                content.removeAllViews();
                if (synthesis.getUserRecord() == 0)
                    return;
                setCountTitle(R.string.user_count, SynthesisAdapter.this.synthesis.getUserRecord());
                for (Users.ListBean user : synthesis.getUserList()) {
                    UserHolder userHolder = new UserHolder(View.inflate(SynthesisView.this.getContext(), R.layout.search_list_user_item, null));
                    userHolder.bind(user, id, new HistoryItemClickListener() {
                        @Override
                        public void onStockClick(View view, int id) {
                            refreshHistory();
                            SearchManager.getInstance().addPreferenceStock(SearchActivity.searchKeyword, "0");
                            // Opens the user page by userId after recording the keyword.
                            ARouter.getInstance().build("/user/UserDetail").withString("theId", String.valueOf(user.getUserId())).navigation(SynthesisView.this.getContext());
                        }
                    });
                    content.addView(userHolder.itemView);
                }
                addFooter(synthesis.getUserList().size(), 3);
            }

            private void showLives(int id, Syntheses synthesis) {
                if (synthesis == null || synthesis.getLiveList() == null)
                    return;
                content.removeAllViews();
                if (synthesis.getLiveRecord() == 0)
                    return;
                setCountTitle(R.string.studio_count, SynthesisAdapter.this.synthesis.getLiveRecord());
                for (LiveRooms.ListBean liveRoom : synthesis.getLiveList()) {
                    // The synthesis-wide live type, not a per-room value, chooses the row layout.
                    // Each room is given the matching live type before binding.
                    if (synthesis.getLiveType() == 1) {
                        StudioHolder studioHolder = new StudioHolder(View.inflate(SynthesisView.this.getContext(), R.layout.search_list_studio_item, null));
                        liveRoom.setLiveType(1);
                        liveRoom.setSynthesisView(true);
                        studioHolder.bind(id, liveRoom, new HistoryItemClickListener() {
                            @Override
                            public void onStockClick(View view, int id) {
                                refreshHistory();
                                // Rooms with chatType 1 open the studio room screen, and all other
                                // rooms open group detail.
                                if (liveRoom.getChatType() == 1) {
                                    ARouter.getInstance().build("/studioroom/StudioRoomFetchStudio")
                                            .withString("groupId", String.valueOf(liveRoom.getLiveRoomId()))
                                            .navigation(SynthesisView.this.getContext());
                                } else {
                                    ARouter.getInstance().build("/group/GroupDetail")
                                            .withString("groupId", liveRoom.getLiveRoomId())
                                            .navigation(SynthesisView.this.getContext());
                                }
                            }
                        });
                        content.addView(studioHolder.itemView);
                    } else {
                        StudioMessageHolder studioMessageHolder = new StudioMessageHolder(View.inflate(SynthesisView.this.getContext(), R.layout.search_list_studio_message_item, null));
                        liveRoom.setLiveType(2);
                        studioMessageHolder.bind(id, liveRoom, new HistoryItemClickListener() {
                            @Override
                            public void onStockClick(View view, int id) {
                                // Message clicks do not refresh history. createTime must be a
                                // numeric string, because Long.parseLong throws
                                // NumberFormatException otherwise.
                                String studioNames = SearchTextUtils.getPlainText(liveRoom.getLiveRoomName());
                                ARouter.getInstance().build("/article/StockStudioDynamic")
                                        .withString("groupId", liveRoom.getLiveRoomId())
                                        .withString("studio_message_id", liveRoom.getMessageId())
                                        .withLong("studio_message_time", Long.parseLong(liveRoom.getCreateTime()))
                                        .withString("studio_name", studioNames)
                                        .navigation(itemView.getContext());
                            }
                        });
                        content.addView(studioMessageHolder.itemView);
                    }
                }
                addFooter(synthesis.getLiveList().size(), 2);
            }

            private void showStocks(Syntheses synthesis) {
                if (synthesis == null || synthesis.getStockList() == null)
                    return;
                content.removeAllViews();
                if (synthesis.getStockRecord() == 0)
                    return;
                setCountTitle(R.string.stock_num, SynthesisAdapter.this.synthesis.getStockRecord());
                for (Stocks.ListBean stock : synthesis.getStockList()) {
                    // Inflating against content without attaching gives the row content's layout
                    // params. The row is added explicitly below.
                    View itemLayout = LayoutInflater.from(SynthesisView.this.getContext()).inflate(R.layout.search_list_stock_item, content, false);
                    TextView stockIdView = itemLayout.findViewById(R.id.stock_code);
                    TextView stockNameView = itemLayout.findViewById(R.id.stock_name);
                    ImageView addPreference = itemLayout.findViewById(R.id.add_preference);
                    stockIdView.setText(Html.fromHtml(stock.getStockNo()));
                    stockNameView.setText(Html.fromHtml(stock.getStockName()));
                    if (stock.isHot()) {
                        // setCompoundDrawables draws nothing without bounds, so the icon is sized
                        // to its minimum width and height first.
                        Drawable ibPreference = SynthesisView.this.getContext().getResources().getDrawable(R.drawable.topic_stock_icon);
                        ibPreference.setBounds(0, 0, ibPreference.getMinimumWidth(), ibPreference.getMinimumHeight());
                        stockNameView.setCompoundDrawables(null, null, ibPreference, null);
                    } else {
                        stockNameView.setCompoundDrawables(null, null, null, null);
                    }
                    content.addView(itemLayout);
                    // The search_item id lets onClick tell a row click from an add_preference
                    // click. Both views carry the same name and source-code tags.
                    itemLayout.setId(R.id.search_item);
                    itemLayout.setTag(R.id.stock_name, stock.getStockName());
                    itemLayout.setTag(R.id.stock_code, stock.getSourceCode());
                    addPreference.setTag(R.id.stock_name, stock.getStockName());
                    addPreference.setTag(R.id.stock_code, stock.getSourceCode());
                    itemLayout.setOnClickListener(this);
                    addPreference.setOnClickListener(this);
                }
                addFooter(synthesis.getStockList().size(), 1);
            }

            private void addFooter(int size, int type) {
                // Three or more items get a FooterHolder of the given type. Two items get only a
                // separator line, for example.
                if (size >= 3) {
                    FooterHolder footerHolder = new FooterHolder(LayoutInflater.from(SynthesisView.this.getContext()).inflate(R.layout.search_footer, content, false));
                    footerHolder.setType(type);
                    content.addView(footerHolder.itemView);
                } else {
                    content.addView(LayoutInflater.from(SynthesisView.this.getContext()).inflate(R.layout.search_item_line, content, false));
                }
            }
        }

    }

}
