/*
 * Text view that shows an HTML fragment. setHtmlText rewrites paragraph tags and drops "<br/>",
 * normalizes URLs and takes the first text-align style as the view's gravity. It then parses the
 * result with HtmlParser and a TagHandler. Link clicks log a tracking event when an event key is
 * set. With a finite max line count, the parsed text is trimmed using the width from
 * setLayoutWidth, which must be called before setHtmlText.
 */
package com.jalrevo.moerfinance.article.htmlParser;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextView extends AppCompatTextView {

    private ImageSpan imageSpan;
    private String hrefClickKey;
    private int layoutWidth;

    /**
     * Pads top and bottom by the gap_5 dimension, while the other constructor takes the padding in
     * pixels.
     */
    public HtmlTextView(Context context) {
        super(context);
        int verticalPadding = getContext().getResources()
                .getDimensionPixelSize(R.dimen.gap_5);
        setPadding(0, verticalPadding, 0, verticalPadding);

    }

    public HtmlTextView(Context context, int padding) {
        super(context);
        setPadding(0, padding, 0, padding);
    }

    public void setHtmlText(String text) {
        // Tags keep their attributes, so "<p style=x>a</p>" becomes "<d style=x>a</d>". Only the
        // exact spelling "<br/>" is removed.
        text = text.replace("<p", "<d").replace("</p>", "</d>").replace("<br/>","");
        text = HtmlNormalizer.normalizeUrl(text);
        //设置对齐属性
        String textPattern = "text-align: (left|center|right)";
        Pattern pattern = Pattern.compile(textPattern);
        Matcher matcher = pattern.matcher(text);
        String textAlign = "left";
        // Only the first match counts, and the pattern needs exactly one space after the colon.
        // "text-align: center" gives CENTER, while no match keeps left.
        if (matcher.find()) {
            textAlign = matcher.group(1);
        }
        int gravity = 0;
        if (textAlign.equalsIgnoreCase("LEFT")) {
            gravity = Gravity.LEFT;
        } else if (textAlign.equalsIgnoreCase("CENTER")) {
            gravity = Gravity.CENTER;
        } else if (textAlign.equalsIgnoreCase("RIGHT")) {
            gravity = Gravity.RIGHT;
        }
        setText(HtmlParser.parse(text, null, new TagHandler(), new HtmlParser.ClickListener() {
            @Override
            public void onLinkClick(String url) {
                if (hrefClickKey != null) {
                    EventTracker.onEvent(getContext(), hrefClickKey);
                }
            }
        }));
        setGravity(gravity);
        // Skipped when maxLines is 0 or Integer.MAX_VALUE. It runs after setText so it trims the
        // parsed text, and layoutWidth is 0 until setLayoutWidth is called.
        if (getMaxLines() != 0 && getMaxLines() != Integer.MAX_VALUE) {
            StringUtils.applyMaxLines(this, getMaxLines(), layoutWidth);
        }
    }

    public void setImageSpanAfterContent(ImageSpan imageSpan) {
        this.imageSpan = imageSpan;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    /**
     * Read at click time, so it may be set after the text. Null means no event.
     */
    public void setHrefClickEventKey(String eventKey) {
        this.hrefClickKey = eventKey;
    }
}
