/*
 * Order-book ladder built from the current quote's sell and buy gear strings. Each string is a
 * comma-separated run of three-field groups, one group per level, whose first field is the price
 * and second the volume. refresh() rebuilds the container from scratch: sell levels from the
 * highest number down to 1, a divider, then buy levels from 1 up, so level 1 of each side sits
 * next to the divider.
 */
package com.jalrevo.moerfinance.preferencestock.header.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.dimen.StockQuote;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class OrderBookView extends BaseViewGroup {
    private LinearLayout gearContainer;
    /**
     * Fields per level in the gear strings.
     */
    private static int GEAR_GROUP_SIZE = 3;
    private int taskId = 268501011;

    public interface Listener {
        void onUpdate();
    }

    public OrderBookView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        gearContainer = (LinearLayout) getContentView().findViewById(R.id.stock_wu_dang);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_wu_dang;
    }

    public void refresh() {
        // Cleared on every call; with no current quote the container stays empty, divider
        // included.
        gearContainer.removeAllViews();
        StockQuote stockInfo = PreferenceStockManager.getInstance().getCurrentStock();
        if (stockInfo != null) {
            String sellGear = stockInfo.getSellGear();
            if (sellGear != null) {
                String[] sells = sellGear.split(",");
                // Levels come from integer division, so a trailing partial group is ignored: six
                // fields give two levels, and eight fields still give two.
                for (int i = sells.length / GEAR_GROUP_SIZE; i > 0; i--) {
                    addGearRow(sells, i, stockInfo, com.jalrevo.pay.R.string.sell);
                }
            }
            gearContainer.addView(LayoutInflater.from(getContext()).inflate(R.layout.stock_wu_dang_item_divider, null));
            String buyGear = stockInfo.getBuyGear();
            if (buyGear != null) {
                String[] buys = buyGear.split(",");
                for (int i = 1; i <= buys.length / GEAR_GROUP_SIZE; i++) {
                    addGearRow(buys, i, stockInfo, com.jalrevo.pay.R.string.buy_gear);
                }
            }
        }

    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> tasks = new ArrayList<>();
        tasks.add(new RequestTask(taskId, 3000));
        return tasks;
    }

    /**
     * Level i reads its price at index 3i - 3 and its volume at 3i - 2, so level 2 uses fields 3
     * and 4. A price above the quote's past back price takes color1, an equal or lower one color4.
     * A non-numeric field makes Float.parseFloat throw NumberFormatException, which is not caught
     * here.
     */
    private void addGearRow(String[] gears, int i, StockQuote stockInfo, int labelResId) {
        View wuDang = LayoutInflater.from(getContext()).inflate(R.layout.stock_wu_dang_item, null);
        TextView typeName = (TextView) wuDang.findViewById(R.id.type_name);
        TextView wuDangPrice = (TextView) wuDang.findViewById(R.id.wu_dang_price);
        TextView wuDangVol = (TextView) wuDang.findViewById(R.id.wu_dang_vol);
        // The label resource is a format string that takes the level number.
        typeName.setText((String.format(getContext().getString(labelResId), i)));
        if (Float.parseFloat(gears[i * GEAR_GROUP_SIZE - GEAR_GROUP_SIZE]) > Float.parseFloat(stockInfo.getPastBackPrice())) {
            wuDangPrice.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
        } else {
            wuDangPrice.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color4));
        }
        wuDangPrice.setText(gears[i * GEAR_GROUP_SIZE - GEAR_GROUP_SIZE]);
        wuDangVol.setText(ChartUtils.formatVolume(Float.parseFloat(gears[i * GEAR_GROUP_SIZE - (GEAR_GROUP_SIZE - 1)])));
        // Weight 1 gives each row an equal share of the container's spare space.
        wuDang.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        gearContainer.addView(wuDang);
    }

    public void setListener(Listener listener) {

    }
}
