/*
 * A two-faced home guide card. It loads a guide of one type from UserManager, binds it to the
 * front or back SenseGuideHolder, and uses FlipHelper to turn between the faces when the user
 * switches type. State is shared across both faces: guideData is the guide last bound, guideId is
 * the type last requested, and expanded is the collapse state. The switcher compares guideId with
 * guideData's type to detect a request still in flight. Each holder shows up to six
 * ArticleCardHolder rows and re-renders them when the card is expanded or collapsed. Whenever a
 * load fails or returns no articles, the card is hidden and the divider shown.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.newuserguidance;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.ai.user.GuideInfo;
import com.jalrevo.moerfinance.core.ai.user.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StockColorUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.framework.view.FlipHelper;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.user.recommend.gift.InvestmentPackageActivity;

import java.util.List;

/**
 * 首页引导卡片
 * 正反两面可翻转，内部使用 SenseGuideHolder 渲染文章列表
 */
public class SenseGuideView extends BaseView {

    /** 正在展示的引导数据 */
    private GuideInfo guideData;
    /** 当前请求的引导类型（"0"/"1"） */
    private String guideId;
    /** 用户是否点击"查看更多"，控制展示条数 */
    private boolean expanded = false;

    /**
     * One service instance serves the initial load, refreshes, type switches and the goodbye
     * setting.
     */
    private UserManager guideService = new UserManager();
    /**
     * Tracks which face is showing. bindGuide reads it to pick the face that is currently hidden.
     */
    private FlipHelper cardFlipper = new FlipHelper();

    private SenseGuideHolder frontHolder;
    private SenseGuideHolder backHolder;
    /**
     * divider and mainCard are always toggled together in opposite directions: the empty state
     * shows the divider, and a bound guide shows the card.
     */
    private View divider;
    private FrameLayout mainCard;

    public SenseGuideView(Context context) {
        super(context);
    }

    /** 列表项点击，跳转文章详情 */
    private View.OnClickListener itemClickListener = view -> onItemClick(view);

    /**
     * The article id is the tag that ArticleCardHolder.bind stored on the card's root view.
     */
    private void onItemClick(View view) {
        String articleId = (String) view.getTag();
        FlutterRouter.openArticleDetail(getContext(), articleId);
    }

    /**
     * Shared by the buttons on both faces. onActionClick dispatches only on view id, so the same
     * button on the front or the back behaves the same.
     */
    private View.OnClickListener actionClickListener = view -> onActionClick(view);

    /** 分发引导卡片内的各种按钮点击 */
    private void onActionClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.see_more_container) {
            // 切换展开/收起
            expanded = !expanded;
            // Both faces are refreshed so the face that is currently hidden already matches the
            // new state when it is flipped into view.
            frontHolder.refresh();
            backHolder.refresh();
        } else if (viewId == R.id.click_to_get) {
            getContext().startActivity(new Intent(getContext(), InvestmentPackageActivity.class));
        } else if (viewId == R.id.say_goodbye) {
            // 告别成功后隐藏卡片
            guideService.saveSceneGuideSetting("1")
                    .subscribe(new ResponseSubscriber<Boolean>(null) {
                        @Override
                        public void onSuccess(Boolean value) {
                            ToastUtils.show(getContext().getResources().getString(R.string.gifts_received_tips));
                            showEmptyState();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                            ExceptionHandler.getInstance().handle(getContext(), e);
                        }
                    });
        } else if (viewId == R.id.sense_guide_switcher) {
            // 切换到另一种引导类型
            if (guideData == null || !guideData.getType().equals(guideId)) {
                // Reached before any guide is bound, or while a switch request is running. In that
                // case nextGuideId has already set guideId to the other type, so it no longer
                // equals the shown guide's type.
                ToastUtils.show(R.string.loading);
                return;
            }
            // nextGuideId changes guideId to the other type before the request. On failure guideId
            // is set back to the shown guide's type, so the next tap passes the check above.
            guideService.loadSceneGuideList(nextGuideId(), "1")
                    .subscribe(new ResponseSubscriber<GuideInfo>(null) {
                        // Unlike loadGuide, an empty article list passes this check. bindGuide
                        // then shows the card, and bindArticles hides it again through
                        // showEmptyState.
                        @Override
                        public void onSuccess(GuideInfo value) {
                            // Here an empty receive status or a missing article list hides the
                            // card.
                            if (StringUtils.isEmpty(value.getReceiveStatus()) || value.getArticles() == null) {
                                showEmptyState();
                            } else {
                                // Binds to the face that is not showing and then flips to it.
                                bindGuide(value, true);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // guideData cannot be null here, because the guard above already
                            // required it.
                            guideId = guideData.getType();
                            super.onFailure(e);
                            ExceptionHandler.getInstance().handle(getContext(), e);
                        }
                    });
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The first request sends an empty type. bindGuide then records the type the response
        // actually carries.
        guideId = "";
        loadGuide();
    }

    @Override
    public void initViews() {
        divider = getContentView().findViewById(R.id.divider);
        frontHolder = new SenseGuideHolder(getContentView().findViewById(R.id.front));
        backHolder = new SenseGuideHolder(getContentView().findViewById(R.id.back));
        mainCard = getContentView().findViewById(R.id.sense_guide_main_page_card);
        // The flipper animates mainCard between the two faces' root views.
        cardFlipper.setViews(mainCard, frontHolder.root, backHolder.root);
        // Registers this view as a LoginAgency listener. Nothing in this class removes it.
        LoginAgency.getInstance().addListener(this);
    }

    /** 拉取当前类型的引导数据 */
    private void loadGuide() {
        // Requests the type in guideId. On refresh this is the shown type, unless a switch is
        // still running. A null guide, a null or empty article list, or a failure all hide the
        // card.
        guideService.loadSceneGuideList(guideId, "1")
                .subscribe(new ResponseSubscriber<GuideInfo>(null) {
                    @Override
                    public void onSuccess(GuideInfo guideInfo) {
                        if (guideInfo == null || guideInfo.getArticles() == null || guideInfo.getArticles().isEmpty()) {
                            showEmptyState();
                        } else {
                            bindGuide(guideInfo, false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showEmptyState();
                    }
                });
    }

    /** 根据当前类型切换为另一种类型并记录 */
    public String nextGuideId() {
        // Has a side effect: guideId changes to the other type before any request is sent. Callers
        // must ensure guideData is non-null.
        guideId = toggleSwitchValue(guideData.getType());
        return guideId;
    }

    public String toggleSwitchValue(String currentId) {
        // For example, "1" returns "0". Any other value, including "0", null or "", returns "1".
        return "1".equals(currentId) ? "0" : "1";
    }

    /** 隐藏卡片，显示分隔线 */
    private void showEmptyState() {
        divider.setVisibility(View.VISIBLE);
        mainCard.setVisibility(View.GONE);
    }

    /**
     * 把 guideInfo 绑定到卡片
     *
     * @param info  引导数据
     * @param flip  是否绑定到另一面并翻转
     */
    private void bindGuide(GuideInfo info, boolean flip) {
        // guideData and guideId are updated first, so the switcher guard sees the new type as
        // shown and no longer treats a request as in flight.
        guideData = info;
        divider.setVisibility(View.GONE);
        mainCard.setVisibility(View.VISIBLE);
        guideId = info.getType();

        if (flip) {
            // While the front is showing, the back receives the data, and flip() brings it
            // forward. The reverse happens when the back is showing.
            if (cardFlipper.isShowingFront()) {
                backHolder.bind(info);
            } else {
                frontHolder.bind(info);
            }
            cardFlipper.flip();
        } else {
            // The non-flip path always binds the front and marks it as showing, even if the back
            // was visible before, for example on refresh.
            frontHolder.bind(info);
            cardFlipper.setShowingFront(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sense_guide_main_page;
    }

    @Override
    public void refresh() {
        loadGuide();
    }

    /**
     * 控制单张引导卡片（正/反面）的 UI 更新
     */
    class SenseGuideHolder {

        /** 折叠态默认展示的文章条数 */
        private static final int VISIBLE_ARTICLE_LIMIT = 2;

        /**
         * Passed to FlipHelper as one of the two faces.
         */
        private View root;
        private ImageView switcherView;
        private ImageView titleIcon;
        private ImageView icon;
        private Button receiveButton;
        private TextView receivedText;
        private TextView valueText;
        private TextView lastDaysText;
        private RelativeLayout seeMoreContainer;
        private TextView seeMoreText;
        private ImageView seeMoreIcon;
        private TextView sayGoodbyeView;

        /**
         * There are exactly six card slots, so articles after the sixth are never shown, even when
         * the list is expanded.
         */
        private ArticleCardHolder articleCard1;
        private ArticleCardHolder articleCard2;
        private ArticleCardHolder articleCard3;
        private ArticleCardHolder articleCard4;
        private ArticleCardHolder articleCard5;
        private ArticleCardHolder articleCard6;

        /**
         * Kept so refresh can re-render the list after the collapse state changes, without a new
         * request.
         */
        private GuideInfo guideInfo;

        public SenseGuideHolder(View root) {
            this.root = root;
            switcherView = root.findViewById(R.id.sense_guide_switcher);
            titleIcon = root.findViewById(R.id.sense_guide_title);
            icon = root.findViewById(R.id.sense_guide_icon);
            receiveButton = root.findViewById(R.id.click_to_get);
            receivedText = root.findViewById(R.id.has_receive);
            valueText = root.findViewById(R.id.value_text);
            lastDaysText = root.findViewById(R.id.last_days);
            seeMoreContainer = root.findViewById(R.id.see_more_container);
            seeMoreText = root.findViewById(R.id.see_more);
            seeMoreIcon = root.findViewById(R.id.see_more_icon);
            sayGoodbyeView = root.findViewById(R.id.say_goodbye);

            // All four buttons go to the outer actionClickListener, which dispatches by id.
            seeMoreContainer.setOnClickListener(actionClickListener);
            sayGoodbyeView.setOnClickListener(actionClickListener);
            receiveButton.setOnClickListener(actionClickListener);
            switcherView.setOnClickListener(actionClickListener);

            articleCard1 = new ArticleCardHolder(root.findViewById(R.id.article1));
            articleCard2 = new ArticleCardHolder(root.findViewById(R.id.article2));
            articleCard3 = new ArticleCardHolder(root.findViewById(R.id.article3));
            articleCard4 = new ArticleCardHolder(root.findViewById(R.id.article4));
            articleCard5 = new ArticleCardHolder(root.findViewById(R.id.article5));
            articleCard6 = new ArticleCardHolder(root.findViewById(R.id.article6));
        }

        /** 绑定整个引导数据到本卡 */
        public void bind(GuideInfo guideInfo) {
            this.guideInfo = guideInfo;
            // Type "1" shows the switch_to_old image. Any other type shows switch_to_new.
            switcherView.setImageResource(
                    "1".equals(guideInfo.getType())
                            ? R.drawable.switch_to_old
                            : R.drawable.switch_to_new);
            valueText.setText(guideInfo.getValueText());
            lastDaysText.setText(guideInfo.getLastDays());

            // Assumes the article list is non-null. loadGuide and the switch path both check
            // this.
            int totalArticles = guideInfo.getArticles().size();
            // Example: five articles give two visible rows when collapsed and five when expanded.
            int visibleArticles = visibleCount(totalArticles);
            bindArticles(guideInfo.getArticles(), visibleArticles);
            applyReceiveState(guideInfo.getReceiveStatus());
            updateSeeMoreState();
        }

        /**
         * 根据展开状态计算列表应该展示的条数
         * @param total 数据总数
         */
        private int visibleCount(int total) {
            // 折叠态只取前 2 条
            return expanded ? total : Math.min(total, VISIBLE_ARTICLE_LIMIT);
        }

        /** 把最多 6 个 ArticleCardHolder 绑定到前 N 条数据，其余隐藏 */
        private void bindArticles(List<GuideInfo.ArticleItem> articles, int limit) {
            // An empty list hides the whole card through the outer showEmptyState, not just this
            // face.
            if (articles == null || articles.isEmpty()) {
                showEmptyState();
                return;
            }
            // Cards two to six are hidden first, and the blocks below re-show only as many as
            // limit allows. With limit 3, cards 1 to 3 are shown and 4 to 6 stay hidden. limit
            // must not exceed the list size, or get throws; visibleCount guarantees this.
            if (limit > 0) {
                articleCard1.bind(articles.get(0));
                articleCard1.show();
                articleCard2.hide();
                articleCard3.hide();
                articleCard4.hide();
                articleCard5.hide();
                articleCard6.hide();
            } else {
                showEmptyState();
            }
            if (limit > 1) {
                articleCard2.bind(articles.get(1));
                articleCard2.show();
            }
            if (limit > 2) {
                articleCard3.bind(articles.get(2));
                articleCard3.show();
            }
            if (limit > 3) {
                articleCard4.bind(articles.get(3));
                articleCard4.show();
            }
            if (limit > 4) {
                articleCard5.bind(articles.get(4));
                articleCard5.show();
            }
            if (limit > 5) {
                articleCard6.bind(articles.get(5));
                articleCard6.show();
            }
        }

        /** 重新按当前展开状态刷新列表 */
        public void refresh() {
            // Does nothing on a face that has never been bound or has no articles.
            if (guideInfo != null && guideInfo.getArticles() != null && guideInfo.getArticles().size() > 0) {
                int limit = visibleCount(guideInfo.getArticles().size());
                bindArticles(guideInfo.getArticles(), limit);
                updateSeeMoreState();
            }
        }

        /** 更新"查看更多"按钮的文案 和 箭头旋转角度 */
        private void updateSeeMoreState() {
            // Rotation is only changed when it sits at the opposite end: 0 becomes 180 when
            // expanded, and 180 becomes 0 when collapsed. Any other angle is left alone.
            if (expanded) {
                seeMoreText.setText(getStringOf(R.string.put_away));
                if ((int) seeMoreIcon.getRotation() == 0) {
                    seeMoreIcon.setRotation(180);
                }
            } else {
                seeMoreText.setText(getStringOf(R.string.see_more));
                if ((int) seeMoreIcon.getRotation() == 180) {
                    seeMoreIcon.setRotation(0);
                }
            }
        }

        private String getStringOf(int id) {
            return getContext().getResources().getString(id);
        }

        /**
         * 根据领取状态，应用对应按钮的显示状态
         * @param guideStatus "1" 已领取, 其余为待领取
         */
        public void applyReceiveState(String guideStatus) {
            // "1" hides the switcher, the receive button, the value text and the days text, and
            // shows the received text and the goodbye button. Any other value, including null,
            // shows the reverse set.
            if ("1".equals(guideStatus)) {
                switcherView.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                receivedText.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.GONE);
                lastDaysText.setVisibility(View.GONE);
                sayGoodbyeView.setVisibility(View.VISIBLE);
            } else {
                switcherView.setVisibility(View.VISIBLE);
                receiveButton.setVisibility(View.VISIBLE);
                receivedText.setVisibility(View.GONE);
                valueText.setVisibility(View.VISIBLE);
                lastDaysText.setVisibility(View.VISIBLE);
                sayGoodbyeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 单个文章卡片的绑定与状态管理
     */
    class ArticleCardHolder {

        /** 股票名称最多显示 8 个字符 */
        private static final int MAX_NAME_LENGTH = 8;

        private RelativeLayout cardRoot;
        private TextView titleView;
        private TextView firstStockView;
        private TextView secondStockView;
        private TextView userNameView;
        private TextView purchaseCountView;
        private ImageView portraitView;

        public ArticleCardHolder(View root) {
            // The cast requires each article view in the layout to be a RelativeLayout.
            this.cardRoot = (RelativeLayout) root;
            titleView = root.findViewById(R.id.title);
            firstStockView = root.findViewById(R.id.first_stock);
            secondStockView = root.findViewById(R.id.second_stock);
            userNameView = root.findViewById(R.id.user_name);
            purchaseCountView = root.findViewById(R.id.purchase_count);
            portraitView = root.findViewById(R.id.user_portrait);

            // All cards share the outer item listener, which reads the tag set in bind.
            cardRoot.setOnClickListener(itemClickListener);
        }

        public void show() {
            cardRoot.setVisibility(View.VISIBLE);
        }

        public void hide() {
            cardRoot.setVisibility(View.GONE);
        }

        public void bind(GuideInfo.ArticleItem article) {
            // onItemClick reads this tag to open the article.
            cardRoot.setTag(article.getArticleId());
            titleView.setText(article.getTitle());

            ImageLoadUtils.displayLargePortrait(article.getPortraitUrl(), portraitView);
            userNameView.setText(article.getUserName());
            purchaseCountView.setText(getContext().getResources().getString(
                    R.string.article_bought_count, article.getPurchaseCount()));

            // Both stock lines are hidden first, so a card rebound to an article with fewer stocks
            // does not keep lines from the previous article.
            firstStockView.setVisibility(View.GONE);
            secondStockView.setVisibility(View.GONE);

            if (article.getStocks() == null || article.getStocks().size() <= 0) {
                return;
            }

            // 最多显示两条股票
            int stockCount = article.getStocks().size();
            // Only the first two stocks are rendered. Any others are ignored.
            if (stockCount >= 1) {
                GuideInfo.ArticleItem.StockItem stock1 = article.getStocks().get(0);
                bindStockLine(firstStockView, stock1.getStockName(), stock1.getYield());
            }
            if (stockCount >= 2) {
                GuideInfo.ArticleItem.StockItem stock2 = article.getStocks().get(1);
                bindStockLine(secondStockView, stock2.getStockName(), stock2.getYield());
            }
        }

        /**
         * 渲染单条股票信息，并按涨跌着色
         */
        private void bindStockLine(TextView stockView, String stockName, String yieldRate) {
            stockView.setText(String.format(
                    getContext().getString(R.string.stock_name_and_yield),
                    truncateName(stockName),
                    yieldRate));
            // The text colour comes from StockColorUtils, based on the parsed yield value.
            int color = getContext().getResources().getColor(
                    StockColorUtils.getColorRes(parseYield(yieldRate)));
            stockView.setTextColor(color);
            stockView.setVisibility(View.VISIBLE);
        }

        /** 解析收益率字符串为 double*/
        public double parseYield(String yieldRate) {
            // An empty yield counts as 0. Otherwise the string left after
            // TextColorUtil.stripPercent goes to Double.parseDouble, which throws
            // NumberFormatException if it is not a number.
            if (StringUtils.isEmpty(yieldRate)) {
                return 0;
            }
            return Double.parseDouble(TextColorUtil.stripPercent(yieldRate));
        }

        String truncateName(String name) {
            // Null, empty and names of up to 8 characters are returned unchanged. A 10-character
            // name becomes its first 8 characters plus "...", 11 characters in all.
            if (StringUtils.isEmpty(name) || name.length() <= MAX_NAME_LENGTH) {
                return name;
            }
            return name.substring(0, MAX_NAME_LENGTH) + "...";
        }
    }
}
