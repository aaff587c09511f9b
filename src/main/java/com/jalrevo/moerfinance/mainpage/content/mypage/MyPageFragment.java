/*
 * Shows the signed-in user's personal page: a header with name, portrait, VIP icon, follow and fan
 * counts and balance, and a menu of entries that open other screens. initViews finds every view,
 * points all clickable ones at one shared listener, and then calls refreshUserInfo. Logged in,
 * that call fills the header and starts loadUserInfo, which fetches the profile with the stored
 * token and writes counts, balance and VIP icon. Logged out, any tap on a listened view opens the
 * login page instead of its target.
 */
package com.jalrevo.moerfinance.mainpage.content.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardListActivity;
import com.jalrevo.moerfinance.interfaces.pay.LoginListener;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.user.UserInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.ai.ChatCacheManager;
import com.jalrevo.moerfinance.core.ai.DataChangeNotifier;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.fans.FansActivity;
import com.jalrevo.moerfinance.flutter.FlutterPluginActivity;
import com.jalrevo.moerfinance.framework.BaseView;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.user.UserDetailActivity;
import com.jalrevo.moerfinance.user.attention.AttentionActivity;
import com.jalrevo.moerfinance.user.favorites.FavoritesActivity;
import com.jalrevo.moerfinance.user.feedback.FeedBackActivity;
import com.jalrevo.moerfinance.user.personinfo.ImageViewRegistry;

public class MyPageFragment extends BaseView {

    public static final String TAG = "MyPage";

    /**
     * The view fields are all set in initViews; refreshUserInfo and loadUserInfo write to them, so
     * neither may run before initViews.
     */
    private View userInfoArea;
    private View attentionArea;
    private View fansArea;
    private View accountBalanceArea;
    private View myOrderArea;
    private View myOrderDivider;
    private View myPurchaseHistoryArea;
    private View myCouponArea;
    private View myFavoriteArea;
    private View myFeedbackArea;
    private View mySettingArea;
    private View messageArea;
    private ImageView portrait;
    private ImageView vipType;
    private TextView userName;
    private TextView editButton;
    private TextView attentionCount;
    private TextView fansCount;
    private TextView accountBalance;
    private TextView newMessageCount;

    /**
     * Read by onItemClick to choose between the login page and the tapped entry.
     */
    private boolean isLoggedIn;

    /**
     * The last profile parsed by loadUserInfo; it stays null until the first request succeeds.
     */
    private UserInfo userInfo;

    /**
     * One listener is shared by every clickable view and returned by getClickListener, so routing
     * depends only on the view id.
     */
    private View.OnClickListener clickListener = view -> onItemClick(view);

    public MyPageFragment(Context context) {
        super(context);
    }

    private void onItemClick(View view) {
        // Every branch of the switch below is reached only when logged in, so the check inside the
        // balance case always passes here.
        if (!isLoggedIn) {
            LoginAgency.getInstance().openLoginPage(getContext());
            return;
        }
        switch (view.getId()) {
            case R.id.account_balance_area:
                if (isLoggedIn) {
                    // After a successful top-up the profile is fetched again, so the balance on
                    // screen and the saved balance update.
                    PayLauncher.startSubscribe(new LoginListener() {
                        @Override
                        public void onSuccess() {
                            Logger.infoWithInfo(TAG, "recharge", "onRechargeSuccess");
                            loadUserInfo();
                        }

                        @Override
                        public void onFailure() {
                            Logger.infoWithInfo(TAG, "recharge", "onRechargeFailure");
                        }
                    });
                }
                break;
            case R.id.attention_area:
                Intent myFollowedIntent = new Intent(getContext(), AttentionActivity.class);
                // The follow, fans and user detail screens each get the current profile id under
                // the "theId" extra.
                myFollowedIntent.putExtra("theId", UserManager.getInstance().getUserProfile().getId());
                getContext().startActivity(myFollowedIntent);
                break;
            case R.id.fans_area:
                Intent fansIntent = new Intent(getContext(), FansActivity.class);
                fansIntent.putExtra("theId", UserManager.getInstance().getUserProfile().getId());
                getContext().startActivity(fansIntent);
                // Hides the views kept in ImageViewRegistry after the fans screen is started.
                ImageViewRegistry.getInstance().setViewsVisible(false);
                break;
            case com.jalrevo.lib.R.id.message:
                Intent messageIntent = new Intent(getContext(), MessageActivity.class);
                getContext().startActivity(messageIntent);
                break;
            case R.id.my_coupon:
                // Sets coupon type 1 on the message counter before the coupon list opens.
                UserManager.getInstance().getMessageCounter().setCouponType(1);
                getContext().startActivity(new Intent(getContext(), CouponCardListActivity.class));
                break;
            case R.id.my_feedback:
                getContext().startActivity(new Intent(getContext(), FeedBackActivity.class));
                break;
            case R.id.my_order:
                // The order and purchase history screens are opened by ARouter path instead of by
                // class.
                ARouter.getInstance().build("/account/IncomeManagementActivity").navigation(getContext());
                break;
            case R.id.my_purchase_history:
                ARouter.getInstance().build("/account/PurchaseRecord").navigation(getContext());
                break;
            case R.id.my_setting:
                Intent intent = new Intent(getContext(), FlutterPluginActivity.class);
                // Settings runs inside the Flutter host activity; the "activity" extra names the
                // screen it should show.
                intent.putExtra("activity", "SettingActivity");
                getContext().startActivity(intent);
                break;
            case R.id.my_favorite:
                getContext().startActivity(new Intent(getContext(), FavoritesActivity.class));
                break;
            case R.id.user_info_area:
                Intent userIntent = new Intent(getContext(), UserDetailActivity.class);
                userIntent.putExtra("theId", UserManager.getInstance().getUserProfile().getId());
                getContext().startActivity(userIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        refreshUserInfo();
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        refreshUserInfo();
    }

    @Override
    public void refreshForLogin() {
        refreshUserInfo();
    }

    /**
     * Runs from initViews, onViewAttached, refreshForLogin and onResume. When logged in, each call sends a new
     * user-info request and registers the portrait again. Registering is keyed by the same
     * portrait id, so each call likely replaces the previous entry instead of adding one.
     */
    private void refreshUserInfo() {
        // The login state is taken from isUserLoggedIn, and the click handler then uses this
        // cached value until the next refresh.
        isLoggedIn = UserManager.getInstance().isUserLoggedIn();
        // The order entry and its divider are shown only for VIP users, and hidden for all
        // logged-out users.
        if (isLoggedIn) {
            userName.setText(UserManager.getInstance().getNickname());
            editButton.setVisibility(View.VISIBLE);
            ChatCacheManager.getInstance().register(com.jalrevo.lib.R.id.main_page_menu_left_drawer_portrait, portrait);
            // Both registrations use the same drawer portrait id: one hands the portrait view to
            // ChatCacheManager, the other asks DataChangeNotifier to re-read the nickname on
            // change.
            DataChangeNotifier.getInstance().register(com.jalrevo.lib.R.id.main_page_menu_left_drawer_portrait, () -> updateUserName());
            ImageLoadUtils.displayLargePortrait(UserManager.getInstance().getUserProfile().getPortraitUrl(), portrait);
            loadUserInfo();
            myOrderArea.setVisibility(LoginUtil.isVipUser() ? View.VISIBLE : View.GONE);
            myOrderDivider.setVisibility(LoginUtil.isVipUser() ? View.VISIBLE : View.GONE);
        } else {
            userName.setText(com.jalrevo.pay.R.string.common_login_right_now);
            // INVISIBLE keeps the edit button's space in the header, so the layout does not shift
            // between states.
            editButton.setVisibility(View.INVISIBLE);
            myOrderArea.setVisibility(View.GONE);
            myOrderDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for DataChangeNotifier: it reads the nickname again from UserManager instead of
     * using the parsed userInfo.
     */
    private void updateUserName() {
        userName.setText(UserManager.getInstance().getNickname());
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_page;
    }

    @Override
    public void initViews() {
        userInfoArea = getRootView().findViewById(R.id.user_info_area);
        userInfoArea.setOnClickListener(getClickListener());
        portrait = getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
        portrait.setOnClickListener(getClickListener());
        vipType = getRootView().findViewById(com.jalrevo.pay.R.id.vip_type);
        // Starts hidden; after this, only LoginUtil.setVipIcon, run after a successful profile
        // load, touches it.
        vipType.setVisibility(View.INVISIBLE);
        userName = getRootView().findViewById(R.id.user_name);
        // The portrait and user name also use the shared listener, so logged-out taps on them open
        // the login page.
        userName.setOnClickListener(getClickListener());
        editButton = (TextView) getRootView().findViewById(com.jalrevo.pay.R.id.edit);
        attentionArea = getRootView().findViewById(R.id.attention_area);
        attentionArea.setOnClickListener(getClickListener());
        attentionCount = (TextView) getRootView().findViewById(R.id.attention_count);
        fansArea = getRootView().findViewById(R.id.fans_area);
        fansArea.setOnClickListener(getClickListener());
        fansCount = (TextView) getRootView().findViewById(R.id.fans_count);
        accountBalanceArea = getRootView().findViewById(R.id.account_balance_area);
        accountBalanceArea.setOnClickListener(getClickListener());
        accountBalance = (TextView) getRootView().findViewById(R.id.account_balance);
        newMessageCount = (TextView) getRootView().findViewById(R.id.new_message_count);
        messageArea = getRootView().findViewById(com.jalrevo.lib.R.id.message);
        messageArea.setOnClickListener(getClickListener());
        myOrderArea = getRootView().findViewById(R.id.my_order);
        myOrderArea.setOnClickListener(getClickListener());
        // The order entry and divider start hidden, and refreshUserInfo shows them only for VIP
        // users.
        myOrderArea.setVisibility(View.GONE);
        myOrderDivider = getRootView().findViewById(R.id.my_order_divider);
        myOrderDivider.setVisibility(View.GONE);
        myPurchaseHistoryArea = getRootView().findViewById(R.id.my_purchase_history);
        myPurchaseHistoryArea.setOnClickListener(getClickListener());
        myCouponArea = getRootView().findViewById(R.id.my_coupon);
        myCouponArea.setOnClickListener(getClickListener());
        myFavoriteArea = getRootView().findViewById(R.id.my_favorite);
        myFavoriteArea.setOnClickListener(getClickListener());
        myFeedbackArea = getRootView().findViewById(R.id.my_feedback);
        myFeedbackArea.setOnClickListener(getClickListener());
        mySettingArea = getRootView().findViewById(R.id.my_setting);
        mySettingArea.setOnClickListener(getClickListener());

        // Runs last because it writes to the views found above.
        refreshUserInfo();
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    private void loadUserInfo() {
        String token;
        try {
            // Reading the token can throw RemoteException; then the catch at the end only prints
            // the stack trace and no request is sent.
            token = SpManager.getInstance().getUserPreferences().getToken();
            UserManager.getInstance().fetchUserInfo(token, new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "onSuccess:" + response.data.toString());
                    try {
                        userInfo = UserManager.getInstance().parseUserInfo(response.data.toString());
                        attentionCount.setText(String.valueOf(userInfo.getFollowCount()));
                        fansCount.setText(String.valueOf(userInfo.getFansCount()));
                        // The balance is shown as the server's string, without formatting here.
                        accountBalance.setText(userInfo.getBalance());
                        try {
                            // The balance is saved for later use; if saving fails, the screen
                            // still shows the new value.
                            SpManager.getInstance().getUserPreferences().saveBalance(userInfo.getBalance());
                        } catch (RemoteException e) {
                        }
                        // The VIP icon uses the type in UserManager's profile, not the just-parsed
                        // userInfo.
                        LoginUtil.setVipIcon(UserManager.getInstance().getUserProfile().getType(), vipType);
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    Logger.exception(TAG, "onFailure:" + message, exception);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void updateNewMessageCount(int count) {
        // Hidden for zero or negative counts, but the text is still set. For example, 0 writes "0"
        // into a gone view, and 3 shows "3".
        newMessageCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        newMessageCount.setText(String.valueOf(count));
    }
}
