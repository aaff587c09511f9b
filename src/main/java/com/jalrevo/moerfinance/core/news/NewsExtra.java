package com.jalrevo.moerfinance.core.news;

public class NewsExtra extends com.jalrevo.moerfinance.i.news.NewsItem {
}
