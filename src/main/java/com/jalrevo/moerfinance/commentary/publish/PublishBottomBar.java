/*
 * Binds the publish screen's bottom toolbar. After onInit finds its views, taps on the emoji,
 * picture, stock and topic containers all go through one listener that forwards them to the click
 * listener the owner has set, so the owner decides what each tap does. It also builds the emoji
 * panel inside the emotion area, swaps the emoji and keyboard icons, can hide the picture entry,
 * and shows and reads the sync check box.
 */
package com.jalrevo.moerfinance.commentary.publish;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.studio.emoji.EmojiLoader;
import com.jalrevo.moerfinance.studio.studioroom.view.StudioShareView;

public class PublishBottomBar extends BaseViewGroup {

    public ImageView emotionIcon;
    private CheckBox syncToMyStudio;
    public View pictureIconContainer;

    /**
     * Looks up getClickListener() on every tap rather than at setup, so it still reaches the
     * owner's listener even though the owner sets it after onAttach has wired the views.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getClickListener().onClick(v);
        }
    };

    public PublishBottomBar(Context context) {
        super(context);
    }

    public void hidePictureIcon() {
        pictureIconContainer.setOnClickListener(null);
        pictureIconContainer.setClickable(false);
        pictureIconContainer.setVisibility(View.GONE);
    }

    /**
     * true shows the keyboard icon, for going back to typing; false shows the emoji icon.
     */
    public void setEmotionIcon(boolean highlight) {
        if (highlight) {
            emotionIcon.setImageResource(R.drawable.publish_keyboard_icon_selector);
        } else {
            emotionIcon.setImageResource(R.drawable.publish_emoji_icon_selector);
        }
    }

    @Override
    public void onInit() {
        emotionIcon = (ImageView) getRootView().findViewById(R.id.emotion_icon);
        syncToMyStudio = (CheckBox) getRootView().findViewById(R.id.sync_to_my_studio);
        getRootView().findViewById(R.id.emotion_icon_container).setOnClickListener(clickListener);
        pictureIconContainer = getRootView().findViewById(R.id.picture_icon_container);
        pictureIconContainer.setOnClickListener(clickListener);
        getRootView().findViewById(R.id.stock_icon_container).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.topic_icon_container).setOnClickListener(clickListener);
    }

    /**
     * Wraps the existing emotion_area view in a StudioShareView fed with all loaded emojis and
     * returns that same area view, which the caller shows and hides as the panel.
     */
    public View createEmotionPanel(StudioShareView.EmotionClickListener listener) {
        StudioShareView view = new StudioShareView(getContext(), EmojiLoader.getEmojis(getContext()));
        view.setRootView(getRootView().findViewById(R.id.emotion_area));
        view.onAttach();
        view.setOnEmotionClickListener(listener);
        return view.getRootView();
    }

    /**
     * The box appears already ticked, so syncing stays on unless the user unticks it.
     */
    public void showSyncCheckBox() {
        syncToMyStudio.setVisibility(View.VISIBLE);
        syncToMyStudio.setChecked(true);
    }

    public boolean isSyncToStudioChecked() {
        return syncToMyStudio.isChecked();
    }
}
