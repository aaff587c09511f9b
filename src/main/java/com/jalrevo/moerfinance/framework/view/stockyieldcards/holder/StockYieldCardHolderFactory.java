package com.jalrevo.moerfinance.framework.view.stockyieldcards.holder;

/**
 * Makes the {@link StockYieldCardHolder} for a card type.
 */
public interface StockYieldCardHolderFactory {
    Object createHolder(int type);
}
