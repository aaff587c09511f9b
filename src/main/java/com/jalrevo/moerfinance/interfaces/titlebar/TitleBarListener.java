package com.jalrevo.moerfinance.interfaces.titlebar;

import com.jalrevo.moerfinance.api.alarm.StatusListener;

/**
 * Listener of a page's title bar: told when the title is tapped (refresh).
 */
public interface TitleBarListener extends StatusListener {
}
