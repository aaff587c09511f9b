/*
 * Ranks blocks in a list that can show a footer. FooterAdapter handles the data, the count and the
 * footer, and this class only builds the item holder from stock_sort_item.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.StockUpEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.holder.BlockSortHolder;

/**
 * 描述：板块排行适配器
 */
public class BlockSortAdapter extends FooterAdapter<StockUpEntity.ResultBean> {

    /**
     * Set once at construction and handed to every BlockSortHolder this adapter creates.
     */
    private int sortType ;

    public BlockSortAdapter(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public BaseViewHolder createItemHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new BlockSortHolder(
                layoutInflater.inflate(R.layout.stock_sort_item,
                        parent,
                        false), sortType);
    }
}
