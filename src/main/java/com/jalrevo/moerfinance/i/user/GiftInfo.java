package com.jalrevo.moerfinance.i.user;

import com.jalrevo.moerfinance.core.callback.Article;

import java.util.ArrayList;

/**
 * The gift a new user gets: paid and free articles and their count.
 */
public interface GiftInfo {

    void setChargeArticles(ArrayList<Article> chargeArticles);

    void setFreeArticles(ArrayList<Article> freeArticles);

    void setCount(int count);
}
