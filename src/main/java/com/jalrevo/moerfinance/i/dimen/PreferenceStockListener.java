/*
 * Declares an interface with no methods or constants to implement.
 */
package com.jalrevo.moerfinance.i.dimen;

public interface PreferenceStockListener {
}
