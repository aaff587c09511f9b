/*
 * Lists a group's subscribed members in a pull-up-to-load list with sticky headers by role, and
 * offers a debounced member search. fillView must run first: it builds the list, adapter and
 * search pipeline that every other method uses. Pages of 20 come from StudioManager, are parsed on
 * an io thread, and are merged into the users cache. showUsers then splits them by role into the
 * GroupInfo and hands them to the adapter. Search results bypass that cache and go straight to the
 * adapter, and an empty query restores the cached pages. The two subscribe codes from getMenuItems
 * restart loading at page 1.
 */
package com.jalrevo.moerfinance.group.Detail.info;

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
import com.jalrevo.moerfinance.core.conversation.GroupInfo;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.SearchBarHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.login.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 展示圈子群订阅用户
 *
 */
public class GroupSubscribeUserInfo extends GroupDetailInfo {
    private final String tag = "GroupSubScribeUser";
    /**
     * Handler message code used to end the pull-up spinner shortly after a load finishes.
     */
    private final static int LOAD_MORE_MESSAGE = 3001;
    private PullToRefreshStickyListView listView;
    private SubscribeUserAdapter adapter;
    private GroupInfo groupInfo;
    /**
     * All pages loaded so far, merged in order; search results are never stored here, so clearing
     * the search restores this list.
     */
    private List<StudioUser> users;
    /**
     * 1-based page number for the next paged request; reset to 1 by the subscribe events and
     * stepped back on a failed load.
     */
    private int pageIndex = 1;
    /**
     * Last trimmed search text, set on every edit of the search box.
     */
    private String keyword;
    /**
     * Serialized view of the subject that the search box pushes keystrokes into.
     */
    private Subject<String> searchSubject;
    private Disposable searchSubscription;
    private Disposable requestDisposable;
    private Disposable searchRequestDisposable;

    @Override
    public List<ListItem> getMenuItems() {
        List<ListItem> items = new ArrayList<>();
        // Registers two request codes; onUnsubscribeEvent reacts to the first and onSubscribeEvent
        // to the second.
        items.add(new RequestTask(269484041, 0));
        items.add(new RequestTask(269484049, 0));
        return items;
    }

    public GroupSubscribeUserInfo(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.studio_subscribe_users;
    }

    @Override
    public void fillView() {
        // groupInfo may be null. showUsers then returns without showing anything; an item click
        // passes the group id, which is the group's chat id, and so does not need it.
        groupInfo = (GroupInfo) StudioManager.getInstance().findChat(getGroupId());
        FrameLayout frameLayout = (FrameLayout) getRootView().findViewById(com.caibuluo.app.R.id.studio_user_content);
        // The pull-to-refresh list is built in code and added into the studio_user_content frame
        // further down.
        listView = new PullToRefreshStickyListView(getContext());
        StickyListHeadersListView headersListView = listView.getRefreshableView();
        headersListView.setSelector(com.jalrevo.lib.R.color.TRANSPARENT);
        headersListView.setDividerHeight(0);
        headersListView.setBackgroundResource(com.jalrevo.pay.R.color.WHITE);
        adapter = new SubscribeUserAdapter(getContext());
        listView.setAdapter(adapter);
        // Only pulling up from the end is allowed; it loads the next page. Searching switches this
        // off and clearing the search turns it back on.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setPullUpLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // The page is advanced before the request, and moved back if the load fails.
                pageIndex += 1;
                loadUsers();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, so they are removed to get an adapter
                // index; a negative result means a header was tapped.
                position -= listView.getRefreshableView().getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                Intent intent = new Intent(getContext(), GroupMemberManagerActivity.class);
                intent.putExtra("theId", adapter.getUser(position).getId());
                intent.putExtra("chatId", getGroupId());
                getContext().startActivity(intent);
            }
        });
        frameLayout.addView(listView);
        SearchBarHelper searchBarHelper = new SearchBarHelper(getContext());
        io.reactivex.subjects.PublishSubject<String> inputSubject = io.reactivex.subjects.PublishSubject.create();
        // Keystrokes go through this serialized wrapper, while the debounce below listens on the
        // raw subject. Typing "a" then "ab" within 300 ms runs a single search for "ab". Results
        // move to the main thread because onSearchTextChanged touches views.
        searchSubject = inputSubject.toSerialized();
        // debounce keystrokes before searching
        searchSubscription = inputSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onSearchTextChanged(s));

        searchBarHelper.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.search));
        searchBarHelper.onAttach();
        searchBarHelper.setHint(com.jalrevo.pay.R.string.input_user_name);
        searchBarHelper.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Leading and trailing spaces are trimmed, so a query of only spaces counts as
                // empty and restores the paged list.
                keyword = editable.toString().trim();
                searchSubject.onNext(keyword);
            }
        });
    }

    private void onSearchTextChanged(String s) throws Exception {
        // Any search still in flight is cancelled first, so a slower earlier reply cannot
        // overwrite newer results; this also happens when the box is cleared.
        if (searchRequestDisposable != null) {
            searchRequestDisposable.dispose();
        }

        // An empty query shows the cached pages again and re-enables pull-up paging.
        if (TextUtils.isEmpty(s)) {
            showUsers(users);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            return;
        }

        searchUsers(s);
        // Paging is off during a search, so pull-up cannot add list pages to the search results.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public void searchUsers(String s) {
        // The raw response is turned into StudioUser objects on an io thread and delivered on the
        // main thread.
        StudioManager.getInstance().searchMembers(getGroupId(), s).observeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return loadCachedRooms((String) o);
            }

            public List<StudioUser> loadCachedRooms(String s) throws Exception {
                return StudioManager.getInstance().parseMembers(s);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<List<StudioUser>>(null) {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so the next query or a cleared box can cancel this request.
                searchRequestDisposable = disposable;
                super.onSubscribe(disposable);
            }

            @Override
            public void onSuccess(List<StudioUser> studioUsers) {
                // A null or empty result returns here, so the list keeps whatever it showed
                // before.
                if (studioUsers == null || studioUsers.isEmpty()) {
                    return;
                }

                // Results go to the adapter directly; the users cache and the GroupInfo role lists
                // are left untouched.
                if (adapter != null) {
                    adapter.setUsers(studioUsers);
                }
            }
        });
    }


    @Override
    public void onSubscribeEvent(int type) {
        // Restarts paging from the first page, so the merge below replaces the cache rather than
        // appending to it.
        if (type == 269484049) {
            pageIndex = 1;
            loadUsers();
        }
    }

    @Override
    public void onUnsubscribeEvent(int type) {
        // Same reload as onSubscribeEvent, for the other registered code.
        if (269484041 == type) {
            pageIndex = 1;
            loadUsers();
        }
    }

    @Override
    public void scrollToTop() {
        // Selecting row 0 is skipped while the list has no child views.
        if (listView.getRefreshableView().getChildCount() > 0) {
            listView.getRefreshableView().setSelection(0);
        }
    }

    public void scheduleRefreshComplete() {
        // The spinner is stopped 300 ms after the load ends, through handleMessage on the
        // handler's thread.
        getHandler().sendEmptyMessageDelayed(LOAD_MORE_MESSAGE, 300);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case LOAD_MORE_MESSAGE:
                listView.onRefreshComplete();
                break;
        }
        // Reports every message as handled, including codes other than LOAD_MORE_MESSAGE.
        return true;
    }

    public void loadUsers() {
        // Requests page pageIndex with 20 users per page; the response string is parsed on an io
        // thread and delivered on the main thread.
        StudioManager.getInstance().getStudioUsers(getGroupId(), pageIndex, 20).observeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return loadCachedRooms((String) o);
            }

            public List<StudioUser> loadCachedRooms(String s) throws Exception {
                return StudioManager.getInstance().parseMembers(s);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<List<StudioUser>>(null) {
            @Override
            public void onSubscribe(Disposable disposable) {
                requestDisposable = disposable;
                super.onSubscribe(disposable);
            }

            @Override
            public void onSuccess(List<StudioUser> studioUsers) {
                // The first argument is false for page 1 and true for later pages, which tells the
                // merge whether to keep the earlier users.
                users = ListUtils.mergeList(pageIndex != 1, users, studioUsers);
                showUsers(users);
            }


            @Override
            public void onFailure(Throwable throwable) {
                // Undoes the pull-up increment so the same page is asked for again: a failed page
                // 3 sets pageIndex back to 2. Page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ExceptionHandler.getInstance().handleException(GroupSubscribeUserInfo.this.getContext(), throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and after failure, so the pull-up spinner always gets
                // stopped.
                scheduleRefreshComplete();
            }

        });
    }

    @Override
    public void onViewDetached(View rootView) {
        super.onViewDetached(rootView);
        // Only the paging request is cancelled here, which stops its callbacks from touching the
        // list after the view is gone.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    private void showUsers(List<StudioUser> stUsers) {
        if (stUsers == null) {
            return;
        }
        // Without a GroupInfo the method returns before the adapter is updated, so nothing is
        // shown.
        if (groupInfo == null) {
            return;
        }
        ArrayList<StudioUser> admins = new ArrayList<>();
        ArrayList<StudioUser> subUsers = new ArrayList<>();
        for (StudioUser user : stUsers) {
            // Role strings "0" and any unknown value count as normal subscribers, "2" as admins
            // and "1" as the group master.
            if ("0".equals(user.getRole())) {
                subUsers.add(user);
            } else if ("2".equals(user.getRole())) {
                admins.add(user);
            } else if ("1".equals(user.getRole())) {
                // Masters are added to the GroupInfo one by one, while admins and normal users
                // replace whole lists below.
                groupInfo.addMaster(user);
            } else {
                subUsers.add(user);
            }
        }
        // Admin and normal lists are rebuilt from the full list each time, so they always match
        // the current pages.
        groupInfo.setAdmins(admins);
        groupInfo.setNormalUsers(subUsers);

        // The adapter gets the complete list, masters included, not the split lists.
        if (adapter != null) {
            adapter.setUsers(stUsers);
        }
    }

    class SubscribeUserAdapter extends BaseAdapter implements StickyHeaderAdapter {
        /**
         * The adapter's own copy of the rows; it hides the outer users field inside this class.
         */
        private final ArrayList<StudioUser> users = new ArrayList<>();
        private final LayoutInflater inflater;
        /**
         * The type codes equal the role strings "0", "1" and "2", matching getItemViewType.
         */
        private final int TYPE_NORMAL = Integer.valueOf("0");
        private final int TYPE_MASTER = Integer.valueOf("1");
        private final int TYPE_ADMIN = Integer.valueOf("2");

        @Override
        public Object getItem(int i) {
            return getUser(i);
        }


        public SubscribeUserAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setUsers(List<StudioUser> users) {
            // A null list leaves the current rows, though the list is still told to redraw.
            if (users != null) {
                this.users.clear();
                this.users.addAll(users);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return users.size();
        }

        public StudioUser getUser(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // Rows are recycled: a new row caches its child views in a ViewHolder tag, and a
                // reused row reads them back.
                view = inflater.inflate(com.caibuluo.app.R.layout.studio_subscribe_users_item, null);
                viewHolder = new ViewHolder();
                viewHolder.portraitView = (ImageView) view.findViewById(com.jalrevo.pay.R.id.portrait);
                viewHolder.userTypeView = (ImageView) view.findViewById(com.caibuluo.app.R.id.user_type);
                viewHolder.nameView = (TextView) view.findViewById(com.caibuluo.app.R.id.studio_user_name);
                viewHolder.badgesLayout = (LinearLayout) view.findViewById(com.caibuluo.app.R.id.user_badges);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            StudioUser user = getUser(i);
            viewHolder.nameView.setText(user.getNickName());
            ImageLoadUtils.displayDefault(user.getPortraitUrl(), viewHolder.portraitView);
            LoginUtil.setVipIcon(user.getUserType(), viewHolder.userTypeView);
            // Badges are cleared on every bind, so a recycled row never keeps badges from another
            // user.
            viewHolder.badgesLayout.removeAllViews();

            return view;
        }

        @Override
        public int getViewTypeCount() {
            // Three view types, one for each role code from getItemViewType.
            return 3;
        }

        @Override
        public View getHeaderView(int i, View view, ViewGroup viewGroup) {
            view = inflater.inflate(com.caibuluo.app.R.layout.studio_subscribe_user_header_item, null);
            TextView headerTextView = (TextView) view.findViewById(com.jalrevo.lib.R.id.header_title);
            // An index at or past the end reads row 0's type instead.
            int type = getItemViewType(i >= getCount() ? 0 : i);
            if (type == TYPE_MASTER) {
                headerTextView.setText(com.jalrevo.pay.R.string.group_master);
            } else if (type == TYPE_ADMIN) {
                headerTextView.setText(com.jalrevo.pay.R.string.administrator);
            } else {
                headerTextView.setText(com.jalrevo.pay.R.string.studio_subscribe_user);
            }
            return view;
        }

        @Override
        public long getHeaderId(int i) {
            // Rows share a header id when they share a role type, so each role gets one sticky
            // heading.
            return getItemViewType(i);
        }

        @Override
        public int getItemViewType(int i) {
            // Uses the same role mapping as showUsers: "0" and unknown roles give TYPE_NORMAL, "2"
            // TYPE_ADMIN and "1" TYPE_MASTER.
            StudioUser user = getUser(i);
            if ("0".equals(user.getRole())) {
                return TYPE_NORMAL;
            } else if ("2".equals(user.getRole())) {
                return TYPE_ADMIN;
            } else if ("1".equals(user.getRole())) {
                return TYPE_MASTER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public View getFooterView(int i, View view, ViewGroup viewGroup) {
            return null;
        }

        class ViewHolder {
            ImageView portraitView;
            TextView nameView;
            ImageView userTypeView;
            LinearLayout badgesLayout;
        }
    }

}
