package com.jalrevo.moerfinance.research.breakthroughselection.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.research.R;

/**
 * Risk warning row at the end of a research product page; without a warning of its own it shows
 * the standard one.
 */
public class RiskWarningHolder extends BaseRecyclerViewViewHolder {

    public RiskWarningHolder(Context context, View view, String warning) {
        super(context, view);
        View content = LayoutInflater.from(context).inflate(R.layout.research_risk_warning, container, false);
        TextView warningView = content.findViewById(R.id.risk_warning);
        if (warning != null) {
            warningView.setText(warning);
        } else {
            warningView.setText(R.string.research_risk_warning);
        }
        container.addView(content);
    }
}
