/*
 * Checks how AskUtils.contentItemsToHtml turns text and image content items into question HTML.
 */
package com.jalrevo.moerfinance.core.ask;

import static org.junit.Assert.assertEquals;

import com.jalrevo.moerfinance.core.article.ContentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Content items turned into question HTML by AskUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class AskUtilsTest {

    @Test
    public void textAndImageItemsBecomeParagraphs() {
        // Each item becomes its own paragraph: a text item's text is wrapped in p, and an image
        // item's address goes into an img tag inside p.
        String html = AskUtils.contentItemsToHtml(Arrays.asList(
                new ContentItem("hello", "text"), new ContentItem("http://img/a.png", "image")));
        assertEquals("<p>hello</p><p><img src=\"http://img/a.png\"></p>", html);
    }
}
