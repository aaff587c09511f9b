/*
 * Builds a yield section for one stock code: it asks a presenter for yield info, and the
 * showYieldInfo callback shows up to three cards, the recent-month top-yield article, the
 * mentioned big-V users and the next-day top-yield article. The number of non-null parts decides
 * the layout: one card is inflated straight into the container, two or three go into a looping
 * carousel, and none hides the section. Each card kind has one lazily created holder, shared by
 * both paths, whose createView must run before bindData. The info's type is set to -1 first, which
 * lets the big-V card show four users instead of three.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.convenientBanner.transformer.ScalePageTransformer;
import com.jalrevo.moerfinance.framework.view.stockyieldcards.StockYieldCardsView;
import com.jalrevo.moerfinance.framework.view.stockyieldcards.holder.StockYieldCardHolder;
import com.jalrevo.moerfinance.framework.view.stockyieldcards.holder.StockYieldCardHolderFactory;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.contract.IStockYieldPresenter;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.contract.IStockYieldView;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.StockYieldInfo;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.mentionedbigv.MentionedBigVActivity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.List;

/***********************************************************************
 * <p>
 * 近一个月收益区控制器
 * <p>
 * <p>
 ***********************************************************************/
public class StockYieldView extends BaseViewGroup<IStockYieldPresenter> implements IStockYieldView {

    /**
     * Looping pager used only when two or three cards exist; its view pager is added to
     * yieldContainer in that case.
     */
    private StockYieldCardsView carousel;
    private FrameLayout yieldContainer;
    private RelativeLayout yieldRootView;
    private String stockCode;
    /**
     * Each holder is created once on first use and then reused by both the single-card path and
     * the carousel factory.
     */
    private StockYieldView.RecentMonthYieldHolder recentMonthYieldHolder;
    private StockYieldView.NextDayYieldHolder nextDayYieldHolder;
    private StockYieldView.MentionedBigVHolder mentionedBigVHolder;

    public StockYieldView(Context context, String stockCode) {
        super(context);
        this.stockCode = stockCode;
    }

    @Override
    public void init() {
        // The presenter gets a fresh model and has this view attached, so results can come back
        // through the IStockYieldView callback showYieldInfo; loadData depends on this presenter
        // being set.
        presenter = new StockYieldPresenter(new com.jalrevo.moerfinance.core.preferencestock.model.PreferenceStockModel());
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_yield_view;
    }

    @Override
    public void onInit() {
        carousel = new StockYieldCardsView(getContext());
        yieldContainer = (FrameLayout) getRootView().findViewById(R.id.stock_yield_container);
        // Visibility of this root view shows or hides the whole section in showYieldInfo.
        yieldRootView = (RelativeLayout) getRootView().findViewById(com.jalrevo.search.R.id.root_view);
        // The factory maps carousel positions 0, 1 and 2 to the recent-month, big-V and next-day
        // holders and returns null for any other position; it hands out the cached holders, not
        // new ones.
        carousel.setCanLoop(true).setViewFactory(new StockYieldCardHolderFactory() {
            @Override
            public Object createHolder(int position) {
                switch (position) {
                    case 0:
                        return getRecentMonthYieldHolder();
                    case 1:
                        return getMentionedBigVHolder();
                    case 2:
                        return getNextDayYieldHolder();
                    default:
                        return null;
                }
            }
        }).setPageTransformer(new ScalePageTransformer(0.99f))
                .setSize(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_140), getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_300));
        // Requested last, after the container and root views are looked up, because showYieldInfo
        // writes into them.
        loadData();
    }

    public void loadData() {
        presenter.requestStockYield(stockCode);
    }

    @Override
    public void showYieldInfo(StockYieldInfo info) {
        // Counts the non-null parts, so the value is 0 to 3.
        int cardCount = countYieldTypes(info);
        // -1 marks the info as not yet typed; MentionedBigVHolder reads it through isUnsetType to
        // allow four users instead of three.
        info.setStockYieldType(-1);//设置为非法类型，后边使用
        // Example: only getNextDayTopYield() is non-null, so the count is 1 and bindYieldCard
        // inflates that card directly, with no carousel.
        if (1 == cardCount) {//只有一个个卡片，则不用轮播
            yieldRootView.setVisibility(View.VISIBLE);
            bindYieldCard(info);
        } else if (1 < cardCount && 4 > cardCount) {
            yieldRootView.setVisibility(View.VISIBLE);
            carousel.setData(info);
            yieldContainer.addView(carousel.getViewPager());
            // Every touch the container receives is passed to the view pager, and the pager's
            // handled result is returned as the container's own.
            yieldContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return carousel.getViewPager().dispatchTouchEvent(event);
                }
            });
        } else {
            // Reached only when no part is present.
            yieldRootView.setVisibility(View.GONE);
        }
    }

    /**
     * These lazy getters keep one instance per card kind for the life of this view.
     */
    private MentionedBigVHolder getMentionedBigVHolder() {
        if (mentionedBigVHolder == null) {
            mentionedBigVHolder = new MentionedBigVHolder();
        }
        return mentionedBigVHolder;
    }

    private NextDayYieldHolder getNextDayYieldHolder() {
        if (nextDayYieldHolder == null) {
            nextDayYieldHolder = new NextDayYieldHolder();
        }
        return nextDayYieldHolder;
    }

    private RecentMonthYieldHolder getRecentMonthYieldHolder() {
        if (null == recentMonthYieldHolder) {
            recentMonthYieldHolder = new RecentMonthYieldHolder();
        }
        return recentMonthYieldHolder;
    }


    /**
     * 给卡片绑定文章数据
     */
    private void bindYieldCard(StockYieldInfo info) {
        // Binds only the first non-null part in the order recent-month, next-day, big-V, which
        // differs from the carousel's position order; createView runs before bindData because
        // bindData writes into the views that createView looks up.
        View view = null;
        if (info.getTopYield() != null) {
            RecentMonthYieldHolder holder = getRecentMonthYieldHolder();
            view = holder.createView();
            holder.bindData(info);
        } else if (info.getNextDayTopYield() != null) {
            NextDayYieldHolder holder = getNextDayYieldHolder();
            view = holder.createView();
            holder.bindData(info);
        } else if (info.getMentionStockBigV() != null) {
            MentionedBigVHolder holder = getMentionedBigVHolder();
            view = holder.createView();
            holder.bindData(info);
        }
        // view stays null only when all three parts are null, which the single-card branch in
        // showYieldInfo rules out.
        if (view != null) {
            //统一要给卡片container设置margin
            RelativeLayout.LayoutParams padding = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These params replace those of R.id.root_item with full width, wrapped height and
            // gap_12 side margins, so every card layout must contain that id.
            padding.setMargins(toPixels(com.jalrevo.pay.R.dimen.gap_12), 0, toPixels(com.jalrevo.pay.R.dimen.gap_12), 0);
            view.findViewById(R.id.root_item).setLayoutParams(padding);
            yieldContainer.addView(view);
        }
    }


    /**
     * getDimension returns float pixels and the cast truncates, so 12.5 becomes 12.
     */
    private int toPixels(int dimenId) {
        return (int) getContext().getResources().getDimension(dimenId);
    }

    /**
     * Counts which of the three parts are non-null; showYieldInfo picks its layout from the
     * result.
     */
    public int countYieldTypes(StockYieldInfo info) {
        int count = 0;
        if (info.getTopYield() != null) {
            count++;
        }
        if (info.getMentionStockBigV() != null) {
            count++;
        }
        if (info.getNextDayTopYield() != null) {
            count++;
        }
        return count;
    }

    /**
     * 提及该股的大V
     */
    public class MentionedBigVHolder implements StockYieldCardHolder {
        /**
         * Four user slots, left to right, each with an area, a portrait, a user-type icon and a
         * name; bindUsers addresses them by index in this order.
         */
        private View itemView;
        private TextView countText;
        private RelativeLayout leftArea;
        private ImageView leftPortrait;
        private ImageView leftUserType;
        private TextView leftName;
        private RelativeLayout middleLeftArea;
        private ImageView middleLeftPortrait;
        private ImageView middleLeftUserType;
        private TextView middleLeftName;
        private RelativeLayout middleRightArea;
        private ImageView middleRightPortrait;
        private ImageView middleRightUserType;
        private TextView middleRightName;
        private RelativeLayout rightArea;
        private ImageView rightPortrait;
        private ImageView rightUserType;
        private TextView rightName;

        @Override
        public View createView() {
            // Inflated against the root view so layout params are generated, but not attached; the
            // caller adds the returned view. Each call re-inflates and replaces the slot fields.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.big_v_mention_card, getRootView(), false);
            bindViews(itemView);
            itemView.setOnClickListener(onCardClickListener);
            return itemView;
        }

        @Override
        public void bindData(StockYieldInfo info) {
            // Requires getMentionStockBigV() to be non-null and createView to have run; the
            // formatted count text also becomes the title passed on click.
            countText.setText(String.format(
                    getContext().getResources().getString(com.jalrevo.pay.R.string.big_v_mention_count)
                    , info.getMentionStockBigV().getMentionCount()));
            bindUsers(info.getMentionStockBigV().getUsers(), isUnsetType(info));
        }

        private void bindViews(View view) {
            countText = (TextView) view.findViewById(R.id.type);
            leftArea = (RelativeLayout) view.findViewById(R.id.user_area_left);

            leftPortrait = (ImageView) view.findViewById(R.id.portrait_left);
            leftUserType = (ImageView) view.findViewById(R.id.user_type_left);
            leftName = (TextView) view.findViewById(R.id.user_name_left);

            middleLeftArea = (RelativeLayout) view.findViewById(R.id.user_area_middle_left);
            middleLeftPortrait = (ImageView) view.findViewById(R.id.portrait_middle_left);
            middleLeftUserType = (ImageView) view.findViewById(R.id.user_type_middle_left);
            middleLeftName = (TextView) view.findViewById(R.id.user_name_middle_left);

            middleRightArea = (RelativeLayout) view.findViewById(R.id.user_area_middle_right);
            middleRightPortrait = (ImageView) view.findViewById(R.id.portrait_middle_right);
            middleRightUserType = (ImageView) view.findViewById(R.id.user_type_middle_right);
            middleRightName = (TextView) view.findViewById(R.id.user_name_middle_right);

            rightArea = (RelativeLayout) view.findViewById(R.id.user_area_right);
            rightPortrait = (ImageView) view.findViewById(R.id.portrait_right);
            rightUserType = (ImageView) view.findViewById(R.id.user_type_right);
            rightName = (TextView) view.findViewById(R.id.user_name_right);
        }

        private void bindUsers(List<StockYieldInfo.BigVUser> data, boolean isGrey) {

            // Null or empty users return early and leave the slots' visibility as it was.
            if (data == null || data.size() == 0) {
                return;
            }
            int maxCount;
            // isGrey is true while the type is still -1, allowing four users; otherwise three.
            if (isGrey) {
                maxCount = 4;
            } else {
                maxCount = 3;
            }
            // All slots are hidden first, so slots from an earlier bind beyond the new count
            // disappear.
            hideUserAreas();
            // The arrays list the slots left to right, so data index i fills slot i; maxCount
            // never exceeds their length of 4.
            ImageView[] portraits = new ImageView[]{leftPortrait, middleLeftPortrait, middleRightPortrait, rightPortrait};
            ImageView[] userTypes = new ImageView[]{leftUserType, middleLeftUserType, middleRightUserType, rightUserType};
            RelativeLayout[] userAreas = new RelativeLayout[]{leftArea, middleLeftArea, middleRightArea, rightArea};
            TextView[] userNames = new TextView[]{leftName, middleLeftName, middleRightName, rightName};

            // Example: five users with isGrey true fill all four slots; two users with isGrey
            // false show only the left and middle-left slots.
            int itemCount = Math.min(data.size(), maxCount);
            for (int i = 0; i < itemCount; i++) {
                ImageLoadUtils.displayDefault(data.get(i).getPortraitUrl(), portraits[i]);
                LoginUtil.setVipIcon(data.get(i).getUserType(), userTypes[i]);
                userNames[i].setText(data.get(i).getUserName());
                userAreas[i].setVisibility(View.VISIBLE);
            }
        }

        private void hideUserAreas() {
            leftArea.setVisibility(View.GONE);
            middleLeftArea.setVisibility(View.GONE);
            middleRightArea.setVisibility(View.GONE);
            rightArea.setVisibility(View.GONE);
        }

        /**
         * Reports whether the info still carries the -1 type set in showYieldInfo.
         */
        public boolean isUnsetType(StockYieldInfo info) {
            return -1 == info.getStockYieldType();
        }

        /**
         * Built when the holder is constructed, so it exists before createView attaches it.
         */
        private View.OnClickListener onCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getContext(), EventIds.MENTIONED_BIG_V_CARD_CLICK);
                Intent intent = new Intent(getContext(), MentionedBigVActivity.class);
                // The activity receives the stock code and the count text currently shown on the
                // card.
                intent.putExtra("code", stockCode);
                intent.putExtra("title", countText.getText());
                getContext().startActivity(intent);
            }
        };

    }

    /**
     * 次日最高涨幅文章
     */
    public class NextDayYieldHolder implements StockYieldCardHolder {

        private View cardView;
        private TextView stockNameView;
        private TextView contentView;
        private ImageView portraitView;
        private ImageView userTypeView;
        private TextView userNameView;
        private TextView timeView;
        private TextView typeView;
        private TextView stockTimeView;
        /**
         * Kept from the last successful bind so the click handler knows which article to open.
         */
        private StockYieldInfo.NextDayTopYield article;

        @Override
        public View createView() {
            cardView = LayoutInflater.from(getContext()).inflate(R.layout.stock_yield_card, null);
            bindViews(cardView);
            return cardView;
        }

        @Override
        public void bindData(StockYieldInfo info) {
            // Without a next-day article nothing changes, including the click listener, which is
            // only set here.
            if (info.getNextDayTopYield() != null) {
                article = info.getNextDayTopYield();
                typeView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.next_day_highest_yield_article));
                stockNameView.setText(info.getNextDayTopYield().getStockName());
                contentView.setText(info.getNextDayTopYield().getContent());
                timeView.setText(info.getNextDayTopYield().getTime());
                userNameView.setText(info.getNextDayTopYield().getUserName());
                ImageLoadUtils.displayDefault(info.getNextDayTopYield().getPortraitUrl(), portraitView);
                LoginUtil.setVipIcon(info.getNextDayTopYield().getUserType(), userTypeView);
                // The stock-time label is always cleared for this card.
                stockTimeView.setText("");
                cardView.setOnClickListener(onClickListener);
            }
        }

        private void bindViews(View cardView) {
            stockNameView = (TextView) cardView.findViewById(com.jalrevo.lib.R.id.stock_name);
            contentView = (TextView) cardView.findViewById(com.jalrevo.lib.R.id.content);
            portraitView = (ImageView) cardView.findViewById(com.jalrevo.pay.R.id.portrait);
            userTypeView = (ImageView) cardView.findViewById(R.id.user_type);
            userNameView = (TextView) cardView.findViewById(R.id.user_name);
            timeView = (TextView) cardView.findViewById(com.jalrevo.lib.R.id.time);
            typeView = (TextView) cardView.findViewById(R.id.type);
            stockTimeView = (TextView) cardView.findViewById(R.id.stock_time);
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before any bind do nothing; otherwise the click is tracked under the same
                // event id as the recent-month card and the article opens by its id.
                if (article != null) {
                    EventTracker.onEvent(getContext(), EventIds.TOP_YIELD_ARTICLE_CARD_CLICK);
                    FlutterRouter.openArticleDetail(getContext(), article.getArticleId());
                }
            }
        };
    }

    /**
     * 近一个月收益最高文章
     */
    public class RecentMonthYieldHolder implements StockYieldCardHolder {
        private View cardView;
        private TextView stockNameView;
        private TextView contentView;
        private ImageView portraitView;
        private ImageView userTypeView;
        private TextView userNameView;
        private TextView timeView;
        private TextView typeView;
        private TextView stockTimeView;

        /**
         * Set by bindData and read by the click listener.
         */
        private StockYieldInfo.TopYield article;


        @Override
        public View createView() {
            cardView = LayoutInflater.from(getContext()).inflate(R.layout.stock_yield_card, getRootView(), false);
            bindViews(cardView);
            return cardView;
        }


        @Override
        public void bindData(StockYieldInfo info) {
            // Same flow as NextDayYieldHolder.bindData, but reading getTopYield() and using the
            // recent-month title string.
            if (info.getTopYield() != null) {
                article = info.getTopYield();
                typeView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.recent_month_highest_yield_article));
                stockNameView.setText(info.getTopYield().getStockName());
                contentView.setText(info.getTopYield().getContent());
                timeView.setText(info.getTopYield().getTime());
                userNameView.setText(info.getTopYield().getUserName());
                ImageLoadUtils.displayDefault(info.getTopYield().getPortraitUrl(), portraitView);
                LoginUtil.setVipIcon(info.getTopYield().getUserType(), userTypeView);
                stockTimeView.setText("");
                cardView.setOnClickListener(onClickListener);
            }
        }


        private void bindViews(View cardView) {
            stockNameView = (TextView) cardView.findViewById(com.jalrevo.lib.R.id.stock_name);
            contentView = (TextView) cardView.findViewById(com.jalrevo.lib.R.id.content);
            portraitView = (ImageView) cardView.findViewById(com.jalrevo.pay.R.id.portrait);
            userTypeView = (ImageView) cardView.findViewById(R.id.user_type);
            userNameView = (TextView) cardView.findViewById(R.id.user_name);
            timeView = (TextView) cardView.findViewById(com.jalrevo.lib.R.id.time);
            typeView = (TextView) cardView.findViewById(R.id.type);
            stockTimeView = (TextView) cardView.findViewById(R.id.stock_time);
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing until bindData has stored an article.
                if (article != null) {
                    EventTracker.onEvent(getContext(), EventIds.TOP_YIELD_ARTICLE_CARD_CLICK);
                    FlutterRouter.openArticleDetail(getContext(), article.getArticleId());
                }
            }
        };
    }


}
