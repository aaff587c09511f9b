/*
 * Lists the user's chats under sticky headers that separate owner-role chats from subscribed ones.
 * A tapped chat either opens, or, when the screen was launched with share extras, receives shared
 * content. The extras read in readIntentExtras set the mode. In share mode isChatContext turns
 * each tap into a confirm dialog, and the dialog's confirm button carries the chosen chat as its
 * tag. loadData first shows the chat list StudioManager already holds, then asks the server and
 * redraws after syncChats. A confirmed share goes through ShareUtils; on success the target chat's
 * history is flagged for reload and the screen closes.
 */
package com.jalrevo.moerfinance.studio.contacts;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshStickyListView;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyHeaderAdapter;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.StickyListHeadersListView;
import com.jalrevo.moerfinance.group.GroupChatActivity;
import com.jalrevo.moerfinance.interfaces.share.ShareListener;
import com.jalrevo.moerfinance.interfaces.titlebar.TitleBarListener;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.socialshare.ShareUtils;
import com.jalrevo.moerfinance.studio.discovery.StudioDiscoveryActivity;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomActivity;

import java.util.ArrayList;

/**
 * 工作室订阅列表
 */
public class StudioContactsActivity extends BaseActivity implements TitleBarListener {
    private String shareType;
    private String shareCode;
    private String shareSource;
    private String shareContentId;

    private FrameLayout contentLayout;
    private RelativeLayout emptyView;
    private TextView findMoreButton;

    private PullToRefreshStickyListView listView;
    private StudioSubscribeAdapter adapter;

    private TextView studioNameView;
    private TextView determineButton;

    private TextView titleView;
    private ImageView articleImageView;
    private TextView authorView;
    private LinearLayout articleContentLayout;
    private TextView articleNameView;

    private BaseDialog shareDialog;

    @Override
    protected boolean readIntentExtras() {
        Intent intent = getIntent();
        shareType = intent.getStringExtra("moerShare");//分享类型
        shareCode = intent.getStringExtra("code");
        shareSource = intent.getStringExtra("share_src_source");
        // When a share source is given, it is appended to the content id after an underscore. For
        // example, content 42 from source src becomes "42_src".
        shareContentId = intent.getStringExtra("moerContentId") + (StringUtils.isEmpty(shareSource) ? "" : "_" + shareSource);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studio_contacts;
    }

    @Override
    protected View getRootView() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        // The bar is bound to the top_bar view before initView and setBarResources run. onClick
        // below handles the bar's left id by finishing the activity.
        titleBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.setOnTitleClickListener((TitleBarListener) this);
        titleBar.initView();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.studio_subscribe_list,
                0, 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.studio_contacts);
        emptyView = (RelativeLayout) findViewById(R.id.empty);
        findMoreButton = (TextView) findViewById(R.id.find_more_studios);
        findMoreButton.setOnClickListener(getClickListener());

        // The list is built in code and added to contentLayout at the end of this method. That is
        // why showContacts toggles contentLayout rather than the list itself.
        listView = new PullToRefreshStickyListView(getContext());
        StickyListHeadersListView refreshableView = listView.getRefreshableView();
        refreshableView.setSelector(com.jalrevo.lib.R.color.TRANSPARENT);
        refreshableView.setDividerHeight(0);
        refreshableView.setBackgroundResource(com.jalrevo.pay.R.color.WHITE);
        adapter = new StudioSubscribeAdapter(getContext());
        listView.setAdapter(adapter);
        // Pull gestures are disabled, so the list only shows what showContacts hands to the
        // adapter.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setPullUpLoadingMode(PullToRefreshBase.EnterLoadingMode.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions include any header views added to the list, so those are
                // subtracted. A tap on a header gives a negative index and is ignored.
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                if (index < 0) {
                    return;
                }
                ChatSession chat = adapter.getContactAt(index);
                if (chat != null) {
                    // In share mode a tap only opens the confirmation dialog. Otherwise type "2"
                    // opens a group chat, type "1" opens a studio room, and any other type does
                    // nothing. Both screens receive the chat's group id.
                    if (isChatContext()) {
                        showShareDialog(chat);
                    } else {
                        Intent intent = null;
                        if ("2".equals(chat.getType())) {//工作群
                            intent = new Intent(getContext(), GroupChatActivity.class);
                        } else if ("1".equals(chat.getType())) {
                            intent = new Intent(getContext(), StudioRoomActivity.class);
                        } else {
                            return;
                        }
                        intent.putExtra("groupId", chat.getGroupId());
                        startActivity(intent);
                    }
                }
            }
        });
        contentLayout.addView(listView);
    }

    /**
     * 展示分享弹窗
     */
    private void showShareDialog(final ChatSession chat) {
        // The dialog and its views are built once and reused. A view keeps the text and visibility
        // an earlier call left unless the branch taken below resets it. The confirm button's tag
        // is refreshed on every call and read back in onClick.
        if (shareDialog == null) {
            shareDialog = new BaseDialog(this);//完整的分享弹窗
            shareDialog.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);
            //添加内容
            View shareDialogContent = LayoutInflater.from(this).inflate(R.layout.share_studio_tips_dialog, null);
            // Both buttons route to this activity's onClick, which tells them apart by their ids
            // cancel and determine.
            shareDialogContent.findViewById(R.id.cancel).setOnClickListener(this);
            determineButton = (TextView) shareDialogContent.findViewById(R.id.determine);
            determineButton.setOnClickListener(this);
            titleView = (TextView) shareDialogContent.findViewById(com.jalrevo.pay.R.id.dialog_title);
            studioNameView = (TextView) shareDialogContent.findViewById(R.id.share_studio_name);
            articleImageView = (ImageView) shareDialogContent.findViewById(R.id.article_image);
            authorView = (TextView) shareDialogContent.findViewById(R.id.author);
            articleContentLayout = (LinearLayout) shareDialogContent.findViewById(R.id.article_content);
            articleNameView = (TextView) shareDialogContent.findViewById(R.id.share_article_name);
            shareDialog.addContentView(shareDialogContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        determineButton.setTag(chat);
        Intent intent = getIntent();
        // Share types 4, 12 and 13 show an article preview built from intent extras: cover image,
        // author, and a title tagged with its price. Types 3 and 18, and the fallback branch, show
        // only the chat name under a fixed title. Type 10 shows a question preview parsed from
        // share_name.
        if ("4".equals(shareType) || "12".equals(shareType) || "13".equals(shareType)) {//文章
            articleContentLayout.setVisibility(View.VISIBLE);
            articleNameView.setVisibility(View.VISIBLE);
            titleView.setText(chat.getName());
            ImageLoadUtils.displayDefault(intent.getStringExtra("article_url"), articleImageView);
            authorView.setText(String.format(
                    getContext().getResources().getString(com.jalrevo.pay.R.string.author),
                    intent.getStringExtra("article_author")));
            new TitleTagSpanBuilder(getContext()).setTextView(articleNameView).setText(intent.getStringExtra("article_title")).addTag(intent.getStringExtra("article_price")).applyToView();
        } else if ("3".equals(shareType) || "18".equals(shareType)) {
            titleView.setText(com.jalrevo.pay.R.string.share_tips_title_news);
            studioNameView.setText(chat.getName());
            articleContentLayout.setVisibility(View.GONE);
            studioNameView.setVisibility(View.VISIBLE);
        } else if ("10".equals(shareType)) {
            titleView.setText(chat.getName());
            articleImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_question_icon));
            String shareName = intent.getStringExtra("share_name");//name回答了“content”
            // Expects text of the form name回答了“content”. For example, "Tom回答了“Why”" gives author
            // "Tom" and title "Why": the last character, the closing quote, is dropped.
            // keywordIndex > 0 requires a non-empty name before the keyword. If the keyword is
            // missing, the preview layout is left in whatever state an earlier call put it.
            if (!StringUtils.isEmpty(shareName) && shareName.length() > 3) {
                String answerKeyword = "回答了“";
                int keywordIndex = shareName.indexOf(answerKeyword);
                if (keywordIndex > 0) {
                    articleContentLayout.setVisibility(View.VISIBLE);
                    articleNameView.setVisibility(View.VISIBLE);
                    authorView.setText(String.format(getString(com.jalrevo.pay.R.string.who_is_answer), shareName.substring(0, keywordIndex)));

                    // Math.max keeps the end index from falling before the start. For "Tom回答了“" (7
                    // characters) the start is 7 and length - 1 is 6, so the title becomes empty
                    // instead of throwing.
                    articleNameView.setText(shareName.substring(keywordIndex + answerKeyword.length(), Math.max(keywordIndex + answerKeyword.length(), shareName.length() - 1)));
                }
            }
        } else {
            titleView.setText(com.jalrevo.pay.R.string.share_tips_title);
            studioNameView.setText(chat.getName());
            articleContentLayout.setVisibility(View.GONE);
            studioNameView.setVisibility(View.VISIBLE);
        }
        shareDialog.show();
    }

    /**
     * 掩藏分享Dialog
     */
    private void dismissShareDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
        // The locally held list is shown first, so the screen is not empty while the request runs.
        // A failed request leaves that list in place with no message.
        showContacts();
        // The user's chats as the server keeps them replace those known so far.
        StudioManager.getInstance().requestChatList(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // syncChats parses the raw result string. A MoerException from it goes to the
                    // shared handler, and the list is not redrawn.
                    StudioManager.getInstance().syncChats(response.result.toString());
                    showContacts();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
            }
        });
    }

    private void showContacts() {
        ArrayList<ChatSession> chats = StudioManager.getInstance().getChatList();
        // Only in article share mode (type 4) does a null or empty list swap the content for the
        // empty view with its find-more button. In every other mode the adapter gets the list as
        // it is, and an empty list simply shows no rows.
        if ("4".equals(shareType)) {//文章
            if (chats == null || chats.size() == 0) {
                contentLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                adapter.setContacts(chats);
            }
        } else {
            adapter.setContacts(chats);
        }
    }

    @Override
    protected void onProgress(int cursor) {

    }

    @Override
    public void onRefresh() {
        // Scrolls back to the first row only when rows exist.
        if (listView.getRefreshableView().getChildCount() > 0) {
            listView.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.jalrevo.pay.R.id.left:
                finish();
                break;
            case R.id.find_more_studios:
                startActivity(new Intent(getContext(), StudioDiscoveryActivity.class));
                break;
            case R.id.cancel:
                dismissShareDialog();
                break;
            case R.id.determine:
                // The chat comes from the tag set in showShareDialog.
                final ChatSession chat = (ChatSession) view.getTag();
                dismissShareDialog();
                // The loading indicator stays up until one of shareToChat's callbacks dismisses
                // it.
                LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.share_loading);
                shareToChat(chat.getGroupId());
            default:
                break;
        }
    }


    /**
     * 是否工作群分享上下文
     */
    private boolean isChatContext() {
        // Both the content id and the share type must be non-empty for a tap to share rather than
        // open the chat.
        return !StringUtils.isEmpty(shareContentId) && !StringUtils.isEmpty(shareType);
    }

    /**
     * ---------分享到工作群/工作室---------
     *
     * @param chatId
     */
    private void shareToChat(final String chatId) {
        // Share type, code and content id come from the launching intent; the chat id comes from
        // the confirmed list item.
        ShareUtils.shareToStudio(getContext(), shareType, chatId, shareCode, shareContentId, new ShareListener() {
            @Override
            public void onSuccess(int shareType) {
                LoadingUtils.dismiss(getContext());
                ToastUtils.showToast(com.jalrevo.pay.R.string.share_success);
                // Has the target chat's history loaded again once the share succeeds, and then closes
                // this screen.
                StudioManager.getInstance().setReloadHistory(chatId, true);
                finish();
            }

            @Override
            public void onFailure(String ret) {
                // On failure the screen stays open and shows the returned text, so another chat
                // can be picked.
                LoadingUtils.dismiss(getContext());
                ToastUtils.showToast(ret);
            }
        });
    }

    /**
     * 工作室订阅列表Adapter
     */
    private class StudioSubscribeAdapter extends BaseAdapter implements StickyHeaderAdapter {
        /**
         * These view types double as header ids, so adjacent rows of the same type share one
         * sticky header.
         */
        private final int viewTypeOwner = 0;
        private final int viewTypeSubscribed = 1;

        private final ArrayList<ChatSession> contacts = new ArrayList<>();
        LayoutInflater inflater;

        public StudioSubscribeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public void setContacts(ArrayList<ChatSession> list) {
            // Copies the given list into the adapter's own list, so later changes to the caller's
            // list are not seen until the next call. A null list clears all rows.
            contacts.clear();
            if (list != null) {
                contacts.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return getContactAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ChatSession getContactAt(int position) {
            // Indexes straight into the list, so an out-of-range position throws
            // IndexOutOfBoundsException.
            return contacts.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View item;
            // Rows are recycled. A new row is inflated and its views cached in a ViewHolder tag
            // only when no convertView is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                item = inflater.inflate(R.layout.studio_contacts_item, null);
                holder.portraitView = (ImageView) item.findViewById(com.jalrevo.pay.R.id.portrait);
                holder.userTypeView = (ImageView) item.findViewById(R.id.user_type);
                holder.studioNameView = (TextView) item.findViewById(R.id.studio_name);
                item.setTag(holder);
            } else {
                item = convertView;
                holder = (ViewHolder) item.getTag();
            }

            ChatSession chat = getContactAt(position);
            ImageLoadUtils.displayDefault(chat.getPortraitUrl(), holder.portraitView);
            // The VIP badge is set only when the chat has a user attached.
            if (chat.getUser() != null) {
                LoginUtil.setVipIcon(chat.getUser().getUserType(), holder.userTypeView);
            }
            holder.studioNameView.setText(chat.getName());

            return item;
        }

        private class ViewHolder {
            ImageView portraitView;
            ImageView userTypeView;
            TextView studioNameView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Inflates a new header on every call and ignores convertView. The title shows the
            // owner label for owner rows and the subscribed label for all others.
            convertView = inflater.inflate(R.layout.studio_subscribe_user_header_item, null);

            TextView head = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.header_title);

            if (getItemViewType(position) == viewTypeOwner) {
                head.setText(com.jalrevo.pay.R.string.chat_owner);
            } else {
                head.setText(com.jalrevo.pay.R.string.studio_my_subscribe);
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            ChatSession contact = getContactAt(position);
            // Role code "1" marks an owner row. A null chat or missing member info falls through
            // to subscribed.
            if (contact != null && contact.getMemberInfo() != null && "1".equals(contact.getMemberInfo().getStudioRoleCode())) {
                return viewTypeOwner;
            }
            return viewTypeSubscribed;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public long getHeaderId(int position) {
            // Using the view type as the header id groups owner rows and subscribed rows under
            // their own headers wherever rows of one type sit next to each other.
            return getItemViewType(position);
        }

        @Override
        public View getFooterView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}
