/*
 * Lists the StockGroup entries returned by a member-data request and opens a studio when one of
 * them is tapped. parseIntent reads the group id and user id from the intent and returns whether
 * both are non-empty. initViews builds a list with pulling disabled and attaches the adapter,
 * which loadData's callback later fills. The adapter keeps its own copy of the rows, which each
 * successful load replaces.
 */
package com.jalrevo.moerfinance.studio.membermanager;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo2;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

public class StudioSubscribeListActivity extends BaseActivity {
    /**
     * Tag for the debug and exception logs written by the request callbacks, taken from the
     * runtime class's simple name.
     */
    private final String logTag = getClass().getSimpleName();
    private SubscribeAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Most recent parsed member response; it is replaced on each successful load.
     */
    private StudioInfo2 detail;
    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled, and it closes the screen; other ids fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;

        }
    }

    @Override
    protected void setupTopBar() {
        TitleBar bar = new TitleBar(this);
        // The bar wraps the top_bar view, and title clicks go to the activity's click listener, so
        // the back icon reaches onClick.
        bar.setRootView(findViewById(R.id.top_bar));
        bar.setOnTitleClickListener((StatusListener) getClickListener());
        bar.onAttach();
        bar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.studio_he_subscribed, 0, 0);
        setTopBar(bar.getRootView());
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_studio_contacts;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // The list is built in code and added to the studio_contacts frame from the layout, not
        // inflated from XML.
        FrameLayout frameLayout = (FrameLayout) findViewById(com.caibuluo.app.R.id.studio_contacts);
        listView = new PullToRefreshListView(getContext());
        listView.getRefreshableView().setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new SubscribeAdapter(getContext());

        // DISABLED turns off the pull gestures, so the list loads once and cannot be refreshed by
        // pulling.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the inner ListView's header views, so subtracting them gives
                // the adapter index. For example, with one header, position 3 maps to index 2. A
                // negative result means a header was tapped, and the tap is ignored.
                int adjustPosition = position - listView.getRefreshableView().getHeaderViewsCount();
                if (adjustPosition < 0) {
                    return;
                }
                StockGroup subscribeItem = adapter.getSubscribeItem(adjustPosition);
                String chatId = subscribeItem.getId();
                // Rows whose id is empty do nothing when tapped.
                if (!StringUtils.isEmpty(chatId)) {
                    StudioUtils.openStudio(getContext(), chatId);
                }
            }
        });
        frameLayout.addView(listView);
    }

    @Override
    protected boolean parseIntent() {
        // Both "groupId" and "theId" must be present and non-empty, or this returns false; a
        // missing "theId" alone is enough.
        groupId = getIntent().getStringExtra("groupId");
        userId= getIntent().getStringExtra("theId");
        return !TextUtils.isEmpty(groupId)&&!TextUtils.isEmpty(userId);
    }

    /**
     * These are set only by parseIntent and are passed unchanged to the member-data request.
     */
    private String groupId;
    private String userId;
    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // On success the result string is parsed, and the rows are replaced only when the detail
        // and its studio list are both non-null. Otherwise the old rows stay. Parse errors go to
        // ExceptionHandler, and network failures are only logged.
        StudioManager.getInstance().requestMemberData(groupId, userId, new HttpCallback() {
            @Override
            public  <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, "onSuccess: " + response.result.toString());
                try {
                    detail = StudioManager.getInstance().parseMemberData(response.result.toString());
                    if (detail != null && detail.getStudios() != null) {
                        adapter.setItems(detail.getStudios());
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String strMsg) {
                Logger.exception(logTag, "onFailure: " + strMsg, error);
            }
        });
    }

    @Override
    protected void handleFunction(int functionId) {

    }

    private class SubscribeAdapter extends BaseAdapter {

        LayoutInflater inflater;

        /**
         * Rows live in a list the adapter owns. It is never reassigned, so getCount can read it
         * without a null check.
         */
        private List<StockGroup> items = new ArrayList<>();

        public SubscribeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setItems(List<StockGroup> items) {
            // The rows are copied instead of keeping the caller's list. A null argument leaves the
            // current rows in place, and an empty list clears them.
            if (items != null && this.items != null) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getSubscribeItem(position);
        }

        public StockGroup getSubscribeItem(int position) {
            // There is no bounds check, so the index must come from the 0..getCount()-1 range.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids are not stable across setItems calls.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when nothing can be recycled; its views are cached in a
            // ViewHolder stored as the tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(com.caibuluo.app.R.layout.studio_contacts_item, null);
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.name = (TextView) convertView.findViewById(com.caibuluo.app.R.id.studio_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StockGroup item = getSubscribeItem(position);
            // The portrait and name are set on every call, so a recycled row never keeps the
            // previous item's data.
            ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portrait);
            holder.name.setText(item.getName());
            return convertView;
        }

        private class ViewHolder {
            ImageView portrait;
            TextView name;
        }
    }
}
