/*
 * Chat card for a shared event. onAttach finds the views and puts clickListener on the root view.
 * bindEvent stores the event JSON, keeps "event_id" and renders the title, time, bull and fall
 * stock texts, history text and image. A tap opens WebViewActivity on a fixed web page address
 * with that id appended, so bindEvent has to run before a tap.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.room.R;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.json.JSONObject;

public class ShareBigEventView extends BaseViewGroup {
    private JSONObject eventData;
    /**
     * Kept apart from eventData because the click listener needs only this id.
     */
    private String eventId;

    private TextView titleText;
    private TextView timeText;
    private ImageView eventImage;
    private TextView bullStockText;
    private TextView fallStockText;
    private TextView historyText;

    public ShareBigEventView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.chat_share_big_event;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        titleText = (TextView) getRootView().findViewById(R.id.title);
        timeText = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.time);
        eventImage = (ImageView) getRootView().findViewById(com.jalrevo.lib.R.id.icon);
        bullStockText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.bull_stock);
        fallStockText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.short_stock);
        historyText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.history);

        getRootView().setOnClickListener(clickListener);
    }

    public void bindEvent(JSONObject eventData) {
        this.eventData = eventData;
        eventId = eventData.optString("event_id");
        renderEvent();
    }

    private void renderEvent() {
        titleText.setText(eventData.optString("event_title"));
        timeText.setText(eventData.optString("event_time"));
        bullStockText.setText(eventData.optString("bull_stock"));
        fallStockText.setText(eventData.optString("fall_stock"));
        historyText.setText(eventData.optString("history_prob"));
        String url = eventData.optString("image");
        // An empty or missing "image" (optString gives "") shows the bundled big-event icon
        // instead of loading from the network.
        if (!TextUtils.isEmpty(url)) {
            ImageLoadUtils.loadImage(url, eventImage);
        } else {
            eventImage.setImageResource(com.caibuluo.app.R.drawable.share_big_event_icon);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The id is appended as given, with no encoding. Without an "event_id" it is empty,
            // and before any bind it is null.
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("URL", "https://www.stockapp.example/bigEvent.htm?id=" + eventId);
            getContext().startActivity(intent);
        }
    };
}
