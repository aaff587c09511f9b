/*
 * Shows one discussion-group member's profile, the studios listed in that member's record, and
 * role-dependent management actions. readIntentArgs takes the group and member ids from the
 * intent, and loadMemberInfo fetches the record into memberData. refreshUi then fills the title
 * bar, profile views and studio icons from it. Every click goes through onClick, which refuses all
 * but back until memberData is loaded. Management runs from the action menu to a confirm or
 * duration dialog, then to a request method whose callback updates memberData's role or gag status
 * on success, sometimes also asking StudioManager to notify group pages.
 */
package com.jalrevo.moerfinance.group.Detail.info;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.chat.ChatParamsBuilder;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo2;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.membermanager.StudioSubscribeListActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class GroupMemberManagerActivity extends BaseActivity {

    private final String TAG = "GroupMemberManagerActivity";
    private TitleBar titleBar;

    // 讨论组ID
    private String groupId;
    // 成员的userId
    private String memberId;
    private LinearLayout studioContent;

    private View operateArea;
    private TextView userName;
    private TextView userDesc;
    private ImageView userPortrait;
    private ImageView userType;
    private Button followButton;
    private Button chatButton;

    /**
     * Null until loadMemberInfo's response parses. The role and gag helpers all dereference it,
     * which is why onClick blocks every action but back while it is null.
     */
    private StudioInfo2 memberData;

    /**
     * Action codes passed from the menu to showConfirmDialog and matched in its positive listener.
     * Their values equal the menu positions of the same actions in showMemberActions, though the
     * listener maps positions to codes explicitly.
     */
    private final int ACTION_GAG = 0;
    private final int ACTION_BLACKLIST = 0x2;
    private final int ACTION_REMOVE= 0x1;
    private final int ACTION_ADMIN = 0x3;


    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_group_member_manager;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStatusChanged(int statusCode) {

    }

    @Override
    protected void initTopBar() {
        // The title bar starts with the plain member-data title and no right button. refreshUi
        // swaps in the manager title and the more button once the viewer's role is known.
        titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initView();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.member_data, 0,0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void initViews() {
        operateArea = findViewById(com.jalrevo.login.R.id.operate_area);
        userName = (TextView) findViewById(com.caibuluo.app.R.id.user_name);
        userDesc = (TextView) findViewById(com.caibuluo.app.R.id.user_desc);
        userPortrait = (ImageView) findViewById(com.caibuluo.app.R.id.user_portrait);
        userType = (ImageView) findViewById(com.caibuluo.app.R.id.user_type);
        studioContent = (LinearLayout) findViewById(com.caibuluo.app.R.id.studio_content);
        studioContent.setOnClickListener(getClickListener());

        followButton = (Button) findViewById(com.caibuluo.app.R.id.follow);
        followButton.setOnClickListener(getClickListener());


        chatButton = (Button) findViewById(com.caibuluo.app.R.id.chat);
        chatButton.setOnClickListener(getClickListener());
        // The profile row and the generic content area are routed through onClick as well.
        findViewById(com.caibuluo.app.R.id.user_info).setOnClickListener(getClickListener());
        findViewById(com.jalrevo.lib.R.id.content).setOnClickListener(getClickListener());
    }

    /**
     * Title and more button depend on the viewer's role against this member. Owners always get the
     * more button. Admins get it only when the member is neither admin nor owner. The viewer's own
     * entry and any other viewer get the plain data title with no right button.
     */
    private void refreshUi() {
        if(isSelf()) {
            titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.member_data, 0,0);
        } else if(isStudioOwner()) {
            titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.member_manager, R.string.title_more,0);
        } else if(isStudioAdmin()) {
            titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.member_manager, isNormalMember() ? R.string.title_more : 0,0);
        } else {
            titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.member_data, 0,0);
        }

        // Follow and chat buttons are hidden on the viewer's own entry. Otherwise the follow label
        // mirrors the loaded follow state.
        if(isSelf()) {
            operateArea.setVisibility(View.GONE);
        } else {
            operateArea.setVisibility(View.VISIBLE);
            followButton.setText(getString(memberData.getUser().isFollowed()?com.jalrevo.pay.R.string.followed:com.jalrevo.pay.R.string.follow));
        }

        // Chat visibility comes from the record's flag alone, independent of the self check above.
        chatButton.setVisibility(memberData.getUser().isShowMessageEntrance()?View.VISIBLE:View.GONE);


        userName.setText(memberData.getUser().getNickName());
        userDesc.setText(memberData.getUser().getPersonalDescription());
        ImageLoadUtils.displayDefault(memberData.getUser().getPortraitUrl(), userPortrait);
        LoginUtil.setVipIcon(memberData.getUser().getUserType(), userType);
        // Icons are rebuilt on each refresh, so later calls such as the one after a gag change
        // redraw them too.
        refreshStudioIcons();
    }

    @Override
    protected void loadMemberInfo() {
        // Fetches the record for this group and member pair. refreshUi runs only when both the
        // record and its user object are present.
        StudioManager.getInstance().requestMemberData(groupId, memberId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.data.toString());
                try {
                    memberData = StudioManager.getInstance().parseMemberData(response.data.toString());
                    if(memberData != null) {
                        if(null != memberData.getUser()) {
                            refreshUi();
                            // 保存讨论组ID，发送私信要用
                            memberData.getUser().setGroupId(groupId);
                        }
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String fakeData) {
                // Failure is only logged. memberData stays as it was, so on a first load it
                // remains null and later clicks keep showing the too-fast toast.
                Logger.exception(TAG, "onFailure: " + fakeData, e);
            }
        });
    }

    private void refreshStudioIcons() {
        int itemSize = getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_48);
        int gap = getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, gap, 0);
        // Shows only as many studio icons as fit on one row. A measured width of 720 px with 144
        // px items and 48 px gaps gives 720 / 192 = 3 columns, capped at the list size, so a
        // two-entry list shows 2. Before the row is measured its width is 0, which yields no
        // icons.
        int columnCount = studioContent.getMeasuredWidth()/(itemSize + gap);
        if(columnCount >= memberData.getStudioList().size()) columnCount = memberData.getStudioList().size();
        // Clearing first keeps repeated refreshes from stacking duplicate icons.
        studioContent.removeAllViews();
        for (int i = 0; i < columnCount; i++) {
            View view = createSubscribeItemView(memberData.getStudioList().get(i));
            studioContent.addView(view, lp);
        }
    }

    /**
     * Builds one tappable studio icon with its portrait and name. The studio id is also stored as
     * the view's tag. A tap opens the studio only when that id is non-empty.
     */
    public View createSubscribeItemView(final StockGroup group) {
        LinearLayout layout = (LinearLayout) View.inflate(getContext(), com.caibuluo.app.R.layout.studio_subscribe_item, null);
        ImageView iconView = (ImageView) layout.findViewById(com.caibuluo.app.R.id.studio_portrait);
        ImageLoadUtils.displayDefault(group.getPortraitUrl(), (ImageView) layout.findViewById(com.caibuluo.app.R.id.studio_portrait));
        TextView nameView = (TextView) layout.findViewById(com.caibuluo.app.R.id.studio_name);
        nameView.setText(group.getName());
        layout.setTag(group.getId());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(group.getId())) {
                    StudioUtils.openStudio(getContext(), group.getId());
                }
            }
        });

        return layout;
    }

    @Override
    public void onClick(View v) {
        // Every click other than back needs the loaded record, so before the load finishes the
        // user gets a toast and nothing else happens.
        if (R.id.left != v.getId()) {
            if(null == memberData) {
                Toast.makeText(getContext(), R.string.common_operation_fast, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        switch (v.getId()) {
            case com.caibuluo.app.R.id.chat:
                // Chat requires login. The conversation opens with the member id from the intent
                // plus the nickname, description, portrait, follow state and user type from the
                // loaded record.
                if(LoginUtil.checkLogin(getContext())) {
                    // 发送私信
                    if(null != memberData.getUser()) {
                        ChatHelper.openChat(getContext(), new ChatParamsBuilder()
                                .setUserId(memberId)
                                .setNickName(memberData.getUser().getNickName())
                                .setDescription(memberData.getUser().getPersonalDescription())
                                .setPortraitUrl(memberData.getUser().getPortraitUrl())
                                .setFollowed(memberData.getUser().isFollowed())
                                .setPrivate(false)
                                .setMuted(false)
                                .setType(memberData.getUser().getUserType())
                                .build());
                    }
                }
                break;
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // 更多
                showMemberActions();
                break;
            // Both the content area and the icon row open the full studio list for this member,
            // passing group and member ids. It opens only when the loaded record has a studio
            // list.
            case com.jalrevo.lib.R.id.content:
            case com.caibuluo.app.R.id.studio_content:
                if(null != memberData.getStudioList()) {
                    Intent intent = new Intent(getContext(), StudioSubscribeListActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("theId", memberId);
                    startActivity(intent);
                }
                break;
            case com.caibuluo.app.R.id.follow:
                // Following requires login. The current follow state is sent with the request. On
                // success the local flag is flipped and the button label redrawn without reloading
                // the record.
                if(LoginUtil.checkLogin(getContext())) {
                    final StudioUser user = memberData.getUser();
                    AttentionUtil.sendFollowRequest(this, false,user.getId(), user.getNickName(), user.isFollowed(), new AttentionUtil.FollowCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if(isSuccess) {
                                user.setFollowed(!user.isFollowed());
                                followButton.setText(getString(user.isFollowed() ? com.jalrevo.pay.R.string.followed : com.jalrevo.pay.R.string.follow));
                            }
                        }
                    });
                }
                break;
            case com.caibuluo.app.R.id.user_info:
                // The profile screen is opened by member id alone; the group id is not passed.
                Intent intent=new Intent(this,UserDetailActivity.class);
                intent.putExtra("theId",memberId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a menu only for owners and admins, with fixed positions. Position 0 is gag or ungag
     * and 1 is remove. Owners also get 2 for blacklist and 3 for the admin toggle. An admin's menu
     * therefore holds only positions 0 and 1, so cases 2 and 3 below are reachable by owners
     * alone.
     */
    private void showMemberActions() {
        if(isStudioAdmin() || isStudioOwner()) {
            final PopupMenuDialog menu = new PopupMenuDialog((Activity) getContext());
            ArrayList<String> list = new ArrayList<>();
            // 禁言操作
            list.add(isGagged()?getString(R.string.studio_subscribe_users_cancel_gag):getContext().getString(R.string.studio_forbid));
            // 将用户从讨论组中删除
            list.add(getContext().getString(R.string.group_remove_member));
            if(isStudioOwner())  {
                // 群主才有的操作
                list.add(getContext().getString(R.string.add_to_blacklist));

                // 管理员切换
                list.add(getContext().getString(isMemberAdmin() ? R.string.cancel_administrator : R.string.set_as_administrator));
            }
            menu.setAdapter(new ActionListAdapter(getContext(), list));
            menu.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // Ungagging needs only a confirmation. Gagging first asks for a
                            // duration in showGagDialog, whose choice calls gagMember directly
                            // with no confirm step.
                            if(isGagged()) {
                                // 取消禁言
                                showConfirmDialog(com.jalrevo.pay.R.string.studio_cancel_gag, ACTION_GAG);
                            } else {
                                showGagDialog();
                            }
                            break;
                        case 1:
                            // 删除群里用户
                            showConfirmDialog(com.jalrevo.pay.R.string.remove_group_confirm, ACTION_REMOVE);
                            break;
                        case 2:
                            // 加入黑名单
                            showConfirmDialog(com.jalrevo.pay.R.string.confirm_add_to_blacklist, ACTION_BLACKLIST);
                            break;
                        case 3:
                            // 管理员设置
                            showConfirmDialog(isMemberAdmin()?com.jalrevo.pay.R.string.cancel_admin_confirm:com.jalrevo.pay.R.string.set_admin_confirm, ACTION_ADMIN);
                            break;
                    }
                    // The menu closes after the chosen dialog has been opened.
                    menu.dismiss();
                }
            });
            menu.show();
        }

    }

    /**
     * Shows the given message in a warning dialog with cancel and confirm buttons. Only confirming
     * dispatches on the action code to the matching request; cancelling runs nothing.
     */
    private void showConfirmDialog(int message, final int action) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(((Activity) getContext()), com.jalrevo.core.R.string.common_warm_tip, com.jalrevo.pay.R.string.common_cancel, com.jalrevo.pay.R.string.common_determine);
        TextView titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setText(message);
        // getDimension already returns pixels, so the size is applied with the pixel unit rather
        // than scaled again.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
        confirmDialog.addContentView(titleView);
        confirmDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                switch (action) {
                    case ACTION_ADMIN:
                        // 取消或设置讨论组成员身份，设置或取消管理员权限
                        toggleAdmin();
                        break;
                    case ACTION_BLACKLIST:
                        addToBlacklist();
                        break;
                    case ACTION_REMOVE:
                        removeMember();
                        break;
                    case ACTION_GAG:
                        // A confirmed ungag goes through gagMember with "0", the value that
                        // selects the cancel request there.
                        gagMember("0");
                        break;
                    default:
                        break;

                }
                return true;
            }
        });
        confirmDialog.show();
    }

    @Override
    protected boolean readIntentArgs() {
        groupId = getIntent().getStringExtra("chatId");
        memberId = getIntent().getStringExtra("theId");
        // Both ids are required because every request on this screen is keyed by the group and
        // member pair. An empty or missing value for either makes this return false.
        return !(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(memberId));
    }

    // 当前登录用户是否是群主
    private boolean isStudioOwner() {
        // The viewer's role comes from the record's own-role field: "1" marks the owner and "2" an
        // admin. The member helpers below read the same codes from the member's role.
        return "1".equals(memberData.getMyRole());
    }

    // 当前登录用户是否是管理员
    private boolean isStudioAdmin() {
        return "2".equals(memberData.getMyRole());
    }

    // 当前讨论组成员是否是群主
    private boolean isMemberOwner() {
        return "1".equals(memberData.getUser().getRole());
    }

    // 当前讨论组成员是否是管理员
    private boolean  isMemberAdmin() {
        return "2".equals(memberData.getUser().getRole());
    }

    // 当前讨论组成员是否是普通成员
    private boolean isNormalMember() {
        // True for any role other than "1" and "2", including a null role or "0", which
        // cancelAdminWithLoading stores.
        return !isMemberAdmin() && !isMemberOwner();
    }

    private boolean isGagged() {
        // Any gag status other than "0" counts as gagged, including a null status, since
        // "0".equals(null) is false.
        return !"0".equals(memberData.getUser().getGagStatus());
    }

    private boolean isSelf() {
        // Compares the intent's member id with the logged-in profile's id. A match hides the
        // follow and chat area and gives the plain title with no more menu.
        return memberId.equals(UserManager.getInstance().getUserProfile().getId());
    }

    private void addToBlacklist() {
        // On a positive parse it shows a success toast and asks StudioManager to notify group
        // pages. memberData and the screen are left as they are.
        StudioManager.getInstance().requestBlacklist(groupId, memberId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.data.toString());
                try {
                    boolean active = StudioManager.getInstance().parseBlacklistResult(response.data.toString());
                    if(active) {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.add_to_studio_blacklist_success);
                        // 通知所有讨论组页面刷新
                        StudioManager.getInstance().notifyStudioUpdated();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String fakeData) {
                Logger.exception(TAG, "onFailure: " + fakeData, e);
            }
        });
    }

    private void removeMember() {
        // Same flow as addToBlacklist, but against the remove request and its own parser and
        // success message.
        StudioManager.getInstance().requestRemove(groupId, memberId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.data.toString());
                try {
                    boolean active = StudioManager.getInstance().parseRemoveResult(response.data.toString());
                    if(active) {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.remove_from_studio_success);
                        // 通知所有讨论组页面刷新
                        StudioManager.getInstance().notifyStudioUpdated();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String fakeData) {
                Logger.exception(TAG, "onFailure: " + fakeData, e);
            }
        });
    }

    private void toggleAdmin() {
        // Picks the request from the member's current role. The confirm message chosen in the menu
        // used the same check, so both agree unless the role changed in between.
        if(isMemberAdmin()) {
            cancelAdminWithLoading(com.jalrevo.pay.R.string.cancel_admin_loading);
        } else {
            setAdminWithLoading(com.jalrevo.pay.R.string.set_admin_loading);
        }
    }

    private void cancelAdminWithLoading(int message) {
        // The loading indicator shown here is dismissed on every callback path. On success the
        // member's role becomes "0" locally, so a reopened menu offers set as administrator, and
        // group pages are told to refresh.
        LoadingUtils.show(getContext(), message);
        StudioManager.getInstance().requestCancelAdmin(groupId, memberId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.data.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if(StudioManager.getInstance().parseCancelAdminResult(response.data.toString())) {
                        memberData.getUser().setRole("0");
                        // 通知刷新群列表
                        StudioManager.getInstance().notifyStudioUpdated();
                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_set_success);
                    }
                } catch (MoerException e) {
                    LoadingUtils.dismiss(getContext());
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String fakeData) {
                Logger.exception(TAG, "onFailure: " + fakeData, e);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    private void setAdminWithLoading(int message) {
        // Mirror of cancelAdminWithLoading that stores role "2" on success, so the next menu
        // offers cancel administrator. The title bar is not redrawn here.
        LoadingUtils.show(getContext(), message);
        StudioManager.getInstance().requestSetAdmin(groupId, memberId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.data.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if(StudioManager.getInstance().parseAdminResult(response.data.toString())) {
                        memberData.getUser().setRole("2");
                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_set_success);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String fakeData) {
                Logger.exception(TAG, "onFailure: " + fakeData, e);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    /**
     * Offers three duration choices under a title colored across its whole length. The chosen
     * position decides the value handed to gagMember, which starts the request straight away.
     */
    private void showGagDialog() {
        final PopupMenuDialog dialog = new PopupMenuDialog((Activity) getContext());
        SpannableStringBuilder builder = new SpannableStringBuilder(getContext().getString(R.string.studio_gag_title));
        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(com.jalrevo.lib.R.color.color2));
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTitle(builder);
        ArrayList<String> list = new ArrayList<String>();
        list.add(getContext().getString(R.string.studio_gag_day));
        list.add(getContext().getString(R.string.studio_gag_seven_day));
        list.add(getContext().getString(R.string.studio_gag_permanent));
        dialog.setAdapter(new ActionListAdapter(getContext(), list));
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String offset = "";
                switch (position) {
                    case 0:
                        // 禁言一天
                        offset = "";
                        break;
                    case 1:
                        // 禁言七天
                        offset = "";
                        break;
                    case 2:
                        // 永久
                        offset = "";
                        break;
                }
                // gagMember shows its own loading indicator and sends the request; this menu
                // closes right after.
                gagMember(offset);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // gagValue 禁言时长，"0" 表示取消禁言
    private void gagMember(final String gagValue) {
        // Only the exact value "0" selects the cancel message and the cancel request. Any other
        // value is sent as the gag duration.
        LoadingUtils.show(getContext(), "0".equals(gagValue) ? R.string.studio_gag_cancel_loading : R.string.studio_gag_loading);
        if("0".equals(gagValue)) {
            StudioManager.getInstance().requestCancelGag(groupId, memberId, createGagCallback(gagValue));
        } else {
            StudioManager.getInstance().requestGag(groupId, memberId, gagValue, createGagCallback(gagValue));
        }
    }

    private HttpCallback createGagCallback(final String gagValue) {
        // Shared by both gag requests. On success the given value is stored as the member's gag
        // status, so "0" clears isGagged and any other value sets it. refreshUi then redraws the
        // screen, and the next menu shows the matching gag or ungag label.
        return new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.data.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if(StudioManager.getInstance().parseGagResult(response.data.toString())) {
                        memberData.getUser().setGagStatus(gagValue);
                        ToastUtils.showToast(com.jalrevo.pay.R.string.common_set_success);
                        refreshUi();
                    }
                } catch (MoerException e) {
                    LoadingUtils.dismiss(getContext());
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String fakeData) {
                Logger.exception(TAG, "onFailure: " + fakeData, e);
                LoadingUtils.dismiss(getContext());
            }
        };
    }
}
