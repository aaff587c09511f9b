/*
 * Builds one marquee row view for each StudioHandpick item, filling its portrait, name, time and
 * message views from the item's getters.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.handpick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.home.StudioHandpick;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.umeng.socialize.utils.ContextUtil;

/**
 * 推荐项
 */
public class HandpickMarqueeFactory extends MarqueeFactory<View, StudioHandpick> {

    public HandpickMarqueeFactory(Context mainContext) {
        super(mainContext);
    }

    @Override
    public View createItemView(StudioHandpick mData) {
        // The view is inflated with the context from ContextUtil rather than the one passed to the
        // constructor, and with no parent, so layout parameters on the root of the item layout are
        // not applied at inflation.
        View view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.flow_item_studio_handpick_item, null);
        ImageView portrait = (ImageView) view.findViewById(R.id.portrait);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView message = (TextView) view.findViewById(R.id.message);
        ImageLoadUtils.displayLargePortrait(mData.getPortrait(), portrait);
        name.setText(mData.getName());
        message.setText(mData.getMessage());
        time.setText(mData.getTime());
        return view;
    }
}
