/*
 * Always builds a GiftAnimationView for the GiftMessage. The view is inflated without a parent and
 * attached before setGift loads the gift image into it.
 */
package com.jalrevo.moerfinance.studio.studioroom.gift;

import android.content.Context;

import com.jalrevo.moerfinance.core.studio.data.GiftMessage;

public class GiftFactory {
    public static BaseGiftView create(Context context, GiftMessage gift) {
        GiftAnimationView view = new GiftAnimationView(context);

        initialize(view);

        view.setGift(gift);
        return view;
    }

    private static void initialize(BaseGiftView giftView) {
        giftView.inflateRootView(null);
        giftView.onAttach();
    }
}
