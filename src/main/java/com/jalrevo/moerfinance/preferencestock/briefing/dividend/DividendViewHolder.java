package com.jalrevo.moerfinance.preferencestock.briefing.dividend;

import android.widget.TextView;

/**
 * The three texts of a dividend row.
 */
class DividendViewHolder {

    TextView leftText;

    TextView middleText;

    TextView rightText;
}
