package com.jalrevo.moerfinance.api.share;

/**
 * The same as {@link com.jalrevo.moerfinance.i.share.ShareListener}, under the name its callers import.
 */
public interface ShareListener extends com.jalrevo.moerfinance.i.share.ShareListener {
}
