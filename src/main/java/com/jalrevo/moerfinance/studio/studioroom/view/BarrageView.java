/*
 * Hosts the two barrage layers of the studio room, chat messages and gifts. onInit finds two
 * FrameLayout containers in the inflated layout, creates a chat barrage and a gift barrage,
 * inflates and attaches each one, and adds their root views to those containers. After that, the
 * add and set methods pass data straight to the matching child.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.ChatCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 弹幕视图，有沟通消息弹幕和礼物弹幕
 */

public class BarrageView extends BaseViewGroup {
    //礼物弹幕和沟通消息弹幕透明度
    public static final float ALPHA_DIM = 0.3f, ALPHA_FULL = 1f;

    public static final int DURATION_SHORT = 5000;
    public static final int DURATION_MEDIUM = 3000;
    public static final int DURATION_LONG = 10000;

    private ChatCallback studioRoom;
    private GiftBarrageView giftBarrage;
    private ChatBarrageView communicationBarrage;

    public BarrageView(Context context) {
        super(context);
    }

    /**
     * Must be called before onInit, because the callback is handed to the chat barrage only when
     * onInit creates it; a later call does not reach that child.
     */
    public void setStudioRoom(ChatCallback studioRoom) {
        this.studioRoom = studioRoom;
    }

    /**
     * Only valid after onInit, because giftBarrage is created there and is not null-checked here.
     */
    public void addGiftItem(GiftMessage giftMessage) {
        giftBarrage.addGift(giftMessage);
    }

    public void setGiftItems(Map<String, ArrayList<GiftMessage>> giftMessages) {
        giftBarrage.addGiftsFromMap(giftMessages);
    }

    /**
     * Messages that arrive before onInit has built the chat barrage are dropped, not queued.
     */
    public void addChatMessages(List<StudioMessage> datas) {
        if (null != communicationBarrage) {
            communicationBarrage.addMessages(datas);
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        FrameLayout giftBarrageContainer = getRootView().findViewById(R.id.gift_barrage_container);
        FrameLayout messageBarrageContainer = getRootView().findViewById(R.id.communication_barrage_container);

        communicationBarrage = new ChatBarrageView(getContext());
        communicationBarrage.setStudioController(studioRoom);
        communicationBarrage.inflateRootView(null);
        communicationBarrage.onAttach();
        messageBarrageContainer.addView(communicationBarrage.getRootView());

        giftBarrage = new GiftBarrageView(getContext());
        giftBarrage.inflateRootView(null);
        giftBarrage.onAttach();
        giftBarrageContainer.addView(giftBarrage.getRootView());
    }

    @Override
    public int getLayoutId() {
        return R.layout.barrage_view;
    }
}
