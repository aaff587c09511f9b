package com.jalrevo.moerfinance.article.htmlParser;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Handles the "d" tags HtmlTextView puts in place of paragraphs: each one ends its line, without
 * the blank line a paragraph would leave.
 */
public class TagHandler implements Html.TagHandler {

    private static final String PARAGRAPH_TAG = "d";

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening && PARAGRAPH_TAG.equalsIgnoreCase(tag)) {
            output.append('\n');
        }
    }
}
