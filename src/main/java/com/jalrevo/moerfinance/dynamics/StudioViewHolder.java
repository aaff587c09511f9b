/*
 * Binds a studio message row: the title shows the message text with a flag picked from the
 * message's show type, plus keyword highlights. A tap on the comment view opens the studio room
 * for the item's object id, and other taps go to the base handler.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.framework.view.MoerMatcherTextView;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

public class StudioViewHolder<T extends AttentionItem> extends BaseDynamicViewHolder<T> {

    public StudioViewHolder(Context c, View view, View.OnClickListener l) {
        super(c, view, l);
    }

    @Override
    public void bind(T item, int position) {
        super.bind(item, position);
        // The comment click is pointed at this holder on every bind, so the onClick below handles
        // it instead of the listener passed in.
        commentView.setOnClickListener(this);
        MoerMatcherTextView view = titleView
                .setRawText(item.getStudioMessage().getTextContent());
        // Only show type 8 adds flag bit 8; every other value adds flag bit 4.
        if (item.getStudioMessage().getShowType() == 8) {
            view.addFlagBit8(true);
        } else {
            view.addFlagBit4(true);
        }
        view.setConvertSpans(true)
                .setKeywordGroups(item.getMoerMatcher())
                .applyHighlights();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment:
                // Uses the inherited item field, which holds the row that was last bound.
                StudioRoomFetchStudioActivity.start(context, item.getObjId());
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
