package com.jalrevo.moerfinance.core.ai;

import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.i.user.GiftInfo;

import java.util.ArrayList;

/**
 * The new-user gift as the server answers it (chargeArticles, freeArticles, count).
 */
public class GiftInfoImpl implements GiftInfo {

    private ArrayList<Article> chargeArticles = new ArrayList<>();
    private ArrayList<Article> freeArticles = new ArrayList<>();
    private int count;

    @Override
    public void setChargeArticles(ArrayList<Article> chargeArticles) {
        this.chargeArticles = chargeArticles;
    }

    @Override
    public void setFreeArticles(ArrayList<Article> freeArticles) {
        this.freeArticles = freeArticles;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }
}
