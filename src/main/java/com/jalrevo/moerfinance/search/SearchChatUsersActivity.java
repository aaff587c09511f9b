/*
 * Lets the user pick a member of the group named by the "groupId" extra and returns the pick to
 * the caller. Members load in pages of 10, and pulling up at the end of the list requests the next
 * page. Typing a keyword switches the list to search results: keywords pass through an RxJava
 * subject and are debounced for 300 ms. Clearing the keyword restores the paged list. A tapped
 * member is returned as "theId" and "name" with result code TextLinkUtils.idThird, and the
 * remind-all row returns "0" with TextLinkUtils.idFourth. The users field holds the accumulated
 * pages and the adapter holds its own copy of whichever list is on screen.
 */
package com.jalrevo.moerfinance.search;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.ListUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.SearchBarHelper;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchChatUsersActivity extends BaseActivity {

    private final String TAG = "SearchChatUsersActivity";
    private PullToRefreshListView listView;

    private String groupId;

    private Subject<String> keywordSubject;

    private Disposable searchSubscription;
    private Disposable loadSubscription;
    /**
     * All pages loaded so far, kept apart from search results so an empty keyword can restore
     * them.
     */
    private List<StudioUser> users = new ArrayList<>();
    /**
     * Latest trimmed text from the search bar; searchUsers compares responses against it to drop
     * stale results.
     */
    private String keyword;
    private SearchChatUsersActivity.UserAdapter adapter;

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ListView positions count header rows, so they are subtracted to index the adapter:
            // with one header, a tap at position 3 selects user 2.
            final int pos = position - listView.getRefreshableView().getHeaderViewsCount();
            Intent intent = new Intent();
            intent.putExtra("theId", adapter.getUser(pos).getId());
            intent.putExtra("name", adapter.getUser(pos).getNickName());
            setResult(TextLinkUtils.idThird, intent);
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_stock_search;
    }

    @Override
    protected void initViews() {
        ImageView leftIcon = findViewById(com.jalrevo.pay.R.id.left_icon);
        leftIcon.setVisibility(View.GONE);
        LinearLayout right = findViewById(com.jalrevo.pay.R.id.right);
        right.setVisibility(View.GONE);
        TextView back = findViewById(com.jalrevo.pay.R.id.left_text);
        TextView title = findViewById(androidx.room.R.id.title);
        title.setText(com.jalrevo.pay.R.string.choose_remind_person);
        back.setText(com.jalrevo.pay.R.string.cancel);
        back.setOnClickListener(getClickListener());
        SearchBarHelper searchBar = new SearchBarHelper(this);
        searchBar.setRootView(findViewById(com.caibuluo.app.R.id.search_stock_bar));
        searchBar.initialize();
        io.reactivex.subjects.PublishSubject<String> subject = io.reactivex.subjects.PublishSubject.create();
        // Keywords are pushed through the serialized wrapper, while the debounce subscription sits
        // on the underlying subject.
        keywordSubject = subject.toSerialized();
        // Debounce passes a keyword on only after 300 ms with no newer one, and the result is
        // moved to the main thread because the handler touches the list and the adapter.
        searchSubscription = subject.debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(SearchChatUsersActivity.this::onKeywordChanged);
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                keywordSubject.onNext(keyword);
            }
        });
    }

    private void onKeywordChanged(String keyword) throws Exception {
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword shows the paged list again and turns pull-up paging back on.
            adapter.setUsers(users);
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            searchUsers(keyword);
            // Paging is disabled while searching so a pull does not load group pages into the
            // search view.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    public void searchUsers(String pKeyword) {
        // The request's String result is parsed into users on the io scheduler, then delivered on
        // the main thread.
        StudioManager.getInstance().searchMembers(groupId, pKeyword).observeOn(Schedulers.io()).map(new Function<String, List<StudioUser>>() {
            @Override
            public List<StudioUser> apply(String pGroupId) throws Exception {
                return StudioManager.getInstance().parseMembers(pGroupId);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<List<StudioUser>>(null) {

            @Override
            public void onSuccess(List<StudioUser> response) {
                // Drops empty results and any response whose keyword no longer matches the field:
                // if "al" was searched and the text is now "ali", the "al" reply is ignored and
                // the previous list stays.
                if (response == null || response.isEmpty() || !TextUtils.equals(pKeyword, keyword)) {
                    return;
                }
                if (adapter != null) {
                    adapter.setUsers(response);
                }
            }
        });
    }

    @Override
    protected void initContent() {
        // Read before the first loadUsers, which sends this id with each page request.
        groupId = getIntent().getStringExtra("groupId");
        listView = findViewById(com.caibuluo.app.R.id.search_result);
        listView.getRefreshableView().setDividerHeight(0);
        adapter = new UserAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        remindAllView = (LinearLayout) findViewById(com.caibuluo.app.R.id.remind_all);
        remindAllView.setOnClickListener(getClickListener());
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.RefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before loading; onFailure steps it back so the same page is
                // tried again.
                pageIndex++;
                loadUsers();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        loadUsers();
    }

    private static final int REMIND_MESSAGE = 3001;

    public void scheduleRefresh() {
        // Ends the refresh indicator 300 ms later through handleMessage rather than right away.
        getHandler().sendEmptyMessageDelayed(REMIND_MESSAGE, 300);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is reported as handled, whatever its what value.
        if (msg.what == REMIND_MESSAGE) {
            listView.onRefreshComplete();
        }
        return true;
    }

    private LinearLayout remindAllView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.jalrevo.pay.R.id.left_text) {
            finish();
        } else if (id == com.caibuluo.app.R.id.remind_all) {
            Intent intent = new Intent();
            // "0" stands for everyone; the name is the remind_all string with every "@" removed.
            intent.putExtra("theId", "0");
            intent.putExtra("name", getString(com.jalrevo.pay.R.string.remind_all).replace("@", ""));
            setResult(TextLinkUtils.idFourth, intent);
            finish();
        }
    }

    /**
     * Pages are numbered from 1; page 1 replaces the list and later pages are merged onto it.
     */
    private int pageIndex = 1;

    public void loadUsers() {
        // Requests page pageIndex with a page size of 10 for this group.
        StudioManager.getInstance().loadMembers(groupId, pageIndex, 10).observeOn(Schedulers.io()).map(new Function<String, List<StudioUser>>() {
            @Override
            public List<StudioUser> apply(String groupId) throws Exception {
                return StudioManager.getInstance().parseMembers(groupId);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<List<StudioUser>>(null) {

            @Override
            public void onSubscribe(Disposable disposable) {
                // Only the latest load is stored, so onDestroy disposes that one.
                loadSubscription = disposable;
                super.onSubscribe(disposable);
            }

            @Override
            public void onSuccess(List<StudioUser> response) {
                // The flag passed tells mergeList whether this is a later page, and the adapter
                // gets the merged list.
                users = ListUtils.mergeList(pageIndex != 1, users, response);
                adapter.setUsers(users);
                updateRemindAllVisibility();
            }

            @Override
            public void onFailure(Throwable error) {
                // Rolls back a failed later page: if loading page 3 fails, pageIndex returns to 2
                // and the next pull asks for 3 again; page 1 stays 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ExceptionHandler.getInstance().handleException(SearchChatUsersActivity.this.getContext(), error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the refresh indicator is always scheduled to
                // stop.
                scheduleRefresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        if (searchSubscription != null) {
            searchSubscription.dispose();
        }
    }

    @Override
    protected void onInitFinished() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStatusChanged(int status) {

    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // User adapter
    ///////////////////////////////////////////////////////////////////////////

    class UserAdapter extends BaseAdapter {

        /**
         * The adapter's own list; setUsers copies into it, so later changes to the caller's list
         * do not alter what is shown.
         */
        private final ArrayList<StudioUser> users = new ArrayList<>();
        /**
         * Parsed from strings, giving 0 and 1.
         */
        private final int TYPE_NORMAL = Integer.valueOf("0");
        private final int TYPE_SPECIAL = Integer.valueOf("1");

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        public StudioUser getUser(int pos) {
            return users.get(pos);
        }

        private void setUsers(List<StudioUser> pUsers) {
            // A null list keeps the current rows, but the adapter still notifies so the view
            // redraws.
            if (pUsers != null) {
                users.clear();
                users.addAll(pUsers);
            }
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its two views in a holder tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.studio_subscribe_users_item, null);
                holder = new ViewHolder();
                holder.portrait = (ImageView) convertView.findViewById(com.jalrevo.pay.R.id.portrait);
                holder.nameView = (TextView) convertView.findViewById(com.caibuluo.app.R.id.studio_user_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StudioUser user = getUser(position);
            holder.nameView.setText(user.getNickName());
            ImageLoadUtils.displayDefault(user.getPortraitUrl(), holder.portrait);
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            StudioUser user = getUser(position);
            // Role "1" maps to TYPE_SPECIAL; any other role, null included, maps to TYPE_NORMAL.
            if ("1".equals(user.getRole())) {
                return TYPE_SPECIAL;
            } else {
                return TYPE_NORMAL;
            }
        }

        class ViewHolder {
            ImageView portrait;
            TextView nameView;
        }
    }

    private void updateRemindAllVisibility() {
        // The signed-in user is looked up in this group's cached members and chat session.
        String userId = UserManager.getInstance().getUserProfile().getId();
        StudioUser user = StudioManager.getInstance().getRoomCache(groupId).get(userId);
        ChatSession session = StudioManager.getInstance().findChat(groupId);
        // The row is hidden unless the user is cached with role "1", and it is shown only when the
        // user is also the session owner.
        if (user == null || !"1".equals(user.getRole())) {
            remindAllView.setVisibility(View.GONE);
        } else if (session == null || session.getOwner() == null || !userId.equals(session.getOwner().getId())) {
            // Not the group owner: the current visibility is kept
        } else {
            remindAllView.setVisibility(View.VISIBLE);
        }
    }
}
