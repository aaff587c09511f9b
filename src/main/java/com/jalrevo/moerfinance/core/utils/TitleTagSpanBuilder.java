/*
 * Assembles a title line as spannable text: setters collect state on the builder, and
 * buildSpannableText lays out, in this order, an image for each flag bit that has both the bit set
 * and an icon registered (lowest bit first), then the collected text tags as framed TagSpans, then
 * the title. Tags keep the order in which they were added, and adding the same tag twice shows it
 * twice. Flag bits only accumulate; resetFlags clears them and the tags, but not the text, icons
 * or look settings. build and applyToView put the result into the target TextView when one is set.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a title with small tags in front of it: text tags (price, type, stock name, labels),
 * tags for the item's states (free, paid, premium, top, ...) and icons for the kinds chosen by
 * flag bits (enableFlagN sets bit 1 << N). The result goes to a TextView with applyToView.
 */
public class TitleTagSpanBuilder {

    /** Flag value with no bit set: nothing to draw. */
    public static final int NO_FLAGS = 8192;

    private final Context context;
    private TextView target;
    private String text = "";
    private int flags = NO_FLAGS;
    private final List<String> tags = new ArrayList<>();
    /**
     * Drawable resource per flag bit, indexed by bit number; 0 means no icon, so a set bit without
     * an icon draws nothing.
     */
    private final int[] icons = new int[32];
    private boolean highlight;
    private boolean tagHighlighted;
    private boolean showTags = true;
    private String tagType;
    private boolean hasSubtitle;

    public TitleTagSpanBuilder(Context context) {
        this.context = context;
    }

    // ---- target and text ----

    public TitleTagSpanBuilder setTextView(TextView view) {
        target = view;
        return this;
    }

    public TitleTagSpanBuilder setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    // ---- text tags ----

    /** Adds a tag with this text in front of the title; empty text adds none. */
    public TitleTagSpanBuilder addTag(String tag) {
        // Null also counts as empty here, so null tags are dropped.
        if (!TextUtils.isEmpty(tag)) {
            tags.add(tag);
        }
        return this;
    }

    // ---- state tags ----

    private TitleTagSpanBuilder addTagIf(boolean condition, String tag) {
        return condition ? addTag(tag) : this;
    }

    public TitleTagSpanBuilder setFree(boolean free) {
        return addTagIf(free, "免费");
    }

    public TitleTagSpanBuilder setPaid(boolean paid) {
        return addTagIf(paid, "付费");
    }

    public TitleTagSpanBuilder setPremium(boolean premium) {
        return addTagIf(premium, "精选");
    }

    public TitleTagSpanBuilder setRecommended(boolean recommended) {
        return addTagIf(recommended, "推荐");
    }

    public TitleTagSpanBuilder setStock(boolean stock) {
        return addTagIf(stock, "个股");
    }

    public TitleTagSpanBuilder setVideo(boolean video) {
        return addTagIf(video, "视频");
    }

    /** The item is pinned to the top. */
    public TitleTagSpanBuilder setTop(boolean top) {
        return addTagIf(top, "置顶");
    }

    public TitleTagSpanBuilder showCampTag(boolean show) {
        return addTagIf(show, "训练营");
    }

    public TitleTagSpanBuilder showCourseTag(boolean show) {
        return addTagIf(show, "课程");
    }

    public TitleTagSpanBuilder showQuestionTag(boolean show) {
        return addTagIf(show, "问答");
    }

    public TitleTagSpanBuilder showLockTag(boolean show) {
        return addTagIf(show, "未解锁");
    }

    public TitleTagSpanBuilder showPlayingTag(boolean show) {
        return addTagIf(show, "播放中");
    }

    public TitleTagSpanBuilder setHasSubtitle(boolean hasSubtitle) {
        this.hasSubtitle = hasSubtitle;
        return this;
    }

    // ---- look ----

    /** Draws the title in the highlight colour. */
    public TitleTagSpanBuilder setHighlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    public TitleTagSpanBuilder setTagHighlighted(boolean highlighted) {
        tagHighlighted = highlighted;
        return this;
    }

    /** Tag type "1" draws the tags in the highlight colour. */
    public TitleTagSpanBuilder setTagType(String type) {
        tagType = type;
        return this;
    }

    /** Whether the tags are drawn at all (default yes). */
    public TitleTagSpanBuilder setShowTag(boolean show) {
        showTags = show;
        return this;
    }

    // ---- flags and icons ----

    public int getFlags() {
        return flags;
    }

    public TitleTagSpanBuilder addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public TitleTagSpanBuilder resetFlags() {
        flags = NO_FLAGS;
        tags.clear();
        return this;
    }

    private TitleTagSpanBuilder enableFlag(int bit, boolean enable) {
        // Passing false leaves a bit that is already set as it is; only resetFlags clears bits.
        if (enable) {
            flags |= 1 << bit;
        }
        return this;
    }

    public TitleTagSpanBuilder enableFlag2(boolean enable) {
        return enableFlag(2, enable);
    }

    public TitleTagSpanBuilder enableFlag3(boolean enable) {
        return enableFlag(3, enable);
    }

    public TitleTagSpanBuilder enableFlag4(boolean enable) {
        return enableFlag(4, enable);
    }

    public TitleTagSpanBuilder enableFlag9(boolean enable) {
        return enableFlag(9, enable);
    }

    public TitleTagSpanBuilder enableFlag10(boolean enable) {
        return enableFlag(10, enable);
    }

    /** Icon drawn for flag 2 (studio). */
    public TitleTagSpanBuilder replaceStudioIcon(int drawableRes) {
        icons[2] = drawableRes;
        return this;
    }

    /** Icon drawn for flag 3 (private studio). */
    public TitleTagSpanBuilder replacePrivateStudioIcon(int drawableRes) {
        icons[3] = drawableRes;
        return this;
    }

    /** Icon drawn for flag 4 (question and answer). */
    public TitleTagSpanBuilder replaceQaIcon(int drawableRes) {
        icons[4] = drawableRes;
        return this;
    }

    // ---- output ----

    public SpannableString buildSpannableText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Without a target the size falls back to 14 sp in pixels, e.g. 42 px at a scaled density
        // of 3.
        float textSize = target != null ? target.getTextSize() : 14 * context.getResources().getDisplayMetrics().scaledDensity;
        if (showTags) {
            for (int bit = 0; bit < icons.length; bit++) {
                if (icons[bit] != 0 && (flags & (1 << bit)) != 0) {
                    // Loads the drawable with the context theme so themed attributes in it
                    // resolve.
                    Drawable d = context.getResources().getDrawable(icons[bit], context.getTheme());
                    int h = (int) textSize;
                    // Icon height equals the text size and its width keeps the drawable's ratio: a
                    // 60 x 30 drawable at 42 px height becomes 84 px wide; with no intrinsic
                    // height it is drawn square.
                    int w = d.getIntrinsicHeight() > 0 ? d.getIntrinsicWidth() * h / d.getIntrinsicHeight() : h;
                    d.setBounds(0, 0, w, h);
                    int start = sb.length();
                    // The object replacement character carries the image span; the trailing space
                    // lies outside the span and separates the icon from the next item.
                    sb.append("\uFFFC ");
                    sb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Either setTagHighlighted or tag type "1" switches all tags to the highlight colour;
            // otherwise they use the link colour.
            int tagColor = tagHighlighted || "1".equals(tagType) ? DimenUtils.TEXT_COLOR_HIGHLIGHT : DimenUtils.COLOR_LINK;
            for (String tag : tags) {
                int start = sb.length();
                sb.append(tag);
                // Tags are drawn at three quarters of the text size, e.g. 31.5 px for 42 px text;
                // the space is appended after the span so it stays plain text.
                sb.setSpan(new TagSpan(tagColor, textSize * 0.75f), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(' ');
            }
        }
        int start = sb.length();
        sb.append(text);
        // Highlight colours only the title, not the icons or tags before it.
        if (highlight) {
            sb.setSpan(new ForegroundColorSpan(DimenUtils.TEXT_COLOR_HIGHLIGHT), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Copies the builder's text and spans into a SpannableString, the type callers receive.
        return new SpannableString(sb);
    }

    /** Builds the title, and shows it in the target TextView when one is set (as applyToView). */
    public SpannableString build() {
        SpannableString title = buildSpannableText();
        // Without a target the title is only returned.
        if (target != null) {
            target.setText(title);
        }
        return title;
    }

    /** Shows the built title in the target TextView. */
    public void applyToView() {
        if (target != null) {
            target.setText(buildSpannableText());
        }
    }

    /** A small framed tag drawn in the line of text. */
    private static class TagSpan extends ReplacementSpan {
        private final int color;
        private final float size;

        TagSpan(int color, float size) {
            this.color = color;
            this.size = size;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Works on a copy so the changed size, style and colour do not leak into the paint
            // used for the rest of the line.
            Paint p = new Paint(paint);
            p.setTextSize(size);
            // Width is the tag text at tag size plus 0.8 x size of padding, 0.4 x size on each
            // side, matching the text offset in draw; at size 31.5 that adds about 25 px, cast
            // down to an int.
            return (int) (p.measureText(text, start, end) + size * 0.8f);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint p = new Paint(paint);
            p.setTextSize(size);
            float width = p.measureText(text, start, end) + size * 0.8f;
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            // The frame starts 0.15 x size above the ascent and is 0.3 x size taller than the
            // text, leaving equal room above and below the glyphs.
            float boxTop = y + fm.ascent - size * 0.15f;
            // Insetting by 1 px on each side keeps the stroke inside the width reported by
            // getSize.
            RectF box = new RectF(x + 1, boxTop, x + width - 1, boxTop + textHeight + size * 0.3f);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(color);
            canvas.drawRoundRect(box, size * 0.2f, size * 0.2f, p);
            // Switching back to fill draws solid text in the tag colour on the baseline y, 0.4 x
            // size in from the left edge.
            p.setStyle(Paint.Style.FILL);
            canvas.drawText(text, start, end, x + size * 0.4f, y, p);
        }
    }
}
