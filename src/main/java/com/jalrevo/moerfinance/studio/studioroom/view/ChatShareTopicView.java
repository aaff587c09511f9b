/*
 * Shows a hot topic shared from a chat room to a group as a clickable card. onAttach finds the
 * title, content and image views and makes the whole root clickable. setTopic stores the JSON,
 * keeps its shared_id and binds the title, description and picture. A click opens the topic detail
 * through FlutterRouter with that id. setTopic has to follow onAttach, since bindTopic writes into
 * the looked-up views.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.room.R;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.util.DimenUtils;

import org.json.JSONObject;

/**
 * 分享聊天室内热点至通讯组 自定义视图
 */
public class ChatShareTopicView extends BaseViewGroup {


    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;
    private JSONObject topicJson;
    private String sharedId;

    public ChatShareTopicView(Context context) {
        super(context);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        titleView = (TextView) getRootView().findViewById(R.id.title);
        contentView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        imageView = (ImageView) getRootView().findViewById(com.jalrevo.lib.R.id.image);
        getRootView().setOnClickListener(itemClickListener);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.chat_share_topic;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                FlutterRouter.openTopicDetail(getContext(), sharedId);
        }
    };

    public void setTopic(JSONObject topic) {
        this.topicJson = topic;
        // optString yields "" for a missing key, so a click would then pass an empty id.
        sharedId = topic.optString("shared_id");
        bindTopic();
    }

    private void bindTopic() {
        titleView.setText(topicJson.optString("title"));
        contentView.setText(topicJson.optString("des"));
        String url = topicJson.optString("pic");
        // A non-empty picture URL is loaded with options built from 4dp converted to pixels. An
        // empty one falls back to a bundled icon.
        if (!TextUtils.isEmpty(url)) {
            ImageLoadUtils.displayWithOptions(url, imageView, ImageLoadUtils.getSizedOptions(DimenUtils.dpToPx(4.0F)));
        } else {
            imageView.setImageResource(com.caibuluo.app.R.drawable.share_big_event_icon);
        }
    }

}
