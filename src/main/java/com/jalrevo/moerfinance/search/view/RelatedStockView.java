package com.jalrevo.moerfinance.search.view;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.search.R;

/**
 * A stock named by a search result (question or viewpoint), shown as a small label under the result.
 */
public class RelatedStockView {

    private final TextView view;

    public RelatedStockView(Context context, String stock) {
        view = new TextView(context);
        view.setText(stock == null ? "" : Html.fromHtml(stock));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(context.getResources().getColor(R.color.color5));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        view.setPadding(0, 0, padding, 0);
    }

    public View getView() {
        return view;
    }
}
