/*
 * Renders one chat row for a gift. onInit finds the text and image views in the row layout, and
 * bindGift stores the gift JSON and draws it at once. renderGift writes to the views that onInit
 * looks up, so onInit has to run before the first bindGift.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.json.JSONObject;

public class GiftMessageView extends BaseViewGroup {
    private JSONObject giftData;
    private TextView giftText;
    private ImageView giftImage;

    public GiftMessageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_row_gift_message_item;
    }

    @Override
    public void onInit() {
        LinearLayout contentContainer = (LinearLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content_container);
        giftText = (TextView) getRootView().findViewById(R.id.gift_text);
        giftImage = (ImageView) getRootView().findViewById(R.id.gift_image);
    }

    /**
     * The stored giftData is what renderGift reads its "img" and "title" fields from.
     */
    public void bindGift(String message, JSONObject giftData) {
        this.giftData = giftData;
        renderGift(message);
}
    private void renderGift(String message) {
        String url = giftData.optString("img");
        // An empty message falls back to the gift's "title", so a gift sent without text still
        // gets a label. optString returns "" for a missing key, so the text is never null.
        giftText.setText(StringUtils.isEmpty(message)?giftData.optString("title"):message );
        ImageLoadUtils.loadImage(url,giftImage);

    }
}
