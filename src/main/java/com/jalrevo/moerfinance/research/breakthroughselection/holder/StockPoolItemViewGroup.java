/*
 * Renders one stock page: the recommendation description, name and code, price and yield values or
 * dashes, the recommendation reason and an intraday chart built by MinutesViewGroup. bindStock
 * stores the bean and rebuilds everything, so setSource and setChartType must be called before it.
 * For big-data stocks with a report, the reason is shortened one character at a time until the
 * formatted text fits within MAX_WIDTH_RATIO. The last six characters of that text then become a
 * link to the report. Taps on the name, code or hot area open the stock detail route with the
 * bound stock's code and name.
 */
package com.jalrevo.moerfinance.research.breakthroughselection.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.chart.stockline.MinutesViewGroup;
import com.jalrevo.moerfinance.chart.stockline.view.listener.FullscreenListener;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login2.ProductRecommendManager;
import com.jalrevo.moerfinance.research.model.StockListBean;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.research.R;

public class StockPoolItemViewGroup extends BaseViewGroup implements FullscreenListener {

    /**
     * stock item打开标识
     */
    public static final String OPEN_FLAG_ON = "1";

    /**
     * Upper bound for text width divided by the available line width, as returned by
     * measureTextRatio.
     */
    private static final float MAX_WIDTH_RATIO = 1.9f;

    /**
     * 显示当前收益
     */
    private static final String DISPLAY_FLAG_ON = "1";

    /**
     * 来自大数据推荐的产品
     */
    public static final String BIG_DATA = "big_data";

    private TextView attentionTime;

    private TextView stockName;

    private TextView stockCode;

    private TextView currentPrice;

    private TextView currentDayYield;

    private TextView openPrice;

    private TextView currentYield;

    private FrameLayout stockLineContainer;

    private TextView recommendReason;

    private View hotArea;

    private StockListBean stockBean;

    /**
     * Handed to a new MinutesViewGroup on every bind; StockPoolDetailViewGroup gives each page its
     * own value.
     */
    private int chartType;

    /**
     * Created on first measurement and reused afterwards.
     */
    private Paint paint;

    private String source;

    /**
     * Reads stockBean when clicked, so it uses whichever stock was bound last.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ARouter.getInstance().build("/preferencestock/StockDetail")
                    .withString("stock_code", stockBean.getStockCode())
                    .withString("stock_name", stockBean.getStockName())
                    .navigation(getContext());
        }
    };

    public StockPoolItemViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.research_stock_pool_item;
    }

    @Override
    public void onInit() {
        super.onInit();
        attentionTime = getRootView().findViewById(R.id.attention_time);
        stockName = getRootView().findViewById(R.id.stock_name);
        stockCode = getRootView().findViewById(R.id.stock_code);
        currentPrice = getRootView().findViewById(R.id.current_price);
        currentDayYield = getRootView().findViewById(R.id.current_day_yield);
        openPrice = getRootView().findViewById(R.id.open_price);
        currentYield = getRootView().findViewById(R.id.current_yield);
        stockLineContainer = getRootView().findViewById(R.id.stock_line_container);
        recommendReason = getRootView().findViewById(R.id.recommend_reason);
        hotArea = getRootView().findViewById(R.id.hot_area);
        hotArea.setOnClickListener(clickListener);
    }

    private void bindData() {
        // A null bean leaves the page unchanged.
        if (stockBean != null) {
            attentionTime.setText(stockBean.getRecommendDesc());
            stockName.setText(stockBean.getStockName());
            stockCode.setText(stockBean.getStockNo());

            stockName.setOnClickListener(clickListener);
            stockCode.setOnClickListener(clickListener);
            // 当前价格
            updateYieldValues();

            // 当日收益
            if (BIG_DATA.equals(source)) {
                // Relabels the day-yield heading for big-data stocks.
                TextView yield = getRootView().findViewById(R.id.on_the_day_of_gains);
                yield.setText(getContext().getResources().getString(R.string.accumulated_earnings));
            }

            // 推荐理由
            updateReportReason();

            // 显示走势图
            stockLineContainer.removeAllViews();
            // The old chart is removed and a new one is built on every bind, so rebinding never
            // stacks charts.
            MinutesViewGroup viewGroup = new MinutesViewGroup(getContext(), chartType);
            viewGroup.onViewAttached(null);
            // 刷新
            viewGroup.setAutoRefresh(OPEN_FLAG_ON.equals(stockBean.getOpenFlag()));
            // 单个stock禁止上下联动
            viewGroup.setLinkedHighlight(false);

            viewGroup.setStockCode(stockBean.getStockCode());
            viewGroup.setActionListener((MinutesViewGroup.ActionListener) null);
            viewGroup.onAttach();
            viewGroup.setBarChartVisibility(View.GONE);
            stockLineContainer.addView(viewGroup.getRootView());
        }
    }

    /**
     * Non-big-data stocks, and big-data stocks without a report id, show the reason as plain text.
     * Otherwise the tips format is used when the full reason already fits in it, else the details
     * format, and fitReportReason trims the reason to fit.
     */
    private void updateReportReason() {
        if (BIG_DATA.equals(source)) {
            if (StringUtils.isEmpty(stockBean.getReportId())) {
                recommendReason.setText(stockBean.getRecommendReason());
            } else {
                // 报告详情/原文
                int resId = R.string.research_report_details;
                // Example: if the tips text measures 1.5 it is used; if it measures 2.3, the
                // details format is kept and the reason is trimmed.
                if (MAX_WIDTH_RATIO > measureTextRatio(String.format(getContext().getResources().getString(R.string.research_report_tips), stockBean.getRecommendReason()))) {
                    resId = R.string.research_report_tips;
                }
                fitReportReason(stockBean.getRecommendReason(), resId);
            }
        } else {
            recommendReason.setText(stockBean.getRecommendReason());
        }
    }

    /**
     * Drops the last character and measures again until the formatted text is at most
     * MAX_WIDTH_RATIO, one recursive call per removed character. If the reason runs out of
     * characters while the text is still too wide, substring gets a negative end and throws.
     */
    private void fitReportReason(String recommendReason, int resId) {
        float now = measureTextRatio(String.format(getContext().getResources().getString(resId), recommendReason));
        if (MAX_WIDTH_RATIO < now) {
            fitReportReason(recommendReason.substring(0, recommendReason.length() - 1), resId);
        } else {
            this.recommendReason.setText(buildLinkSpan(this.recommendReason, String.format(getContext().getResources().getString(resId), recommendReason)));
        }
    }

    private void updateYieldValues() {
        // Any flag other than "1", including null, shows dashes instead of values.
        if (DISPLAY_FLAG_ON.equals(stockBean.getDisplayCurrentValue())) {
            showCurrentValues();
        } else {
            showPlaceholderValues();
        }
    }

    /**
     * Fills the four values, then passes the raw day and total yields to
     * TextColorUtil.setSignedPercentChange for their views.
     */
    private void showCurrentValues() {
        //当前价格
        currentPrice.setText(stockBean.getCurrentPrice());
        //开盘价
        openPrice.setText(String.valueOf(stockBean.getOpenPrice()));
        //当日收益
        currentDayYield.setText(String.format(getContext().getString(R.string.common_percent), stockBean.getYieldToday()));
        //累计收益
        currentYield.setText(String.format(getContext().getString(R.string.common_percent), stockBean.getYieldTotal()));

        TextColorUtil.setSignedPercentChange(currentDayYield, stockBean.getYieldToday(), false);
        TextColorUtil.setSignedPercentChange(currentYield, stockBean.getYieldTotal(), false);

    }

    private void showPlaceholderValues() {
        currentPrice.setText("——");
        openPrice.setText("——");
        currentDayYield.setText("——");
        currentYield.setText("——");
    }

    /**
     * StockPoolDetailViewGroup calls this when a page is built and again each time the page is
     * selected.
     */
    public void bindStock(StockListBean stockBean) {
        this.stockBean = stockBean;
        bindData();
    }

    /**
     * 推荐理由点击
     */
    private SpannableString buildLinkSpan(TextView textView, String reason) {
        SpannableString spn = new SpannableString(reason);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF5193AD"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Uses the report id of the stock bound at click time.
                ProductRecommendManager.getInstance().openReportDetail(getContext(), stockBean.getReportId());
            }
        };
        // Only the last six characters are clickable, so the formatted text must be at least six
        // long or the span start is negative.
        spn.setSpan(clickableSpan, reason.length() - 6, reason.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return spn;
    }

    /**
     * Returns the message width in pixels at the reason view's text size, plus 0.5, divided by the
     * screen width minus 114 dp. Example: on a 1080 px screen at 3x density the limit is 1080 −
     * 342 = 738 px, so text 1402 px wide gives about 1.9.
     */
    private float measureTextRatio(String message) {
        if (paint == null) {
            paint = new Paint();
        }
        paint.setTextSize(recommendReason.getTextSize());
        // Concatenation turns a null message into "null" instead of failing.
        float textWidth = paint.measureText("" + message) + 0.5F;
        float maxWidth = DimenUtils.screenWidth - DimenUtils.dpToPx(114.0F);
        return textWidth / maxWidth;
    }

    /**
     * A single stock page has no fullscreen behaviour.
     */
    @Override
    public void toggleFullscreen() {

    }

    public ScrollView getScrollView() {
        return null;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }
}
