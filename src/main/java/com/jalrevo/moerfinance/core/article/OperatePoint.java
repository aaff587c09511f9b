/*
 * Declares no members of its own, so it behaves exactly as StockOperatePoint.
 */
package com.jalrevo.moerfinance.core.article;

public class OperatePoint extends com.jalrevo.moerfinance.core.callback.StockOperatePoint {
}
