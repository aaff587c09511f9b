/*
 * Puts emoji-parsed text into a TextView in a given or default color, and finds the first web
 * address in a text. It also defines six int ids, each made by OR-ing 1 to 6 into a fixed base.
 */
package com.jalrevo.moerfinance.studio.helper;

import android.content.Context;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkUtils {
    private static final int idBase = 0x10110000;

    public static final int idFirst = idBase | 0x1;
    /**
     * The unary plus has no effect; each id is the base with 1 to 6 in its low bits.
     */
    public static final int idSecond = idBase | +0x2;
    public static final int idThird = idBase | +0x3;
    public static final int idFourth = idBase | +0x4;
    public static final int idFifth = idBase | +0x5;
    public static final int idSixth = idBase | +0x6;

    public static void setLinkedText(Context context, CharSequence msg, TextView view) {
        int color = context.getResources().getColor(R.color.color10);
        setLinkedText(context, msg, view, color);
    }

    public static void setLinkedText(Context context, CharSequence msg, TextView view, int color) {
        CharSequence spannable = EmojiUtils.parseEmoji(context, msg);
        // BufferType.SPANNABLE keeps the spans that parseEmoji added.
        view.setText(spannable, TextView.BufferType.SPANNABLE);
        view.setTextColor(color);
    }

    public static String findUrl(CharSequence text) {
        final String reg = "(http[s]?:\\/\\/(www\\.)?[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+([-A-Z0-9a-z_\\.\\+!\\*\\/,:;@&=\\?~#%]*)*)|(www\\.[a-zA-Z0-9]+(\\.[a-zA-Z0-9]+)+([-A-Z0-9a-z_\\.\\+!\\*\\/,:;@&=\\?~#%]*)*)";

        Pattern pattern = Pattern.compile(reg);
        Matcher m = pattern.matcher(text);
        if (m.find()) {
            return m.group();
        }
        return null;
    }
}
