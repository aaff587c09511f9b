package com.jalrevo.moerfinance.studio.emoji;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * Shows the emoji codes of a text (as listed in emoji/emoji.config) as their pictures.
 */
public class EmojiUtils {

    /** The text with each emoji code covered by its picture; other spans of the text are kept. */
    public static Spannable parseEmoji(Context context, CharSequence text) {
        return parseEmoji(context, text, 0);
    }

    /** As parseEmoji; a size above 0 draws the pictures that many dp wide and high. */
    public static Spannable parseEmoji(Context context, CharSequence text, int sizeDp) {
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text == null ? "" : text);
        String plain = spannable.toString();
        for (EmotionItem item : EmojiLoader.getEmojis(context)) {
            String code = item.getName();
            if (code == null || code.isEmpty() || item.getBitmap() == null) {
                continue;
            }
            int start = plain.indexOf(code);
            while (start >= 0) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), item.getBitmap());
                int size = sizeDp > 0 ? DimenUtils.dpToPx(sizeDp) : 0;
                drawable.setBounds(0, 0, size > 0 ? size : item.getBitmap().getWidth(), size > 0 ? size : item.getBitmap().getHeight());
                spannable.setSpan(new ImageSpan(drawable), start, start + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = plain.indexOf(code, start + code.length());
            }
        }
        return spannable;
    }
}
