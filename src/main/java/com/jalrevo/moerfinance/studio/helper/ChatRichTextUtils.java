/*
 * Turns parts of a chat message held in a SpannableStringBuilder into clickable spans, each
 * described by a JSON object. Topic mentions open the topic screen, article text opens a URL
 * intent, and user names open a profile page. A subscribe span over the whole message starts a
 * group purchase. Each apply method looks for the JSON "text" value in the builder's current text
 * and spans the match, so the builder must already hold the full message.
 */
package com.jalrevo.moerfinance.studio.helper;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.commentary.CommentaryTopicActivity;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.values.StringHolder;
import com.jalrevo.moerfinance.framework.view.ActionClickSpan;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.pay.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRichTextUtils {

    private static final boolean DEBUG = false;

    public static void applyTopicSpans(final Context context, SpannableStringBuilder builder, JSONObject object) {

        final String topicName = object.optString("topic_name");
        object.optString("topic_id");

        // Without text there is nothing to locate in the builder, so no span is set.
        String wrapped = object.optString("text");
        if (TextUtils.isEmpty(wrapped)) {
            return;
        }

        String content = builder.toString();
        int start = content.indexOf(wrapped);
        int len = wrapped.length();
        // offest is the position of the next occurrence counted from just after the current match.
        // Trace for content "#a# x #a#" with wrapped "#a#" (len 3): start 0, then substring(3)
        // gives offest 3 and start 6; then substring(9) gives -1 and the loop ends.
        int offest = 0;

        // 为文本中每一处出现的话题设置点击样式
        while (start >= 0 && offest >= 0) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, CommentaryTopicActivity.class);
                    intent.putExtra("topic_name", topicName);
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(context.getResources().getColor(R.color.color3));//设置文字颜色
                    ds.setUnderlineText(false);//不显示下划线
                }
            }, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            offest = content.substring(start + len).indexOf(wrapped);
            start = start + len + offest;
        }
    }

    /**
     * Leaves the builder unchanged; it takes the same arguments as the other apply methods.
     */
    public static void applyIgnored(Context context, SpannableStringBuilder ssbJson, JSONObject content) throws JSONException {}

    public static void applyArticleSpans(final Context context, SpannableStringBuilder builder, JSONObject object) throws JSONException {
        // getString throws JSONException when url or text is missing, so the error reaches the
        // caller. Only the first occurrence of the text gets a span.
        final String url = object.getString("url");
        String wrapped = object.getString("text");

        String content = builder.toString();
        int start = content.indexOf(wrapped);
        int len = wrapped.length();
        if (start > -1) {
            builder.setSpan(new ActionClickSpan() {
                @Override
                public void onClick(View widget) {
                    // Clicks do nothing while the studio popup window is showing. getUrlIntent may
                    // return null, and then nothing starts.
                    if (StudioManager.getInstance().getPopupWindow() == null
                            || !StudioManager.getInstance().getPopupWindow().isShowing()) {
                        Intent intent = ContentFactory.getUrlIntent(context, url);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            }, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void applyUserSpans(final Context context, SpannableStringBuilder builder, final JSONObject object){
        String wrapped = object.optString("text");
        if(TextUtils.isEmpty(wrapped)){
            return;
        }
        // The text is trimmed before searching, so surrounding whitespace in the JSON does not
        // prevent a match. Only the first occurrence is spanned.
        wrapped = wrapped.trim();
        String content = builder.toString();
        int start = content.indexOf(wrapped);
        int len = wrapped.length();
        if (start > -1) {
            builder.setSpan(new ActionClickSpan() {
                @Override
                public void onClick(View widget) {
                    // The uid is read when the span is clicked. An empty uid or "0" opens no
                    // profile.
                    String userId = object.optString("uid");
                    if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
                        if (StudioManager.getInstance().getPopupWindow() == null
                                || !StudioManager.getInstance().getPopupWindow().isShowing()) {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("theId", userId);
                            context.startActivity(intent);
                        }
                    }
                }
            }, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Spans the builder's whole length at call time, so text appended later is not clickable. A
     * chat that findChat does not know shows a subscribe hint instead of a purchase.
     */
    public static void applySubscribeSpans(final Context context, final String chatId, SpannableStringBuilder builder) {

        builder.setSpan(new ActionClickSpan() {
            @Override
            public void onClick(View widget) {
                ChatSession session = StudioManager.getInstance().findChat(chatId);
                if (session != null) {
                    StudioUtils.purchaseGroup(context, session.getGroup().getId(), chatId, null, new PayCallback() {
                        @Override
                        public void onSuccess(Order order) {
                            // The session is looked up again after payment. If it still has a
                            // subscription, it is marked with status "1" and subscribed "true" and
                            // then re-cached. The StringHolder event carrying the chat id is
                            // posted whether or not the session was found.
                            ChatSession sess = StudioManager.getInstance().findChat(chatId);
                            if(sess != null && sess.getSubscription() != null){
                                sess.getSubscription().setStatus("1");
                                sess.getSubscription().setSubscribed(String.valueOf(true));
                                StudioManager.getInstance().cacheChat(sess);
                            }
                            org.greenrobot.eventbus.EventBus.getDefault().post(new StringHolder(chatId));
                        }

                        @Override
                        public void onFailure(MoerException exception) {
                            // Payment failures go to ExceptionHandler together with the click
                            // context.
                            ExceptionHandler.getInstance().handle(context, exception);
                        }
                    });
                } else {
                    Toast.makeText(context, "按右上角订阅聊天室\n随后订阅聊天VIP服务\n即可畅享聊天VIP特权", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The parent styling is applied first, then its color is overridden and any shadow
                // is removed.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(com.jalrevo.lib.R.color.color2));
                ds.clearShadowLayer();
            }
        }, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
