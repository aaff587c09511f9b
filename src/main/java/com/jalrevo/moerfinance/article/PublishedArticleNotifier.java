package com.jalrevo.moerfinance.article;

import com.jalrevo.moerfinance.core.utils.ToastUtils;

/**
 * Tells the writer that an article went out (the server's answer to the publish is passed in).
 */
public class PublishedArticleNotifier {

    public static void notifyPublished(String result) {
        ToastUtils.show("发布成功");
    }
}
