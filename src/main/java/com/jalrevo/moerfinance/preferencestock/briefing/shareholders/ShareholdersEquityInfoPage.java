/*
 * Shows a stock's shareholder structure: a ShareholdersEquityView header above a sticky-header
 * list of top-ten float holders followed by top-ten holders. getTasks queues one RequestTask;
 * runTask fetches and parses a StockTrade, and setData passes it to the header view and the
 * adapter. The adapter joins the two holder lists, float holders first, and uses each row's
 * section as its view type and header id, so each group gets one sticky title. Each row shows the
 * holder's name, hold ratio as a percentage, and change in holdings colored and marked by its
 * sign.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.shareholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.HolderChange;
import com.jalrevo.moerfinance.core.preferencestock.profile.shareholder.StockTrade;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.preferencestock.briefing.BriefingContentView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShareholdersEquityInfoPage extends BriefingContentView {
    private ShareholdersEquityView equityPage;

    private ShareholdersEquityAdapter adapter;
    private final String logTag="BriefingShareholdersEquityInfo";
    /**
     * Must match the code queued in getTasks for runTask to send the request.
     */
    private int requestCode=268501026;
    public ShareholdersEquityInfoPage(Context context) {
        super(context);
    }

    @Override
    public void runTask(int code) {
        if(code==requestCode){
            PreferenceStockManager.getInstance().requestStockTrade(getStockCode(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(logTag,"onSuccess: " + response.data.toString());
                    try {
                        //解析json串
                        setData(PreferenceStockManager.getInstance().parseStockTrade(response.data.toString()));
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), e, UserManager.getInstance().isUserLoggedIn());
                    }
                }

                @Override
                public void onFailure(HttpException e, String error) {
                    // A failure is only logged; the header and list keep whatever they showed
                    // before.
                    Logger.exception(logTag,"onFailure: "+error,e);
                }
            });
        }
    }

    public void setData(StockTrade trade){
        // A null trade is ignored. equityPage and adapter are created in onInit, so onInit must
        // have run before this is called.
        if(trade!=null){
            equityPage.setData(trade);
            // The top-ten list is passed first and the float list second, matching the adapter's
            // parameters, which then place float holders at the top of the list.
            adapter.setShareholders(trade.getTop10Holders(),trade.getTop10FloatHolders());
        }
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        list.add(new RequestTask(requestCode, 0));

        return list;
    }

    @Override
    public void onInit() {
        PullToRefreshStickyListView listView=new PullToRefreshStickyListView(getContext());
        // Rows carry alternating backgrounds instead of dividers.
        listView.getRefreshableView().setDividerHeight(0);
        equityPage=new ShareholdersEquityView(getContext());
        equityPage.setClickListener(getClickListener());
        equityPage.inflateRootView(null);
        equityPage.onAttach();
        // The equity summary view becomes a list header, added before the adapter is set, so it
        // scrolls with the rows.
        listView.getRefreshableView().addHeaderView(equityPage.getRootView());

        adapter=new ShareholdersEquityAdapter();
        listView.setAdapter(adapter);
        // Pull-to-refresh is turned off; the list only scrolls.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setBackgroundResource(R.color.color11);
        getRootView().addView(listView);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.briefing_info_shareholders_equity;
    }

    /**
     * Presents two holder lists as one list in two sections, with a sticky title per section.
     */
    class ShareholdersEquityAdapter extends BaseAdapter implements StickyHeaderAdapter {
        private ArrayList<HolderChange> topTenShareholders=new ArrayList<>();
        private ArrayList<HolderChange> floatShareholders=new ArrayList<>();
        private LayoutInflater inflater;

        /**
         * These values are also the section ids returned by getHeaderId, and they must stay below
         * getViewTypeCount.
         */
        private final int TYPE_FLOAT_HEADER=0;
        private final int TYPE_TOP_TEN=1;

        private String newLabel;
        private String sameLabel;

        public ShareholdersEquityAdapter() {
            inflater=LayoutInflater.from(getContext());
            newLabel=getContext().getString(com.jalrevo.pay.R.string.briefing_shareholders_equity_change_new);
            sameLabel=getContext().getString(com.jalrevo.pay.R.string.briefing_shareholders_equity_same);
        }

        /**
         * Both lists are cleared first, so a null or empty argument leaves that section empty
         * instead of keeping old rows.
         */
        public void setShareholders(ArrayList<HolderChange> first,ArrayList<HolderChange> second){
            topTenShareholders.clear();
            floatShareholders.clear();
            if(first!=null&&first.size()>0){
                topTenShareholders.addAll(first);
            }
            if(second!=null&&second.size()>0){
                floatShareholders.addAll(second);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return topTenShareholders.size()+floatShareholders.size();
        }

        @Override
        public Object getItem(int position) {
            return getShareholder(position);
        }

        /**
         * Float holders take the first positions. For example, with 10 float and 10 top-ten
         * holders, position 3 is float[3], position 12 is top[2], and position 20 or more returns
         * null.
         */
        public HolderChange getShareholder(int position){
            if(position<floatShareholders.size()){
                return floatShareholders.get(position);
            }else if(position<getCount()){
                return topTenShareholders.get(position-floatShareholders.size());
            }else{
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareholderRowHolder holder;
            // A recycled row reuses the holder stored in its tag instead of looking up its views
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(com.caibuluo.app.R.layout.shareholders_equity_item, null);
                holder = new ShareholderRowHolder();
                holder.nameText = (TextView) convertView.findViewById(com.jalrevo.pay.R.id.left_text);
                holder.valueText = (TextView) convertView.findViewById(com.caibuluo.app.R.id.middle_text);
                holder.changeText = (TextView) convertView.findViewById(com.jalrevo.pay.R.id.right_text);
                holder.sortFlag=(ImageView)convertView.findViewById(com.caibuluo.app.R.id.sort_flag);
                convertView.setTag(holder);
            } else {
                holder = (ShareholderRowHolder) convertView.getTag();
            }
            // Positions passed by the list are below getCount, so item is not null here.
            HolderChange item=getShareholder(position);
            holder.nameText.setText((item.getHolderName()));
            holder.valueText.setText(formatPercent(item.getHoldRatio()));
            //新进
            if(item.getIsNew()==1){
                holder.changeText.setText(newLabel);
                holder.changeText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color5));
                holder.sortFlag.setVisibility(View.GONE);
            }else{
                //相同；空或非数值的变动原样显示，与formatShares相同
                float change;
                try {
                    // A change that doesn't parse becomes NaN, which the next branch treats like
                    // no change.
                    change=Float.valueOf(item.getHoldChange());
                }catch (NumberFormatException e){
                    change=Float.NaN;
                }
                // A zero change shows the "same" label. A NaN change shows the raw text through
                // formatShares, for example "abc" stays "abc".
                if(change==0||Float.isNaN(change)){
                    holder.changeText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color5));
                    holder.sortFlag.setVisibility(View.GONE);
                    holder.changeText.setText(change==0?sameLabel:formatShares(item.getHoldChange()));
                }else{
                    //下降
                    if(change<0){
                        holder.sortFlag.setVisibility(View.VISIBLE);
                        holder.sortFlag.setImageResource(com.caibuluo.app.R.drawable.sort_flag_green_desc);
                        holder.changeText.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color4));
                        holder.changeText.setText(formatShares(item.getHoldChange()));
                    }else{
                        //上升
                        holder.sortFlag.setVisibility(View.VISIBLE);
                        holder.sortFlag.setImageResource(com.caibuluo.app.R.drawable.sort_flag_red_asc);
                        holder.changeText.setTextColor(getContext().getResources().getColor(R.color.text_red));
                        holder.changeText.setText(formatShares(item.getHoldChange()));
                    }
                }
            }
            // The stripe color follows the absolute position, so stripes run on across the section
            // boundary.
            convertView.setBackgroundResource(position % 2 == 0 ? R.color.color11 : R.color.color14);
            return convertView;
        }
        /**
         * 数值格式化
         */
        private String formatShares(String value){
            // Divides the share count by 10000 and keeps two decimals. For example, "123456" gives
            // "12.35" and "5000" gives "0.50". Text that doesn't parse is returned unchanged.
            try {
                float shares=Float.valueOf(value);
                shares/=10000;
                return new DecimalFormat("#0.00").format(shares);
            }catch (NumberFormatException e){
                return value;
            }
        }

        /**
         * 百分比格式化
         */
        private String formatPercent(String value){
            // Shows two decimals and a percent sign, so "12.3" gives "12.30%". Text that doesn't
            // parse is returned as is, with no percent sign.
            try {
                float flow=Float.valueOf(value);
                return new DecimalFormat("#0.00").format(flow)+"%";
            }catch (NumberFormatException e){
                return value;
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // A new header is inflated on every call because convertView is not reused. The title
            // depends on which section the position falls in.
            View view= inflater.inflate(com.caibuluo.app.R.layout.shareholders_equity_item_header, null);
            TextView title=(TextView)view.findViewById(androidx.room.R.id.title);
            if(getItemViewType(position)==TYPE_FLOAT_HEADER){
                title.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_shareholders_equity_top_ten_float_shareholder));
            }else{
              title.setText(getContext().getString(com.jalrevo.pay.R.string.briefing_shareholders_equity_top_ten_shareholder));
            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            if(position<floatShareholders.size()){
                return TYPE_FLOAT_HEADER;
            }
            return TYPE_TOP_TEN;
        }

        @Override
        public long getHeaderId(int position) {
            // Consecutive rows of one section share a header id and so share one title; the switch
            // to the second title happens at position floatShareholders.size().
            return getItemViewType(position);
        }

        @Override
        public View getPinnedHeaderView(int position, View convertView, ViewGroup parent) {
            // No pinned header view is provided.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Two types, matching the constants 0 and 1.
            return 2;
        }
        class ShareholderRowHolder{
            TextView nameText;
            TextView valueText;
            TextView changeText;
            ImageView sortFlag;
        }
    }
}
