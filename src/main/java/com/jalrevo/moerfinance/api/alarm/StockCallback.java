package com.jalrevo.moerfinance.api.alarm;

public interface StockCallback {
}
