/*
 * Shows text with clickable keyword and link spans, built in one pass by applyHighlights after the
 * chained setters have stored the inputs. applyHighlights first turns rawText into a
 * SpannableString, through the TitleTagSpanBuilder when any flag bit is set. It then marks every
 * occurrence of each keyword and the next in-order occurrence of each link anchor, sets the result
 * with emoji optionally parsed, and hands the view to SpanUtil. Call order matters: setRawText
 * clears the flags, so flag setters must follow it, and setFormatter replaces both the text and
 * the flags.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.matcher.KeywordGroup;
import com.jalrevo.moerfinance.core.commentary.LinkItem;
import com.jalrevo.moerfinance.core.utils.SpanUtil;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.studio.emoji.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门用来显示文本，并根据文本中关键字和链接生成一个点击文本跳转到该关键字或链接的可点击TextView<br/>
 * 采用了Builder模式，支持例如以下Chain Call<br/>
 * <code>
 * textView.setRawText(content)<br/>
 *         .setKeywordGroups(keywords)<br/>
 *         .setLinkItems(links)<br/>
 *         .setConvertSpans(true)<br/>
 *         .setClickTarget(target);<br/>
 * textView.applyHighlights();<br/>
 * </code>
 */

public class MoerMatcherTextView extends AppCompatTextView {
    private String rawText;
    private ArrayList<KeywordGroup> keywordGroups;
    private List<LinkItem> linkItems;
    private boolean convertSpans;
    /**
     * Passed unchanged to every keyword and link click span.
     */
    private String clickTarget;
    /**
     * Rebuilt by each applyHighlights call; its character positions line up with rawText.
     */
    private SpannableString spannable;
    private TitleTagSpanBuilder formatter;
    private boolean scrollable = false;
    /**
     * NO_FLAGS is the baseline flag value. Any other value makes applyHighlights run the
     * TitleTagSpanBuilder.
     */
    private int flags = TitleTagSpanBuilder.NO_FLAGS;

    public MoerMatcherTextView(Context context) {
        super(context);
    }

    public MoerMatcherTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoerMatcherTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public MoerMatcherTextView resetFlags() {
        flags = TitleTagSpanBuilder.NO_FLAGS;
        return this;
    }

    public MoerMatcherTextView addFlagIfNotEmpty(String text) {
        // Bit 2 is set only when the text is non-empty.
        addFlagBit2(!StringUtils.isEmpty(text));
        return this;
    }
    /**
     * Each addFlagBit method ORs one bit into flags when its condition holds; set bits stay set
     * until resetFlags or setRawText.
     */
    public MoerMatcherTextView addFlagBit20(boolean condition) {
        if(condition) flags |= 0x20;
        return this;
    }
    public MoerMatcherTextView addFlagBit2(boolean condition) {
        if(condition) flags |= 2;
        return this;
    }
    public MoerMatcherTextView addFlagBit4(boolean condition) {
        if(condition) flags |= 4;
        return this;
    }

    public MoerMatcherTextView addFlagBit8(boolean condition) {
        if(condition) flags |= 8;
        return this;
    }
    public MoerMatcherTextView addFlagBit16(boolean condition) {
        if(condition) flags |= 0x10;
        return this;
    }
    public MoerMatcherTextView addFlagBit128(boolean condition) {
        if(condition) flags |= 0x80;
        return this;
    }
    public MoerMatcherTextView addFlagBit1024(boolean condition) {
        if(condition) flags |= 0x400;
        return this;
    }

    public  MoerMatcherTextView setRawText(String text) {
        rawText = text;
        // Clearing the flags with each new text keeps flags from a previous text from carrying
        // over.
        resetFlags();
        return this;
    }

    public  MoerMatcherTextView setKeywordGroups(ArrayList<KeywordGroup> groups) {
        keywordGroups = groups;
        return this;
    }
    public MoerMatcherTextView setLinkItems(List<LinkItem> links) {
        linkItems = links;
        return this;
    }
    public MoerMatcherTextView setConvertSpans(boolean convert) {
        convertSpans = convert;
        return this;
    }
    public MoerMatcherTextView setClickTarget(String target) {
        clickTarget = target;
        return this;
    }
    public MoerMatcherTextView setPlaceholderC(String target) {
        return this;
    }
    public MoerMatcherTextView setPlaceholderG(boolean b) {
        return this;
    }

    public MoerMatcherTextView setPlaceholderA(String A) {
            return this;
        }

    /**
     * Takes the text and flags from the formatter and keeps it for reuse by applyHighlights; a
     * later setRawText would clear those flags.
     */
    public MoerMatcherTextView setFormatter(TitleTagSpanBuilder formatter) {
        this.formatter = formatter;
        this.rawText = formatter.getText();
        this.flags = formatter.getFlags();
        return this;
    }

    public void applyHighlights() {
        if (this.flags != TitleTagSpanBuilder.NO_FLAGS) {
            // A builder is created only when flags need one, and it is kept for later calls.
            if (formatter == null) formatter = new TitleTagSpanBuilder(getContext());
            spannable = formatter
                    .resetFlags()
                    .setText(rawText)
                    .addFlags(flags)
                    .buildSpannableText();
            // rawText is replaced by the built text, so the indexOf searches in the span passes
            // give positions inside this spannable.
            rawText = spannable.toString();
        }
        else {
            spannable = new SpannableString(rawText);
        }
        // Keyword spans are set before link spans; both passes use offsets into rawText.
        applyKeywordSpans();
        applyLinkSpans();
        if (convertSpans) setText(EmojiUtils.parseEmoji(getContext(), spannable));
        else setText(spannable);
        // Runs after setText, on the text the view now holds.
        SpanUtil.setupClickableSpans(this);
    }

    private void applyKeywordSpans() {
        // 遍历关键字词组，为关键字建立跳转点击事件
        if (keywordGroups == null) return;
        int numGroups = keywordGroups.size();
        for (int i = 0; i < numGroups; ++i ) {
            KeywordGroup group = keywordGroups.get(i);
            ArrayList<String> keywords = group.getKeywords();
            int numKeywords = keywords.size();
            for (int ki = 0; ki < numKeywords; ++ki) {
                String keyword = keywords.get(ki);
                // Finds every non-overlapping occurrence by searching the remainder after each
                // match. For rawText "ab ab" and keyword "ab": a span covers 0..2, the remainder "
                // ab" gives r = 1 so s becomes 3, a span covers 3..5, then r is -1 and the loop
                // ends.
                int s = rawText.indexOf(keyword);
                int l = keyword.length();
                int r = 0;
                while(s >= 0 && r >= 0) {
                    // Each occurrence gets its own span object, tied to the whole keyword group.
                    spannable.setSpan(
                            new KeywordClickSpan(getContext(), group, clickTarget),
                            s, s+l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    r = rawText.substring(s+l).indexOf(keyword);
                    s += l + r;
                }
            }
        }
    }

    private void applyLinkSpans() {
        if (linkItems == null) return;
        int numItems = linkItems.size();
        // indexPos moves past each matched anchor, so links are matched in list order and two
        // links with the same text land on successive occurrences. An anchor that is not found is
        // skipped and does not move indexPos.
        int indexPos = 0;
        for (int i = 0; i < numItems; ++i) {
            LinkItem link = linkItems.get(i);
            String anchorText = link.getText();
            int l = anchorText.length();
            int s = rawText.indexOf(anchorText, indexPos);
            // For "see docs" with anchor "docs": s is 4, the icon covers 3..4, the click span
            // covers 3..8, and indexPos becomes 8. At s 0 there is no preceding character, so no
            // icon is set and the click span starts at 0.
            if (s >= 0) {
                indexPos = s + l;
                // 在锚文本前一个字符处显示链接图标
                if (s > 0) spannable.setSpan(
                        new DrawableSpan(getContext(), R.drawable.link_icon),
                        s-1, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 为链接图标和锚文本创建点击跳转的 ClickSpan
                spannable.setSpan(
                        new LinkClickSpan(getContext(), link, clickTarget),
                        Math.max(s-1, 0), s+l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Scrolling is ignored unless setScrollable(true) has been called; scrollable starts false.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (scrollable) {
            super.scrollTo(x, y);
        }
    }
}
