/*
 * Card for live links. On top of the base card, it has a see_studio button that opens
 * StudioRoomFetchStudioActivity for the item's studio id, and it limits both the title and the
 * summary to one ellipsized line.
 */
package com.jalrevo.moerfinance.commentary.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.commentary.LinkItem;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

public class StudioLinkCardView extends CommentaryCardView {

    public StudioLinkCardView(Context context) {
        super(context);
    }

    public StudioLinkCardView(Context context, LinkItem item) {
        super(context, item);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The button has its own listener; a tap elsewhere on the card still follows the base
        // card's URL route.
        getRootView().findViewById(R.id.see_studio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudioRoomFetchStudioActivity.start(getContext(), item.getStudioId());
            }
        });
        // updateView comes after super.onInit because the text views are looked up there.
        updateView();
    }

    @Override
    public void updateView() {
        // The limits are set before super.updateView so the text is laid out under them.
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        summary.setMaxLines(1);
        summary.setEllipsize(TextUtils.TruncateAt.END);
        super.updateView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_link_card;
    }
}
