/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.jalrevo.moerfinance.core.preferencestock.impl;

public class StockQuoteSource {
}
