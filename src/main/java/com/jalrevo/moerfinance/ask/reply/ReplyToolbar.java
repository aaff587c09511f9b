/*
 * Bottom toolbar of the reply editor, holding the emotion, picture and stock_icon_container
 * buttons. onInit binds all three button containers to one internal listener, which passes each
 * click to the listener set on the base view group, so the owner tells the buttons apart by view
 * id. setKeyboardIconState swaps the emotion icon between a keyboard drawable and a face drawable.
 * createEmotionPanel builds an emoji grid inside the toolbar's emotion area and returns its root
 * view.
 */
package com.jalrevo.moerfinance.ask.reply;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.studio.emoji.EmojiLoader;
import com.jalrevo.moerfinance.studio.studioroom.view.StudioShareView;

public class ReplyToolbar extends BaseViewGroup {

    /**
     * Public so the owner can change the icon directly; it is set only once onInit has run.
     */
    public ImageView emotionIcon;

    public View pictureIconContainer;

    /**
     * getClickListener is looked up at click time, so a listener set after onInit is still the one
     * that gets the click.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getClickListener().onClick(v);
        }
    };

    public ReplyToolbar(Context context) {
        super(context);
    }

    public void setKeyboardIconState(boolean emotion) {
        emotionIcon.setImageResource(emotion ? R.drawable.ask_reply_keyboard : R.drawable.reply_ask_face);
    }

    @Override
    public void onInit() {
        emotionIcon = (ImageView) getRootView().findViewById(R.id.emotion_icon);
        getRootView().findViewById(R.id.emotion_icon_container).setOnClickListener(clickListener);
        pictureIconContainer = getRootView().findViewById(R.id.picture_icon_container);
        pictureIconContainer.setOnClickListener(clickListener);
        getRootView().findViewById(R.id.stock_icon_container).setOnClickListener(clickListener);
    }

    /**
     * Each call builds a new StudioShareView over the same emotion_area view and loads the emojis
     * again. The callback is registered after onAttach.
     */
    public View createEmotionPanel(StudioShareView.EmotionClickListener callback) {
        StudioShareView mEmotionView = new StudioShareView(getContext(), EmojiLoader.getEmojis(getContext()));
        mEmotionView.setRootView(getRootView().findViewById(R.id.emotion_area));
        mEmotionView.onAttach();
        mEmotionView.setOnEmotionClickListener(callback);
        return mEmotionView.getRootView();
    }

}
