/*
 * Shows one user's profile page and keeps it in step with the server. The user id, tab type and
 * purchase flag come from intent extras. The page then asks for author statistics, the profile and
 * the latest articles. The header, tab, bottom-bar and barrage sections are separate presenter
 * objects hosted in frame containers. The shared userInfo field stays null until the profile
 * request succeeds, and the click, scroll and height handlers read it. Clicks go through one
 * onClick switch that handles follow, share, blacklist, chat, studio and profile-editing actions.
 */
package com.jalrevo.moerfinance.user;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.chat.ChatParamsBuilder;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.ServerException;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.AttentionUtil;
import com.jalrevo.moerfinance.core.utils.BlackListUtil;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.moerfinance.i.ad.ShareListener;
import com.jalrevo.moerfinance.api.network.DefaultHttpCallback;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.user.IUserParser;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.share.AnalyticsManager;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.user.personalpage.UserDetailBarrageView;
import com.jalrevo.moerfinance.user.personalpage.UserDetailBottomBar;
import com.jalrevo.moerfinance.user.personalpage.UserDetailHeaderView;
import com.jalrevo.moerfinance.user.personalpage.UserDetailTabsView;
import com.jalrevo.moerfinance.user.personinfo.EditPersonInfoActivity;

import java.util.ArrayList;

// 个人主页
public class UserDetailActivity extends BaseActivity {

    /**
     * Log tag used by both network callbacks.
     */
    private static final String TAG = "UserDetailActivity";

    /**
     * Comes from the "theId" extra. parseIntentData returns false when it is null or empty. The id
     * feeds every request, each presenter and the current-user checks.
     */
    private String userId;
    /**
     * Passed to the tab presenter as-is in initTabView.
     */
    private String tabType;
    private boolean showMonthlyService;
    /**
     * Passed to the tab presenter as its own-page flag.
     */
    private boolean articlePurchased;
    /**
     * Read only by shouldHideBottomBar.
     */
    private boolean isNotFollowed;
    /**
     * Null until loadUserInfo parses a response; each reload (for example after editing the
     * profile) replaces it.
     */
    private UserInfo userInfo;

    private View topBar;
    private TextView titleView;
    private ImageView portraitView;
    private LinearLayout titleContainer;
    private ImageView concernImage;
    private HeaderViewPager headerViewPager;
    private FrameLayout headerContainer;
    private FrameLayout tabContainer;
    private FrameLayout barrageContainer;
    private ImageView headerBackground;
    private ImageView headerBackgroundLayer;

    /**
     * Each presenter follows the same order: configure it, inflateRootView(null), onAttach, then
     * add its root view to a container.
     */
    private UserDetailHeaderView headerPresenter;
    private FrameLayout bottomBarContainer;
    private UserDetailBottomBar bottomPresenter;
    private UserDetailTabsView tabPresenter;

    /**
     * Request code for the profile editor; onActivityResult reloads the profile when that request
     * returns RESULT_OK.
     */
    private static final int REQUEST_EDIT_INFO = 200;

    /** 滚动至标题栏显示的起始值 */
    public static final int SCROLL_THRESHOLD = 240;
    /**
     * Latest scroll position from scrollListener, kept so the pager can be put back after the
     * header is measured again.
     */
    int scrollOffset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void initTopViews() {
        // In onClick, the left button finishes the page and the right button opens sharing.
        findViewById(com.jalrevo.pay.R.id.left).setOnClickListener(getClickListener());
        findViewById(com.jalrevo.pay.R.id.right).setOnClickListener(getClickListener());
        topBar = findViewById(com.jalrevo.pay.R.id.top_bar);
        setTopBar(topBar, false);
        titleView = findViewById(androidx.room.R.id.title);
        portraitView = findViewById(com.jalrevo.pay.R.id.portrait);
        titleContainer = findViewById(R.id.title_container);
        concernImage = findViewById(R.id.add_concern_image);
        FrameLayout container = findViewById(R.id.header_view);
        // The target id and click listener are set before inflation so the header is built with
        // them in place.
        headerPresenter = new UserDetailHeaderView(getContext());
        headerPresenter.setTargetId(userId);
        headerPresenter.setClickListener(getClickListener());
        headerPresenter.inflateRootView(null);
        headerPresenter.onAttach();
        // The header's root view goes into the header_view frame only after onAttach.
        container.addView(headerPresenter.getRootView());
        // Sizes both background images to the top bar height plus the header height, so they span
        // behind both. Example: a 120px bar and a 600px header give 720px. The saved scroll is
        // clamped to the header height, so an offset of 800 becomes 600. Nothing happens before
        // userInfo is loaded.
        headerPresenter.setHeightListener(new UserDetailHeaderView.HeightListener() {
            @Override
            public void onHeightMeasured(int height) {
                if (userInfo != null) {
                    headerBackground.getLayoutParams().height = topBar.getHeight() + height;
                    headerBackgroundLayer.getLayoutParams().height = topBar.getHeight() + height;

                    headerViewPager.scrollTo(0, Math.min(scrollOffset, height));
                }
            }
        });
    }

    @Override
    public void initCenterViews() {
        tabContainer = findViewById(R.id.tab_view);
        headerViewPager = findViewById(R.id.header_view_pager);
        // Drives the collapsed title bar; see scrollListener.
        headerViewPager.setOnScrollListener(scrollListener);
        barrageContainer = findViewById(R.id.barrage_container);
        // The background image and its layer are sized later by the header's height listener.
        headerBackground = findViewById(R.id.header_bg);
        headerBackground.setImageResource(R.drawable.user_header_bg);
        headerBackgroundLayer = findViewById(R.id.header_bg_layer);

        // Must run after headerViewPager is assigned, because the tab presenter receives it
        // through setHeaderPager.
        initTabView();
    }

    /** 初始化资料页 */
    private void initTabView() {
        tabPresenter = new UserDetailTabsView(getContext());
        tabPresenter.setUserId(userId);
        tabPresenter.setOwnPage(articlePurchased);
        tabPresenter.setTabType(tabType);
        tabPresenter.setHeaderPager(headerViewPager);
        tabPresenter.inflateRootView(null);
        tabPresenter.onAttach();
        // The frame is cleared first so calling initTabView again replaces the tabs instead of
        // stacking a second copy.
        tabContainer.removeAllViews();
        tabContainer.addView(tabPresenter.getRootView());
    }

    @Override
    protected void initBottomViews() {
        bottomBarContainer = findViewById(R.id.bottom_bar);
        // The bottom presenter's root view is not added here. onPageChanged adds it, and only when
        // the bar should be visible.
        bottomPresenter = new UserDetailBottomBar(getContext());
        bottomPresenter.setClickListener(getClickListener());
        bottomPresenter.setTargetId(userId);
        bottomPresenter.inflateRootView(null);
        bottomPresenter.onAttach();
    }

    @Override
    protected boolean parseIntentData() {
        userId = getIntent().getStringExtra("theId");
        tabType = getIntent().getStringExtra("user_detail_tab_type");
        showMonthlyService = getIntent().getBooleanExtra("isShowMonthlyService", false);
        articlePurchased = getIntent().getBooleanExtra("user_detail_tab_article_purchased", false);
        // Returns true only for a non-empty id; a missing or empty extra gives false.
        return !TextUtils.isEmpty(userId);
    }

    @Override
    protected void loadData() {
        // Statistics are requested with a DefaultHttpCallback, and no result is used on this page.
        UserManager.getInstance().requestAuthorStatistics(userId, new DefaultHttpCallback());

        // The profile and article requests run independently, and neither callback waits for the
        // other.
        loadUserInfo();

        loadArticles();
    }

    @Override
    protected void onPageChanged(int id) {
        // Refreshes the section whose container id is passed, using the current userInfo.
        // loadUserInfo calls it for the barrage, then the bottom bar, then the header.
        switch (id) {
            case R.id.header_view:
                // bindUserInfo reads userInfo directly. loadUserInfo calls this only after its
                // null check.
                bindUserInfo();
                headerPresenter.setUser(userInfo);
                break;
            case R.id.bottom_bar:
                if (userInfo == null) {
                    return;
                }
                bottomPresenter.setUser(userInfo);
                // On the viewer's own page, the bar is hidden for non-VIP users, or when
                // shouldHideBottomBar holds. Example: own page, VIP, with a studio id gives a
                // visible bar; own page, VIP, no studio, no message entrance gives a hidden bar.
                // Other users' pages always show it.
                if (LoginUtil.isCurrentUser(userId) && (!LoginUtil.isVipUser() || shouldHideBottomBar())) {
                    bottomBarContainer.setVisibility(View.GONE);
                } else {
                    bottomBarContainer.setVisibility(View.VISIBLE);
                    // The container is cleared before adding, so a repeated profile load does not
                    // try to add a root view that already has a parent.
                    bottomBarContainer.removeAllViews();
                    bottomBarContainer.addView(bottomPresenter.getRootView());
                }
                break;
            case R.id.barrage_container:
                // The barrage shows only when the user has a studio with a non-empty id. A new
                // barrage view is built on each call, replacing the old one.
                if (userInfo.getStudio() != null && !TextUtils.isEmpty(userInfo.getStudio().getId())) {
                    barrageContainer.removeAllViews();
                    barrageContainer.setVisibility(View.VISIBLE);
                    UserDetailBarrageView barrageView = new UserDetailBarrageView(getContext(), userInfo.getId(), userInfo.getStudio().getId());
                    barrageView.inflateRootView(null);
                    barrageView.onAttach();
                    barrageContainer.addView(barrageView.getRootView());
                } else {
                    barrageContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void scrollToTop() {
        // Returns the pager to the top and lets the tab presenter handle it as a back press, for
        // example from a tap on the collapsed title.
        headerViewPager.scrollToTop();
        if (tabPresenter != null) {
            tabPresenter.onBackPressed();
        }
    }

    private void loadUserInfo() {
        UserManager.getInstance().fetchUserInfo(userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    // MoerException from parsing is caught below and passed to ExceptionHandler as
                    // a ServerException.
                    userInfo = UserManager.getInstance().parseUserModel(response.data.toString());
                    // Only the viewer's own profile response is also stored through
                    // updateUserProfile.
                    if (LoginUtil.isCurrentUser(UserDetailActivity.this.userId)) {
                        // Stored as the INFO profile type so the viewer's own cached profile
                        // matches what this page shows.
                        UserManager.getInstance().updateUserProfile(response.data.toString(), IUserParser.UserInfoType.INFO);
                    }
                    if (userInfo != null) {
                        onPageChanged(R.id.barrage_container);
                        onPageChanged(R.id.bottom_bar);
                        onPageChanged(R.id.header_view);
                        // A blocked user's page is bound first, then the topic detail route opens
                        // with that user's id and this page finishes.
                        if (userInfo.isBlocked()) {
                            FlutterRouter.openTopicDetail(getContext(), userInfo.getId());
                            finish();
                        }
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ServerException) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(TAG, error, e);
            }
        });
    }

    private void loadArticles() {
        // Fetches the user's latest articles for the tab presenter.
        ArticleManager.getInstance().getLatestArticle(userId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess:" + response.data.toString());
                try {
                    AttentionItem item = ArticleManager.getInstance().parseLatestArticle(response.data.toString());
                    // The tab presenter is updated only when the item, its article preview and the
                    // preview's items are all non-null; otherwise the list keeps what it had.
                    if (item != null && item.getArticlePreview() != null && item.getArticlePreview().getItems() != null) {
                        tabPresenter.setUserInfo(item);
                        tabPresenter.refreshDynamicList();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ServerException) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(TAG, "onFailure:" + error, e);
            }
        });
    }

    private void bindUserInfo() {
        // Fills the collapsed title bar: name, portrait and the follow icon.
        titleView.setText(userInfo.getNickName());
        ImageLoadUtils.displayLargePortrait(userInfo.getPortraitUrl(), portraitView);
        // There is no follow icon on the viewer's own page. For others, the drawable reflects the
        // followed state and taps go to onClick.
        if (LoginUtil.isCurrentUser(userInfo.getId())) {
            concernImage.setVisibility(View.GONE);
        } else {
            if (userInfo.isFollowed()) {
                concernImage.setBackgroundResource(R.drawable.user_detail_delete_concern);
            } else {
                concernImage.setBackgroundResource(R.drawable.user_detail_add_concern);
            }
            concernImage.setOnClickListener(getClickListener());
        }
    }

    private HeaderViewPager.OnScrollListener scrollListener = new HeaderViewPager.OnScrollListener() {
        @Override
        public void onScrolled(int currentY, int maxY) {
            scrollOffset = currentY;

            // The collapsed title appears once scrolling passes the larger of 240 and the bottom
            // of the header's intro area. With an intro bottom of 300 the threshold is 300, so
            // currentY 310 shows the title; with 180 the threshold stays 240.
            int threshold = Math.max(SCROLL_THRESHOLD, headerPresenter.getIntroduceAreaBottom());
            // Until userInfo loads, the title and follow icon stay hidden at any scroll position.
            if (currentY >= threshold && userInfo != null) {
                if (LoginUtil.isCurrentUser(userInfo.getId())) {
                    concernImage.setVisibility(View.GONE);
                } else {
                    concernImage.setVisibility(View.VISIBLE);
                }
                titleContainer.setVisibility(View.VISIBLE);
                // Tapping the shown title scrolls back to the top through onClick.
                titleContainer.setOnClickListener(getClickListener());
            } else {
                titleContainer.setVisibility(View.GONE);
                concernImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Does nothing until the profile has loaded.
     */
    public void toggleConcern() {
        if (userInfo == null) {
            return;
        }
        // AttentionUtil.followUser is called with true and the current profile, and a failed
        // result leaves every flag and icon as it was.
        AttentionUtil.followUser(getContext(), true, userInfo, new AttentionUtil.FollowCallback() {
            @Override
            public void onResult(boolean succeed) {
                if (succeed) {
                    // On success the local followed flag is flipped, and the icon and header
                    // follow state are updated from it.
                    userInfo.setFollowed(!userInfo.isFollowed());
                    if (userInfo.isFollowed()) {
                        concernImage.setBackgroundResource(R.drawable.user_detail_delete_concern);
                        // The follow-setting notice is sent only on a new follow, and only for
                        // users whose type is not "1".
                        if (!"1".equals(userInfo.getType())) {
                            AttentionUtil.notifyFollowSetting(getContext(), true);
                        }
                    } else {
                        concernImage.setBackgroundResource(R.drawable.user_detail_add_concern);
                    }
                    headerPresenter.setFollowState(userInfo.isFollowed());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the top bar, the header, the bottom bar, the intro dialog and the
        // share dialog's extra actions.
        switch (v.getId()) {
            case com.jalrevo.pay.R.id.portrait:
                // Shows a toast and does nothing else while the profile has not loaded.
                if(isUserMissing()) {
                    break;
                }

                // The image viewer gets a one-item list holding the portrait URL under "images".
                ArrayList<String> stringList = new ArrayList<>();
                stringList.add(userInfo.getPortraitUrl());
                Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
                intent.putStringArrayListExtra("images", stringList);
                startActivity(intent);
                break;
            case com.jalrevo.pay.R.id.right:
                if(isUserMissing()) {
                    break;
                }
                // A logged-in viewer on someone else's page gets true plus the blacklist state. On
                // the viewer's own page the first argument is false. A logged-out viewer gets the
                // plain share dialog.
                if (LoginUtil.isLogin()) {
                    shareUser(!LoginUtil.isCurrentUser(userId), userInfo.isBlacklisted());
                } else {
                    shareUser(false, false);
                }
                break;
            case R.id.introduce:
            case R.id.more:
                // Builds a bottom-anchored, full-width dialog showing the portrait, name and
                // introduction from userInfo.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawableResource(com.jalrevo.pay.R.color.WHITE);

                // Zero decor padding lets the white content reach both screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                dialog.setContentView(R.layout.user_detail_introduce);
                // The close button only dismisses the dialog.
                dialog.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());

                ImageLoadUtils.displayLargePortrait(userInfo.getPortraitUrl(), (ImageView) dialog.findViewById(com.jalrevo.pay.R.id.portrait));
                ((TextView) dialog.findViewById(R.id.user_name)).setText(userInfo.getNickName());
                ((TextView) dialog.findViewById(R.id.user_introduce)).setText(userInfo.getPersonalDescription());
                dialog.show();
                break;
            case com.jalrevo.pay.R.id.left:
                finish();
                break;
            case R.id.title_container:
                scrollToTop();
                break;
            case R.id.leave_message:
                // checkLogin gates the chat; the chat parameters are copied from userInfo and
                // marked as opened from the profile.
                if(LoginUtil.checkLogin(getContext())) {
                    ChatHelper.openChat(getContext(), new ChatParamsBuilder()
                            .setUserId(userId)
                            .setNickName(userInfo.getNickName())
                            .setDescription(userInfo.getPersonalDescription())
                            .setPortraitUrl(userInfo.getPortraitUrl())
                            .setFollowed(userInfo.isFollowed())
                            .setBlacklisted(userInfo.isBlacklisted())
                            .setFromProfile(true)
                            .setType(userInfo.getType())
                            .build());
                }
                break;
            case R.id.add_concern_image:
            case R.id.follow:
                // On the viewer's own page the follow control opens the profile editor for a
                // result instead of following.
                if (LoginUtil.isCurrentUser(userId)) {
                    Intent editPersonInfo = new Intent(UserDetailActivity.this, EditPersonInfoActivity.class);
                    startActivityForResult(editPersonInfo, REQUEST_EDIT_INFO);
                    break;
                }
                // Other users need a logged-in viewer before the follow state is toggled.
                if (!LoginUtil.checkLogin(getContext())) {
                    break;
                }
                toggleConcern();
                break;
            case R.id.studio:
                // Opens the studio by the id from userInfo.
                StudioRoomFetchStudioActivity.start(getContext(), userInfo.getStudio().getId());
                break;
            case R.id.fans_count:
            case R.id.fans_content:
                headerPresenter.openFans();
                break;
            case R.id.follow_count:
            case R.id.follow_content:
                headerPresenter.openAttention();
                break;
            // These actions come from the share dialog, whose extra-action listener in shareUser
            // is this click listener.
            case com.jalrevo.lib.R.id.social_extra_action_blacklist:
                // Adding to the blacklist asks for confirmation first; removing it toggles right
                // away.
                confirmBlacklist(userInfo);
                break;
            case com.jalrevo.lib.R.id.social_extra_action_remove_blacklist:
                toggleBlacklist(userInfo);
                break;
            case R.id.question:
                AskUtils.startAskingAQuestion(getContext(), userId, null);
                break;
        }
    }

    /** 判断用户信息是否存在 */
    private boolean isUserMissing() {
        // Also shows a toast, so callers only need to stop when this returns true.
        if(userInfo == null) {
            Toast.makeText(this, com.jalrevo.pay.R.string.user_detail_share_no, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分享个人主页
     */
    private void shareUser(boolean isCurrentUser, boolean blacklisted) {
        // Falls back to a fixed text when the user has no personal description.
        String personalDescription = !TextUtils.isEmpty(userInfo.getPersonalDescription())
                ? userInfo.getPersonalDescription()
                : "\u6b64\u4eba\u592a\u61d2\uff0c\u8fd8\u6ca1\u6709\u7b80\u4ecb";
        // The share link carries the user's id as its authorId parameter.
        String url = "https://www.finance-app.example/wapUserCenter.htm?authorId=" + userInfo.getId();
        // This variant adds the extra actions routed back to onClick. The source type is 16384
        // when the user is blacklisted and 8192 otherwise.
        if (isCurrentUser) {
            new ShareDialogBuilder(this)
                    .setTitle(userInfo.getNickName())
                    .setContent(personalDescription)
                    .setLink(url).setImageUrl(userInfo.getPortraitUrl())
                    .setSourceType(blacklisted ? 16384 : 8192)
                    .setExtraActionListener(getClickListener())
                    .setShareListener(shareListener)
                    .showDialog();
        } else {
            new ShareDialogBuilder(this)
                    .setTitle(userInfo.getNickName())
                    .setContent(personalDescription)
                    .setLink(url)
                    .setImageUrl(userInfo.getPortraitUrl())
                    .setShareListener(shareListener).showDialog();
        }
    }

    /**
     * Both share results are ignored.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onResult(int channel) {

        }

        @Override
        public void onError(String error) {

        }
    };

    /**
     * True only when there is no studio id, isNotFollowed is false, and the message entrance is
     * off.
     */
    private boolean shouldHideBottomBar() {
        return (userInfo.getStudio() == null || TextUtils.isEmpty(userInfo.getStudio().getId()))
                && !isNotFollowed && !userInfo.isShowMessageEntrance();
    }

    /**
     * Shows a confirm dialog; its positive button calls toggleBlacklist for the same user.
     */
    private void confirmBlacklist(UserInfo user) {
        ConfirmDialog dialog = new ConfirmDialog(this,
                com.jalrevo.core.R.string.common_warm_tip,
                com.jalrevo.pay.R.string.cancel, com.jalrevo.pay.R.string.common_determine);
        dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public boolean onClick() {
                toggleBlacklist(user);
                return true;
            }
        });

        TextView tipView = new TextView(getContext());
        tipView.setText(com.jalrevo.pay.R.string.confirm_add_to_blacklist);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
        dialog.addContentView(tipView);
        dialog.show();
    }

    /**
     * BlackListUtil.blacklistUser is called with true. On success the local flag flips, so the
     * next share dialog uses the other source type and the other blacklist action.
     */
    private void toggleBlacklist(UserInfo user) {
        BlackListUtil.blacklistUser(getContext(), true, user, new BlackListUtil.BlackListCallback() {
            @Override
            public void onResult(boolean succeed) {
                if (succeed) {
                    user.setBlacklisted(!user.isBlacklisted());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful edit reloads the profile. Every other result, including a cancelled edit,
        // goes to the social share helper.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_INFO) {
            loadUserInfo();
        }else{
			AnalyticsManager.getInstance().getSocialHelper().handleActivityResult(requestCode, resultCode, data);
		}
    }
}
