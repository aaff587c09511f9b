/*
 * Shows the detail screen of a chat studio and lets the user follow its host, change per-studio
 * switches and renew or join its private service. Loading runs in a chain. The studio-detail task
 * parses and caches the reply and hands it to bindStudio. bindStudio stores the studio, starts the
 * private-service request, renders the studio and fetches the host's profile. The studio,
 * subscribeInfo and hostUser fields are filled by separate asynchronous replies, so
 * updateRenewState and updateBottomButtons do nothing until both studio and subscribeInfo are set,
 * and the follow tap does nothing until hostUser is set. Each render rebuilds the switch views,
 * and detaching clears the studio's member and item lists.
 */
package com.jalrevo.moerfinance.studio.subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.chat.ChatConfig;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioConstants;
import com.jalrevo.moerfinance.core.studio.data.StudioInfo;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.CheckSwitchButton;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.user.IUserParser;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.PrivateStudioIntroduceActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.api.pay.PayCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every field below is written from network callbacks as well as from onInit, so any of them may
 * still be null when a click or a later reply arrives.
 */
public class SubscribedStudioDetail extends BaseViewGroup {
    private static final String LOG_TAG = "StudioSubscribeDetail";

    /**
     * Set through setStudioId before the tasks run. It is the id used by the detail request, the
     * intent extras, the purchase and every switch request.
     */
    private String studioId;

    /**
     * Stays null until the first detail reply is bound. updateStudioInfo, updateBottomButtons,
     * updateRenewState and the private-service task all check it before using it.
     */
    private StockGroup studio;
    /**
     * Filled from the detail reply. updateStudioInfo prefers it over studio.getUsers() when it has
     * entries.
     */
    private List<StudioUser> studioUsers;

    private ImageView studioPortrait;
    private ImageView hostPortrait;
    private TextView followButton;
    private ImageView userTypeIcon;
    private LinearLayout usersContainer;
    private LinearLayout bottomBar;
    private LinearLayout renewArea;
    private TextView renewalsText;
    private TextView spareTimeText;
    private Button enterButton;
    private TextView serviceNameText;
    private TextView serviceTipText;
    private Button joinPrivateStudioButton;
    private RelativeLayout serviceDescArea;
    private View serviceBottomDivider;

    /**
     * Each avatar slot takes avatarSize plus avatarMargin pixels of width, and showUserAvatars
     * divides the container width by that sum.
     */
    private final int avatarSize = DimenUtils.dpToPx(28.0F);
    private final int avatarMargin = DimenUtils.dpToPx(14f);
    private LinearLayout.LayoutParams avatarLayoutParams;
    /**
     * When the studio's member count is above this value, the last visible avatar slot shows a
     * "more" image instead of a portrait.
     */
    private static final int MAX_AVATAR_COUNT = 50;
    private View muteAllFreeUserContainer;

    /**
     * Null until the private-service reply is parsed. Once it is set, runTask will not request
     * that reply again.
     */
    private StudioInfo subscribeInfo;
    /**
     * Kept as a field, unlike the other switches, so the server callback in updateRemoteSwitch can
     * set it back.
     */
    private CheckSwitchButton muteAllFreeUserSwitch;
    /**
     * The host's profile from loadUserInfo. It drives the follow button's text, colour and
     * background.
     */
    private UserInfo hostUser;

    public SubscribedStudioDetail(Context context) {
        super(context);
        LayoutInflater.from(context);
        // A single LayoutParams instance is shared by every avatar view the class creates, so all
        // of them get the same size and right margin.
        avatarLayoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarLayoutParams.setMargins(0, 0, avatarMargin, 0);
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }


    @Override
    public void onInit() {
        // Looks up all child views once. The ids come from more than one R class, and every lookup
        // goes through the findViewById helper below.
        studioPortrait = (ImageView) findViewById(com.jalrevo.pay.R.id.portrait);
        hostPortrait = (ImageView) findViewById(R.id.studio_host_portrait);
        followButton = (TextView) findViewById(R.id.follow);
        userTypeIcon = (ImageView) findViewById(R.id.user_type);
        usersContainer = (LinearLayout) findViewById(R.id.studio_users);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        renewArea = (LinearLayout) findViewById(R.id.studio_renew_area);
        renewalsText = (TextView) findViewById(R.id.studio_renewals);
        spareTimeText = (TextView) findViewById(R.id.studio_effective_spare_time);
        enterButton = (Button) findViewById(R.id.enter_studio);
        serviceNameText = (TextView) findViewById(R.id.service_name);
        serviceTipText = (TextView) findViewById(R.id.service_tip);
        joinPrivateStudioButton = (Button) findViewById(R.id.join_private_studio);
        serviceDescArea = (RelativeLayout) findViewById(R.id.service_desc_area);
        serviceBottomDivider = findViewById(R.id.service_area_bottom_divider);
        muteAllFreeUserContainer = findViewById(R.id.mute_all_free_user_container);


        // Follow, join and renew are handled by the local clickListener. The other areas are wired
        // to the listener returned by getClickListener().
        followButton.setOnClickListener(clickListener);
        joinPrivateStudioButton.setOnClickListener(clickListener);
        renewArea.setOnClickListener(clickListener);
        enterButton.setOnClickListener(getClickListener());
        findViewById(R.id.theme_area).setOnClickListener(getClickListener());
        findViewById(R.id.description_area).setOnClickListener(getClickListener());
        findViewById(R.id.announcement_area).setOnClickListener(getClickListener());
        findViewById(R.id.studio_host_area).setOnClickListener(getClickListener());
        findViewById(R.id.studio_invite_area).setOnClickListener(getClickListener());
        findViewById(R.id.reminded_me).setOnClickListener(getClickListener());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.follow: {
                    if (LoginUtil.checkLogin(getContext()) && hostUser != null) {
                        // hostUser is set asynchronously by loadUserInfo, so the tap is ignored
                        // until that request has completed.
                        AttentionUtil.sendFollowRequest(getContext(), false, hostUser.getId(), hostUser.getNickName(), hostUser.isFollowed(), new AttentionUtil.FollowCallback() {
                            @Override
                            public void onResult(boolean isFollow) {
                                if (isFollow) {
                                    // The local follow state is flipped only when the callback
                                    // reports true, and the button is then restyled with the same
                                    // text, colour and drawable rules that loadUserInfo uses.
                                    hostUser.setFollowed(!hostUser.isFollowed());
                                    followButton.setText(hostUser.isFollowed() ? "已关注" : "＋关注");
                                    followButton.setTextColor(Color.parseColor(hostUser.isFollowed() ? "#FFDF9D09" : "#FFFFFFFF"));
                                    followButton.setBackgroundResource(hostUser.isFollowed() ? com.jalrevo.lib.R.drawable.round_corner_golden_12_selector : com.jalrevo.lib.R.drawable.round_corner_orange_12_selector);
                                }
                            }
                        });
                    }

                    break;
                }
                case R.id.studio_renew_area:
                    //续费
                    purchaseStudio();
                    break;
                case R.id.join_private_studio:
                    ChatConfig chatConfig = studio.getChatConfig();
                    // For the MASTER role, the button opens the private-studio introduction when a
                    // private service exists and otherwise opens a chat with a fixed id. For any
                    // other role, a subscribed user goes to purchaseStudio and everyone else goes
                    // to the introduction page.
                    if (StudioConstants.StudioRole.MASTER == chatConfig.getStudioRoleEnum()) {
                        if (chatConfig.hasPrivateService()) {
                            //跳转到定制群介绍
                            Intent intent = new Intent(getContext(), PrivateStudioIntroduceActivity.class);
                            intent.putExtra("groupId", studioId);
                            intent.putExtra("top_bar_title_text", studio.getHost().getNickName());
                            //不显示底部按钮
                            intent.putExtra("studio_is_show_btn", false);
                            getContext().startActivity(intent);
                        } else {
                            //联系助手
                            ChatHelper.openChat(getContext(), "100115326");
                        }
                    } else if(subscribeInfo.isSubscribed()){
                        purchaseStudio();
                    } else {
                        //跳转到定制群介绍
                        Intent intent = new Intent(getContext(), PrivateStudioIntroduceActivity.class);
                        intent.putExtra("groupId", studioId);
                        intent.putExtra("top_bar_title_text", studio.getHost().getNickName());
                        getContext().startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public List<ListItem> getTasks() {
        // Both tasks are requested with key 0; runTask tells them apart by the first argument.
        List<ListItem> result = new ArrayList<>();
        // studio detail
        result.add(new RequestTask(269484039, 0));
        // private service introduce
        result.add(new RequestTask(269484063, 0));
        return result;
    }

    @Override
    public void runTask(int taskId) {
        // Sends the work to one of the two requests by task id. The detail request is registered
        // with addRequest. The private-service request is started directly.
        if (269484039 == taskId) {
            addRequest(StudioManager.getInstance().requestStudioDetail(studioId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(LOG_TAG, response.result.toString());
                    try {
                        // The current studio (null on the first load) is passed in along with the
                        // reply text. The member list is taken from the held studio if there is
                        // one, otherwise from the parsed one. If both are null the method returns
                        // without caching or binding anything.
                        StockGroup parsedStudio = StudioManager.getInstance().parseStudioDetail(response.result.toString(), studio);
                        if (studio != null) {
                            studioUsers = studio.getUsers();
                        } else if (parsedStudio != null) {
                            studioUsers = parsedStudio.getUsers();
                        } else {
                            return;
                        }
                        // The parsed studio is cached before binding, so the cache and the screen
                        // get the same object.
                        StudioManager.getInstance().cacheChat(parsedStudio);
                        bindStudio(parsedStudio);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String errorMsg) {
                    Logger.exception(LOG_TAG, "onFailure: " + errorMsg, exception);
                }
            }));
        } else if (269484063 == taskId) {
            // The private-service request is skipped once subscribeInfo is loaded, or while the
            // studio or its host is still unknown. The call made from getTasks before any detail
            // reply therefore returns here, and bindStudio runs it again once the studio is
            // stored.
            if (subscribeInfo != null || studio == null || studio.getHost() == null) {
                return;
            }

            StudioManager.getInstance().requestPrivateServiceIntroduce(studio.getHost().getId(), new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.info(LOG_TAG, "onSuccess:" + response.result.toString());
                    try {
                        subscribeInfo = StudioManager.getInstance().parsePrivateServiceIntroduce(response.result.toString());
                        // The renew area and bottom buttons are refreshed once subscribeInfo is
                        // available. updateRenewState returns early until both subscribeInfo and
                        // the studio are set.
                        updateRenewState();
                        updateBottomButtons();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), e);
                    }

                }

                @Override
                public void onFailure(HttpException exception, String errorMsg) {
                    Logger.exception(LOG_TAG, "onFailure:" + errorMsg, exception);
                }
            });
        }

    }

    /**
     * The studio must be stored before runTask is called, because the private-service request
     * reads studio.getHost(). Without it that request would return early. The host must be
     * non-null here, since its id is used directly.
     */
    private void bindStudio(StockGroup studio) {
        this.studio = studio;
        runTask(269484063);
        // Rendering comes after the private-service request has only been started, so
        // updateRenewState inside updateStudioInfo usually returns early and runs again from that
        // request's reply.
        updateStudioInfo();
        // The host's profile is fetched separately to set the follow button and the follow and fan
        // counts.
        loadUserInfo(studio.getHost().getId());
    }

    private void loadUserInfo(final String userId) {
        UserManager.getInstance().fetchUserInfo(userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.result.toString());
                try {
                    hostUser = UserManager.getInstance().parseUserInfo(response.result.toString());
                    // When the host is the logged-in user, the same reply also refreshes the
                    // stored profile of the current user.
                    if(LoginUtil.isCurrentUser(userId)){
                        UserManager.getInstance().updateUserProfile(response.result.toString(), IUserParser.UserInfoType.INFO);
                    }
                    // If parsing yields no user, the follow button and the counts keep whatever
                    // they showed before.
                    if (hostUser != null) {
                        followButton.setText(hostUser.isFollowed() ? "已关注" : "＋关注");
                        followButton.setTextColor(Color.parseColor(hostUser.isFollowed() ? "#FFDF9D09" : "#FFFFFFFF"));
                        followButton.setBackgroundResource(hostUser.isFollowed() ? com.jalrevo.lib.R.drawable.round_corner_golden_12_selector : com.jalrevo.lib.R.drawable.round_corner_orange_12_selector);
                        ((TextView) findViewById(R.id.follow_count)).setText(String.valueOf(hostUser.getFollowCount()));
                        ((TextView) findViewById(R.id.fans_count)).setText(String.valueOf(hostUser.getFansCount()));
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Logger.exception(LOG_TAG, errorMsg, exception);
            }
        });

    }

    /**
     * Every view lookup in this class resolves ids through getRootView() instead of this group
     * alone.
     */
    private View findViewById(int id) {
        return getRootView().findViewById(id);
    }

    private void updateStudioInfo() {
        if (studio == null) {
            return;
        }

        ImageLoadUtils.displayDefault(studio.getPortraitUrl(), studioPortrait);
        ((TextView) findViewById(com.jalrevo.pay.R.id.name)).setText(studio.getName());
        // Shows the short id when there is one, otherwise the full studio id, both through the
        // same format string.
        if (StringUtils.isEmpty(studio.getShortGid())) {
            ((TextView) findViewById(R.id.studio_id)).setText(String.format(getContext().getString(com.jalrevo.pay.R.string.studio_id), studio.getId()));
        } else {
            ((TextView) findViewById(R.id.studio_id)).setText(String.format(getContext().getString(com.jalrevo.pay.R.string.studio_id), studio.getShortGid()));
        }
        ((TextView) findViewById(R.id.studio_theme)).setText(StringUtils.isEmpty(studio.getTopic()) ? studio.getName() : studio.getTopic());
        ((TextView) findViewById(com.jalrevo.core.R.id.description)).setText(studio.getDescription());
        ((TextView) findViewById(R.id.announcement)).setText(studio.getNotice());
        ImageLoadUtils.displayDefault(studio.getHost().getPortraitUrl(), hostPortrait);
        LoginUtil.setVipIcon(studio.getHost().getUserType(), userTypeIcon);
        ((TextView) findViewById(R.id.studio_host_name)).setText(studio.getHost().getNickName());
        // The fetched member list is used first and the studio's own list second. If both are
        // empty, the avatar container is left untouched.
        if (studioUsers != null && studioUsers.size() > 0) {
            showUserAvatars(studioUsers);
        } else if (studio.getUsers() != null && studio.getUsers().size() > 0) {
            showUserAvatars(studio.getUsers());
        }

        // The members area is shown and made clickable only when the logged-in user is the
        // studio's host.
        if (LoginUtil.isCurrentUser(studio.getHost().getId())) {
            findViewById(R.id.studio_users_area).setOnClickListener(getClickListener());
            findViewById(R.id.studio_users_area).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.studio_users_area).setVisibility(View.GONE);
        }
        // Each render rebuilds all four switches from the current ChatConfig, replacing whatever
        // switch views were in their wrappers.
        muteAllFreeUserContainer.setVisibility(studio.getChatConfig().canMuteAllFreeUsers() ? View.VISIBLE : View.GONE);
        setupMuteAllSwitch(studio.getChatConfig().isAllFreeUsersMuted());
        addBarrageSwitch(studio.getChatConfig().isBarrageShown());
        setupNotDisturbSwitch(studio.getChatConfig().isNotDisturb());
        setupTopSwitch(studio.getChatConfig().isTop());
        updateRenewState();
    }

    private void updateBottomButtons() {
        // Needs both the studio and subscribeInfo, whichever of the two replies arrives last.
        if (subscribeInfo == null || studio == null) {
            return;
        }

        ChatConfig config = studio.getChatConfig();
        // The branches are tested in order: MASTER role, then an active subscription, then service
        // type "2"; anything else hides the service area. The service name and tip are written
        // even when the area is hidden.
        if (StudioConstants.StudioRole.MASTER == config.getStudioRoleEnum()) {
            setServiceAreaVisibility(View.VISIBLE);
            if (config.hasPrivateService()) {
                joinPrivateStudioButton.setText(com.jalrevo.pay.R.string.common_more_details);
            } else {
                // 未开通定制服务
                joinPrivateStudioButton.setText(com.jalrevo.pay.R.string.contact_moer_assistant);
            }
        } else if (subscribeInfo.isSubscribed()) {
            joinPrivateStudioButton.setText(com.jalrevo.pay.R.string.renewal);
            setServiceAreaVisibility(View.VISIBLE);
        } else if("2".equals(config.getServiceType())) {
            joinPrivateStudioButton.setText(com.jalrevo.pay.R.string.common_more_details);
            setServiceAreaVisibility(View.VISIBLE);
        } else {
            setServiceAreaVisibility(View.GONE);
        }
        serviceNameText.setText(subscribeInfo.getServiceName());
        serviceTipText.setText(subscribeInfo.getServiceTip());
    }

    private void setServiceAreaVisibility(int visibility) {
        // The tracking event fires only when the area goes from not visible to visible, so
        // repeated refreshes do not log it again.
        if(visibility == View.VISIBLE && serviceDescArea.getVisibility() != View.VISIBLE) {
            EventTracker.onEvent(getContext(), EventIds.STUDIO_SERVICE_AREA_SHOWN);
        }
        serviceDescArea.setVisibility(visibility);
        serviceBottomDivider.setVisibility(visibility);
    }

    private void updateRenewState() {
        if (subscribeInfo == null || studio == null) {
            return;
        }

        ChatConfig config = studio.getChatConfig();
        // For the MASTER role or a studio that is not private, the renew area is hidden and the
        // enter button gets zero margins. The early return skips the 12/5 dp margins set at the
        // end of the method.
        if (StudioConstants.StudioRole.MASTER == config.getStudioRoleEnum() || !studio.isPrivateStudio()) {
            renewArea.setVisibility(View.GONE);
            enterButton.setBackgroundResource(R.drawable.studio_subscribe_detail_enter_button);
            ((LinearLayout.LayoutParams) enterButton.getLayoutParams()).setMargins(DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f), DimenUtils.dpToPx(0f));
            return;
        }

        // An active subscription shows the remaining time. An empty result from
        // formatRemainingTime (already expired, missing or unparseable) shows the overdue text
        // instead.
        boolean valide = subscribeInfo.isSubscribed();
        if (valide) {
            bottomBar.setBackgroundResource(R.drawable.studio_subscribed_bottom);
            renewArea.setVisibility(View.VISIBLE);
            renewalsText.setText(com.jalrevo.pay.R.string.renew_private_studio);
            if (StringUtils.isEmpty(formatRemainingTime(config.getExpireTime()))) {
                spareTimeText.setText(com.jalrevo.pay.R.string.private_studio_is_overdue);
            } else {
                spareTimeText.setText(getContext().getString(
                        com.jalrevo.pay.R.string.private_studio_effective_spare_time,
                        formatRemainingTime(config.getExpireTime())));
            }
            enterButton.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_black_selector);
        } else if ("2".equals(config.getServiceType())) {
            bottomBar.setBackgroundResource(R.drawable.studio_unsubscribed_bottom);
            renewArea.setVisibility(View.VISIBLE);
            spareTimeText.setText("VIP消息免费看");
            renewalsText.setText(com.jalrevo.pay.R.string.join_private_studio);
            enterButton.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_black_selector);
        }
        ((LinearLayout.LayoutParams) enterButton.getLayoutParams()).setMargins(DimenUtils.dpToPx(12f), DimenUtils.dpToPx(5f), DimenUtils.dpToPx(12f), DimenUtils.dpToPx(5f));
    }

    /**
     * Parses the end time as yyyy-MM-dd HH:mm:ss in the device time zone and returns the largest
     * whole unit, truncated. Example: 5,400,000 ms left is not under 3,600,000, so 5,400,000 /
     * 3,600,000 = 1 hour. 30 hours left gives 1 day. A time now or in the past, an empty input or
     * a parse failure all give "".
     */
    private String formatRemainingTime(String endTime) {
        if (StringUtils.isEmpty(endTime)) {
            return "";
        }

        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = df.parse(endTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long ts = calendar.getTimeInMillis() - System.currentTimeMillis();
            if (ts <= 0) {
                return "";
            }

            // The thresholds are int products. The largest, 86,400,000 ms for one day, fits in an
            // int, and the long ts is divided by them without overflow.
            if (ts < 60 * 60 * 1000) {
                return ts / (60 * 1000) + "分钟";
            }

            if (ts < 24 * 60 * 60 * 1000) {
                return ts / (60 * 60 * 1000) + "小时";
            }

            return ts / (24 * 60 * 60 * 1000) + "天";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        // Clears the member and item lists held inside the studio object itself. Any later render
        // that reads studio.getUsers() will find them empty.
        if (studio != null) {
            if (studio.getUsers() != null) {
                studio.getUsers().clear();
            }
            if (studio.getItemList() != null) {
                studio.getItemList().clear();
            }
        }
    }

    private void showUserAvatars(List<StudioUser> users) {
        // Slot count is the container's measured width divided by one slot width, capped at the
        // user count. Example: a width of 600 px with 84 px avatars and 42 px margins gives 600 /
        // 126 = 4, so 10 users show 4 avatars. Before the container is measured its width is 0, so
        // no avatars are shown.
        int maxDisplay = Math.min(usersContainer.getMeasuredWidth() / (avatarSize + avatarMargin), users.size());
        usersContainer.removeAllViews();
        for (int i = 0; i < maxDisplay; i++) {
            // Only the final visible slot is replaced by the "more" image, and only when the
            // member count is over the limit.
            if (i == maxDisplay - 1 && isOverMaxUserCount()) {
                usersContainer.addView(createMoreAvatarView());
            } else {
                String url = users.get(i).getPortraitUrl();
                usersContainer.addView(createAvatarView(url));
            }
        }
    }

    private boolean isOverMaxUserCount() {
        try {
            // The member count is a string. A null or non-numeric value throws, is caught and is
            // treated as not over the limit.
            if (Integer.parseInt(studio.getMemberCount()) > MAX_AVATAR_COUNT) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private View createMoreAvatarView() {
        ImageView avatar = new ImageView(getContext());
        avatar.setLayoutParams(avatarLayoutParams);
        avatar.setImageResource(R.drawable.zhibojian_more_than_50);
        return avatar;
    }

    private View createAvatarView(String url) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(avatarLayoutParams);
        ImageLoadUtils.displayDefault(url, imageView);
        return imageView;
    }

    private void addBarrageSwitch(boolean defaultOpen) {
        // Each call creates a new switch and replaces the previous one in its wrapper. Toggling
        // saves the barrage choice through StudioManager, and no callback sets it back.
        final CheckSwitchButton switchButton = new CheckSwitchButton(getContext(), defaultOpen);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StudioManager.getInstance().setShowBarrage(studioId, isChecked);
            }
        });
        FrameLayout wrapper = (FrameLayout) findViewById(R.id.show_barrage_switcher);
        wrapper.removeAllViews();
        wrapper.addView(switchButton);
    }

    private void setupMuteAllSwitch(boolean isOpen) {
        // Toggling sends the new state to the server through updateRemoteSwitch, which sets the
        // switch back if the change is not accepted.
        muteAllFreeUserSwitch = new CheckSwitchButton(getContext(), isOpen);
        muteAllFreeUserSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateRemoteSwitch(studioId, isChecked);
            }
        });
        FrameLayout wrapper = (FrameLayout) findViewById(R.id.mute_all_free_user_switcher);
        wrapper.removeAllViews();
        wrapper.addView(muteAllFreeUserSwitch);
    }

    private void updateRemoteSwitch(String studioId, final boolean isOpen) {
        // The mute flag is sent as "1" for on and "0" for off.
        StudioManager.getInstance().requestMuteAllFreeUsers(studioId, isOpen ? "1" : "0", new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(LOG_TAG, response.result.toString());
                try {
                    StudioManager.getInstance().parseMuteAllFreeUsers(response.result.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().report(e);
                    // revert the switch when the server rejects the change
                    if (muteAllFreeUserSwitch != null) {
                        muteAllFreeUserSwitch.setCheckedQuietly(!isOpen);
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Logger.exception(LOG_TAG, "onFailure: " + errorMsg, exception);
                // A network failure sets the switch back to !isOpen, the same as a rejected reply.
                if (muteAllFreeUserSwitch != null) {
                    muteAllFreeUserSwitch.setCheckedQuietly(!isOpen);
                }
            }
        });
    }

    private void setupNotDisturbSwitch(boolean defaultOpen) {
        final CheckSwitchButton switchButton = new CheckSwitchButton(getContext(), defaultOpen);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch itself is passed along, so StudioUtils.setNotDisturb has access to
                // the switch view.
                StudioUtils.setNotDisturb(getContext(), studioId, isChecked, switchButton);
            }
        });
        FrameLayout wrapper = (FrameLayout) findViewById(R.id.studio_message_not_disturb);
        wrapper.removeAllViews();
        wrapper.addView(switchButton);
    }

    private void setupTopSwitch(boolean defaultOpen) {
        final CheckSwitchButton switchButton = new CheckSwitchButton(getContext(), defaultOpen);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 1 pins the studio and 0 unpins it.
                int topInfoType = isChecked ? 1 : 0;
                StudioManager.getInstance().setTop(studioId, topInfoType);
            }
        });
        // The switch is disabled when the logged-in user is the host. It stays enabled if the
        // studio or host is null. The stored user id must be non-null for the equals call.
        if (studio != null && studio.getHost() != null && UserDataManager.getInstance().getUserData().getUserId().equals(studio.getHost().getId())) {
            switchButton.setEnabled(false);
        } else {
            switchButton.setEnabled(true);
        }
        FrameLayout wrapper = (FrameLayout) findViewById(R.id.top_switcher);
        wrapper.removeAllViews();
        wrapper.addView(switchButton);
    }

    @Override
    public void onError(int what) {
        // Re-renders from the studio already held. This does nothing if no detail reply has been
        // bound yet.
        updateStudioInfo();
    }

    private void purchaseStudio() {
        // Needs a bound studio with a host. The success callback is empty, and failures are passed
        // to ExceptionHandler.
        StudioUtils.purchaseGroup(getContext(), studio.getHost().getId(), studioId, null, new PayCallback() {
            @Override
            public void onPayFailure(MoerException e) {
                ExceptionHandler.getInstance().handle(getContext(), e);
            }

            @Override
            public void onPaySuccess(Order order) {
            }

        });
    }

    @Override
    public int getLayoutId() {
        // The base class uses this id for the layout whose views onInit looks up.
        return R.layout.studio_subscribed_detail;
    }
}
