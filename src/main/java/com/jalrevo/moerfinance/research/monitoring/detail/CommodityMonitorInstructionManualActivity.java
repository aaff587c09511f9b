/*
 * Instruction page for commodity price monitoring. It sets up the title bar, adds an inline icon
 * or colour span to three text views from the layout, and fills a fourth with fixed text. It then
 * handles clicks: the view with id left closes the page, and the rank-list entry opens
 * GainsListActivity.
 */
package com.jalrevo.moerfinance.research.monitoring.detail;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.research.monitoring.detail.span.DrawableIconSpan;
import com.jalrevo.moerfinance.research.monitoring.list.GainsListActivity;
import com.jalrevo.research.R;

/**
 * 商品价格监控-使用说明界面
 */
public class CommodityMonitorInstructionManualActivity extends BaseActivity {

    private TextView whatIsView;
    private TextView enterRankListView;
    private TextView warningView;
    private TextView researchTechnologyView;

    @Override
    protected int getLayoutId() {
        return R.layout.research_activity_commodity_monitor_instruction_manual;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.onAttach();
        // Only the left slot gets an icon, the back arrow, and the title comes from the manual's
        // string resource.
        titleBar.setBarResources(0, R.drawable.back,
                R.string.commodity_monitor_instruction_manual, 0, 0);
        titleBar.showDivider();
        // Clearing ellipsize means a long title is not shortened with an ellipsis.
        titleBar.getTitleTextView().setEllipsize(null);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        whatIsView = (TextView) findViewById(R.id.what_is);
        enterRankListView = (TextView) findViewById(R.id.enter_rank_list);
        warningView = (TextView) findViewById(R.id.warning);
        researchTechnologyView = (TextView) findViewById(R.id.research_technology);

        DrawableIconSpan iconSpan = new DrawableIconSpan(getContext(), R.drawable.research_commodity_monitor_instruction_manual_group, ImageSpan.ALIGN_BASELINE);
        SpannableString spannableString = new SpannableString(enterRankListView.getText());
        // The icon replaces the last character of the entry text, so that text must have at least
        // one character or setSpan throws.
        spannableString.setSpan(iconSpan, enterRankListView.length() - 1, enterRankListView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        enterRankListView.setText(spannableString);
        enterRankListView.setOnClickListener(getClickListener());

        SpannableString whatIsString = new SpannableString(whatIsView.getText());
        // Colours the last 14 characters; with a text shorter than 14 the start index would be
        // negative and setSpan would throw.
        whatIsString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_blue_dark)), whatIsView.getText().length() - 14, whatIsView.getText().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        whatIsView.setText(whatIsString);

        DrawableIconSpan warningIconSpan = new DrawableIconSpan(getContext(), R.drawable.research_commodity_monitor_instruction_manual_warning, ImageSpan.ALIGN_BASELINE);
        // Two spaces are prepended. The icon span covers only the first, and the second leaves a
        // gap between icon and text.
        SpannableString warningString = new SpannableString("  " + warningView.getText());
        warningString.setSpan(warningIconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warningView.setText(warningString);
        // Fixed text set in code. Each section is a heading line, then a detail line starting with
        // ----, with a blank line between sections.
        researchTechnologyView.setText("海量数据，监控无处不在的涨价产品。\n" +
                "----覆盖产品极多：覆盖6000个产品包括：金属，化工，农产品，消费品等等。\n" +
                "\n" +
                "按秒捕捉，第一时间发现跳涨产品。\n" +
                "----从信息源头抓取价格信息：经过测算可以比市场99%参与者更快发现价格的初次异动。\n" +
                "\n" +
                "智能算法，直接匹配主营业务相关度最高的公司。\n" +
                "----1秒分析产品涨价所有A股中最受益的股票，真正做到价值挖掘。\n" +
                "\n" +
                "多维解读，制定最优策略。\n" +
                "----持续监控，价格上涨加仓坚定持有，价格下跌减仓注意风险。并通过历史回溯计算最优卖点。");
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click on the view with id left finishes the activity.
        if (R.id.left == id) {
            finish();
        } else if (R.id.enter_rank_list == id) {
            Intent intent = new Intent(getContext(), GainsListActivity.class);
            // The list gets type "1" and the today's commodity prices string as its type and title
            // extras.
            intent.putExtra("GAINS_TYPE", "1");
            intent.putExtra("GAINS_TITLE", getContext().getResources().getString(R.string.today_s_commodity_prices));
            getContext().startActivity(intent);
        }
    }
}
