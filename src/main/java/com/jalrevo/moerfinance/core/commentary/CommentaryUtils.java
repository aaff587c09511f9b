/*
 * Renders commentary text and images into views. renderCommentary wraps plain content in a
 * SpannableStringBuilder and passes it to renderCommentarySpans. That method walks a JSON array of
 * annotation items and sends each one, by its CommentaryConstants type code, to a
 * ChatRichTextUtils span helper. It then parses emoji, sets the text and enables clickable spans.
 * The class also fills an image frame, maps forecast state ints to strings and builds prefixed
 * commentary keys.
 */
package com.jalrevo.moerfinance.core.commentary;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.commentary.publish.ImageAreaView;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.SpanUtil;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;
import com.jalrevo.moerfinance.studio.helper.ChatRichTextUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短评相关工具类
 */
public class CommentaryUtils {

    private static final String TAG = "CommentaryUtil";


    /**
     * 股评详情 扩展处理
     */

    public static TextView renderCommentary(TextView textView, String content, JSONArray jsonArray, Context context) {

        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        return renderCommentarySpans(textView, sb, jsonArray, context);
    }

    /**
     * Items are applied in array order onto the same builder. A malformed item is logged with the
     * whole array and skipped, so later items still render. Items with an unknown type code add no
     * spans, and the text is set only after every item has been handled.
     */
    public static TextView renderCommentarySpans(TextView textView, SpannableStringBuilder sb, JSONArray jsonArray, Context context) {

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item.getString("type").equals(CommentaryConstants.typeStockCommentary))
                    ChatRichTextUtils.applyArticleSpans(context, sb, item);
                else if (item.getString("type").equals(CommentaryConstants.typeMarketCommentary))
                    ChatRichTextUtils.applyIgnored(context, sb, item);
                else if (item.getString("type").equals(CommentaryConstants.typeTopicCommentary)) {
                    ChatRichTextUtils.applyTopicSpans(context, sb, item);
                }
            } catch (JSONException e) {
                Logger.exceptionWithRawInfo(TAG, "短评详情扩展处理失败", e, jsonArray.toString());
            }
        }
        textView.setText(EmojiUtils.parseEmoji(context, sb), TextView.BufferType.SPANNABLE);
        // Runs after setText, so it acts on the text just set.
        SpanUtil.setupClickableSpans(textView);
        return textView;
    }

    /**
     * 展示图片
     */
    public static void showPictures(FrameLayout layout, ArrayList<String> urls) {
        // A null or empty list hides the frame with GONE, so it takes no space. Otherwise any
        // previous children are replaced by one new ImageAreaView.
        if (urls != null && urls.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            ImageAreaView imageAreaView = new ImageAreaView(layout.getContext());
            imageAreaView.setParentView(null);
            imageAreaView.initialize();
            layout.removeAllViews();
            layout.addView(imageAreaView.setImages(urls, false));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps 0 to waiting, 1 to success and 2 to failure using string resources; any other value
     * returns the empty string.
     */
    public static String getForecastResult(Context context, int type) {
        String result = "";
        switch (type) {
            case 0:
                result = context.getString(R.string.market_forecast_result_waiting);
                break;
            case 1:
                result = context.getString(R.string.market_forecast_result_success);
                break;
            case 2:
                result = context.getString(R.string.market_forecast_result_failure);
                break;
        }
        return result;
    }

    /**
     * Both branches concatenate the id as given, so a null id yields "100_null" or "101_null".
     */
    public static String buildCommentaryKey(String id, boolean isStockCommentary) {
        if (isStockCommentary) {
            return CommentaryConstants.STOCK_KEY_PREFIX + id;
        } else {
            return CommentaryConstants.COMMENTARY_KEY_PREFIX + id;
        }
    }
}
