package com.jalrevo.moerfinance.core.notification;

/**
 * The title a notification row shows for its type and code. With part "1" it gives the caption of
 * the quoted content (the article or answer the notice is about); otherwise the caption of the
 * notice itself.
 */
public class NotificationTitleMap {

    public static String getTitleResId(String type, String code, String part) {
        boolean quoted = "1".equals(part);
        if ("1".equals(type) || "2".equals(type)) {
            return quoted ? "问题：" : ("2".equals(type) ? "回答了你的问题" : "向你提问");
        } else if ("4".equals(type) || "5".equals(type)) {
            return quoted ? "文章：" : ("5".equals(type) ? "赞了你的文章" : "评论了你的文章");
        } else if ("7".equals(type) || "8".equals(type)) {
            return quoted ? "观点：" : ("8".equals(type) ? "赞了你的观点" : "评论了你的观点");
        } else if ("40".equals(type) || "50".equals(type)) {
            return quoted ? "教程：" : "更新了教程";
        } else if ("60".equals(type) || "12".equals(type)) {
            return quoted ? "课程：" : "更新了课程";
        } else if ("70".equals(type) || "13".equals(type)) {
            return quoted ? "沙龙：" : "更新了沙龙";
        } else if ("31".equals(type)) {
            return quoted ? "快讯：" : "评论了快讯";
        } else if ("3".equals(type) || "6".equals(type)) {
            return quoted ? "文章：" : "更新了文章";
        }
        return quoted ? "" : "通知";
    }
}
