/*
 * Turns a studio chat message into the text shown in a view. Private-type messages are first
 * checked against StudioManager's visibility rule and replaced by a placeholder when hidden.
 * Visible content is picked by message type; text bodies with ext objects are routed through
 * getTextWithType, and those without through getSpannedText. Every string passes through the
 * optional TextFilter before emoji parsing, so the filter sees raw text, and results without image
 * spans come back as plain strings.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.chat.message.TextMessageBody;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;
import com.jalrevo.pay.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视图显示使用的消息文本格式化器。
 */
public class StudioMessageTextFormatter {

    private final Context context;

    /**
     * 可选的文本过滤器，在展示前对文本进行处理。
     */
    private TextFilter textFilter;

    public StudioMessageTextFormatter(Context context) {
        this.context = context;
    }

    /**
     * 生成消息的展示文本；私聊类消息在条件不满足时显示占位文字。
     */
    public CharSequence getMessageText(StudioMessage message) {
        // Private-type messages show real content only when the manager says the user may see
        // them for the group and time. Otherwise a fixed placeholder string is shown.
        if (message.isShowType8() || message.isShowType9()) {
            String groupId = message.getConversationId();
            long dateTaken = message.getMsgTime();
            if (StudioManager.getInstance().canShowPrivateMessage(groupId, dateTaken)) {
                return getTextForType(message);
            }
            return getPlainText(context.getString(R.string.a_private_communication_message));
        }
        return getTextForType(message);
    }

    /**
     * 按消息类型返回展示文本。
     */
    CharSequence getTextForType(StudioMessage message) {
        // Image and voice show fixed labels and command messages show empty text. Any other type
        // shows the update prompt.
        switch (message.getMessageType()) {
            case IMAGE:
                return getPlainText(context.getString(R.string.studio_message_img));
            case TXT:
                TextMessageBody textMessage = (TextMessageBody) message.getBody();
                // Text with no ext objects is trimmed and sent through emoji parsing. Text with
                // ext objects is interpreted by getTextWithType.
                if (message.getExtObjects() == null || "[]".equals(message.getExtObjects())) {
                    String textContent = textMessage.getText(message.getExtObjects()).trim();
                    return getSpannedText(textContent);
                } else {
                    String textContent = textMessage.getText(message.getExtObjects()).trim();
                    return getTextWithType(textContent, message.getExtObjects(), context);
                }
            case VOICE:
                return getPlainText(context.getString(R.string.studio_message_voice));
            case CMD:
                return "";
            default:
                return getPlainText(context.getString(R.string.please_update_version));
        }
    }

    /**
     * 先过滤文本再替换表情；含表情时返回 Spannable，否则返回纯文本。
     */
    CharSequence getSpannedText(String textContent) {
        Spannable spannable = EmojiUtils.parseEmoji(context, filterText(textContent));
        ImageSpan[] imageSpans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        // When emoji parsing produces no image spans, a plain String is returned. Callers receive
        // a Spannable only when an emoji image was inserted.
        if (imageSpans == null || imageSpans.length <= 0) {
            return spannable.toString();
        }
        return spannable;
    }

    CharSequence getPlainText(String textContent) {
        // A null input yields an empty string. Any other input goes through the filter.
        if (textContent != null) {
            return filterText(textContent);
        }
        return "";
    }

    public void setTextFilter(TextFilter textFilter) {
        this.textFilter = textFilter;
    }

    String filterText(String textContent) {
        if (textFilter != null) {
            return textFilter.filter(textContent);
        }
        return textContent;
    }

    CharSequence getTextWithType(String textContent, JSONArray exts, Context context) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(filterText(textContent));
        // Every branch inside the loop returns, so the first element that parses decides the
        // result. Elements are skipped only when reading them throws a JSONException, and if none
        // parses, the text falls back to getSpannedText.
        for (int i = 0; i < exts.length(); i++) {
            try {
                JSONObject ext = exts.getJSONObject(i);
                if ("102".equals(ext.getString("type"))) {
                    return getPlainText(textContent);
                }
                // Types 105 and 106 share one label. Type 107 picks the news label when share_type
                // is 3 or 18 and the article label otherwise.
                if ("105".equals(ext.getString("type")) || "106".equals(ext.getString("type"))) {
                    return getPlainText(context.getString(R.string.studio_message_share_stock));
                }
                if ("107".equals(ext.getString("type"))) {
                    if ("3".equals(ext.optString("share_type")) || "18".equals(ext.optString("share_type"))) {
                        return getPlainText(context.getString(R.string.studio_message_share_news));
                    }
                    return getPlainText(context.getString(R.string.studio_message_share_article));
                }
                // Types 101 and 100 parse emoji on the already filtered builder and keep the
                // spans. This path skips the plain-string fallback of getSpannedText.
                if ("101".equals(ext.getString("type"))) {
                    return EmojiUtils.parseEmoji(context, spannable);
                }
                if ("100".equals(ext.getString("type"))) {
                    return EmojiUtils.parseEmoji(context, spannable);
                }
                return getSpannedText(textContent);
            } catch (JSONException e) {
                // 跳过无法解析的项
            }
        }
        return getSpannedText(textContent);
    }

    /**
     * 文本过滤器，由调用方注入实现。
     */
    public interface TextFilter {
        String filter(String text);
    }
}
