package com.jalrevo.moerfinance.commentary.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.commentary.LinkItem;

public class NormalLinkCardView extends CommentaryCardView {

    public NormalLinkCardView(Context context) {
        super(context);
    }

    public NormalLinkCardView(Context context, LinkItem item) {
        super(context, item);
    }

    @Override
    public void onInit() {
        super.onInit();
        updateView();
    }

    @Override
    public void updateView() {
        // Length limits must be set before super.updateView sets the text, so the first layout
        // already uses them.
        title.setMaxEms(20);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        summary.setEllipsize(TextUtils.TruncateAt.END);
        super.updateView();
        // A line count of 0 means not yet measured. The count is only known after layout, so a
        // pre-draw listener records it on the item; later binds reuse the cached value and skip
        // the listener.
        if (item.getTitleLineCount() == 0) {
            title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Measured once: setting the summary's lines lays the card out again, so a
                    // listener left in place would run before every draw and never let it settle.
                    title.getViewTreeObserver().removeOnPreDrawListener(this);
                    item.setTitleLineCount(title.getLineCount());
                    updateMaxLines();
                    // Returning true lets the draw go on.
                    return true;
                }
            });
        } else {
            updateMaxLines();
        }
    }

    private void updateMaxLines() {
        // Keeps title plus summary at about three lines: a two-line title leaves one summary line,
        // otherwise the summary gets two.
        summary.setMaxLines((item.getTitleLineCount() > 1) ? 1 : 2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.normal_link_card;
    }
}
