/*
 * View group that loads invite data and shows it as a list with the prize header on top. getTasks
 * declares one request task under requestId. When runTask is called with that id, the invite info
 * is fetched and parsed, then kept in inviteInfo and pushed into the header and the user rows. The
 * adapter shows one row per invited user, or a single empty-view row when there are none.
 * getInviteInfo returns null until a request has been parsed successfully.
 */
package com.jalrevo.moerfinance.promotions.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.constant.manager.InviteRequestManager;
import com.jalrevo.moerfinance.core.constant.model.InviteInfo;
import com.jalrevo.moerfinance.core.constant.model.InviteUser;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class PromotionsInviteList extends BaseViewGroup {

    private final String logTag = "PromotionsInvite";
    private PullToRefreshListView listView;
    private InvitePrizeHeader headerView;
    /**
     * Set only by the parse in runTask. The activity reads it when building the share dialog.
     */
    private InviteInfo inviteInfo;


    /**
     * One shared empty view, created in onInit for requestId and returned as the only row when no
     * users are loaded.
     */
    private View emptyView;


    public PromotionsInviteList(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        emptyView = EmptyViewFactory.createEmptyViewForType(getContext(), requestId);
        listView = new PullToRefreshListView(getContext());
        headerView = new InvitePrizeHeader(getContext());
        headerView.setClickListener(getClickListener());
        headerView.inflateRootView(null);
        headerView.onAttach();
        // The header is added before the adapter is set, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(headerView.getRootView());
        listView.getRefreshableView().setSelector(R.drawable.list_selector_transparent);
        listView.setBackgroundColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.promotions_invite_bg));
        adapter = new InviteUserAdapter();
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0);
        // Pulling is disabled, so the user cannot start a reload from the list itself.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.promotions_invite)).addView(listView);
    }


    /**
     * Ties getTasks, runTask and the empty view together. In the shown code, the value is only
     * compared for equality.
     */
    private int requestId = 269615105;

    /**
     * Declares the single request task. The framework is expected to pass requestId back to
     * runTask.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(requestId, 0));
        return items;
    }


    private InviteUserAdapter adapter;

    /**
     * Ends the refresh indicator one second (1000 ms) after a response. It is posted on the root
     * view, so it runs on that view's UI thread.
     */
    private void finishRefreshDelayed() {
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void runTask(int requestId) {
        if (requestId == this.requestId) {
            InviteRequestManager.getInstance().requestInviteInfo(new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.info(logTag, "onSuccess: " + response.data.toString());
                    // The refresh end is scheduled before parsing, so it still happens if parsing
                    // throws.
                    finishRefreshDelayed();
                    try {
                        // If parsing throws a MoerException, this assignment does not happen.
                        // inviteInfo then keeps its earlier value, the header and rows stay
                        // unchanged, and the error goes to ExceptionHandler.
                        inviteInfo = InviteRequestManager.getInstance().parseInviteInfo(response.data.toString());
                        if (inviteInfo != null) {
                            headerView.setInvite(inviteInfo);
                            adapter.setData(inviteInfo.getUsers());
                        }
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String message) {
                    Logger.exception(logTag, "onFailure: " + message, e);
                    finishRefreshDelayed();
                    // On failure the data stays as it was and the adapter only redraws, so with no
                    // users loaded the single empty-view row appears.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public void onDataReady(int requestId) {
        super.onDataReady(requestId);

    }

    public InviteInfo getInviteInfo() {
        return inviteInfo;
    }

    class InviteUserAdapter extends BaseAdapter {


        /**
         * The type ids are 0 and 1 so they fall within the two types reported by getViewTypeCount.
         */
        private final int typeEmpty = 1;
        private final int typeItem = 0;
        private final int typeCount = 2;
        private ArrayList<InviteUser> data = new ArrayList<>();
        /**
         * Set as a side effect of getCount. getItemAt and getItemViewType read it, so they match
         * the size seen at the last getCount call.
         */
        private boolean empty;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        /**
         * Copies the given users into the adapter's own list. A null argument just clears it,
         * which leads to the empty-view row.
         */
        public void setData(ArrayList<InviteUser> data) {
            this.data.clear();
            if (data != null) {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With no users a single row shows the empty view
            empty = data.size() == 0;
            // Example: three users give a count of 3, and zero users give a count of 1.
            return !empty ? data.size() : 1;
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        public InviteUser getItemAt(int i) {
            return !empty ? data.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View retView = convertView;
            switch (getItemViewType(i)) {
                case typeEmpty:
                    retView = emptyView;
                    break;
                // A row's number is the count minus its position. With 3 users, position 0 shows 3
                // and position 2 shows 1.
                case typeItem:
                    UserViewHolder2 viewHolder;
                    // A recycled view carries its holder in the tag, so inflation and the id
                    // lookups happen once per row view.
                    if (convertView == null) {
                        viewHolder = new UserViewHolder2();
                        retView = inflater.inflate(com.caibuluo.app.R.layout.promotions_invite_user_item, null);
                        viewHolder.numberView = (TextView) retView.findViewById(com.caibuluo.app.R.id.invite_user_number);
                        viewHolder.nicknameView = (TextView) retView.findViewById(com.caibuluo.app.R.id.invite_user_nickname);
                        viewHolder.phoneView = (TextView) retView.findViewById(com.caibuluo.app.R.id.invite_user_phone);
                        viewHolder.stateView = (TextView) retView.findViewById(com.caibuluo.app.R.id.invite_user_state);
                        retView.setTag(viewHolder);
                    } else {
                        viewHolder = (UserViewHolder2) retView.getTag();
                    }
                    InviteUser item = getItemAt(i);
                    String phone = item.getPhone();
                    // For an 11-character number such as 12345678901, the text becomes
                    // 123****8901. Any other length is shown unchanged.
                    if (phone.length() == 11) {
                        // Hide the middle four digits of the phone number
                        String replace = phone.substring(0, 3) + "****" + phone.substring(7);
                        viewHolder.phoneView.setText(replace);
                    } else {
                        viewHolder.phoneView.setText(phone);
                    }
                    // Only a state string equal to "1" counts as logged in, which selects the view
                    // and picks the login text. Any other value, including null, gives the
                    // not-logged-in text.
                    boolean state = "1".equals(item.getState());
                    viewHolder.stateView.setSelected(state);
                    viewHolder.stateView.setText(getContext().getString(state ? com.jalrevo.pay.R.string.promotions_invite_login : com.jalrevo.pay.R.string.promotions_invite_no_login));
                    // Rows are numbered in reverse order
                    viewHolder.numberView.setText(String.valueOf(getCount() - i));
                    break;
                default:
                    break;
            }
            return retView;
        }

        @Override
        public int getViewTypeCount() {
            return typeCount;
        }

        @Override
        public int getItemViewType(int position) {

            // Every position shares one type, decided by the empty flag rather than by the
            // position.
            return empty ? typeEmpty : typeItem;
        }


        class UserViewHolder2 {
            TextView numberView;
            TextView nicknameView;
            TextView phoneView;
            TextView stateView;
        }

    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.promotions_invite;
    }


}
