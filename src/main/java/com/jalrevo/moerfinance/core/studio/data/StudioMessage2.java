package com.jalrevo.moerfinance.core.studio.data;

/**
 * A row of the notification list of the message page: the notice row of the message centre under
 * the names the list reads (name, portrait, content, time, unread count).
 */
public class StudioMessage2 extends Notification {
}
