/*
 * Shows the research community list as a pull-to-refresh RecyclerView, with an optional barrage
 * strip above it. onAttach builds the list and adapter, requests pages through ResearchRepository
 * and, when showBarrage is set, asks IStudioBarrageApi for the user studio that feeds loadBarrage.
 * Each page load, success or failure, dismisses the loading dialog and posts a delayed handler
 * message whose handling ends the refresh animation. The adapter keeps its own copy of the pages
 * and tags the banner, title and stock views with their position, so the shared itemClickListener
 * can look the page back up and route by view id.
 */
package com.jalrevo.moerfinance.research;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.api.ApiManager;
import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.api.IStudioBarrageApi;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.YieldColorUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.Refreshable;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.DrawableSpan;
import com.jalrevo.moerfinance.framework.view.MoerRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.ResearchSocietyHomePage;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.research.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function  : 首页-研究社区列表
 */

public class ResearchSocietyListFragment extends BaseViewGroup implements Refreshable {
    /**
     * Created in onAttach, so refresh, onBackPressed and handleMessage need onAttach to have run
     * first.
     */
    private PullToRefreshRecyclerView refreshView;
    private static final String TYPE_ALL = "0";
    private static final String TYPE_PRODUCT = "0";
    private static final String TYPE_PHOTO = "1";
    private static final String TYPE_VIDEO = "1";
    private static final String TYPE_ARTICLE_SERVICE = "2";
    private static final String TYPE_CONSULTING = "3";
    private static final String TYPE_SPECIAL = "4";
    /**
     * Found in onAttach; loadBarrage shows it only when both room ids are non-empty and hides it
     * otherwise.
     */
    private FrameLayout barrageContainer;

    private ResearchRepository researchModel;
    private ResearchSocietyAdapter adapter;
    private View.OnClickListener itemClickListener;
    /**
     * What code of the delayed message posted by scheduleRefreshDone, which handleMessage answers
     * by completing the pull-to-refresh.
     */
    private final int refreshMessageWhat = 2001;
    /**
     * Tapping it reloads the list. A load that returns a non-null list hides it, and nothing in
     * this class shows it again.
     */
    private FrameLayout emptyAreaView;
    /**
     * Nothing in this class reassigns it, so pull-down and tap-to-retry both reload TYPE_ALL, the
     * same type the first load in onAttach uses.
     */
    private String requestType = TYPE_ALL;
    private LayoutInflater inflater;

    private static final String DEFAULT_TYPE = "0";
    /**
     * Read only in onAttach. When false, the studio request is never made and barrageContainer
     * keeps the visibility its layout gives it.
     */
    private boolean showBarrage;

    /**
     * Only sets up state. itemClickListener reads adapter at click time, which works because
     * clicks only come from row views that the adapter, created in onAttach, has bound.
     */
    public ResearchSocietyListFragment(Context context, boolean showBarrage) {
        super(context);
        researchModel = new ResearchRepository();
        itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                }
                // The tag is the adapter position stored by bindClickListeners. getPage returns
                // null for a position at or past the item count, and the click is then ignored
                // before any event is logged.
                ResearchSocietyHomePage topic = adapter.getPage((Integer) view.getTag());
                if (topic == null) {
                    return;
                }
                EventTracker.onEvent(getContext(), EventIds.RESEARCH_SOCIETY_ITEM_CLICK);
                String pageType = topic.getType();
                int id = view.getId();
                // Banner clicks route on the page type. "0" opens one product's detail using its
                // product and author ids, and "1" to "4" each open a list screen. Any other type
                // does nothing beyond the click event already logged.
                if (id == R.id.banner) {
                    if ("1".equals(pageType)) {
                        ProductRecommendManager.getInstance().openFeaturedProducts(getContext());
                    } else if ("0".equals(pageType)) {
                        ProductRecommendManager.getInstance().openProductDetail(getContext(), topic.getProductId(), topic.getAuthorId());
                    } else if ("2".equals(pageType)) {
                        ProductRecommendManager.getInstance().openArticleServices(getContext());
                    } else if ("3".equals(pageType)) {
                        ProductRecommendManager.getInstance().openConsulting(getContext());
                    } else if ("4".equals(pageType)) {
                        ProductRecommendManager.getInstance().openSpecials(getContext());
                    }
                } else if (id == R.id.title) {
                    // Title clicks always open the article detail by the page's article id,
                    // whatever the page type.
                    FlutterRouter.openArticleDetail(getContext(), topic.getArticleId());
                } else if (id == R.id.stock_container) {
                    // The stock container is hidden for rows without a stock name, so only rows
                    // that have one can reach this route, which carries the code and name as
                    // extras.
                    ARouter.getInstance().build("/preferencestock/StockDetail")
                            .withString("stock_code", topic.getStockCode())
                            .withString("stock_name", topic.getStockName())
                            .navigation(getContext());
                }
            }
        };
        inflater = LayoutInflater.from(context);
        this.showBarrage = showBarrage;
    }

    /**
     * Defaults to showing the barrage strip.
     */
    public static ResearchSocietyListFragment newInstance(Context context) {
        return newInstance(context, true);
    }

    public static ResearchSocietyListFragment newInstance(Context context, boolean showBarrage) {
        return new ResearchSocietyListFragment(context, showBarrage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_society_listview;
    }

    /**
     * Depends on the root view from getLayoutId already being inflated, because the list, barrage
     * and empty-area frames are all found through getRootView.
     */
    @Override
    public void onAttach() {
        super.onAttach();
        FrameLayout listContainer = (FrameLayout) getRootView().findViewById(R.id.list_view);
        barrageContainer = getRootView().findViewById(R.id.barrage_container);
        refreshView = new PullToRefreshRecyclerView(getContext());
        final MoerRecyclerView recyclerView = refreshView.getRefreshableView();
        // Tells RecyclerView that adapter content changes do not change the list's own size, so
        // updates skip resizing it.
        recyclerView.setHasFixedSize(true);
        listContainer.addView(refreshView);
        adapter = new ResearchSocietyAdapter();
        refreshView.setAdapter(adapter);
        // Only pull-down is handled. The mode set below allows pulling from the start only, so the
        // pull-up callback stays empty.
        refreshView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<MoerRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
                loadPages(requestType);
                EventTracker.onEvent(getContext(), EventIds.RESEARCH_SOCIETY_PULL_REFRESH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MoerRecyclerView> refreshView) {
            }
        });
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadPages(TYPE_ALL);
        if (showBarrage) {
            loadUserStudio();
        }
        emptyAreaView = (FrameLayout) getRootView().findViewById(R.id.empty_area);
        // The empty view sits in its own frame, and the click listener on that frame is what turns
        // a tap into a retry.
        emptyAreaView.addView(EmptyViewFactory.createEmptyViewWithTextIdAndTouch(getContext(), R.drawable.empty_image, R.string.pull_to_refresh_tap_label, false));
        emptyAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPages(requestType);
                // The loading dialog shown here is dismissed when the page load completes.
                LoadingUtils.show(getContext(), R.string.loading, true);
            }
        });
    }

    /**
     * Both room ids must be non-empty to show the strip. Old children are removed before adding,
     * so repeated calls leave at most one barrage view. If the API is unavailable, the container
     * stays visible but empty.
     */
    private void loadBarrage(String androidRoomId, String iosRoomId, String barrage) {
        if (StringUtils.isEmpty(androidRoomId) || StringUtils.isEmpty(iosRoomId)) {
            barrageContainer.setVisibility(View.GONE);
        } else {
            barrageContainer.setVisibility(View.VISIBLE);
            barrageContainer.removeAllViews();
            IStudioBarrageApi api = ApiManager.getInstance().getApi(IStudioBarrageApi.class);
            if (api.isAvailable()) {
                barrageContainer.addView(api.getStudioBarrageViewGroup(getContext(), androidRoomId, iosRoomId).getRootView());
            }
        }
    }

    /**
     * Does nothing when the studio API is unavailable. On success the JSON "gid" becomes the
     * second room id beside the fixed first id. A missing "gid" gives optString's empty string,
     * which makes loadBarrage hide the strip. Malformed JSON is caught after the loading dialog is
     * dismissed, so the barrage is left as it was.
     */
    private void loadUserStudio() {
        IStudioBarrageApi api = ApiManager.getInstance().getApi(IStudioBarrageApi.class);
        if (api.isAvailable()) {
            api.getUserStudio("101000009").subscribe(new ResponseSubscriber<String>(null) {
                @Override
                public void onSuccess(String response) {
                    try {
                        LoadingUtils.dismiss(getContext());
                        JSONObject object = new JSONObject(response);
                        String avatar = object.optString("img");
                        String iosRoomId = object.optString("gid");
                        loadBarrage("101000009", iosRoomId, avatar);
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LoadingUtils.dismiss(getContext());
                }
            });
        }
    }

    /**
     * Jumps back to the top first, then puts the list into its pull-down refreshing state.
     */
    @Override
    public void refresh() {
        this.onBackPressed();
        refreshView.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Completion goes through the handler 500 ms after the response, not inside the callback, so
     * the indicator stays up at least that long after data arrives.
     */
    private void scheduleRefreshDone() {
        getHandler().sendEmptyMessageDelayed(refreshMessageWhat, 500);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message, including those with other what codes.
        if (msg.what == refreshMessageWhat)
            refreshView.onRefreshComplete();
        return true;
    }

    /**
     * Success with a null list and failure both leave the adapter and the empty area untouched, so
     * the previous rows stay on screen. Both paths still end the refresh and dismiss the loading
     * dialog.
     */
    private void loadPages(final String type) {
        researchModel.getResearchSocietyHomePages(type).subscribe(new ResponseSubscriber<List<ResearchSocietyHomePage>>(null) {
            @Override
            public void onSuccess(List<ResearchSocietyHomePage> response) {
                scheduleRefreshDone();
                LoadingUtils.dismiss(getContext());
                if (response != null) {
                    emptyAreaView.setVisibility(View.GONE);
                    adapter.setPages(response);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                scheduleRefreshDone();
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    @Override
    public void onBackPressed() {
        MoerRecyclerView moerRecyclerView = refreshView.getRefreshableView();
        moerRecyclerView.scrollToPosition(0);
    }

    /**
     * Looks up each child view once per row, so binding does not repeat findViewById.
     */
    class ResearchSocietyItemViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerView, iconView;
        TextView titleView, stockNameView, yieldView, stockTimeView;
        View rootView, stockContainerView, contentView;

        public ResearchSocietyItemViewHolder(View itemView, int type) {
            super(itemView);
            stockContainerView = itemView.findViewById(R.id.stock_container);
            bannerView = itemView.findViewById(R.id.banner);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            stockNameView = itemView.findViewById(R.id.stock_name);
            yieldView = itemView.findViewById(R.id.yield);
            stockTimeView = itemView.findViewById(R.id.stock_time);
            contentView = itemView.findViewById(R.id.home_page_research_society_item);
            rootView = itemView;
        }
    }

    /**
     * Every position gets its own view type (see getItemViewType), so RecyclerView only reuses a
     * holder for the same position. All rows share one layout.
     */
    private class ResearchSocietyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private ResearchSocietyItemClickListener clickListener = null;
        private List<ResearchSocietyHomePage> pages = new ArrayList<>();

        /**
         * Copies the given list into its own, so later changes to the caller's list are not seen.
         * A null argument keeps the current rows but still triggers a redraw.
         */
        public void setPages(List<ResearchSocietyHomePage> home) {
            if (home != null) {
                pages.clear();
                pages.addAll(home);
            }
            notifyDataSetChanged();
        }

        /**
         * The position must not be negative, since only the upper bound is checked before
         * ArrayList.get.
         */
        public ResearchSocietyHomePage getPage(int position) {
            if (position < getItemCount()) {
                return pages.get(position);
            }
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.research_society_item, parent, false);
            return new ResearchSocietyItemViewHolder(view, viewType);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skips binding for a position beyond the current list, leaving the row's old content.
            if (pages.size() > position) {
                final ResearchSocietyHomePage page = pages.get(position);
                final ResearchSocietyItemViewHolder researchSocietyItemViewHolder = (ResearchSocietyItemViewHolder) holder;
                final ImageView bannerView = researchSocietyItemViewHolder.bannerView;
                ImageLoadUtils.loadArticleIcon(getContext(), bannerView, page.getBanner(), new ImageLoader
                        .ImageListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // A null bitmap leaves whatever the image view already shows.
                        if (bitmap == null) {
                            return;
                        }
                        // The last effect argument is 12 when the title is empty and 0 otherwise,
                        // following whether contentView is hidden for this row.
                        bannerView.setImageBitmap(ImageUtils.applyBitmapEffect(bitmap, 12,
                                StringUtils.isEmpty(page.getTitle()) ? 12 : 0));
                    }

                    @Override
                    public void onDrawableLoaded(Drawable drawable) {

                    }
                });
                researchSocietyItemViewHolder.contentView.setVisibility(StringUtils.isEmpty(page.getTitle()) ? View.GONE : View.VISIBLE);
                SpannableString spannableString = new SpannableString(page.getTitle());
                // A preview title gets a leading placeholder character for the drawable span to
                // cover. For example, the title "Abc" becomes "^Abc", with the icon drawn over
                // index 0 to 1.
                if ("1".equals(page.getPreviewFlag())) {
                    spannableString = new SpannableString("^" + page.getTitle());
                    appendPreviewIcon(spannableString, R.drawable.research_preview_icon_in_before_title, 0);
                }
                researchSocietyItemViewHolder.titleView.setText(spannableString);
                researchSocietyItemViewHolder.stockContainerView.setVisibility(StringUtils.isEmpty(page.getStockName()) ? View.GONE : View.VISIBLE);
                researchSocietyItemViewHolder.stockNameView.setText(page.getStockName());
                // Type icon "0" hides the icon; "1" shows the recommend image and any other value
                // the hot one. getTypeIcon must not be null, or the equals call below throws.
                researchSocietyItemViewHolder.iconView.setVisibility("0".equals(page.getTypeIcon()) ? View.GONE : View.VISIBLE);
                BackgroundUtils.setImageResource(getContext(), researchSocietyItemViewHolder.iconView, page.getTypeIcon().equals("1") ? R.drawable.research_society_recommend_icon : R.drawable.research_society_hot_icon);
                researchSocietyItemViewHolder.stockNameView.setText(page.getStockName());
                researchSocietyItemViewHolder.yieldView.setText(page.getYield());
                // The time and yield text both take the colour resource YieldColorUtils picks for
                // the parsed yield, and applyYieldColor colours the stock name from the same
                // value.
                researchSocietyItemViewHolder.stockTimeView.setTextColor(getContext().getResources().getColor(YieldColorUtils.getColorRes(parseYield(page.getYield()))));
                researchSocietyItemViewHolder.yieldView.setTextColor(getContext().getResources().getColor(YieldColorUtils.getColorRes(parseYield(page.getYield()))));
                YieldColorUtils.applyYieldColor(getContext(), researchSocietyItemViewHolder.stockNameView, parseYield(page.getYield()));

                // Tags are rewritten on every bind, so a rebound view always reports its current
                // position.
                bindClickListeners(researchSocietyItemViewHolder, position);
            }
        }

        /**
         * The span covers exactly one character from start, so the string must have a character
         * there for the drawable to replace.
         */
        private void appendPreviewIcon(SpannableString spannableString, int id, int start) {
            DrawableSpan drawableSpan = new DrawableSpan(getContext(), id);
            spannableString.setSpan(drawableSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private void bindClickListeners(ResearchSocietyItemViewHolder holder, int position) {
            holder.bannerView.setOnClickListener(itemClickListener);
            holder.bannerView.setTag(Integer.valueOf(position));
            holder.titleView.setOnClickListener(itemClickListener);
            holder.titleView.setTag(Integer.valueOf(position));
            holder.stockContainerView.setOnClickListener(itemClickListener);
            holder.stockContainerView.setTag(Integer.valueOf(position));
        }

        /**
         * Empty or null text gives 0. Otherwise the text from stripPercent must parse as a double,
         * or Double.parseDouble throws NumberFormatException out of onBindViewHolder.
         */
        public double parseYield(String text) {
            if (TextUtils.isEmpty(text)) {
                return 0;
            }
            return Double.parseDouble(TextColorUtil.stripPercent(text));
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        /**
         * Sets the target of this adapter's own onClick. bindClickListeners attaches
         * itemClickListener to the row views, not this adapter.
         */
        public void setOnItemClickListener(ResearchSocietyItemClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Forwards only when a listener is set. The view's tag must hold an Integer position.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, (Integer) v.getTag());
            }
        }

        /**
         * Returning the position makes each row a distinct type, which limits view recycling to
         * the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Receives the clicked view and the position read from its tag.
     */
    interface ResearchSocietyItemClickListener {
        void onItemClick(View view, int position);
    }
}
