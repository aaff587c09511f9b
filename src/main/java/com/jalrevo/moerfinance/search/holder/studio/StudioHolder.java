/*
 * Binds one live-room search result to its row: avatar, name, topic and room id. Chat type 1
 * selects the topic and studio labels and shows the animated GIF, while other chat types get group
 * labels and no GIF. A user level of "2" or "3" chooses a badge over the avatar. The GIF animation
 * is tied to window attachment, so only rows on screen animate. Clicks report the row position
 * stored as the view tag to the callback given in bind.
 */
package com.jalrevo.moerfinance.search.holder.studio;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.model.LiveRooms;
import com.jalrevo.search.R;

public class StudioHolder extends BaseViewHolder {

    private final ImageView portrait;
    private final TextView nameText;
    private final TextView topicText;
    private final TextView studioIdText;
    private final TextView topicLabel;
    private final TextView studioIdLabel;
    private final ImageView studioGif;
    private final ImageView levelIcon;
    private ItemClickCallback listener;
    /**
     * A chat type equal to this value is treated as a studio; any other value is shown as a group.
     */
    private static final int defaultType = 1;

    public StudioHolder(View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.name);
        studioIdLabel = itemView.findViewById(R.id.studio_id_title);
        portrait = itemView.findViewById(R.id.portrait);
        topicLabel = itemView.findViewById(R.id.topic_name);
        topicText = itemView.findViewById(R.id.topic);
        studioIdText = itemView.findViewById(R.id.studio_id);
        studioGif=itemView.findViewById(R.id.studio_gif);
        levelIcon = itemView.findViewById(R.id.level);
        // The attach listener is added once per holder, so a recycled view keeps a single listener.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // View 被附加到窗口上时，开始播放 GIF
                startGifAnimation();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // View 从窗口中分离时，停止播放 GIF
                stopGifAnimation();
            }
        });
    }

    @Override
    public void bind(int position, Object o, ItemClickCallback listener) {
        this.listener = listener;

        LiveRooms.ListBean studioRoom = (LiveRooms.ListBean) o;

        // A null topic is shown as empty text rather than passed to Html.fromHtml.
        topicText.setText(Html.fromHtml(studioRoom.getTopic() == null ? "" : studioRoom.getTopic()));
        topicLabel.setText(studioRoom.getChatType() == defaultType ? itemView.getContext().getString(R.string.topic_them) :
                itemView.getContext().getString(R.string.topic_group));

        studioIdLabel.setText(studioRoom.getChatType() == defaultType ? itemView.getContext().getString(R.string.studio_num) :
                itemView.getContext().getString(R.string.group_num));

        // Only visibility depends on chat type; the attach listener still loads and starts the
        // animation for group rows whose GIF view is hidden.
        studioGif.setVisibility(studioRoom.getChatType() == defaultType ? View.VISIBLE : View.GONE);
        // The avatar is loaded with the large-portrait loader into the same ImageView on every
        // bind, so a recycled row shows the new author's image.
        ImageLoadUtils.displayLargePortrait(studioRoom.getAuthorImg(), portrait);

        studioIdText.setText(String.valueOf(studioRoom.getId()));
        nameText.setText(Html.fromHtml(studioRoom.getLiveRoomName()));

        itemView.setOnClickListener(this);
        // The position goes in the view tag because onClick receives only the view.
        itemView.setTag(position);
        // 设置头像角标
        if(studioRoom.getUserLevel()==null||studioRoom.getUserLevel().equals("1")) {
            levelIcon.setVisibility(View.GONE);
        }else {
            levelIcon.setVisibility(View.VISIBLE);
        }
        // Only "2" and "3" set a drawable. Any other non-null level keeps the badge visible with
        // whatever drawable the view held from an earlier binding, or none on a fresh holder.
        if (studioRoom.getUserLevel() != null) {
            switch (studioRoom.getUserLevel()) {
                case "1":
                    levelIcon.setVisibility(View.GONE);
                    break;
                case "2":
                    levelIcon.setVisibility(View.VISIBLE);
                    levelIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.my_attention_big_v));
                    break;
                case "3":
                    levelIcon.setVisibility(View.VISIBLE);
                    levelIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.vip_enterprise));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    private void startGifAnimation() {
        // The resource is set again on each attach because stopGifAnimation clears the drawable on
        // detach. The cast assumes this resource inflates to an AnimationDrawable and throws
        // otherwise.
        studioGif.setImageResource(R.drawable.author_studio_gif);
        Drawable drawable = studioGif.getDrawable();

        if (drawable != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    private void stopGifAnimation() {
        // 停止播放 GIF
        Drawable drawable = studioGif.getDrawable();
        // The instanceof check makes this do nothing when no animation is loaded, for example if
        // the view detaches before it was first attached.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            studioGif.setImageDrawable(null); // 清空 ImageView 的内容
        }
    }
}
