package com.jalrevo.moerfinance.flutter;

/**
 * Posted on the EventBus when an article's purchase state changed; FlutterPluginActivity sends the
 * message on to Flutter over "flutter_article_purchased".
 */
public class ArticlePurchasedEvent {

    public final String message;

    public ArticlePurchasedEvent(String message) {
        this.message = message;
    }
}
