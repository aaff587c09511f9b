/*
 * Feeds the loop pager with up to three cards split from one StockYieldInfo, one for each non-null
 * section. Each page is built from a holder that matches the card's type. setItems fills the list.
 * getView asks the factory for a holder by getItemViewType, stores it on the view under
 * loop_item_tag, and takes it back from the tag when the view returns as convertView.
 */
package com.jalrevo.moerfinance.framework.view.stockyieldcards.adapter;

import android.view.View;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.view.convenientBanner.adapter.LoopPagerAdapter;
import com.jalrevo.moerfinance.framework.view.stockyieldcards.holder.StockYieldCardHolder;
import com.jalrevo.moerfinance.framework.view.stockyieldcards.holder.StockYieldCardHolderFactory;
import com.jalrevo.moerfinance.preferencestock.header.stockyieldinlastmonth.holder.StockYieldInfo;

import java.util.ArrayList;
import java.util.List;

public class StockYieldCardsLoopPagerAdapter extends LoopPagerAdapter {
    /**
     * Holds only the holder from the latest getView call, because each call reassigns it.
     */
    private StockYieldCardHolder holder;
    private StockYieldCardHolderFactory factory;
    private List<StockYieldInfo> items = new ArrayList<>();

    public StockYieldCardsLoopPagerAdapter(StockYieldCardHolderFactory factory) {
        this.factory = factory;
    }

    @Override
    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(StockYieldInfo stockYieldInfo) {
        if(stockYieldInfo == null){
            return;
        }
        // Cards are rebuilt from scratch on every call, in the fixed order top yield (type 0),
        // big-V mentions (type 1), next-day top yield (type 2), and absent sections are skipped;
        // for example, with no big-V data the list has two cards, and position 1 carries type 2.
        items.clear();
        if (null != stockYieldInfo.getTopYield()) {
            StockYieldInfo topYieldCard = new StockYieldInfo();
            topYieldCard.setStockYieldType(0);
            topYieldCard.setTopYield(stockYieldInfo.getTopYield());
            items.add(topYieldCard);
        }

        if (null != stockYieldInfo.getMentionStockBigV()) {
            StockYieldInfo mentionedBigVCard = new StockYieldInfo();
            mentionedBigVCard.setStockYieldType(1);
            mentionedBigVCard.setMentionStockBigV(stockYieldInfo.getMentionStockBigV());
            items.add(mentionedBigVCard);
        }
        if (null != stockYieldInfo.getNextDayTopYield()) {
            StockYieldInfo nextDayTopYieldCard = new StockYieldInfo();
            nextDayTopYieldCard.setStockYieldType(2);
            nextDayTopYieldCard.setNextDayTopYield(stockYieldInfo.getNextDayTopYield());
            items.add(nextDayTopYieldCard);
        }
    }


    @Override
    public View getView(int position, View convertView) {
        if (convertView == null) {
            holder = (StockYieldCardHolder) factory.createHolder(getItemViewType(position));
            convertView = holder.createView();
            convertView.setTag(R.id.loop_item_tag, holder);
        } else {
            holder = (StockYieldCardHolder) convertView.getTag(R.id.loop_item_tag);
        }
        holder.bindData(items.get(position));

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        // A null card falls back to type 0.
        if (items == null || items.get(position) == null) {
            return 0;
        }
        return items.get(position).getStockYieldType();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type values that setItems assigns.
        return 3;
    }
}
