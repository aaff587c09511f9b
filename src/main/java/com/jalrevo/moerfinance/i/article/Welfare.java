package com.jalrevo.moerfinance.i.article;

/**
 * One welfare (extra benefit or coupon) offered with a monthly service.
 */
public interface Welfare {
}
