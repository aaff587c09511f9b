/*
 * Fills a monitor card with commodity price-gain rows for one of three periods chosen by type, and
 * routes taps to a list, an instruction screen or a detail screen. bindMonitorInfo sets
 * gainsTitle, gainsType and priceList, which the shared click listener reads later, so a tap uses
 * whatever the last bind stored. Each bind rebuilds the rows under a header view kept for the
 * holder's life, and each row's position is stored as its view tag to find the tapped entry.
 */
package com.jalrevo.moerfinance.research.monitoring.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.NumberFormatter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.research.model.MonitorInfo;
import com.jalrevo.moerfinance.research.model.MonitorPriceInfo;
import com.jalrevo.moerfinance.research.model.StrategyBean;
import com.jalrevo.moerfinance.research.monitoring.detail.CommodityMonitorInstructionManualActivity;
import com.jalrevo.moerfinance.research.monitoring.detail.MonitorDetailActivity;
import com.jalrevo.moerfinance.research.monitoring.list.GainsListActivity;
import com.jalrevo.research.R;

import java.text.DecimalFormat;
import java.util.List;

public class GainsHolder extends BaseMonitorViewHolder {
    private LinearLayout priceArea;
    private List<MonitorPriceInfo> priceList;

    private String gainsTitle;
    private String gainsType;
    private View headerView;

    public GainsHolder(Context context, View view) {
        super(context, view);

        // itemClickListener is already set here because field initializers run after super(...)
        // returns and before the rest of this body.
        moreView.setOnClickListener(itemClickListener);
        helpIcon.setVisibility(View.VISIBLE);
        helpIcon.setOnClickListener(itemClickListener);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.research_commodity_price_gain, null);
        priceArea = (LinearLayout) content.findViewById(R.id.price_area);
        contentContainer.addView(content);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.research_commodity_price_gain_header, null);
    }

    @Override
    public void bindMonitorInfo(MonitorInfo info, int type) {
        // The header is inflated once; removeAllViews detaches it so it can be added back on top.
        priceArea.removeAllViews();
        priceArea.addView(headerView);
        // Type 2 maps to one day ("1"), 3 to five days ("5"), and any other value, such as 0 or 4,
        // to twenty days ("20"); gainsType and gainsTitle later go to the list screen.
        if (2 == type) {
            gainsTitle = getContext().getResources().getString(R.string.today_s_commodity_prices);
            priceList = info.getOneDayInfo();
            gainsType = "1";
        } else if (3 == type) {
            gainsTitle = getFormattedString(R.string.historical_price_rise, "5");
            priceList = info.getFiveDayInfo();
            gainsType = "5";
        } else {
            gainsTitle = getFormattedString(R.string.historical_price_rise, "20");
            gainsType = "20";
            priceList = info.getTwentyDayInfo();
        }

        titleView.setText(gainsTitle);

        // With a null or empty list no rows are added and contentView keeps whatever visibility it
        // had.
        if (priceList != null && priceList.size() > 0) {
            contentView.setVisibility(View.VISIBLE);
            int size = priceList.size();
            for (int i = 0; i < size; i++) {
                MonitorPriceInfo data = priceList.get(i);
                View item = LayoutInflater.from(getContext()).inflate(R.layout.research_commodity_price_gain_item, null);
                View itemContainer = item.findViewById(R.id.root);
                TextView nameView = (TextView) item.findViewById(R.id.name);
                nameView.setText(data.getProductName());

                TextView tagView = (TextView) item.findViewById(R.id.tag);
                tagView.setText(data.getProductFlag());
                item.findViewById(R.id.tag).setVisibility(StringUtils.isEmpty(data.getProductFlag()) ? View.GONE : View.VISIBLE);

                TextView priceView = (TextView) item.findViewById(R.id.price);
                // The current price is formatted with a one-decimal pattern; the gain goes through
                // the signed percent helper.
                priceView.setText(NumberFormatter.format(data.getCurrentPrice(), new DecimalFormat("#.0")));

                TextView gainsView = (TextView) item.findViewById(R.id.gains);
                TextColorUtil.setSignedPercentChange(gainsView, data.getPriceRatio(), false);

                // An empty compare ratio shows a dash in a fixed dark color instead of a signed
                // percent.
                if (StringUtils.isEmpty(data.getCompareRatio())) {
                    ((TextView) item.findViewById(R.id.rose)).setText("—");
                    ((TextView) item.findViewById(R.id.rose)).setTextColor(Color.parseColor("#313E44"));
                } else {
                    TextColorUtil.setSignedPercentChange(((TextView) item.findViewById(R.id.rose)), data.getCompareRatio(), false);
                }

                // Both strategies must be non-null. An empty stock name shows "无" and hides the
                // matching win ratio.
                StrategyBean shortStrategy = data.getShortStrategy();
                TextView shortNameView = (TextView) item.findViewById(R.id.short_term_stock_name);
                shortNameView.setText(StringUtils.isEmpty(shortStrategy.getStockName()) ? "无" : shortStrategy.getStockName());

                ((TextView) item.findViewById(R.id.short_term_odds)).setText(shortStrategy.getWinRatio());
                item.findViewById(R.id.short_term_odds).setVisibility(StringUtils.isEmpty(shortStrategy.getStockName()) ? View.GONE : View.VISIBLE);

                StrategyBean midlineStrategy = data.getMidStrategy();
                TextView midlineNameView = (TextView) item.findViewById(R.id.midline_term_stock_name);
                midlineNameView.setText(StringUtils.isEmpty(midlineStrategy.getStockName()) ? "无" : midlineStrategy.getStockName());

                ((TextView) item.findViewById(R.id.midline_term_odds)).setText(midlineStrategy.getWinRatio());
                item.findViewById(R.id.midline_term_odds).setVisibility(StringUtils.isEmpty(midlineStrategy.getStockName()) ? View.GONE : View.VISIBLE);

                itemContainer.setOnClickListener(itemClickListener);
                // The row's index is its tag; onClick looks it up in priceList, which is rebuilt
                // with the rows on each bind, so tags and list agree.
                itemContainer.setTag(i);
                priceArea.addView(item);
            }
        }

    }

    /**
     * Shared by the more text, the help icon and every row; any other view id starts nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            int viewId = view.getId();
            // The list screen receives the period and title from the last bind.
            if (viewId == R.id.tips) {
                intent = new Intent(getContext(), GainsListActivity.class);
                intent.putExtra("GAINS_TYPE", gainsType);
                intent.putExtra("GAINS_TITLE", gainsTitle);
            } else if (viewId == R.id.monitor_help_icon) {
                intent = new Intent(getContext(), CommodityMonitorInstructionManualActivity.class);
            } else if (viewId == R.id.root) {
                // Only rows set an Integer tag, and this branch reads it back.
                int position = (Integer) view.getTag();
                MonitorPriceInfo item = priceList.get(position);
                intent = new Intent(getContext(), MonitorDetailActivity.class);
                intent.putExtra("COMMODITY_NAME", item.getProductName());
                intent.putExtra("COMMODITY_ID", item.getProductId());
                intent.putExtra("COMMODITY_CODE", item.getProductCode());
            }
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };
}
