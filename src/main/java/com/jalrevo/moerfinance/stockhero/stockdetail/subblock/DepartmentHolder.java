/*
 * Fills one department row of the stock detail list: a reason headline, buy, sale and net
 * balances, and two lists of trade rows, one for buying and one for selling. The content view is
 * inflated once in the constructor and added to the container, and each bind clears and rebuilds
 * both lists. Tapping a trade row opens SalesDepartmentDetailActivity with that row's department
 * id and the host activity's stock code.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.subblock;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.stockhero.stockdetail.StockHeroDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.department.SalesDepartmentDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.model.DepartmentData;
import com.jalrevo.moerfinance.stockhero.stockdetail.model.DepartmentTrade;
import com.jalrevo.moerfinance.stockhero.stockdetail.model.StockDetailData;

import java.text.DecimalFormat;
import java.util.List;

public class DepartmentHolder extends BaseHeroHolder {
    /**
     * Exclusive end index of the highlighted span in the reason text, so characters 0 to 3 are
     * colored.
     */
    private static final int REASON_HIGHLIGHT_END = 4;
    /**
     * Value that marks a same-city or mechanism flag as set; any other value hides the badge.
     */
    private static final String FLAG_YES = "1";
    /**
     * Names longer than this are cut to this many characters followed by "...".
     */
    private static final int NAME_MAX_LENGTH = 7;
    private TextView reasonView;
    private TextView buyBalanceView;
    private TextView saleBalanceView;
    private TextView netBalanceView;

    private LinearLayout buyContainer;
    private LinearLayout saleContainer;

    public DepartmentHolder(Context context, View itemView) {
        super(context, itemView);
        // Inflated without a parent and then added to the container; the lookups below search this
        // inflated view.
        View listView = View.inflate(context, R.layout.stock_hero_department_list, null);
        reasonView = listView.findViewById(R.id.list_reason);
        buyBalanceView = listView.findViewById(R.id.buy_balance);
        saleBalanceView = listView.findViewById(R.id.sale_balance);
        netBalanceView = listView.findViewById(R.id.net_balance);

        buyContainer = listView.findViewById(R.id.buy_container);
        saleContainer = listView.findViewById(R.id.sale_container);

        container.addView(listView);
    }


    @Override
    public void bind(StockDetailData data, int position) {
        // Positions 0 and 1 are not department rows. Position p reads entry p - 2, so position 2
        // shows the first department.
        if (data == null || position < 2) {
            return;
        }
        List<DepartmentData> dataList = data.getDepartmentList();
        if (dataList == null) {
            return;
        }
        DepartmentData department = dataList.get(position - 2);
        if (department == null) {
            return;
        }
        fillSummary(department);
        fillBuyList(department);
        fillSaleList(department);
    }

    private void fillBuyList(DepartmentData department) {
        // Cleared first so that a rebound holder does not stack its old rows under the new ones.
        buyContainer.removeAllViews();
        // The buy header keeps its layout's default title, while fillSaleList replaces it with the
        // sale title.
        View headerView = View.inflate(getContext(), R.layout.stock_hero_department_list_header, null);
        buyContainer.addView(headerView);
        List<DepartmentTrade> data = department.getBuyList();
        addItems(buyContainer, data);
    }

    private void fillSaleList(DepartmentData department) {
        saleContainer.removeAllViews();
        View headerView = View.inflate(getContext(), R.layout.stock_hero_department_list_header, null);
        TextView title = headerView.findViewById(R.id.title);
        title.setText(getContext().getResources().getString(R.string.stock_hero_sale_tips));
        saleContainer.addView(headerView);
        List<DepartmentTrade> data = department.getSaleList();
        addItems(saleContainer, data);
    }

    private void addItems(LinearLayout container, List<DepartmentTrade> trades) {
        // A null list leaves only the header.
        if (trades != null) {
            for (DepartmentTrade trade : trades) {
                container.addView(createItemView(trade));
            }
        }
    }

    private View createItemView(DepartmentTrade trade) {
        View listItem = View.inflate(getContext(), R.layout.stock_hero_department_list_item, null);
        String name = trade.getName();
        // A 10-character name shows its first 7 characters plus "...", while a name of 7 or fewer
        // characters shows whole.
        if (!StringUtils.isEmpty(name) && name.length() > NAME_MAX_LENGTH) {
            ((TextView) listItem.findViewById(R.id.name)).setText(trade.getName().substring(0, 7) + "...");
        } else {
            ((TextView) listItem.findViewById(R.id.name)).setText(name);
        }

        ((TextView) listItem.findViewById(R.id.buy)).setText(NumberFormatter.format(trade.getBuy(), new DecimalFormat("#0.00")));
        ((TextView) listItem.findViewById(R.id.sale)).setText(NumberFormatter.format(trade.getSale(), new DecimalFormat("#0.00")));
        ((TextView) listItem.findViewById(R.id.rise_rate)).setText(trade.getRiseRate());

        // Each badge shows only when its flag equals "1".
        listItem.findViewById(R.id.same_city).setVisibility(FLAG_YES.equals(trade.getSameCity()) ? View.VISIBLE : View.GONE);
        listItem.findViewById(R.id.mechanism).setVisibility(FLAG_YES.equals(trade.getMechanism()) ? View.VISIBLE : View.GONE);
        listItem.setOnClickListener(itemClickListener);
        // The tag carries the department id as a String, which the click listener casts back.
        listItem.setTag(trade.getDepartmentId());
        return listItem;
    }

    private void fillSummary(DepartmentData department) {
        // The reason is placed into the title string before highlighting. The highlight therefore
        // covers the first four characters of the formatted text, not of the reason itself.
        String reason = String.format(getContext().getResources().getString(R.string.list_reason_of_title), department.getReason());
        reasonView.setText(highlightText(reason, 0, REASON_HIGHLIGHT_END));

        buyBalanceView.setText(NumberFormatter.formatBalanceDefault(department.getBuyBalance()));
        saleBalanceView.setText(NumberFormatter.formatBalanceDefault(department.getSaleBalance()));
        netBalanceView.setText(NumberFormatter.formatBalanceDefault(department.getNetBalance()));
        // The net balance is colored color1 when it parses to zero or more, and color4 when it is
        // negative or empty. A non-numeric value makes parseFloat throw.
        if (!StringUtils.isEmpty(department.getNetBalance()) && Float.parseFloat(department.getNetBalance()) >= 0) {
            netBalanceView.setTextColor(getContext().getResources().getColor(R.color.color1));
        } else {
            netBalanceView.setTextColor(getContext().getResources().getColor(R.color.color4));
        }

    }

    private SpannableStringBuilder highlightText(String source, int start, int end) {
        SpannableStringBuilder highlight = new SpannableStringBuilder(source);
        // The source must be at least end characters long or setSpan throws. The exclusive flags
        // keep the color from spreading onto text inserted at either edge.
        highlight.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_blue_dark)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return highlight;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), SalesDepartmentDetailActivity.class);
            intent.putExtra("sales_department_id", (String) v.getTag());
            // Assumes the holder's context is a StockHeroDetailActivity; any other context makes
            // this cast throw.
            intent.putExtra("stock_code", ((StockHeroDetailActivity) getContext()).getStockCode());
            getContext().startActivity(intent);
        }
    };
}
