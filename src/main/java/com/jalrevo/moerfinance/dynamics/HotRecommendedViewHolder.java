/*
 * Shows a horizontally scrolling card of articles, titled hot recommended for type "1" and hot
 * purchased otherwise. The card can page in more entries, swap to another batch, or be dismissed
 * with feedback. bind takes the item's list into the inner Adapter, and loadData fetches pages
 * through AttentionPageLoader and merges them back into that same AttentionItem. One listener
 * routes the swap button, close button and popup choices through handleClick. The context must be
 * an Activity, and bind must run before any load because loadData writes into the stored item.
 */
package com.jalrevo.moerfinance.dynamics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.R;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionPageLoader;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StockColorUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.dynamics.model.HotRecommendedEntity;
import com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.DynamicRefreshEvent;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendedViewHolder extends BaseDynamicViewHolder{

    private TextView title;
    private TextView chooseOthers;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    /**
     * Starts at page 0 with a page size of 5; isSameList also uses that size as its cutoff.
     */
    private PageCounter pager = new PageCounter(0,5);
    private Adapter adapter;
    private AttentionPageLoader repository;
    private static final String TAG = "HotRecommendedViewHolde";
    /**
     * True when a fetched page should extend the shown list (scrolled to the end), false when it
     * replaces it (swap, refresh). loadData passes it to mergeList and checks it before scrolling
     * back or restoring entries.
     */
    private boolean isLoadMore;
    private String type = "";
    private View.OnClickListener clickListener;
    private PopupWindow closePopup;
    private View notInterestedView;
    private View tooPoorView;
    private final ViewGroup decorView;
    /**
     * The item from the last bind. loadData stores merged results into it so a later bind of the
     * same item can be compared with what the adapter shows.
     */
    private AttentionItem data;

    public HotRecommendedViewHolder(Context context, View itemView,String type) {
        super(itemView);
        this.rootView = itemView;
        this.context = context;
        this.type = type;
        clickListener = null;
        // Hidden until updateVisibility finds entries to show.
        itemView.setVisibility(View.GONE);
        title = itemView.findViewById(R.id.title);
        chooseOthers = itemView.findViewById(com.caibuluo.app.R.id.choose_others);
        closeButton = itemView.findViewById(com.caibuluo.app.R.id.close);
        recyclerView = itemView.findViewById(com.caibuluo.app.R.id.recycler_view);
        // The cast needs an Activity context. This root view is what RecommendHelper dims while
        // the close popup is open.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();

        clickListener = v -> handleClick(context, itemView, v);

        chooseOthers.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        repository = new AttentionPageLoader();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug(TAG, "((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition():" 
                        + ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
                // Loads more once the last entry is fully visible: with 5 entries, the last
                // completely visible position 4 plus 1 equals the count of 5.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1
                        == adapter.getCount()) {
                    isLoadMore = true;
                    pager.resetPage();
                    loadData();
                }
            }});

        title.setText("1".equals(type)?com.jalrevo.pay.R.string.hot_recommended:com.jalrevo.pay.R.string.hot_purchased);

    }

    /**
     * Dispatches by view id, so the swap button, the close button and both popup rows share
     * clickListener; ids not listed are ignored.
     */
    private void handleClick(Context context,View itemView,View v){
        switch (v.getId()) {
            case com.caibuluo.app.R.id.choose_others:
                isLoadMore = false;
                pager.resetPage();
                loadData();
                break;
            case com.caibuluo.app.R.id.close:
                int width = context.getResources().getDimensionPixelOffset(com.jalrevo.lib.R.dimen.gap_117);
                int height = context.getResources().getDimensionPixelOffset(com.jalrevo.lib.R.dimen.gap_97);
                // The popup is built on the first close tap and reused afterwards. Its two rows
                // get clickListener, so their taps come back into this method.
                if (closePopup == null) {
                    View popupMenuView = LayoutInflater.from(context).inflate(com.caibuluo.app.R.layout.hot_recommended_or_purchased_close_popup, (ViewGroup) itemView, false);
                    closePopup = new PopupWindow(popupMenuView, width, height);
                    closePopup.setContentView(popupMenuView);
                    closePopup.setFocusable(true);
                    closePopup.setOutsideTouchable(true);
                    closePopup.setBackgroundDrawable(context.getResources().getDrawable(com.jalrevo.core.R.drawable.list_selector_transparent));
                    // Every dismissal, including a tap outside the focusable popup, undoes the
                    // dimming applied after showing.
                    closePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            RecommendHelper.restoreBackground(decorView);
                        }
                    });
                    notInterestedView = popupMenuView.findViewById(com.caibuluo.app.R.id.the_content_is_not_interested);
                    tooPoorView = popupMenuView.findViewById(com.caibuluo.app.R.id.the_content_is_too_poor);

                    notInterestedView.setOnClickListener(clickListener);
                    tooPoorView.setOnClickListener(clickListener);
                }
                int[] position = new int[2];
                closeButton.getLocationInWindow(position);
                // In the top quarter of the screen the popup opens below the button, otherwise
                // above it. The x offset puts the popup's right edge at the button's left edge
                // plus its left padding: with width 300 and padding 20, it spans from left minus
                // 280 to left plus 20.
                if (position[1] < DimenUtils.screenHeight/4){
                    closePopup.getContentView().setBackgroundResource(com.caibuluo.app.R.drawable.white_corner_5dp_not_top_right_bg);
                    closePopup.showAsDropDown(closeButton,-width + closeButton.getPaddingLeft(),0);
                }else{
                    closePopup.getContentView().setBackgroundResource(com.caibuluo.app.R.drawable.white_corner_5dp_not_bottom_right_bg);
                    // Minus popup height minus button height moves the popup from below the button
                    // to just above it: with height 200 and a 40 px button, -240 puts the popup's
                    // bottom at the button's top.
                    closePopup.showAsDropDown(closeButton,-width + closeButton.getPaddingLeft(),-height-closeButton.getHeight());
                }

                RecommendHelper.dimBackground(decorView,0.3f);
                break;
            case com.caibuluo.app.R.id.the_content_is_not_interested:
                submitFeedback(2);
                break;
            case com.caibuluo.app.R.id.the_content_is_too_poor:
                submitFeedback(1);
                break;
            default:
                break;
        }
    }

    /**
     * Sends reason 2 for not interested and 1 for too poor. closePopup is non-null here because
     * only the popup rows lead to this method. The card is hidden first, and the refresh event
     * posted on the default EventBus carries this card's type.
     */
    private void submitFeedback(int reason) {
        rootView.setVisibility(View.GONE);
        closePopup.dismiss();
        RecommendHelper.sendFeedback(reason,type);
        EventBus.getDefault().post(new DynamicRefreshEvent(type));
    }

    /**
     * Fetches the page number pager holds for this card's type and, on success, merges it into the
     * stored item's list in the mode isLoadMore sets. Visibility is updated after either branch.
     */
    public void loadData(){
        repository.loadPage(String.valueOf(pager.getPage()), type)
                .subscribe(new ResponseSubscriber<List<HotRecommendedEntity>>(null) {
                    @Override
                    public void onSuccess(List<HotRecommendedEntity> data) {
                        HotRecommendedViewHolder.this.data.setHotRecommendedEntities(ListUtils.mergeList(isLoadMore,
                                HotRecommendedViewHolder.this.data.getHotRecommendedEntities(), data));
                        // && binds before ||, so the merged list is shown when the adapter is
                        // still empty, or when both the merged list and the new page are
                        // non-empty. An empty page while entries are shown takes the toast path,
                        // and the adapter keeps its entries.
                        if (adapter.getCount()==0||!HotRecommendedViewHolder.this.data.getHotRecommendedEntities().isEmpty()&&!data.isEmpty()){
                            adapter.setEntities(HotRecommendedViewHolder.this.data.getHotRecommendedEntities());
                            if (!isLoadMore) {
                                // Only a replacing load jumps back to the first entry; a load more
                                // keeps the scroll position.
                                recyclerView.scrollToPosition(0);
                            }
                        }else{
                            ToastUtils.showToast(com.jalrevo.lib.R.string.no_more);
                            // A load more merged onto the shown entries already; another page starts
                            // empty and takes the shown entries back.
                            if (!isLoadMore) {
                                HotRecommendedViewHolder.this.data.getHotRecommendedEntities().addAll(adapter.getEntities());
                            }
                        }
                        updateVisibility();
                    }
                });
    }

    /**
     * The card shows only when the adapter has entries and RecommendHelper allows this type.
     * Collapsing sets the height to 1 px as well as GONE, and showing restores WRAP_CONTENT.
     */
    private void updateVisibility() {
        if (adapter.isEmpty() || !RecommendHelper.isCanShowHotRecommended(type)){
            rootView.getLayoutParams().height = 1;
            rootView.setVisibility(View.GONE);
        }else{
            rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void bind(AttentionItem attentionItem, int position) {
        // Stores the item for later loads. The adapter is reloaded only when isSameList finds a
        // different list, and a fresh fetch from page 0 starts whenever nothing is shown.
        this.data = attentionItem;
        if (!isSameList(attentionItem.getHotRecommendedEntities(),adapter.getEntities())){
            adapter.setEntities(attentionItem.getHotRecommendedEntities());
            // The page comes from the number of shown entries and is stepped back once when above
            // 1; with 0 or 1 entries it stays at that count.
            pager.setPage(adapter.getCount());
            if (pager.getPage() > 1) {
                pager.prevPage();
            }
            recyclerView.scrollToPosition(0);
        }
        updateVisibility();
        if (adapter.isEmpty()){
            refresh();
        }
    }

    /**
     * Lists of different sizes differ. Equal-sized lists above the page size of 5 count as the
     * same without comparison, so two 7-entry lists with different content match. Lists of up to 5
     * entries are compared element by element with equals. The item's list must be non-null.
     */
    private boolean isSameList(List<HotRecommendedEntity> entities, List<HotRecommendedEntity> shownEntities) {
        if (entities.size() != shownEntities.size()){
            return false;
        }
        if (entities.size() > pager.getPageSize()){
           return true;
        }
        for (int i = 0; i < entities.size(); i++) {
            if (!entities.get(i).equals(shownEntities.get(i))){
                return false;
            }
        }
        return true;
    }

    private void refresh(){
        isLoadMore = false;
        pager.setPage(0);
        loadData();
    }


    /**
     * Keeps its own list of entries. The outer class reads getEntities, getCount and isEmpty to
     * decide paging, visibility and merging.
     */
    class Adapter extends RecyclerView.Adapter {
        private List<HotRecommendedEntity> entities = new ArrayList<>();


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(com.caibuluo.app.R.layout.hot_recommended_or_purchased_item, parent, false));
        }

        public void bindItemViewHolder(ViewHolder holder, int position) {
            holder.bindEntity(entities.get(position));
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }

        /**
         * Copies the given list, so later changes to the caller's list do not show until the next
         * call. A null list keeps the current entries but still refreshes the rows.
         */
        public void setEntities(List<HotRecommendedEntity> entities) {
            if (entities != null) {
                this.entities.clear();
                this.entities.addAll(entities);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live internal list, not a copy; loadData appends it to the item's list when
         * a replacing load finds nothing new.
         */
        public List<HotRecommendedEntity> getEntities() {
            return entities;
        }

        public boolean isEmpty() {
            return entities.isEmpty();
        }

        public int getCount(){
            return entities.size();
        }

        /**
         * Its own rootView and clickListener fields shadow the outer holder's, so row taps never
         * go through handleClick.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder{
            private TextView titleView;
            private TextView countView;
            private TextView timeView;
            private TextView firstStockView;
            private View rootView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                titleView = itemView.findViewById(R.id.title);
                countView = itemView.findViewById(com.jalrevo.pay.R.id.name);
                timeView = itemView.findViewById(com.jalrevo.lib.R.id.time);
                firstStockView = itemView.findViewById(com.caibuluo.app.R.id.first_stock);
            }

            public void bindEntity(HotRecommendedEntity entity){
                rootView.setTag(entity.getArticleId());
                rootView.setOnClickListener(clickListener);
                // A row is marked paid unless its free flag is "1", and marked as having stocks
                // when its stock flag is "1".
                new TitleTagSpanBuilder(context).setTextView(titleView)
                        .setText(entity.getTitle())
                        .setPaid(!"1".equals(entity.getFreeFlag()))
                        .setStock("1".equals(entity.getHasStock()))
                        .applyToView();
                StringUtils.limitLines(titleView,2,context.getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_210));
                // Type "1" shows the browse count with the read-count text; any other type shows
                // the buy count with the purchased-count text.
                countView.setText(context.getString("1".equals(type)?com.jalrevo.pay.R.string.read_count:com.jalrevo.pay.R.string.purchased_count,
                        "1".equals(type)?entity.getBrowseCount():entity.getBuyCount()));
                timeView.setText(entity.getPubTime());
                List<HotRecommendedEntity.StockInfoEntity> stockInfo = entity.getStockInfo();
                // The first-stock line replaces the time only when the first stock entry exists
                // and has a non-empty change rate; otherwise the time shows. Every branch sets
                // both views, so a recycled row never keeps the previous row's choice.
                if (stockInfo == null || stockInfo.size() ==0){
                    firstStockView.setVisibility(View.GONE);
                    timeView.setVisibility(View.VISIBLE);
                }else{
                    HotRecommendedEntity.StockInfoEntity infoEntity = stockInfo.get(0);
                    if (infoEntity != null && !StringUtils.isEmpty(infoEntity.getChangeRate())) {
                        firstStockView.setVisibility(View.VISIBLE);
                        timeView.setVisibility(View.GONE);
                        firstStockView.setText(String.format(context.getString(com.jalrevo.pay.R.string.stock_name_percent),
                                infoEntity.getStockName(),
                                infoEntity.getChangeRate()));
                        // The change rate must parse as a double, since Double.parseDouble throws
                        // NumberFormatException otherwise; the parsed value picks the color.
                        StockColorUtils.applyChangeRateColor(context, firstStockView,
                                Double.parseDouble(infoEntity.getChangeRate()));
                        bindStockClick(firstStockView,infoEntity);
                    }else{
                        firstStockView.setVisibility(View.GONE);
                        timeView.setVisibility(View.VISIBLE);
                    }


                }
            }

            private void bindStockClick(TextView textView,HotRecommendedEntity.StockInfoEntity stockInfoEntity){
                textView.setOnClickListener(clickListener);
                textView.setTag(stockInfoEntity.getStockCode());
            }


            /**
             * A tap on the first-stock line opens StockDetailActivity with the tagged code under
             * "stock_code". Any other tapped view is a row root, so it opens the article whose id
             * is in its tag.
             */
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == com.caibuluo.app.R.id.first_stock){
                        Intent intent = new Intent(context, StockDetailActivity.class);
                        intent.putExtra("stock_code",(String)v.getTag());
                        context.startActivity(intent);
                    }else {
                        FlutterRouter.openArticleDetail(context, (String) v.getTag());
                    }
                }
            };
        }
    }

}
