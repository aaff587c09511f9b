/*
 * Renders one gift chat row: a text line built from the sender's message with a clickable
 * "@recipient" segment, plus the gift image. bind stores the JSON message and then buildMessage
 * reads every field from it. onInit must run before bind, because buildMessage writes into the
 * text and image views that onInit looks up.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ActionClickSpan;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import org.json.JSONObject;

public class SendGiftMessageViewGroup extends BaseViewGroup {
    private static final String TAG = "SendGiftMessageViewGroup";

    private TextView giftText;
    private ImageView giftImage;

    public SendGiftMessageViewGroup(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.chat_row_gift_message_item;
    }

    @Override
    public void onInit() {
        LinearLayout container = (LinearLayout) getRootView().findViewById(R.id.content_container);
        giftText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.gift_text);
        giftImage = (ImageView) getRootView().findViewById(com.caibuluo.app.R.id.gift_image);
    }


    /**
     * Held in a field rather than passed along, because the recipient span reads recv_user_id from
     * it only at click time. A click after a later bind therefore opens the most recently bound
     * message's recipient.
     */
    private JSONObject giftMessage;

    public void bind(String beforeTxt, JSONObject message) {
        this.giftMessage = message;
        buildMessage(beforeTxt);

    }

    private void buildMessage(String beforeTxt) {
        String img = giftMessage.optString("gift_img");
        // A non-empty beforeTxt replaces the message's own "msg" text; null or empty falls back to
        // "msg".
        String txt = StringUtils.isEmpty(beforeTxt) ? giftMessage.optString("msg") : beforeTxt;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String pre = "给";
        builder.append(pre);
        // org.json optString returns an empty string for a missing key, so a message with no name
        // still yields a one-character "@" that stays clickable.
        String recipientName = "@" + giftMessage.optString("recv_user_name");
        builder.append(recipientName);
        ActionClickSpan span = new ActionClickSpan() {
            @Override
            public void onClick(View widget) {
                // 跳转到直播间主页.
                StudioRoomFetchStudioActivity.start(getContext(), giftMessage.optString("recv_user_id"));
            }
        };
        // The span covers only the "@name" part: with pre of length 1 and recipientName "@Ann" of
        // length 4, it spans offsets 1 to 5, leaving the prefix and the appended text unclickable.
        builder.setSpan(span, pre.length(), pre.length() + recipientName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(txt);
        giftText.setText(builder);
        // Setting a movement method is what makes the TextView pass taps on the text to the span's
        // onClick.
        giftText.setMovementMethod(PressableLinkMovementWithParent.getInstance());
        ImageLoadUtils.displayDefaultRect(img, giftImage);
    }
}
