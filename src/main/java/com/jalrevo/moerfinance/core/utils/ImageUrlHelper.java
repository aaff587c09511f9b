package com.jalrevo.moerfinance.core.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Urls of the pictures in article content.
 */
public class ImageUrlHelper {

    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * The url of a picture item: its content, or the {@code src} of the {@code <img>} tag it holds;
     * a protocol-relative url ({@code //host/…}) gets https.
     */
    public static String getImageUrl(String content) {
        if (content == null) {
            return null;
        }
        String url = content.trim();
        Matcher matcher = SRC.matcher(url);
        if (matcher.find()) {
            url = matcher.group(1).trim();
        }
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        return url;
    }
}
