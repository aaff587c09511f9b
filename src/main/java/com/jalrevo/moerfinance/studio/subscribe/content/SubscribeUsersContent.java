/*
 * Lists a studio's members in a sticky-header list that loads more pages on pull-up. It also
 * offers a debounced search box and opens StudioMemberManagerActivity when a row is tapped. Pages
 * come from StudioManager.getStudioUsers and are parsed on an io thread. They are merged into
 * members and passed to splitMembers, which also writes the owner, admins and normal users back
 * into studioData. Typed text feeds a subject debounced by 300 ms. A non-empty keyword runs
 * searchMembers and disables paging; an empty one shows members again and re-enables paging.
 * setStudioData must come before any load, search or tap, since each uses studioData.getId().
 * submit does nothing here.
 */
package com.jalrevo.moerfinance.studio.subscribe.content;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.SearchBarHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.membermanager.StudioMemberManagerActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubscribeUsersContent extends BaseViewGroup implements StudioInfoContentActivity.SubmitListener {

    private final String className = this.getClass().getSimpleName();

    private StockGroup studioData;
    private PullToRefreshStickyListView memberListView;
    private UserListAdapter adapter;
    /**
     * Merged result of every page loaded since the last reset to page 1. Search results never go
     * here, so clearing the search can show this list again.
     */
    private List<StudioUser> members;
    /**
     * Page number of the last page requested. Page 1 makes the next result replace members instead
     * of joining them.
     */
    private int page = 1;
    /**
     * The what value of the Message that finishRefreshDelayed posts and handleMessage consumes.
     */
    private static final int MSG_REFRESH_COMPLETE = 3001;
    /**
     * Latest trimmed search text, updated on every edit.
     */
    private String keyword;
    /**
     * Serialized wrapper of the PublishSubject that the text watcher emits into.
     */
    private Subject<String> searchSubject;
    private Disposable searchSubscription;
    /**
     * Disposed in onDestroy. Each loadUsers call overwrites it, so only the newest load is
     * disposed.
     */
    private Disposable loadSubscription;
    /**
     * Holds the search in flight so that the next debounced keyword can cancel it.
     */
    private Disposable searchRequestSubscription;

    public SubscribeUsersContent(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.studio_subscribe_users;
    }

    @Override
    public void submit() {

    }

    public void setStudioData(StockGroup studioData) {
        this.studioData = studioData;
    }

    /**
     * Registers for two request codes; each reloads from page 1 as its task runs (onLoadData on
     * the first, requestData on the second).
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> listItems = new ArrayList<>();
        listItems.add(new RequestTask(269484041, 0));
        listItems.add(new RequestTask(269484049, 0));
        return listItems;
    }

    @Override
    public void initView() {
        FrameLayout frameLayout = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.studio_user_content);
        // The list is created in code and added to the studio_user_content FrameLayout, not
        // inflated from the layout.
        memberListView = new PullToRefreshStickyListView(getContext());
        StickyListHeadersListView listView = memberListView.getRefreshableView();
        listView.setSelector(com.jalrevo.lib.R.color.TRANSPARENT);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(com.jalrevo.pay.R.color.WHITE);
        adapter = new UserListAdapter(getContext());
        memberListView.setAdapter(adapter);
        // Only pull-up loads more pages. Pull-down does nothing, which is why onPullDownToRefresh
        // is empty.
        memberListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        memberListView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // Advances before loading. The page is rolled back if the load fails.
                page++;
                loadUsers();
            }
        });
        memberListView.setPullUpLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                StickyListHeadersListView headersListView = memberListView.getRefreshableView();
                // Converts the list position into an adapter index by skipping header views. A tap
                // on a header gives a negative index and is ignored.
                int position = i - headersListView.getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                Intent intent = new Intent(getContext(), StudioMemberManagerActivity.class);
                // The ID comes from the adapter's current items, which may be search results
                // rather than members.
                intent.putExtra("theId", adapter.getMember(position).getId());
                intent.putExtra("chatId", studioData.getId());
                getContext().startActivity(intent);
            }
        });
        frameLayout.addView(memberListView);

        SearchBarHelper searchBarHelper = new SearchBarHelper(getContext());
        final PublishSubject<String> searchSubject = PublishSubject.create();
        // The field gets the serialized wrapper, while the debounce pipeline below subscribes to
        // the raw subject. Both paths reach the same subscribers.
        this.searchSubject = searchSubject.toSerialized();
        // search only after the input has been idle for 300 ms
        searchSubscription = searchSubject
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onSearchText(s));
        searchBarHelper.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.search));
        searchBarHelper.setUp();
        searchBarHelper.setHint(com.jalrevo.pay.R.string.input_user_name);

        searchBarHelper.addTextWatcher(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                // Every edit is emitted, clearing included. The debounce collapses a burst of
                // edits into one onSearchText call with the last keyword.
                SubscribeUsersContent.this.searchSubject.onNext(keyword);
            }
        });
    }

    /**
     * Runs on the main thread after the debounce. It cancels any search still in flight first, so
     * a slow older response cannot replace newer results.
     */
    private void onSearchText(String s) throws Exception {
        if (searchRequestSubscription != null) {
            searchRequestSubscription.dispose();
        }
        if (TextUtils.isEmpty(s)) {
            // For an empty keyword, the loaded members are shown again and paging is re-enabled.
            // If nothing has loaded yet, members is null and splitMembers leaves the list as it
            // is.
            splitMembers(members);
            memberListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            searchUsers(s);
            // Paging is off while search results are shown. A page load would replace them with
            // members through splitMembers.
            memberListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Follows the same parse path as loadUsers, but hands results straight to the adapter without
     * touching members or studioData.
     */
    public void searchUsers(String keyword) {
        StudioManager.getInstance()
                .searchMembers(studioData.getId(), keyword)
                .observeOn(Schedulers.io())
                .map(new Function<Object, List<StudioUser>>() {

                    @Override
                    public List<StudioUser> apply(Object o) throws Exception {
                        return StudioManager.getInstance().parseMembers((String) o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<List<StudioUser>>(null) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        searchRequestSubscription = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onResult(List<StudioUser> members) {
                        // A null or empty result leaves the previous rows on screen, so a keyword
                        // with no matches still shows the earlier list.
                        if (members != null && !members.isEmpty() && adapter != null) {
                            adapter.setData(members);
                        }
                    }
                });
    }

    @Override
    public void requestData(int request) {
        // Request codes other than the one below are ignored here.
        switch (request) {
            case 269484049:
                page = 1;
                loadUsers();
                break;
        }
    }



    public void scrollToTop() {
        // Skips the scroll when no rows are laid out yet.
        if (memberListView.getRefreshableView().getChildCount() > 0) {
            memberListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void onLoadData(int request) {
        if (269484041 == request) {
            page = 1;
            loadUsers();
        }
    }

    public void finishRefreshDelayed() {
        // Ends the pull-up indicator 300 ms later. handleMessage acts when MSG_REFRESH_COMPLETE
        // arrives.
        getHandler().sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 300);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH_COMPLETE) {
            memberListView.onRefreshComplete();
        }
        // Returns true for every message, including ones other than MSG_REFRESH_COMPLETE.
        return true;
    }

    /**
     * Requests the current page for studioData.getId(), with 20 as the last argument. Callers set
     * page first: 1 for a reload, or the incremented value for pull-up.
     */
    public void loadUsers() {
        StudioManager.getInstance()
                .getStudioUsers(studioData.getId(), page, 20)
                .observeOn(Schedulers.io())
                .map(new Function<Object, List<StudioUser>>() {
                    @Override
                    public List<StudioUser> apply(Object o) throws Exception {
                        return StudioManager.getInstance().parseMembers((String) o);
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<List<StudioUser>>(null) {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the load subscription is kept for destroy. The search subscription
                        // is kept only to replace it on a new search.
                        loadSubscription = d;
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onResult(List<StudioUser> users) {
                        // Passes page != 1 as the flag. It is false right after a reset to page 1
                        // and true for page 2 and up, when the new users are merged with the
                        // members already held.
                        members = ListUtils.mergeList(page != 1, members, users);
                        splitMembers(members);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Never goes below 1, so a failed first page stays at page 1.
                        if (page > 1) {
                            page--;
                        }
                        ExceptionHandler.getInstance().handle(getContext(), throwable);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Schedules the end of the loading indicator through finishRefreshDelayed.
                        finishRefreshDelayed();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties studioData's user list in place, so any other holder of that list sees it empty.
        if (studioData != null && studioData.getUserList() != null) {
            studioData.getUserList().clear();
        }
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
    }



    /**
     * Sorts members by role string. Role "1" becomes the owner, "2" goes to admins, and "0" or any
     * other value goes to normal users. For roles [1, 2, 0, 5] that gives the owner, one admin and
     * two normal users; if several members have role "1", the last one wins. The adapter still
     * gets the full unsplit list, and grouping on screen comes from getHeaderId.
     */
    private void splitMembers(List<StudioUser> members) {
        if (members != null) {
            ArrayList<StudioUser> admins = new ArrayList<StudioUser>();
            ArrayList<StudioUser> normal = new ArrayList<>();
            for (StudioUser studioUser : members) {
                if ("0".equals(studioUser.getRole())) {
                    normal.add(studioUser);
                } else if ("2".equals(studioUser.getRole())) {
                    admins.add(studioUser);
                } else if ("1".equals(studioUser.getRole())) {
                    studioData.setOwner(studioUser);
                } else {
                    normal.add(studioUser);
                }
            }
            // Replaces studioData's admin and normal lists on every call, so they reflect only the
            // members passed in.
            studioData.setAdmins(admins);
            studioData.setNormalUsers(normal);
            if (adapter != null) {
                adapter.setData(members);
            }
        }
    }

    /**
     * Groups rows under sticky headers by role. getHeaderId returns the row's view type, so
     * neighbouring rows with the same role share one header.
     */
    class UserListAdapter extends BaseAdapter implements StickyHeaderAdapter {

        /**
         * The type constants match the role strings "0", "1" and "2", which keeps them within 0..2
         * as getViewTypeCount expects.
         */
        private final int TYPE_NORMAL = Integer.valueOf("0");
        private final int TYPE_COMPERE = Integer.valueOf("1");
        private final int TYPE_ADMIN = Integer.valueOf("2");
        private final ArrayList<StudioUser> items = new ArrayList<StudioUser>();
        private final LayoutInflater inflater;

        public UserListAdapter(Context context) {
            super();
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * A null list keeps the current items but still notifies the list.
         */
        public void setData(List<StudioUser> studioUsers) {
            if (studioUsers != null) {
                items.clear();
                items.addAll(studioUsers);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getMember(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the ID, so IDs do not stay the same across setData calls.
            return i;
        }

        public StudioUser getMember(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MemberViewHolder holder;
            if (view == null) {
                // Inflated with a null parent, so the layout params set on the row's XML root are
                // not applied.
                view = inflater.inflate(com.caibuluo.app.R.layout.studio_subscribe_users_item, null);
                holder = new MemberViewHolder();
                holder.portrait = (ImageView) view.findViewById(com.jalrevo.pay.R.id.portrait);
                holder.userType = (ImageView) view.findViewById(com.caibuluo.app.R.id.user_type);
                holder.userName = (TextView) view.findViewById(com.caibuluo.app.R.id.studio_user_name);
                holder.badges = (LinearLayout) view.findViewById(com.caibuluo.app.R.id.user_badges);
                view.setTag(holder);
            } else {
                holder = (MemberViewHolder) view.getTag();
            }
            StudioUser member = getMember(i);
            holder.userName.setText(member.getNickName());
            ImageLoadUtils.displayDefaultRect(member.getPortraitUrl(),holder.portrait);
            LoginUtil.setVipIcon(member.getUserType(),holder.userType);
            // Badges are cleared on every bind, so a recycled row does not keep the previous
            // member's badges; none are added back here.
            holder.badges.removeAllViews();
            return view;
        }

        @Override
        public View getFooterView(int i, View headView, ViewGroup viewGroup) {
            return null;
        }

        @Override
        public long getHeaderId(int position) {
            return getItemViewType(position);
        }

        @Override
        public View getHeaderView(int i, View headView, ViewGroup viewGroup) {
            // A new header view is inflated on each call; the passed headView is not reused.
            View headerView = inflater.inflate(com.caibuluo.app.R.layout.studio_subscribe_user_header_item, null);
            TextView textViewTitle = (TextView) headerView.findViewById(com.jalrevo.lib.R.id.header_title);
            // An index past the end falls back to the first row's type.
            if (i >= getCount()) {
                i = 0;
            }
            int itemType = getItemViewType(i);
            if (itemType == TYPE_COMPERE) {
                textViewTitle.setText(com.jalrevo.pay.R.string.studio_compere);
            } else if (itemType == TYPE_ADMIN) {
                textViewTitle.setText(com.jalrevo.pay.R.string.administrator);
            } else {
                textViewTitle.setText(com.jalrevo.pay.R.string.studio_subscribe_user);
            }
            return headerView;
        }

        class MemberViewHolder {
            ImageView portrait;
            ImageView userType;
            TextView userName;
            LinearLayout badges;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same role mapping as splitMembers, so an unknown role appears under the
            // normal-user header.
            StudioUser member = getMember(position);
            if ("0".equals(member.getRole())) {
                return TYPE_NORMAL;
            } else if ("2".equals(member.getRole())) {
                return TYPE_ADMIN;
            } else if ("1".equals(member.getRole())) {
                return TYPE_COMPERE;
            } else {
                return TYPE_NORMAL;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Three types, matching the three constants that getItemViewType returns.
            return 3;
        }
    }
}
