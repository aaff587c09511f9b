/*
 * Builds the marquee view for one studio handpick: it inflates the item layout, sets the message
 * with emoji parsed, and limits it to two lines at the width the card leaves free.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.home.StudioHandpick;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.marquee.HandpickView;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.umeng.socialize.utils.ContextUtil;

/**
 * 工作室精选数据走马灯数据适配器
 */
public class HandpickMarqueeFactory extends MarqueeFactory<View, StudioHandpick> {
    public HandpickMarqueeFactory(Context mContext) {
        super(mContext);
    }

    @Override
    public View createView(StudioHandpick data) {
        // The layout's root must be a HandpickView, because the next line casts it. Inflation uses
        // the application context from ContextUtil, not the context passed to the constructor.
        View view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.flow_item_single_studio_handpick_item, null);
        final HandpickView handpickView = (HandpickView) view;
        TextView messageView = handpickView.findViewById(R.id.message);
        messageView.setText(EmojiUtils.parseEmoji(ContextUtil.getContext(), data.getMessage()), TextView.BufferType.NORMAL);
        messageView.setMovementMethod(null);
        // Screen width minus two gap_14 margins and two gap_12 margins. For example, 1080 − 2·42 −
        // 2·36 = 924 px available for the message.
        int textWidth = DimenUtils.screenWidth - dimenToPx(com.jalrevo.lib.R.dimen.gap_14) * 2 - dimenToPx(R.dimen.gap_12) * 2;
        StringUtils.limitText(messageView, 2, textWidth, false);
        return view;
    }

    /**
     * Converts a dimension resource to pixels, cutting off any fractional part.
     */
    private int dimenToPx(int dimen) {
        return (int) ContextUtil.getContext().getResources().getDimension(dimen);
    }
}
