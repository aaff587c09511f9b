/*
 * Base card that shows a LinkItem's icon, title and summary. onInit looks up the three views and
 * makes a tap on the whole card route to the item's URL: ARouter builds a postcard, ContentFactory
 * turns it into an intent, and the activity starts only when an intent comes back. updateView
 * fills the views from the item, so it needs onInit to have run and an item to be set. Subclasses
 * call it at the end of their own onInit.
 */
package com.jalrevo.moerfinance.commentary.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.commentary.LinkItem;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * 评论中的卡片view
 */
public class CommentaryCardView extends BaseViewGroup {

    ImageView icon;
    TextView title;
    TextView summary;
    /**
     * The item is read when the card is clicked or updated, not copied into the views ahead of
     * time, so setItem changes what a later click opens.
     */
    LinkItem item;

    public CommentaryCardView(Context context) {
        super(context);
    }

    public CommentaryCardView(Context context, LinkItem item) {
        super(context);
        setItem(item);
    }

    @Override
    public void onInit() {
        icon = (ImageView) getRootView().findViewById(R.id.card_icon);
        title = (TextView) getRootView().findViewById(R.id.card_title);
        summary = (TextView) getRootView().findViewById(R.id.card_summary);
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is parsed only at click time, so the item must be set by the time the
                // user taps.
                Intent intent = ContentFactory.createRouteIntent(getContext(), ARouter.getInstance().build(Uri.parse(item.getUrl())));
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * It relies on the fields that onInit assigns; called before onInit, icon, title and summary
     * are still null.
     */
    public void updateView() {
        ImageLoadUtils.displayDefaultRect(item.getIconUrl(), icon);
        title.setText(item.getTitle());
        summary.setText(item.getSummary());
    }

    public void setItem(LinkItem item) {
        this.item = item;
    }
}
