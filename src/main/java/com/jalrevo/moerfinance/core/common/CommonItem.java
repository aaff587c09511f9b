/*
 * Declares an empty type with no state or behavior of its own.
 */
package com.jalrevo.moerfinance.core.common;

public class CommonItem {
}
