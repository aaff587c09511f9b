package com.jalrevo.moerfinance.core.social;

/**
 * The code a web page gets back after a share: the channel of the share sheet shared to
 * (1 WeChat, 2 QQ, 3 WeChat moments, 4 QZone, 5 Weibo); 0 for any other channel.
 */
public class ShareResultCode {

    public static final int CHANNEL_FIRST = 1;
    public static final int CHANNEL_LAST = 5;

    public static String toCode(int channel) {
        if (channel < CHANNEL_FIRST || channel > CHANNEL_LAST) {
            return "0";
        }
        return String.valueOf(channel);
    }
}
