/*
 * A tip bubble that inflates its own layout and forwards taps on its root view to a
 * BubbleClickListener. onInit looks up the text view and bubble layout and installs the root click
 * handler. The setters for arrow offset, width and text use those looked-up fields, so they only
 * work once onInit has run; before that the fields are null.
 */
package com.jalrevo.moerfinance.framework;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.BubbleRelativeLayout;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.util.EventIds;

public class BubbleTip extends BaseViewGroup{
    public TextView titleText;
    public BubbleRelativeLayout bubbleLayout;
    private BubbleClickListener clickCallback;

    public BubbleTip(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // Must stay non-zero: BaseViewGroup.inflateRootView throws when getLayoutId returns 0.
        return R.layout.new_function_tip;
    }

    @Override
    public void onInit() {
        super.onInit();
        titleText = (TextView) getRootView().findViewById(R.id.bubble_text);
        bubbleLayout = (BubbleRelativeLayout) getRootView().findViewById(R.id.bubble);

        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    // The click is only forwarded and the tracking event only logged when a
                    // callback is set, so taps before setBubbleClickListener are ignored and not
                    // counted.
                    clickCallback.onBubbleClick();
                    EventTracker.onEvent(getContext(), EventIds.NEW_FUNCTION_TIP_CLICK);
                }
            }
        });
    }

    public void setArrowOffset(float offset) {
        bubbleLayout.setArrowPosition(offset);
    }

    public void setBubbleClickListener(BubbleClickListener clickListener) {
        this.clickCallback = clickListener;
    }

    public interface BubbleClickListener {

        void onBubbleClick();

    }

    public void setTipText(int resId) {
        titleText.setText(getContext().getResources().getString(resId));
    }

    public void setBubbleWidth(int width) {
        bubbleLayout.setWidthLayoutParams(width);
    }

}
