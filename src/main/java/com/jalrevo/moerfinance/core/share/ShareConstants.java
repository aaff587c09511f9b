/*
 * Share payload keys, plus a regex whose one group captures the text between the two ￥ signs.
 */
package com.jalrevo.moerfinance.core.share;

public class ShareConstants {


    public static final String contentNameKey = "contentName";
    public static final String contentKey  = "content";
    public static final String displayContentKey  = "displayContent";


    public static final String shareTextPattern = "复制这条信息，打开星河app,即可看到本文【.*】￥(.*)￥";


}
