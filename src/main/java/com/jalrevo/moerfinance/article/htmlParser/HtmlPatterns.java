package com.jalrevo.moerfinance.article.htmlParser;

/**
 * Markers ArticleManager uses to cut an article's HTML into paragraphs: block openings and closings
 * are turned into &lt;p&gt; paragraphs, each image starts a paragraph of its own, and the text is split
 * at each paragraph end. A quoted block stays marked over the paragraphs it spans.
 */
public final class HtmlPatterns {

    /** Tag every block becomes. */
    public static final String TAG_NAME = "p";

    /** Regex of a block opening (OPEN_TAG_PREFIX + OPEN_TAG_SUFFIX). */
    public static final String OPEN_TAG_PREFIX = "<p";
    public static final String OPEN_TAG_SUFFIX = "|<div";

    /** Paragraph end: the split point; with CLOSE_TAG_SUFFIX, the regex of a block closing. */
    public static final String CLOSE_TAG_PREFIX = "</p>";
    public static final String CLOSE_TAG_SUFFIX = "|</div>";

    /** Start of an image tag. */
    public static final String IMAGE_TAG = "<img";

    /**
     * What is put between a paragraph end and the image that follows it, and where a paragraph is
     * cut into blocks (a regex; an HTML comment, so it shows nothing where it is left in).
     */
    public static final String SPLIT_MARKER = "<!--split-->";

    /** A paragraph opening a quoted block, and the closing that ends it. */
    public static final String PARAGRAPH_MARK = "<blockquote";
    public static final String PARAGRAPH_EXCLUDE = "</blockquote>";

    /** Start (a regex) and end of an embedded media element, whose src is played. */
    public static final String MEDIA_START = "<iframe";
    public static final String MEDIA_END = "</iframe>";

    private HtmlPatterns() {
    }
}
