/*
 * Shows a text in a bar and hides the bar again 2000 ms later. onInit must run before showTip,
 * because onInit finds the text view and starts the bar hidden.
 */
package com.jalrevo.moerfinance.newsflash.tip;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.newsflash.R;

/**
 * The tip bar over the newsflash list ("3 new newsflashes", "no more"): shown for a moment, then
 * hidden again.
 */
public class NewsflashTipController extends BaseViewGroup {

    private static final long SHOW_MILLIS = 2000;

    private TextView tipView;

    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            // The hide is posted on the root view, so it runs on that view's UI thread.
            getRootView().setVisibility(View.GONE);
        }
    };

    public NewsflashTipController(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        tipView = getRootView().findViewById(R.id.tip_text);
        getRootView().setVisibility(View.GONE);
    }

    public void showTip(int stringId) {
        showTip(getContext().getString(stringId));
    }

    public void showTip(String tip) {
        tipView.setText(tip);
        getRootView().setVisibility(View.VISIBLE);
        // Dropping the pending hide restarts the timer: a tip shown at 0 ms and another at 1500 ms
        // stays until 3500 ms instead of vanishing at 2000 ms.
        getRootView().removeCallbacks(hideTip);
        getRootView().postDelayed(hideTip, SHOW_MILLIS);
    }
}
