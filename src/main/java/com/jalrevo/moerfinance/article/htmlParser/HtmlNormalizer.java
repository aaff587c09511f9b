package com.jalrevo.moerfinance.article.htmlParser;

/**
 * Rewrites the links of HTML text the way ContentFactory.normalizeUrl rewrites one URL: the
 * legacy host goes to the portal.
 */
public final class HtmlNormalizer {

    private static final String LEGACY_HOST = "http://legacy.example/";

    private static final String PORTAL_HOST = "https://www.portal.example/";

    private HtmlNormalizer() {
    }

    public static String normalizeUrl(String html) {
        return html.replace(LEGACY_HOST, PORTAL_HOST);
    }
}
