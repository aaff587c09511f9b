package com.jalrevo.moerfinance.i.callback;

public class WelfareItem {
}
