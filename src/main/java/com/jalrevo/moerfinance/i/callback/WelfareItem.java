/*
 * Implements Welfare with no fields or methods of its own.
 */
package com.jalrevo.moerfinance.i.callback;

public class WelfareItem implements com.jalrevo.moerfinance.i.article.Welfare {
}
