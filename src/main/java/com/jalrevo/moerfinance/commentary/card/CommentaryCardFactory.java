/*
 * Shows a jump card after a comment: it picks the first link whose type is not "other" and builds
 * a card for it, or hides the container when there is none. A live link gets a StudioLinkCardView.
 * Article, camp, salon, video, subject and qa links get a NormalLinkCardView. The card is attached
 * through onViewAttached(null) and then onAttach before its root view is added to the container
 * and the container is made visible.
 */
package com.jalrevo.moerfinance.commentary.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.core.commentary.LinkItem;

import java.util.List;

/**
 * 创建[评论]的时候,有的评论后面会有一个跳转的item
 */
public class CommentaryCardFactory {

    private static final String TYPE_ARTICLE = "article";
    private static final String TYPE_CAMP = "camp";
    private static final String TYPE_SALON = "salon";
    private static final String TYPE_VIDEO = "video";
    private static final String TYPE_SUBJECT = "subject";
    private static final String TYPE_LIVE = "live";
    private static final String TYPE_QA = "qa";
    private static final String TYPE_OTHER = "other";

    public static void addCard(Context context, List<LinkItem> links, FrameLayout container) {
        LinkItem firstLink = null;
        // An empty type means no usable link was found; the switch then reaches default, leaves
        // card null, and the container is hidden.
        String type = "";
        if (links != null && links.size() > 0) {
            for (LinkItem item : links) {
                // Links typed "other" are skipped, so for links [other, video] the video link is
                // chosen and the loop stops at it.
                if (!TYPE_OTHER.equals(item.getType())) {
                    type = item.getType();
                    firstLink = item;
                    break;
                }
            }
        }
        CommentaryCardView card = null;
        switch (type) {
            case TYPE_ARTICLE:
                card = new NormalLinkCardView(context, firstLink);
                break;
            case TYPE_CAMP:
                card = new NormalLinkCardView(context, firstLink);
                break;
            case TYPE_SALON:
                card = new NormalLinkCardView(context, firstLink);
                break;
            case TYPE_VIDEO:
                card = new NormalLinkCardView(context, firstLink);
                break;
            case TYPE_LIVE:
                card = new StudioLinkCardView(context, firstLink);
                break;
            case TYPE_SUBJECT:
                card = new NormalLinkCardView(context, firstLink);
                break;
            case TYPE_QA:
                card = new NormalLinkCardView(context, firstLink);
                break;
            default:
                break;
        }
        // A null or empty list, a list with only "other" links, or an unlisted type all end here
        // with the container set to GONE.
        if (card == null) {
            container.setVisibility(View.GONE);
        } else {
            // The card is attached before its root view is read and added, in the same order the
            // publish screen uses for its controller.
            card.onViewAttached(null);
            card.onAttach();
            container.setVisibility(View.VISIBLE);
            container.addView(card.getRootView());
        }
    }
}
