/*
 * Shows one member of a chat studio and lets the viewer act on that member according to both
 * parties' roles. parseIntent reads the studio id and member id, loadData fetches the member
 * record into studioData, and showMemberViews picks the visible and enabled controls from the
 * viewer's studio role and the member's role. Clicks go through onClick to confirm or option
 * dialogs, whose choices send a StudioManager request. Gag and admin successes update the cached
 * StudioUser and call showMemberViews again so labels and enabled states follow the new values.
 * showMemberViews and most handlers read studioData unchecked, so they rely on loadData having
 * succeeded first.
 */
package com.jalrevo.moerfinance.studio.membermanager;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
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
import com.jalrevo.moerfinance.core.utils.EventTracker;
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
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;

public class StudioMemberManagerActivity extends BaseActivity {

    /**
     * Tag passed to every Logger call in this class.
     */
    private final String className = getClass().getSimpleName();

    private TitleBar titleBar;
    private LinearLayout operateArea;
    private LinearLayout normalOperateArea;     // 普通用户的操作区域
    private ImageView userPortrait, userType;
    private TextView userName, userDesc;
    private LinearLayout studioContent;
    private Button setAdminButton;
    private Button forbidButton, removeButton;
    private Button followButton, messageButton;

    /**
     * Both come from the launching intent, are checked non-empty by parseIntent, and are passed
     * unchanged to every StudioManager request below.
     */
    private String chatId, userId;  // 当前所处的工作室、当前交互的用户id
    /**
     * Set only by loadData's success callback; holds the viewer's role in the studio
     * (getStudioRole), the member being shown (getStudioUser) and the member's subscribed groups
     * (getGroups).
     */
    private StudioInfo2 studioData;                         // 当前操作用户对应的工作室信息

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_studio_member_manager;
    }

    @Override
    protected void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        // Title bar clicks reach onClick with the left or right view id; left finishes the page,
        // right opens showMoreMenu.
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.onAttach();
        // Initial title has no right button; showMemberViews may replace it with the
        // member_manager title and a "more" button once the roles are known.
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.member_data, 0, 0);

        setTopBar(titleBar.getRootView());
    }

    @Override
    protected void initViews() {
        operateArea = findViewById(com.jalrevo.login.R.id.operate_area);
        userName = findViewById(com.caibuluo.app.R.id.user_name);
        userDesc = findViewById(com.caibuluo.app.R.id.user_desc);
        userPortrait = findViewById(com.caibuluo.app.R.id.user_portrait);
        userType = findViewById(com.caibuluo.app.R.id.user_type);

        studioContent = findViewById(com.caibuluo.app.R.id.studio_content);
        studioContent.setOnClickListener(getClickListener());
        // showSubscribedStudios fits the studios to the row's width: drawn again once the row has it (the answer may come first)
        studioContent.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // Runs only when the width really changed and data is present; posting defers the
            // redraw until after the layout pass, so getMeasuredWidth in showSubscribedStudios
            // reads the new width.
            if (r - l != oldR - oldL && studioData != null) v.post(this::showSubscribedStudios);
        });

        forbidButton = findViewById(com.caibuluo.app.R.id.forbid);
        forbidButton.setOnClickListener(getClickListener());
        setAdminButton = findViewById(com.caibuluo.app.R.id.set_admin);
        setAdminButton.setOnClickListener(getClickListener());
        removeButton = findViewById(com.caibuluo.app.R.id.remove);
        removeButton.setOnClickListener(getClickListener());
        findViewById(com.caibuluo.app.R.id.user_info).setOnClickListener(getClickListener());

        // This view and studio_content share one branch in onClick, so both open the full
        // subscription list.
        findViewById(com.jalrevo.lib.R.id.content).setOnClickListener(getClickListener());

        normalOperateArea = findViewById(com.caibuluo.app.R.id.operate_area_normal);
        followButton = findViewById(com.caibuluo.app.R.id.follow);
        messageButton = findViewById(com.jalrevo.lib.R.id.message);
        followButton.setOnClickListener(getClickListener());
        messageButton.setOnClickListener(getClickListener());
    }

    @Override
    protected boolean parseIntent() {
        chatId = getIntent().getStringExtra("chatId");
        userId = getIntent().getStringExtra("theId");
        // Both extras must be present and non-empty; returning false reports the intent as
        // unusable, and the later code relies on userId being non-null in isSelf.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(userId))
            return false;
        return true;
    }

    @Override
    protected void loadData() {
        StudioManager.getInstance().requestMemberData(chatId, userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(className, "onSuccess: " + response.data.toString());
                try {
                    // parseMemberData may throw MoerException, which the catch below hands to
                    // ExceptionHandler; a null result leaves the page in its initial layout.
                    studioData = StudioManager.getInstance().parseMemberData(response.data.toString());
                    if (studioData != null) {
                        // Views are built only when the response carries a member; without one the
                        // operate areas stay hidden.
                        if (studioData.getStudioUser() != null) {
                            showMemberViews();
                            // The member is tagged with this studio's chatId before it goes into
                            // the room cache.
                            studioData.getStudioUser().setChatId(chatId);
                            StudioManager.getInstance().putRoomCache(studioData.getStudioUser());
                        }
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Failures are only logged; the user sees no message and the page keeps its
                // default views.
                Logger.exception(className, "onFailure: " + msg, e);
            }
        });
    }

    /**
     * Rebuilds the page from studioData and is safe to call repeatedly: loadData calls it once,
     * and the gag and admin callbacks call it again after changing the member's gag status or
     * role.
     */
    protected void showMemberViews() {
        if (isStudioOwner() || isStudioManager()) {
            // 工作室管理员、拥有者的操作区域
            titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.jalrevo.pay.R.string.member_manager, !isStudioManager() && !isSelf() ? com.jalrevo.pay.R.string.title_more : 0, 0);

            operateArea.setVisibility(View.VISIBLE);
            // Only the owner may grant or revoke the admin role, so the button is hidden from
            // managers.
            setAdminButton.setVisibility(isStudioManager() ? View.GONE : View.VISIBLE);
            setAdminButton.setText(getString(isAdministrator() ? com.jalrevo.pay.R.string.cancel_administrator : com.jalrevo.pay.R.string.set_as_administrator));
            forbidButton.setText(getString(isGagged() ? com.jalrevo.pay.R.string.studio_subscribe_users_cancel_gag : com.jalrevo.pay.R.string.studio_forbid));
            // Examples: a manager viewing another admin, anyone viewing themselves, or anyone
            // viewing the owner gets all three buttons disabled.
            if ((isAdministrator() && isStudioManager()) || isSelf() || isMemberOwner()) {
                // 任何人对自己无任何操作权限
                // 管理员操作同级别管理员无权限（他自己也算）
                // 管理员无权操作工作室主管理员
                setAdminButton.setEnabled(false);
                forbidButton.setEnabled(false);
                removeButton.setEnabled(false);
            } else if (isStudioOwner() && isAdministrator()) {
                // 工作室主管理员不能对管理员禁言或将其踢出聊天室
                forbidButton.setEnabled(false);
                // setAdminButton is not touched in this branch, so the owner can still revoke the
                // admin role; it keeps whatever enabled state it already had.
                removeButton.setEnabled(false);
            } else {
                // Re-enabling is needed because this method runs again after a change: when the
                // owner revokes an admin (role becomes "0"), forbid and remove come back on here.
                setAdminButton.setEnabled(true);
                forbidButton.setEnabled(true);
                removeButton.setEnabled(true);
            }
        } else if (!isSelf()) {
            // 普通用户的操作区域（当前用户是别人的时候才有）
            normalOperateArea.setVisibility(View.VISIBLE);
            // Ordinary viewers get follow and message instead of the admin buttons; the message
            // button appears only when the server allows a message entrance for this member.
            followButton.setText(getContext().getResources().getString(studioData.getStudioUser().isFollowed() ? com.jalrevo.pay.R.string.followed : com.jalrevo.pay.R.string.follow));
            messageButton.setVisibility(studioData.getStudioUser().isShowMessageEntrance() ? View.VISIBLE : View.GONE);
        }
        // Profile fields are filled for every viewer, including a member viewing their own entry.
        userName.setText(studioData.getStudioUser().getNickName());
        userDesc.setText(studioData.getStudioUser().getPersonalDescription());
        ImageLoadUtils.displayDefault(studioData.getStudioUser().getPortraitUrl(), userPortrait);
        LoginUtil.setVipIcon(studioData.getStudioUser().getVipType(), userType);

        showSubscribedStudios();
    }

    /**
     * 当前用户是否是工作室主管理员
     */
    private boolean isStudioOwner() {
        return "1".equals(studioData.getStudioRole());
    }

    /**
     * 当前用户是否是工作室管理员（不包括主管理员）
     */
    private boolean isStudioManager() {
        return "2".equals(studioData.getStudioRole());
    }

    /**
     * 被查看的成员是否是主管理员
     */
    private boolean isMemberOwner() {
        return "1".equals(studioData.getStudioUser().getRole());
    }

    /**
     * 被查看的成员是否是管理员（不包括主管理员）
     */
    private boolean isAdministrator() {
        // Roles are compared as strings; any value other than "1" or "2", such as the "0" written
        // by cancelAdmin, makes both member checks false.
        return "2".equals(studioData.getStudioUser().getRole());
    }

    /**
     * 被查看的成员是否被禁言
     */
    private boolean isGagged() {
        // Any status other than "0" counts as gagged, so the types "1", "2" and "3" stored by the
        // gag callback all read as gagged.
        return !"0".equals(studioData.getStudioUser().getGagStatus());
    }

    /**
     * 被点击用户是否是自己
     */
    private boolean isSelf() {
        // Compares the member id from the intent with the logged-in profile id.
        return userId.equals(UserManager.getInstance().getUserProfile().getId());
    }

    private void showSubscribedStudios() {
        int imageWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gap_48);
        int imageMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gap_16);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, imageMargin, 0);

        // Fits as many items as the row holds, counting each item as the image width plus its
        // right margin; e.g. a 720 px row with dimens of 96 and 32 px gives 720 / 128 = 5 items.
        // Before layout the width is 0, so nothing is drawn until the layout listener redraws.
        int maxViewCount = studioContent.getMeasuredWidth() / (imageWidth + imageMargin);
        // Caps the count at the number of groups; getGroups must be non-null here.
        if (maxViewCount >= studioData.getGroups().size()) {
            maxViewCount = studioData.getGroups().size();
        }
        // Clearing first keeps a redraw after a width change from adding duplicate items.
        studioContent.removeAllViews();
        for (int i = 0; i < maxViewCount; i++) {
            studioContent.addView(createSubscribeView(studioData.getGroups().get(i)), layoutParams);
        }
    }

    /**
     * Inflates one group item with its portrait and name and tags it with the group id; a click
     * opens that studio only when the id is non-empty.
     */
    public View createSubscribeView(final StockGroup group) {
        LinearLayout studioItem = (LinearLayout) View.inflate(getContext(), com.caibuluo.app.R.layout.studio_subscribe_item, null);
        ImageView imageView = studioItem.findViewById(com.caibuluo.app.R.id.studio_portrait);
        ImageLoadUtils.displayDefault(group.getPortraitUrl(), (ImageView) studioItem.findViewById(com.caibuluo.app.R.id.studio_portrait));
        ((TextView)studioItem.findViewById(com.caibuluo.app.R.id.studio_name)).setText(group.getName());
        studioItem.setTag(group.getId());

        studioItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(group.getId())) {
                    StudioUtils.openStudio(getContext(), group.getId());
                }
            }
        });
        return studioItem;
    }

    @Override
    protected View createContentView() {
        // Returns null; the page content comes from the layout given by getLayoutId.
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onPageSelected(int position) {

    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for title bar clicks and every button registered in initViews.
        switch (v.getId()) {
            case com.jalrevo.pay.R.id.left:
                this.finish();
                break;
            case com.jalrevo.pay.R.id.right:
                showMoreMenu();
                break;
            case com.caibuluo.app.R.id.set_admin:
                onSetAdminClick();
                break;
            case com.caibuluo.app.R.id.forbid:
                // The forbid button toggles: a gagged member gets a confirmation to lift the gag,
                // anyone else gets the duration picker.
                if (isGagged())
                    showConfirmDialog(com.jalrevo.pay.R.string.studio_cancel_gag, OPERATION_CANCEL_GAG);
                else
                    showGagDialog();
                break;
            case com.caibuluo.app.R.id.studio_content:
            case R.id.content:
                // The only branch that checks studioData for null, so a tap before the member data
                // arrives does nothing.
                if (studioData == null || studioData.getGroups() == null)
                    break;
                Intent intent = new Intent(getContext(), StudioSubscribeListActivity.class);
                // The studio id travels under the "groupId" key and the member id under "theId".
                intent.putExtra("groupId", chatId);
                intent.putExtra("theId", userId);
                startActivity(intent);
                break;
            case com.jalrevo.lib.R.id.message:
                // The chat opens only when checkLogin passes; allowMessage is set true because
                // this button is visible only when the member has a message entrance.
                if (LoginUtil.checkLogin(getContext())) {
                    StudioUser user = studioData.getStudioUser();
                    ChatHelper.openChat(getContext(), new ChatParamsBuilder()
                            .setUserId(user.getUserId())
                            .setNickName(user.getNickName())
                            .setDescription(user.getPersonalDescription())
                            .setPortraitUrl(user.getPortraitUrl())
                            .setFollowed(user.isFollowed())
                            .setAllowMessage(true)
                            .setType(user.getVipType())
                            .build()
                    );
                    EventTracker.onEvent(getContext(), EventIds.STUDIO_MEMBER_MESSAGE);
                }
                break;
            case com.caibuluo.app.R.id.follow:
                toggleFollow();
                break;
            case com.caibuluo.app.R.id.remove:
                showConfirmDialog(com.jalrevo.pay.R.string.remove_studio_confirm, OPERATION_REMOVE);
                break;
            case com.caibuluo.app.R.id.user_info:
                Intent userDetailIntent = new Intent(this, UserDetailActivity.class);
                userDetailIntent.putExtra("theId", userId);
                startActivity(userDetailIntent);
                break;
        }
    }

    /**
     * These final int fields are initialised with constants, which makes them compile-time
     * constants, so they can serve as case labels in showConfirmDialog.
     */
    private final int OPERATION_CANCEL_GAG = 0;     // 取消禁言
    private final int OPERATION_REMOVE = 1;          // 踢出聊天室
    private final int OPERATION_BLACKLIST = 2;      // 拉入黑名单
    private final int OPERATION_CANCEL_ADMIN = 3;   //  取消管理员

    /**
     * 弹框逻辑
     * @param content 具体的文字提示
     * @param operateType 点击确定之后的发请求操作类型，0：取消禁言，1：踢出聊天室，2：移入黑名单，3：取消管理员
     */
    private void showConfirmDialog(int content, final int operateType) {
        // Builds a generic confirm dialog with the common warm tip title and cancel and determine
        // buttons, then adds the prompt text as its content.
        ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), com.jalrevo.core.R.string.common_warm_tip, com.jalrevo.pay.R.string.common_cancel, com.jalrevo.pay.R.string.common_determine);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(content);
        // getDimension already returns pixels, so the size is applied in px units to avoid scaling
        // it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
        dialog.addContentView(textView);
        dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                // Maps the operation code to its request; an unknown code sends nothing.
                switch (operateType) {
                    case OPERATION_CANCEL_GAG:
                        setGag("0");
                        break;
                    case OPERATION_REMOVE:
                        removeFromStudio();
                        break;
                    case OPERATION_BLACKLIST:
                        addToBlacklist();
                        break;
                    case OPERATION_CANCEL_ADMIN:
                        cancelAdmin();
                        break;
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 禁言选项弹框
     */
    private void showGagDialog() {
        // Offers three gag durations; row position maps to the gag type sent to the server, 0 to
        // "1", 1 to "2" and 2 to "3".
        final PopupMenuDialog dialog = new PopupMenuDialog((Activity) getContext());
        SpannableStringBuilder title = new SpannableStringBuilder(getContext().getString(com.jalrevo.pay.R.string.studio_gag_title));
        title.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color2)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setTitle(title);
        ArrayList<String> list = new ArrayList<>();
        list.add(getContext().getString(com.jalrevo.pay.R.string.studio_gag_day));
        list.add(getContext().getString(com.jalrevo.pay.R.string.studio_gag_seven_day));
        list.add(getContext().getString(com.jalrevo.pay.R.string.studio_gag_permanent));
        dialog.setAdapter(new ActionListAdapter(getContext(), list));
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String gagType = "";
                switch (position) {
                    case 0: gagType = "1"; break;
                    case 1: gagType = "2"; break;
                    case 2: gagType = "3"; break;
                }
                // The dialog is dismissed after the request is sent; the loading indicator from
                // setGag covers the wait.
                setGag(gagType);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 设置禁言，"0" 表示取消禁言
     * @param gagType 禁言的类型
     */
    private void setGag(final String gagType) {
        // "0" means lifting the gag; it picks both the loading text and the endpoint, while "1" to
        // "3" go to requestGag with the chosen type.
        LoadingUtils.show(getContext(), "0".equals(gagType) ? com.jalrevo.pay.R.string.studio_gag_cancel_loading : com.jalrevo.pay.R.string.studio_gag_loading);
        if ("0".equals(gagType)) {
            StudioManager.getInstance().requestCancelGag(chatId, userId, createGagCallback(gagType));
        } else {
            StudioManager.getInstance().requestGag(chatId, userId, gagType, createGagCallback(gagType));
        }
    }

    /**
     * Shared by set and cancel; on success it stores gagType as the member's new gag status, so
     * isGagged flips and showMemberViews relabels the forbid button, e.g. "2" gives the cancel_gag
     * label and "0" gives studio_forbid.
     */
    private HttpCallback createGagCallback(final String gagType) {
        return new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(className, "onSuccess: " + response.data.toString());
                // Dismissed before parsing so the loading indicator goes away even when
                // parseGagResult throws.
                LoadingUtils.dismiss(getContext());
                try {
                    if (StudioManager.getInstance().parseGagResult(response.data.toString())) {
                        studioData.getStudioUser().setGagStatus(gagType);
                        ToastUtils.show(com.jalrevo.pay.R.string.common_set_success);
                        showMemberViews();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(className, "onFailure: " + msg, e);
                LoadingUtils.dismiss(getContext());
            }
        };
    }

    /**
     * 取消管理员权限
     */
    private void cancelAdmin() {
        // Reached only from the cancel admin confirmation, where the member is an admin, so the
        // cancel loading text is shown.
        LoadingUtils.show(getContext(), isAdministrator() ? com.jalrevo.pay.R.string.cancel_admin_loading : com.jalrevo.pay.R.string.set_admin_loading);
        StudioManager.getInstance().requestCancelAdmin(chatId, userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(className, "onSuccess: " + response.data.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if (StudioManager.getInstance().parseCancelAdminResult(response.data.toString())) {
                        ToastUtils.show(com.jalrevo.pay.R.string.common_set_success);
                        // Role "0" makes isAdministrator false, so showMemberViews relabels the
                        // button to set_as_administrator and, for the owner, re-enables forbid and
                        // remove.
                        studioData.getStudioUser().setRole("0");
                        showMemberViews();
                        // Tells StudioManager the studio changed after the local copy is updated.
                        StudioManager.getInstance().notifyStudioUpdated();
                    }
                } catch (MoerException e) {
                    LoadingUtils.dismiss(getContext());
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(className, "onFailure: " + msg, e);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    /**
     * 踢出聊天室
     */
    private void removeFromStudio() {
        // Sends no loading indicator and changes no local state; on success the page keeps showing
        // the member and only a toast confirms the removal.
        StudioManager.getInstance().requestRemove(chatId, userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(className, "onSuccess: " + response.data.toString());
                try {
                    if (StudioManager.getInstance().parseRemoveResult(response.data.toString())) {
                        ToastUtils.show(com.jalrevo.pay.R.string.remove_from_studio_success);
                        StudioManager.getInstance().notifyStudioUpdated();
                        
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(className, "onFailure: " + msg, e);
            }
        });
    }

    /**
     * 拉入黑名单弹框
     */
    private void showMoreMenu() {
        // The menu has one entry, blacklist, which at position 0 asks for confirmation before
        // addToBlacklist runs.
        final PopupMenuDialog dialog = new PopupMenuDialog((Activity) getContext());
        ArrayList<String> list = new ArrayList<>();
        list.add(getContext().getString(com.jalrevo.pay.R.string.add_to_blacklist));
        dialog.setAdapter(new ActionListAdapter(getContext(), list));
        dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    showConfirmDialog(com.jalrevo.pay.R.string.confirm_add_to_blacklist, OPERATION_BLACKLIST);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void addToBlacklist() {
        // Same shape as removeFromStudio: toast and notifyStudioUpdated on success, exceptions to
        // ExceptionHandler, failures only logged.
        StudioManager.getInstance().requestBlacklist(chatId, userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(className, "onSuccess: " + response.data.toString());
                try {
                    if (StudioManager.getInstance().parseBlacklistResult(response.data.toString())) {
                        ToastUtils.show(com.jalrevo.pay.R.string.add_to_studio_blacklist_success);
                        StudioManager.getInstance().notifyStudioUpdated();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(className, "onFailure: " + msg, e);
            }
        });
    }

    /**
     * 设置或取消管理员
     */
    private void onSetAdminClick() {
        // Revoking the admin role needs confirmation; granting it is sent at once.
        if (isAdministrator()) {
            showConfirmDialog(com.jalrevo.pay.R.string.cancel_admin_confirm, OPERATION_CANCEL_ADMIN);
        } else {
            setAdmin();
        }

    }

    /**
     * 关注或取消关注
     */
    public void toggleFollow() {
        // Snapshots the member's id, nickname and current follow state into a UserInfo for
        // AttentionUtil, which performs the follow or unfollow.
        final StudioUser studioUser = studioData.getStudioUser();
        final UserInfo userInfo = new AuthorInfo();
        userInfo.setId(studioUser.getId());
        userInfo.setNickName(studioUser.getNickName());
        userInfo.setFollowed(studioUser.isFollowed());
        AttentionUtil.followUser(getContext(), true, userInfo, new AttentionUtil.FollowCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // The new state is the opposite of the snapshot taken at tap time, e.g.
                    // followed true when tapped becomes false, and the button label is updated
                    // from it.
                    studioData.getStudioUser().setFollowed(!userInfo.isFollowed());
                    followButton.setText(getContext().getResources().getString(studioData.getStudioUser().isFollowed() ? com.jalrevo.pay.R.string.followed : com.jalrevo.pay.R.string.follow));
                }
            }
        });
    }

    private void setAdmin() {
        // setAdmin is called only when the member is not an admin, so this always shows
        // set_admin_loading.
        LoadingUtils.show(getContext(), isAdministrator() ? com.jalrevo.pay.R.string.cancel_admin_loading : com.jalrevo.pay.R.string.set_admin_loading);
        StudioManager.getInstance().requestSetAdmin(chatId, userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(className, "onSuccess: " + response.data.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    if (StudioManager.getInstance().parseAdminResult(response.data.toString())) {
                        ToastUtils.show(com.jalrevo.pay.R.string.common_set_success);
                        // Role "2" makes isAdministrator true; for the owner, showMemberViews then
                        // labels the button cancel_administrator and disables forbid and remove.
                        studioData.getStudioUser().setRole("2");
                        showMemberViews();
                    }
                } catch (MoerException e) {
                    // Dismisses the loading indicator again before ExceptionHandler reports the
                    // parse error.
                    LoadingUtils.dismiss(getContext());
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Logger.exception(className, "onFailure: " + msg, e);
                LoadingUtils.dismiss(getContext());
            }
        });
    }
}
