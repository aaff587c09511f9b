/*
 * Shows one stock's trading figures for a chosen date, with actions to open the stock or add it to
 * a preference group. The constructor inflates the content, wires the clicks and builds the date
 * picker. Bind fills prices, volume and the shown date, and takes the date list from the first
 * data it receives. Scrolling the picker previews a date, cancelling restores selectedDate, and
 * finishing commits the date and passes it to the listener. The stock code and name kept from the
 * last bind feed the preference popup.
 */
package com.jalrevo.moerfinance.stockhero.stockdetail.subblock;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.chart.ChartUtils;
import com.jalrevo.moerfinance.core.utils.DatePickerDialog;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.stockhero.stockdetail.model.StockDetailData;

import java.text.DecimalFormat;
import java.util.List;

public class TradingHolder extends BaseHeroHolder {
    private static final int DEFAULT_COLUMNS = 4;
    private TextView stockNameView;
    private TextView dateView;
    private TextView openPriceView;
    private TextView closePriceView;
    private TextView changePriceView;
    private TextView changeRateView;
    private TextView businessAmountView;
    private TextView businessBalanceView;
    /**
     * The committed date. It starts as the constructor's value and changes only when the picker
     * finishes.
     */
    private String selectedDate;
    /**
     * Null until the first bind; the date click checks it before opening the picker.
     */
    private List<String> dateOptions;
    private DatePickerDialog datePicker;
    private OnSelectedListener listener;
    private String stockCode;
    private String stockName;


    public TradingHolder(Context context, View itemView, String date) {
        super(context, itemView);
        this.selectedDate = date;
        View containerView = View.inflate(context, R.layout.stock_hero_trading, null);
        stockNameView = containerView.findViewById(R.id.stock_name);
        dateView = containerView.findViewById(R.id.date);
        openPriceView = containerView.findViewById(R.id.open_price);
        closePriceView = containerView.findViewById(R.id.close_price);
        changePriceView = containerView.findViewById(R.id.change_price);
        changeRateView = containerView.findViewById(R.id.change_rate);
        businessAmountView = containerView.findViewById(R.id.business_amount);
        businessBalanceView = containerView.findViewById(R.id.business_balance);
        ImageView addPreferenceView = containerView.findViewById(R.id.add_preference);
        // clickListener is a field initializer, which runs before this constructor body, so it is
        // already set here.
        dateView.setOnClickListener(clickListener);
        addPreferenceView.setOnClickListener(clickListener);
        container.addView(containerView);
        datePicker = new DatePickerDialog(getContext());
        datePicker.setScrollListener(new DatePickerDialog.ScrollListener() {
            @Override
            public void onScrolling(int position) {
                // Previews the option under the scroll without committing it.
                dateView.setText(dateOptions.get(position));
            }

            @Override
            public void onScrolled(int position) {
                // When scrolling stops, the label returns to the committed date; only onFinish
                // changes that date.
                dateView.setText(selectedDate);
            }
        });
        datePicker.setSelectListener(new DatePickerDialog.SelectListener() {
            @Override
            public void onCancel(int position) {
                dateView.setText(selectedDate);
            }

            @Override
            public void onFinish(int position) {
                // Commits the chosen date; the listener is optional.
                selectedDate = dateOptions.get(position);
                if (listener != null) {
                    listener.onSelected(selectedDate);
                }
            }
        });
    }

    @Override
    public void bind(StockDetailData data, int position) {
        if (data == null) {
            return;
        }

        if (!StringUtils.isEmpty(data.getStockName())) {
            // Names longer than five characters show their first four plus "...". A six-character
            // name shows four characters and "...", while a five-character name shows whole.
            String simpleStockName = data.getStockName().length() > 5 ? data.getStockName().substring(0, 4) + "..." : data.getStockName();
            stockNameView.setText(getContext().getString(R.string.stock_title_with_name_and_code, simpleStockName, data.getStockCode()));
        }
        openPriceView.setText(data.getOpenPrice());
        // The open price is colored against the previous close, and the close price against the
        // open.
        openPriceView.setTextColor(colorForCompare(data.getPreClosePrice(), data.getOpenPrice()));

        closePriceView.setText(data.getClosePrice());
        closePriceView.setTextColor(colorForCompare(data.getOpenPrice(), data.getClosePrice()));

        changePriceView.setText(data.getChangePrice());
        TextColorUtil.setSignedPercentChange(changeRateView, data.getChangeRate(), false);

        if (!StringUtils.isEmpty(data.getBusinessAmount())) {
            // parseFloat throws on a non-numeric amount. After formatting, the last character of
            // the result is dropped before display.
            String amount = ChartUtils.formatWithUnit(Float.parseFloat(data.getBusinessAmount()), new DecimalFormat("#0"));
            businessAmountView.setText(amount.substring(0, amount.length() - 1));
        }

        // The date list is taken only from the first bound data; later binds keep it even if their
        // list differs.
        if (dateOptions == null) {
            dateOptions = data.getDateList();
            datePicker.setDataList(dateOptions);
        }
        // With no committed date this shows the first option, so the list must then be non-null
        // and non-empty.
        dateView.setText(StringUtils.isEmpty(selectedDate) ? dateOptions.get(0) : selectedDate);
        if (!StringUtils.isEmpty(selectedDate)) {
            // indexOf gives -1 for a date that is not in the list, and that value is passed on as
            // it is.
            datePicker.setSelectedIndex(dateOptions.indexOf(selectedDate));
        }
        stockNameView.setOnClickListener(clickListener);
        stockNameView.setTag(data.getStockCode());
        // Kept for the preference popup, which uses the values from the last bind.
        stockCode = data.getStockCode();
        stockName = data.getStockName();
    }

    /**
     * Returns color1 when price is at least basePrice or either value is empty, and color4 only
     * when price is below basePrice. Non-numeric input makes parseFloat throw.
     */
    private int colorForCompare(String basePrice, String price) {
        if (StringUtils.isEmpty(basePrice) || StringUtils.isEmpty(price)) {
            return getColorById(R.color.color1);
        } else if (Float.parseFloat(basePrice) <= Float.parseFloat(price)) {
            return getColorById(R.color.color1);
        } else {
            return getColorById(R.color.color4);
        }
    }

    private int getColorById(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.date:
                    if (dateOptions != null) {
                        datePicker.show();
                        // The selection is set after show, using index 0 when no date is
                        // committed.
                        datePicker.setSelectedIndex(StringUtils.isEmpty(selectedDate) ? 0 : dateOptions.indexOf(selectedDate));
                    }
                    break;
                case R.id.stock_name:
                    Intent intent = new Intent(getContext(), StockDetailActivity.class);
                    intent.putExtra("stock_code", (String) (v.getTag()));
                    getContext().startActivity(intent);
                    break;
                case R.id.add_preference:
                    // The stock is added only when checkLogin returns true.
                    if (LoginUtil.checkLogin(getContext())) {
                        addToPreference();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Receives each date committed from the picker; with null, commits still update selectedDate
     * but notify no one.
     */
    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    private void addToPreference(){
        new PreferenceStockGroupPopup(getContext(), stockCode,stockName).show();
    }

    public interface OnSelectedListener {
        void onSelected(String date);
    }
}
