package com.jalrevo.moerfinance.core.notification;

/**
 * The notification lists of the message centre, by the type number the list is opened with (1 to 8).
 */
public class NotificationConstants {

    public static final String[] notificationTypeNames = {
            "", "评论", "赞", "文章更新", "问答", "包月服务", "订阅更新", "系统通知", "研究服务"
    };
}
