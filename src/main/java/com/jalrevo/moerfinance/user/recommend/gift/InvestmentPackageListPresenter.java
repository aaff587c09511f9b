/*
 * Presenter that builds the gift package list: a pull-to-refresh RecyclerView with refresh turned
 * off and six fixed rows, all bound to the same RecommendItem. init wires an
 * InvestmentGiftPresenter with a new repository, and onInit asks it to load gifts for the user
 * type given by the activity. When the data arrives, onGiftsLoaded stores it and takes the user
 * type from it. It then recolors the background, lets the activity swap its artwork and refreshes
 * the rows. Finally it starts tracking the first row's offset, which becomes the top bar alpha.
 */
package com.jalrevo.moerfinance.user.recommend.gift;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.UndefinedViewHolder;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.user.recommend.api.InvestmentGiftRepository;
import com.jalrevo.moerfinance.user.recommend.gift.contract.GiftPresenter;
import com.jalrevo.moerfinance.user.recommend.gift.contract.GiftView;
import com.jalrevo.moerfinance.user.recommend.gift.holder.ArticleHolder;
import com.jalrevo.moerfinance.user.recommend.gift.holder.CourseHolder;
import com.jalrevo.moerfinance.user.recommend.gift.holder.HeaderHolder;
import com.jalrevo.moerfinance.user.recommend.gift.holder.QAHolder;
import com.jalrevo.moerfinance.user.recommend.gift.holder.StudioHolder;
import com.jalrevo.moerfinance.user.recommend.gift.holder.TipsHolder;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

public class InvestmentPackageListPresenter extends BaseViewGroup<GiftPresenter> implements GiftView {
    /**
     * Handler message that retries attachScrollListener until the first row has been laid out.
     */
    private static final int MSG_INIT_SCROLL = 2002;

    private PullToRefreshRecyclerView refreshView;
    private PackageAdapter adapter;
    private LayoutInflater inflater;
    private RecommendItem gift;
    private ScrollAlphaListener scrollListener;

    /**
     * Starts as the activity's HAND_TYPE and is replaced by the loaded gift's user type.
     */
    private String userType;//用户类型，1为新用户
    /**
     * Scroll distance in pixels over which the alpha goes from 1 to 0. Field initializers run
     * after the super constructor, so getContext() is available here.
     */
    private int maxScrollDistance = getContext().getResources().getDimensionPixelSize(R.dimen.gap_139);

    public InvestmentPackageListPresenter(Context context, String userType) {
        super(context);
        this.userType = userType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void init() {
        // Creates the gift presenter backed by InvestmentGiftRepository and registers this view
        // for its callbacks.
        presenter = new InvestmentGiftPresenter(new InvestmentGiftRepository());
        presenter.attachView(this);
    }

    @Override
    public void onInit() {
        super.onInit();
        refreshView = new PullToRefreshRecyclerView(getContext());
        getRootView().addView(refreshView);
        adapter = new PackageAdapter();
        refreshView.setAdapter(adapter);
        // Pull-to-refresh is disabled, so gifts are requested once per onInit.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.getRefreshableView().setHasFixedSize(true);
        presenter.loadGifts(userType);
        refreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 等待首个条目布局完成后，根据其滚动位置更新顶栏透明度
     */
    private void attachScrollListener() {
        View firstView = refreshView.getLayoutManager().findViewByPosition(0);
        if (firstView == null) {
            // Removing any queued retry first keeps at most one retry pending; the check repeats
            // every 100 ms until position 0 has a view.
            getHandler().removeMessages(MSG_INIT_SCROLL);
            getHandler().sendEmptyMessageDelayed(MSG_INIT_SCROLL, 100);
        } else {
            refreshView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (scrollListener != null) {
                        // Example: with maxScrollDistance 300 px, a first row top of -150 gives
                        // 0.5 and alpha 0.5. At -450 the ratio is capped at 1, so alpha stays 0.
                        float percentage = Math.abs(firstView.getTop()) / (float) maxScrollDistance;
                        float alpha = 1 - Math.min(percentage, 1);
                        scrollListener.onAlphaChanged(alpha);
                    }
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT_SCROLL:
                attachScrollListener();
                break;
            default:
                break;
        }
        // Reports every message as handled.
        return true;
    }

    public boolean isNewUser() {
        // Calling equals on the literal keeps a null userType from throwing and counts it as not
        // new.
        return "1".equals(userType);
    }

    @Override
    public void onGiftsLoaded(RecommendItem gift) {
        // A null result is ignored, leaving the rows bound to the previous gift.
        if (gift != null) {
            this.gift = gift;
            userType = gift.getUserType();
            // The background color follows the loaded user type. getContext() must be an
            // InvestmentPackageActivity, because it is cast to refresh the artwork.
            getRootView().setBackgroundColor(Color.parseColor(isNewUser() ? "#F5FAFE" : "#F1F5FE"));
            ((InvestmentPackageActivity) getContext()).updateTopBarImages();
            adapter.notifyDataSetChanged();
            attachScrollListener();
        }
    }

    public void setScrollListener(ScrollAlphaListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollAlphaListener {
        void onAlphaChanged(float alpha);
    }

    class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so onCreateViewHolder can pick the holder class
            // from the position alone.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Shared container layout for rows 1 to 5; the header row inflates its own layout
            // instead.
            View view = inflater.inflate(R.layout.recycler_view_group_container, parent, false);
            BaseRecyclerViewViewHolder holder;
            switch (viewType) {
                case 0:
                    View header = LayoutInflater.from(parent.getContext()).inflate(com.caibuluo.app.R.layout.investment_package_header, parent, false);
                    holder = new HeaderHolder(getContext(), header);
                    break;
                case 1:
                    holder = new CourseHolder(getContext(), view);
                    break;
                case 2:
                    holder = new QAHolder(getContext(), view);
                    break;
                case 3:
                    holder = new StudioHolder(getContext(), view);
                    break;
                case 4:
                    holder = new ArticleHolder(getContext(), view);
                    break;
                case 5:
                    holder = new TipsHolder(getContext(), view);
                    break;
                default:
                    // Any other type gets an empty placeholder holder.
                    holder = new UndefinedViewHolder(new FrameLayout(getContext()));
                    break;
            }
            return holder;
        }

        /**
         * Every holder gets the whole gift and its position; before onGiftsLoaded the gift is
         * null.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseRecyclerViewViewHolder) holder).bindData(getContext(), gift, position);
        }

        @Override
        public int getItemCount() {
            // Always six rows, whatever the loaded data contains.
            return 6;
        }
    }
}
