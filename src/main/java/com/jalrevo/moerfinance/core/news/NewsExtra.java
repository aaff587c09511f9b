package com.jalrevo.moerfinance.core.news;

public class NewsExtra {
}
