/*
 * Builds tiles for market indices inside the content container of the index_item layout and binds
 * data into them. The GroupInfo feed puts every tile directly in the container and adds a "more"
 * tile when there are exactly two. The IndexHsBean feed lays tiles out in horizontal rows of three
 * and pads the last row with weighted empty views. Both setters rebuild tiles only when the item
 * count differs from childViews and otherwise rebind the existing IndexItemViews. One click
 * listener maps a tile's tag index to its item and opens StockDetailActivity, or opens
 * IndexMoreActivity for the "more" tile.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.dimen.GroupInfo;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.IndexMoreEntity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of index tiles built from either GroupInfo items or IndexHsBean items; both share the
 * childViews list.
 */
public class StockIndexView extends BaseViewGroup {
    /**
     * Copies of the last non-empty lists passed in. The click listener consults this list first.
     */
    private final ArrayList<GroupInfo> indexItems = new ArrayList<>();
    private final List<IndexMoreEntity.ResultBean.IndexHsBean> indexHsItems = new ArrayList<>();
    private LinearLayout container;
    public StockIndexView(Context context) {
        super(context);
    }

    public void setIndexItems(ArrayList<GroupInfo> indexItems) {

        // Null or empty input is ignored, leaving the current tiles and data.
        if (indexItems != null&&indexItems.size()!=0) {
            this.indexItems.clear();
            this.indexItems.addAll(indexItems);

            // Tiles are rebuilt only when the count changes. With the same count, the existing
            // views are rebound, including views built by the other builder, since both use
            // childViews.
            if (childViews.size() == 0||childViews.size()!=indexItems.size()) {
                buildItemViews(indexItems);
            }
            int  size=childViews.size();
            for (int i = 0; i <size ; i++) {
                ((IndexItemView)childViews.get(i)).bindIndex(indexItems.get(i));
            }

        }
    }

    public void setIndexHsItems(List<IndexMoreEntity.ResultBean.IndexHsBean> indexItems) {

        if (indexItems != null&&indexItems.size()!=0) {
            this.indexHsItems.clear();
            this.indexHsItems.addAll(indexItems);

            // Compares against the list just copied, which has the same size as the argument.
            if (childViews.size() == 0||childViews.size()!=this.indexHsItems.size()) {
                buildHsItemViews(indexHsItems);
            }
            int  size=childViews.size();
            for (int i = 0; i <size ; i++) {
                ((IndexItemView)childViews.get(i)).bindIndex(this.indexHsItems.get(i));
            }

        }
    }


    private void buildHsItemViews(List<IndexMoreEntity.ResultBean.IndexHsBean> indexItems) {
        container = (LinearLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        childViews.clear();
        container.removeAllViews();
        int size = indexItems.size();

        List<LinearLayout> linearLayouts=new ArrayList<>();

        // Remainder of a division by three. It adds one partly filled row: 7 items give 7/3 + 1 =
        // 3 rows.
        int value=indexItems.size()%3;

        // one row per three items
        int  liearCount=value==0? indexItems.size()/3:indexItems.size()/3+1;

        for (int i = 0; i < liearCount; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayouts.add(linearLayout);
        }

        for (int i = 0; i < size; i++) {
            IndexItemView indexItemView = new IndexItemView(getContext());
            indexItemView.setRootView(LayoutInflater.from(getContext()).inflate(R.layout.stock_index_item, container, false));
            indexItemView.onAttach();
            childViews.add(indexItemView);
            View v = indexItemView.getRootView();
            // The tag is the item's index, which the click listener uses to look up the item.
            v.setTag(i);
            v.setOnClickListener(itemClickListener);
            // Tiles 0 to 2 go to the first row, 3 to 5 to the second, and so on, up to the fourth
            // row.
            if(i<3){
                linearLayouts.get(0).addView(v);
            }else if(i<6){
                linearLayouts.get(1).addView(v);
            }else if(i<9){
                linearLayouts.get(2).addView(v);
            }else  if(i<12){
                linearLayouts.get(3).addView(v);
            }

            // Hides the divider only on the third tile, the last one in the first row.
            if (i == 2) {
                View line = v.findViewById(com.jalrevo.lib.R.id.line);
                line.setVisibility(View.GONE);
            }
        }

        // fill the last row with empty weighted placeholders
        if(indexItems.size()%3!=0){
            // Adds 3 minus the remainder empty views of weight 1 to the last row, so the real
            // tiles keep a third of the width. For example, 7 items fall in the size < 9 branch,
            // and 2 placeholders join the third row.
            for (int i = 0; i < (3-indexItems.size()%3); i++) {

                if(indexItems.size()<3){
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
                    linearLayouts.get(0).addView(linearLayout);
                }else if(indexItems.size()<6){
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
                    linearLayouts.get(1).addView(linearLayout);
                }else if(indexItems.size()<9){
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
                    linearLayouts.get(2).addView(linearLayout);
                }else if(indexItems.size()<12){
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
                    linearLayouts.get(3).addView(linearLayout);
                }

            }
        }

        // Rows are added only after they are filled, in top-to-bottom order.
        for (int i = 0; i <linearLayouts.size() ; i++) {
            container.addView(linearLayouts.get(i));
        }
    }

    private void buildItemViews(ArrayList<GroupInfo> indexItems) {
        container = (LinearLayout) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        childViews.clear();
        container.removeAllViews();
        int size = indexItems.size();
        // Tiles are added straight to the container, one after another, with no rows or
        // placeholders.
        for (int i = 0; i < size; i++) {
            IndexItemView indexItemView = new IndexItemView(getContext());
            indexItemView.setRootView(LayoutInflater.from(getContext()).inflate(R.layout.stock_index_item, container, false));
            indexItemView.onAttach();
            childViews.add(indexItemView);
            View v = indexItemView.getRootView();
            v.setTag(i);
            v.setOnClickListener(itemClickListener);
            if (i == 2) {
                View line = v.findViewById(com.jalrevo.lib.R.id.line);
                line.setVisibility(View.GONE);
            }
            container.addView(v);
        }
        // The "more" tile has no tag, so the listener's index branches skip it and only its id
        // check can act on it.
        if (indexItems.size() == 2) {
            RelativeLayout view = (RelativeLayout) View.inflate(getContext(), R.layout.index_more, null);
            view.setOnClickListener(itemClickListener);
            container.addView(view);
        }
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Taps resolve against indexItems whenever it holds data, and against indexHsItems
           // otherwise. The tag string is parsed back to the index.
           if(v.getTag()!=null&&indexItems.size()!=0){
               GroupInfo info = indexItems.get(Integer.valueOf(v.getTag().toString()));
               Intent intent=new Intent();
               intent.putExtra("stock_code",info.getCode());
               intent.putExtra("stock_name",info.getName());
               intent.setClass(getContext(), StockDetailActivity.class);
               getContext().startActivity(intent);
           }else if(v.getTag()!=null&&indexHsItems.size()!=0){

               IndexMoreEntity.ResultBean.IndexHsBean  indexHsBean = indexHsItems.get(Integer.valueOf(v.getTag().toString()));
               Intent intent=new Intent();
               intent.putExtra("stock_code",indexHsBean.getIndex_code());
               intent.putExtra("stock_name",indexHsBean.getIndex_name());
               intent.setClass(getContext(), StockDetailActivity.class);
               getContext().startActivity(intent);
           }
            // Checked separately from the branches above, so it depends only on the view's id.
            if (v.getId() == R.id.more) {
                getContext().startActivity(new Intent(getContext(), IndexMoreActivity.class));
            }
        }
    };
    @Override
    public int getLayoutId() {
        // The layout that provides the content container filled by both builders.
        return R.layout.index_item;
    }
}
