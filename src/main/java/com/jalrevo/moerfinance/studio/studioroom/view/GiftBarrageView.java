/*
 * Shows live-room gifts in one of two states: a row of up to three recent gift icons, or a card
 * for the newest gift with the sender's portrait, level-coloured name and gift icon. New gifts
 * enter a three-item queue through addGift, one at a time, or through addGiftsFromMap, in bulk.
 * addGift switches to the card and schedules MSG_HIDE_CARD so the view returns to the icon row
 * after five seconds. Each switch also restarts a ten-second MSG_DIM timer that fades the view
 * until the next gift arrives. All views are looked up in onInit, so the show methods rely on it
 * having run.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.studio.helper.ImageUrlUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GiftBarrageView extends BaseViewGroup {

    /**
     * Codes for the two delayed actions; handleMessage switches on them and passes any other code
     * to the base class.
     */
    private static final int MSG_DIM = 5002;
    private static final int MSG_HIDE_CARD = 5003;

    private LinearLayout giftShowState;

    /**
     * Index i here shows recentGifts.get(i), so the oldest kept gift lands in gift_first.
     */
    private List<ImageView> giftViews = new ArrayList<>(3);

    private LinearLayout giftCardState;
    private ImageView portraitView;
    private TextView userNameView;
    private ImageView giftImageView;

    /**
     * Oldest gift at the head, newest at the tail, never more than three after addRecentGift
     * returns.
     */
    private LinkedList<GiftMessage> recentGifts = new LinkedList<>();

    public GiftBarrageView(Context context) {
        super(context);
    }

    private void addRecentGift(GiftMessage message) {
        recentGifts.add(message);

        // Adding one at a time means at most one item is over the limit, so a single poll restores
        // the cap; adding A, B, C, D leaves B, C, D.
        if (recentGifts.size() > 3) {
            // 删除第一个
            recentGifts.poll();
        }

    }

    @Override
    public boolean handleMessage(Message message) {
        // Both cases consume the message by returning true, so the base handler never sees them.
        switch (message.what) {
            case MSG_DIM:
                getRootView().setAlpha(BarrageView.ALPHA_DIM);
                return true;
            case MSG_HIDE_CARD:
                // Fires five seconds after the last card, returning to the icon row.
                showRecentGifts();
                return true;
            default:
                return super.handleMessage(message);
        }
    }

    public void addGiftsFromMap(Map<String, ArrayList<GiftMessage>> history) {
        if (history != null) {

            // Gifts are grouped under the keys "1" and "2"; a missing key yields null and is
            // skipped below.
            ArrayList<GiftMessage> type1 = history.get("1");
            ArrayList<GiftMessage> type2 = history.get("2");
            // 把两种赠送方式的礼物都加入一个list中
            List<GiftMessage> allGifts = new ArrayList<>();
            // type1 is added before type2, so type2 gifts count as more recent; with two of each,
            // the queue ends as type1[1], type2[0], type2[1].
            if (type1 != null && type1.size() > 0) {
                allGifts.addAll(type1);
            }
            if (type2 != null && type2.size() > 0) {
                allGifts.addAll(type2);
            }

            // Bulk gifts also push any gifts already in the queue out from the head.
            for (int i = 0; i < allGifts.size() ; i++) {
                addRecentGift(allGifts.get(i));
            }

            // Only redraws when something was merged, so a map with empty lists leaves the current
            // display alone.
            if (allGifts.size() > 0) {
                showRecentGifts();
            }
        }
    }

    public void addGift(GiftMessage message) {
        addRecentGift(message);
        // The gift was just queued, so showLatestGift's getLast always finds an element.
        showLatestGift();
    }

    private void showRecentGifts() {
        resetDimTimer();
        giftShowState.setVisibility(View.VISIBLE);
        giftCardState.setVisibility(View.GONE);
        int displayCount = 0;
        // The displayCount counter stops at the number of icon slots; with two queued gifts, slots
        // 0 and 1 are shown and slot 2 is hidden by the second loop.
        for (int i = 0; i < recentGifts.size(); i++) {
            if (i >= giftViews.size()) {
                break;
            } else {
                displayCount++;
            }
            ImageLoadUtils.loadImage(recentGifts.get(i).getGiftIcon(), giftViews.get(i));
            giftViews.get(i).setVisibility(View.VISIBLE);
        }

        // Hides the slots left over from an earlier, longer display; with an empty queue all three
        // are hidden.
        for (int i = displayCount; i < giftViews.size(); i++) {
            giftViews.get(i).setVisibility(View.GONE);
        }
    }

    private void showLatestGift() {
        // Dropping the pending hide first means a burst of gifts keeps the card up until five
        // seconds after the last one.
        getHandler().removeMessages(MSG_HIDE_CARD);
        resetDimTimer();
        giftShowState.setVisibility(View.GONE);
        giftCardState.setVisibility(View.VISIBLE);
        GiftMessage gift = recentGifts.getLast();
        ImageLoadUtils.displaySmallPortrait(gift.getPortrait(), portraitView);
        // The user level is turned into a string to pick a colour resource for the sender's name.
        int color = getContext().getResources().getColor(ImageUrlUtils.getColorRes(String.valueOf(gift.getUserLevel())));
        userNameView.setText(gift.getUserName());
        userNameView.setTextColor(color);
        ImageLoadUtils.loadImage(gift.getGiftIcon(), giftImageView);
        getHandler().sendEmptyMessageDelayed(MSG_HIDE_CARD, 5000);
    }

    private void resetDimTimer() {
        // Cancelling before re-posting keeps a single dim pending, so the fade comes ten seconds
        // after the latest activity and full opacity is restored meanwhile.
        getHandler().removeMessages(MSG_DIM);
        getRootView().setAlpha(BarrageView.ALPHA_FULL);
        getHandler().sendEmptyMessageDelayed(MSG_DIM, 10000);
    }

    @Override
    public void onInit() {
        super.onInit();
        giftShowState = (LinearLayout) getRootView().findViewById(R.id.gift_show_state);
        giftViews.add((ImageView) getRootView().findViewById(R.id.gift_first));
        giftViews.add((ImageView) getRootView().findViewById(R.id.gift_second));
        giftViews.add((ImageView) getRootView().findViewById(R.id.gift_third));
        giftCardState = (LinearLayout) getRootView().findViewById(R.id.gift_card_state);
        portraitView = (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
        userNameView = (TextView) getRootView().findViewById(R.id.user_name);
        giftImageView = (ImageView) getRootView().findViewById(R.id.gift_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gift_barrage_view;
    }

}
