/*
 * Shows the index overview as exactly three stacked sections, in the order hs (position 0), qh (1)
 * and other (2). Each section is a StockIndexView placed inside an index_more_item row. The
 * adapter maps each position straight to a section type and hands that section's list from
 * IndexMoreEntity.ResultBean to IndexSectionHolder.bindItems. The qh and other lists are first
 * copied into IndexHsBean lists, because StockIndexView is fed only through setIndexHsItems. The
 * context captured in onCreateViewHolder is shared with the holder and used to build the section
 * views.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.framework.BaseViewHolder;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.StockIndexView;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IndexMoreEntity;

import java.util.ArrayList;
import java.util.List;

public class IndexMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set by onCreateViewHolder and read by IndexSectionHolder.bindItems; a holder is always
     * created before it is bound, so this is set by the time bindItems uses it.
     */
    private Context context;

    /**
     * The section types double as adapter positions: onBindViewHolder compares the position itself
     * against these values, and getItemViewType returns the position unchanged.
     */
    private static final int HS_TYPE = 0;
    private static final int QH_TYPE = 1;
    private static final int OTHER_TYPE = 2;

    IndexMoreEntity.ResultBean indexData;

    public IndexMoreAdapter(IndexMoreEntity.ResultBean indexData) {
        this.indexData = indexData;
    }

    /**
     * Only swaps the reference; nothing here tells RecyclerView to redraw, so the rows change only
     * after the caller notifies the adapter.
     */
    public void setData(IndexMoreEntity.ResultBean indexData) {
        this.indexData = indexData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new IndexSectionHolder(View.inflate(context, R.layout.index_more_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndexSectionHolder sectionHolder = (IndexSectionHolder) holder;
        // Any position other than 0, 1 or 2 binds nothing; getItemCount never reports more than
        // three rows.
        if (position == HS_TYPE) {
            sectionHolder.bindItems(position, indexData.getIndex_hs(), HS_TYPE);
        } else if (position == QH_TYPE) {
            sectionHolder.bindItems(position, indexData.getIndex_qh(), QH_TYPE);
        } else if (position == OTHER_TYPE) {
            sectionHolder.bindItems(position, indexData.getIndex_other(), OTHER_TYPE);
        }
    }

    @Override
    public int getItemCount() {
        // Only the hs list decides whether anything is shown: with a null result or a null hs list
        // the count is 0, otherwise it is 3, whatever the qh and other lists hold.
        if (indexData == null || indexData.getIndex_hs() == null) {
            return 0;
        } else {
            return 3;
        }
    }


    /**
     * Returning the position gives each section its own view type, so RecyclerView pools holders
     * per section and a holder created for section 0 is only rebound to section 0. Each holder
     * therefore fills only the one cached StockIndexView field that matches its section.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Holds one section row; each StockIndexView field is created lazily on the first bind of its
     * section and reused on every later bind.
     */
    class IndexSectionHolder extends BaseViewHolder {
        LinearLayout contentLayout;
        StockIndexView hsIndexView;
        StockIndexView qhIndexView;
        StockIndexView otherIndexView;

        TextView stockNameView;

        public IndexSectionHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(com.jalrevo.lib.R.id.content);
            stockNameView = itemView.findViewById(com.jalrevo.lib.R.id.stock_name);
        }

        /**
         * 绑定控件
         *
         * @param position 当前项
         * @param data     当前数据
         * @param type     分组类型
         */
        public void bindItems(int position, Object data, int type) {
            // Clears the row first: the cached StockIndexView root is re-added below, and adding a
            // view that still sits in this layout would throw.
            contentLayout.removeAllViews();
            if (type == HS_TYPE) {
                stockNameView.setText(com.jalrevo.pay.R.string.hs_index);
                // Unchecked cast; it holds because onBindViewHolder passes the hs list whenever
                // the type is HS_TYPE.
                List<IndexMoreEntity.ResultBean.IndexHsBean> indexHsBeans = (List<IndexMoreEntity.ResultBean.IndexHsBean>) data;
                // The first bind of this section creates the view, inflates index_item_2 as its
                // root and attaches it once; later binds only push new items.
                if (hsIndexView == null) {
                    hsIndexView = new StockIndexView(context);
                    hsIndexView.setRootView(View.inflate(context, R.layout.index_item_2, null));
                    hsIndexView.onAttach();
                }
                hsIndexView.setIndexHsItems(indexHsBeans);
                contentLayout.addView(hsIndexView.getRootView());
            } else if (type == QH_TYPE) {
                stockNameView.setText(com.jalrevo.pay.R.string.stock_futures);
                List<IndexMoreEntity.ResultBean.IndexQhBean> indexQhBeans = (List<IndexMoreEntity.ResultBean.IndexQhBean>) data;
                // Copies the five shared fields of each qh bean into a new IndexHsBean, keeping
                // order; a qh list of 4 entries yields 4 hs-shaped entries for setIndexHsItems.
                List<IndexMoreEntity.ResultBean.IndexHsBean> indexHsBeans = new ArrayList<>();
                for (int i = 0; i < indexQhBeans.size(); i++) {
                    IndexMoreEntity.ResultBean.IndexHsBean indexHsBean = new IndexMoreEntity.ResultBean.IndexHsBean();
                    indexHsBean.setChange_rate(indexQhBeans.get(i).getChange_rate());
                    indexHsBean.setChange_value(indexQhBeans.get(i).getChange_value());
                    indexHsBean.setCurrent_point(indexQhBeans.get(i).getCurrent_point());
                    indexHsBean.setIndex_code(indexQhBeans.get(i).getIndex_code());
                    indexHsBean.setIndex_name(indexQhBeans.get(i).getIndex_name());
                    indexHsBeans.add(indexHsBean);
                }
                if (qhIndexView == null) {
                    qhIndexView = new StockIndexView(context);
                    qhIndexView.setRootView(View.inflate(context, R.layout.index_item_2, null));
                    qhIndexView.onAttach();
                }
                qhIndexView.setIndexHsItems(indexHsBeans);
                contentLayout.addView(qhIndexView.getRootView());
            } else if (type == OTHER_TYPE) {
                stockNameView.setText(com.jalrevo.pay.R.string.other_index);
                List<IndexMoreEntity.ResultBean.IndexOtherBean> indexOtherBeans = (List<IndexMoreEntity.ResultBean.IndexOtherBean>) data;
                // Same five-field copy as the qh branch, applied to the other-index list.
                List<IndexMoreEntity.ResultBean.IndexHsBean> indexHsBeans = new ArrayList<>();
                for (int i = 0; i < indexOtherBeans.size(); i++) {
                    IndexMoreEntity.ResultBean.IndexHsBean indexHsBean = new IndexMoreEntity.ResultBean.IndexHsBean();
                    indexHsBean.setChange_rate(indexOtherBeans.get(i).getChange_rate());
                    indexHsBean.setChange_value(indexOtherBeans.get(i).getChange_value());
                    indexHsBean.setCurrent_point(indexOtherBeans.get(i).getCurrent_point());
                    indexHsBean.setIndex_code(indexOtherBeans.get(i).getIndex_code());
                    indexHsBean.setIndex_name(indexOtherBeans.get(i).getIndex_name());
                    indexHsBeans.add(indexHsBean);
                }
                if (otherIndexView == null) {
                    otherIndexView = new StockIndexView(context);
                    otherIndexView.setRootView(View.inflate(context, R.layout.index_item_2, null));
                    otherIndexView.onAttach();
                }
                otherIndexView.setIndexHsItems(indexHsBeans);
                contentLayout.addView(otherIndexView.getRootView());
            }

        }

        @Override
        public void bindData(int position, Object data, ItemClickCallback callback) {

        }

        @Override
        public void onClick(View v) {

        }
    }
}
