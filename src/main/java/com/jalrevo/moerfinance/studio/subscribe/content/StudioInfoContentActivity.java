/*
 * Hosts a single content editor, chosen by the contentType extra of the launching intent, and
 * forwards the title bar's right-hand action to it. parseIntent resolves the groupId extra to a
 * StockGroup through StudioManager and maps the type string to an internal constant. initTopBar
 * and initContentView then build the bar and the editor from those two values. Each editor is
 * built with the same sequence of context, studio data, inflate and attach, then placed in one
 * FrameLayout slot. Every type except the subscribe notice is also kept as the SubmitListener that
 * the confirm button calls.
 */
package com.jalrevo.moerfinance.studio.subscribe.content;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 版块信息详情添加和修改容器类
 */

public class StudioInfoContentActivity extends BaseActivity {

    /**
     * Contract between this page and its editors: submit is called when the right-hand title
     * button is tapped.
     */
    public interface SubmitListener {
        void submit();

        /** The content view keeps the context it was made with; this page passes that same one. */
        default void setContext(Context context) {
        }
    }

    /**
     * The editor that the right-hand button submits. initContentView sets it for every type except
     * the subscribe notice.
     */
    private SubmitListener contentView;
    private StockGroup studio;
    /**
     * Internal type codes; parseContentType maps the intent's strings onto them.
     */
    private final int TYPE_THEME = 1;
    private final int TYPE_DESCRIPTION = 2;
    private final int TYPE_ANNOUNCEMENT = 3;
    private final int TYPE_USERS = 4;
    private final int TYPE_SUBSCRIBE = 5;
    private final int TYPE_STOCK_DESCRIPTION = 6;
    /**
     * Holds one of the TYPE_ constants, or -1 when the intent's type string is not recognised.
     */
    private int contentType;
    /**
     * Kept in its own field because onBackKeyPressed forwards back presses to it.
     */
    private SubscribeUsersContent usersContent;
    /**
     * Read from the intent only when no studio was found; gives the subscribe-notice page its
     * title and text.
     */
    private String subscribeTitle;
    private String subscribeContent;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            // Delegates the confirm action to whichever editor initContentView stored.
            contentView.submit();
        }
    }

    @Override
    protected boolean parseIntent() {
        Intent intent = getIntent();
        String groupId = intent.getStringExtra("groupId");
        ChatSession chatSession = StudioManager.getInstance().findChat(groupId);
        // Only a session whose room type is "1" is cast to StockGroup. An unknown group id or any
        // other room type leaves studio null.
        if (chatSession != null && "1".equals(chatSession.getRoomType())) {
            studio = (StockGroup) StudioManager.getInstance().findChat(groupId);
        }
        // Parsed even when no studio was found, so the subscribe-notice type can still be built
        // from intent extras.
        contentType = parseContentType(getIntent().getStringExtra("contentType"));
        if (studio == null) {
            subscribeTitle = intent.getStringExtra("SubsrcibenfoTitle");
            subscribeContent = intent.getStringExtra("SubsrcibenfoContent");
        }
        // Reports whether a StockGroup was resolved.
        return studio != null;
    }

    /**
     * Maps the extra to a type, for example "105" to TYPE_DESCRIPTION and "200" to
     * TYPE_STOCK_DESCRIPTION. Any other value, null included, finishes the activity and yields -1,
     * which matches no case in initContentView or getTitleText, so the slot stays empty and the
     * title is "".
     */
    private int parseContentType(String contentType) {
        if ("104".equals(contentType)) {
            return TYPE_THEME;
        } else if ("105".equals(contentType)) {
            return TYPE_DESCRIPTION;
        } else if ("4".equals(contentType)) {
            return TYPE_ANNOUNCEMENT;
        } else if ("users".equals(contentType)) {
            return TYPE_USERS;
        } else if ("studioSubsrcibeType".equals(contentType)) {
            return TYPE_SUBSCRIBE;
        } else if ("200".equals(contentType)) {
            return TYPE_STOCK_DESCRIPTION;
        } else {
            finish();
            return -1;
        }
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setContext(getContext());
        titleBar.setOnTitleClickListener((StatusListener) this);
        titleBar.onAttach();
        // Users and subscribe pages get no right-hand label. Other types show the finish label
        // only when StudioUtils reports that the studio's role is not a public type.
        if (contentType == TYPE_USERS || contentType == TYPE_SUBSCRIBE)
            titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getTitleText(), "", 0);
        else
            titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getTitleText(), StudioUtils.isPublicType(studio.getConfig().getStudioRoleEnum()) ? "" : getString(R.string.finish), 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    public void onBackKeyPressed() {
        // Back presses are passed on only to the users editor; every other type ignores the key
        // here.
        if (contentType == TYPE_USERS && usersContent != null) {
            usersContent.onBackPressed();
        }
    }

    @Override
    protected void onStateChanged(int state) {
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initContentView() {
        FrameLayout content = (FrameLayout) findViewById(com.caibuluo.app.R.id.studio_info_content_item);
        // The slot is cleared first, so running initContentView again never leaves two editors in
        // it.
        content.removeAllViews();
        switch (contentType) {
            case TYPE_THEME: {
                SubscribeTopicContent view = new SubscribeTopicContent(getViewContext());
                view.setContext(getContext());
                view.setStudioData(studio);
                view.inflateRootView(null);
                view.onAttach();
                content.addView(view.getRootView());
                this.contentView = view;
                break;
            }
            case TYPE_DESCRIPTION: {
                DescriptionView view = new DescriptionView(getViewContext());
                view.setContext(getContext());
                view.setStudio(studio);
                view.inflateRootView(null);
                view.onAttach();
                content.addView(view.getRootView());
                this.contentView = view;
                break;
            }
            case TYPE_ANNOUNCEMENT: {
                AnnouncementView view = new AnnouncementView(getViewContext());
                view.setContext(getContext());
                view.setStudio(studio);
                view.inflateRootView(null);
                view.onAttach();
                content.addView(view.getRootView());
                this.contentView = view;
                break;
            }
            case TYPE_USERS: {
                usersContent = new SubscribeUsersContent(getViewContext());
                usersContent.setContext(getContext());
                usersContent.setStudioData(studio);
                usersContent.inflateRootView(null);
                usersContent.onAttach();
                content.addView(usersContent.getRootView());
                this.contentView = usersContent;
                break;
            }
            // Gets no studio and is not stored as contentView; its text comes from the intent
            // extra and is set after the view is added to the slot.
            case TYPE_SUBSCRIBE: {
                SubscribeNoticeContent subscribeNoticeContent = new SubscribeNoticeContent(getViewContext());
                subscribeNoticeContent.setContext(getContext());
                subscribeNoticeContent.inflateRootView(null);
                subscribeNoticeContent.onAttach();
                content.addView(subscribeNoticeContent.getRootView());
                subscribeNoticeContent.setContentName(subscribeContent);
                break;
            }
            case TYPE_STOCK_DESCRIPTION: {
                StockDescriptionView view = new StockDescriptionView(getViewContext());
                view.setContext(getContext());
                view.setStudio(studio);
                view.inflateRootView(null);
                view.onAttach();
                content.addView(view.getRootView());
                this.contentView = view;
                break;
            }
        }
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_studio_subscribe_item_content;
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    public String getTitleText() {
        switch (contentType) {
            case TYPE_THEME: {
                return getString(R.string.studio_theme);
            }
            case TYPE_DESCRIPTION: {
                return getString(R.string.studio_description);
            }
            case TYPE_ANNOUNCEMENT: {
                return getString(R.string.announcement);
            }
            case TYPE_USERS: {
                // Public roles get the plain users title and other roles the edit title. A missing
                // studio, config or role enum falls back to the plain title.
                return studio != null && studio.getConfig() != null && studio.getConfig().getStudioRoleEnum() != null ? StudioUtils.isPublicType(studio.getConfig().getStudioRoleEnum()) ? getString(R.string.studio_subscribe_users) : getString(R.string.studio_subscribe_users_edit) : getString(R.string.studio_subscribe_users);
            }
            case TYPE_SUBSCRIBE: {
                // Comes from the intent extra, so it is null if the launching intent did not
                // supply one.
                return subscribeTitle;
            }
            case TYPE_STOCK_DESCRIPTION: {
                return getString(R.string.studio_stock_description);
            }
            default: {
                return "";
            }
        }
    }
}
