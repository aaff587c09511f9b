package com.jalrevo.moerfinance.i.ad;

/**
 * The same as {@link com.jalrevo.moerfinance.i.share.ShareListener}, under the name its callers import.
 */
public interface ResultCallback extends com.jalrevo.moerfinance.i.share.ShareListener {
}
