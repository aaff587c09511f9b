/*
 * Lists the gifts received in the studio room named by the "groupId" extra, paged through a
 * pull-up list. loadGifts sends the shared paging state to StudioManager, and the parsed summary
 * fills the gift count and total money labels and the adapter's rows. A pull at the end asks for
 * the next page only when the row count is a non-zero multiple of PAGE_SIZE; otherwise it just
 * closes the refresh indicator. Leaving the screen clears the manager's gift list.
 */
package com.jalrevo.moerfinance.studio.studioroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.exception.AppException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.studio.data.GiftSummary;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class ReceivedGiftActivity extends BaseActivity {

    private final String TAG = "ReceivedGiftActivity";

    private static final int PAGE_SIZE = 10;  // 获取数据的页面项目数
    private static final int REFRESH_PAGE_SIZE = 10;
    /**
     * Seventy items, seven refresh pages of ten; not read anywhere in this class.
     */
    private static final int LIST_LIMIT = REFRESH_PAGE_SIZE * 7;

    private TextView giftCountView;
    private TextView totalMoneyView;
    private PullToRefreshListView listView;
    private GiftHistoryAdapter adapter;

    /**
     * Paging state shared by every request; onPullUpToRefresh moves its offset before each extra
     * load. Its pages are PAGE_SIZE long, so ten rows held ask for page 2.
     */
    private ArticleDraft loader = new PageCounter(1, PAGE_SIZE);

    /**
     * Holds a row's three text views so getView looks them up once per inflated row and reuses
     * them.
     */
    class ViewHolder {
        TextView userNameView;
        TextView timeView;
        TextView giftNameView;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_received_gift;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.init();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.i_received_gift),
                "", 0);
        titleBar.showDivider();
        titleBar.setBarColor(getContext().getResources().getColor(R.color.color12));
        setTopBar(titleBar.getView());
    }

    @Override
    protected void initViews() {
        // The list is built in code and placed in the layout's content frame, with row dividers
        // switched off.
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setDividerHeight(0);
        FrameLayout content = findViewById(com.jalrevo.lib.R.id.content);
        adapter = new GiftHistoryAdapter(getContext());
        listView.setAdapter(adapter);
        content.addView(listView);
        giftCountView = findViewById(com.caibuluo.app.R.id.gift_count);
        totalMoneyView = findViewById(com.caibuluo.app.R.id.total_money);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A count that is not a multiple of ten means the last page came back short, so no
                // more exist: 23 rows stop here, while 20 rows go on to load.
                if (adapter.getCount() == 0 || adapter.getCount() % PAGE_SIZE != 0) {
                    completeRefresh();
                    return;
                }

                // The next request starts after the rows already held, e.g. offset 20 once two
                // full pages are shown.
                loader.setOffset(adapter.getCount());
                loadGifts();
            }
        });
        // Only pulling from the end is enabled, which is why the pull-down callback is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The first request goes out with the loader still on page 1, so its rows replace any held
        // ones.
        loadGifts();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onUpdate(int type) {

    }

    class GiftHistoryAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private ArrayList<GiftMessage> gifts = new ArrayList<GiftMessage>();
        /**
         * Starts as an empty summary until the first response is bound.
         */
        private GiftSummary summary = new GiftSummary();

        @Override
        public Object getItem(int i) {
            return getGiftAt(i);
        }

        public GiftHistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The labels are set on every response, including one whose gift page is empty and leaves
         * the rows unchanged.
         */
        public void bindSummary(GiftSummary summary) {
            this.summary = summary;
            setGifts(summary.getGifts());
            giftCountView.setText(summary.getGiftCount());
            totalMoneyView.setText(summary.getTotalMoney());
        }

        public void setGifts(ArrayList<GiftMessage> gifts) {
            // An empty or null page keeps the current rows, so a later page that returns nothing
            // does not blank the list. A non-empty first page replaces the rows; later pages are
            // appended after them.
            if (gifts == null || gifts.size() == 0) return;
            if (loader.getPage() == 1) this.gifts.clear();
            this.gifts.addAll(gifts);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        public GiftMessage getGiftAt(int i) {
            return gifts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled rows reuse the holder kept in their tag; new rows are inflated and given
            // one.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(com.caibuluo.app.R.layout.received_gift_history_item, null);
                holder = new ViewHolder();
                holder.userNameView = (TextView)convertView.findViewById(com.caibuluo.app.R.id.user_name);
                holder.timeView = (TextView)convertView.findViewById(com.jalrevo.lib.R.id.time);
                holder.giftNameView = (TextView)convertView.findViewById(com.caibuluo.app.R.id.gift_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            GiftMessage gift = getGiftAt(i);
            holder.userNameView.setText(gift.getUserName());
            holder.timeView.setText(gift.getTime());
            holder.giftNameView.setText(gift.getGiftName());
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // The top bar's left button takes the same path as the back key.
        if (v.getId() == R.id.left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen clears the studio manager's gift list, for the back key and the
        // top bar's left button alike.
        StudioManager.getInstance().clearGiftList();
        finish();
    }

    private void loadGifts() {
        StudioManager.getInstance().requestGifts(getIntent().getStringExtra("groupId"), loader, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // The indicator is closed before parsing, so it closes even when parsing throws.
                completeRefresh();
                Logger.debug(TAG, response.result.toString());
                try {
                    adapter.bindSummary(StudioManager.getInstance().parseReceivedGifts(response.result.toString()));
                } catch (MoerException e) {
                    // Parse errors go to the shared handler; the list and labels keep their
                    // previous values.
                    ExceptionHandler.getInstance().handle(getContext(), (AppException) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "onFailure: " + message, exception);
                completeRefresh();
            }
        });
    }

    private void completeRefresh() {
        // The indicator closes one second after the response arrives, not at once.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Strings longer than ten characters return characters 5 to 9, e.g. "abcdefghijkl" gives
     * "fghij"; empty or shorter strings come back unchanged.
     */
    private String trimDate(String dateTime) {
        if (StringUtils.isEmpty(dateTime) || dateTime.length() <= 10) return dateTime;
        return dateTime.substring(5, 10);
    }

}
