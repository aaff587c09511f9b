/*
 * Runs a third-party login and keeps no screen of its own (the layout is empty). initData reads
 * the platform name from the "SHARE_MEDIA" extra. startAuth shows a loading dialog, arms a timeout
 * message and starts authorization through the social helper, with a ThirdLoginAuthListener. When
 * authorization data arrives, the listener copies profile fields into ThirdLoginInfo, cancels the
 * timeout and calls loginWithThirdParty. That sends ThirdLoginInfo to the server, stores the
 * profile, the login flag and the phone-binding flag, and then calls loadUserDetail to fetch phone
 * information. Failure, cancel and timeout paths end in finish(), and so does completion of the
 * phone-information request.
 */
package com.jalrevo.moerfinance.user.login;

import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.sp.impl.LocalUserStorage;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.user.IUserParser;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.share.AnalyticsManager;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.values.events.AccountEvent;
import com.jalrevo.moerfinance.share.ThirdLoginInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 第三方登录处理相关
 */

public class ThirdLoginActivity extends BaseActivity {

    private final static String TAG = "ThirdLoginActivity";

    /**
     * Message "what" value identifying the timeout. It is unrelated to the delay itself.
     */
    private final static int TIMEOUT_WHAT = 3000;
    // 超时时间
    private final static int TIMEOUT_MILLIS = 35000;
    private UMShareAPI shareApi;
    private boolean loginInProgress = false;

    //是否绑定了手机号
    public boolean isBindPhone() {
        // A RemoteException returns false, which loadUserDetail treats as "no phone bound".
        try {
            return SpManager.getInstance().getUserSettings().isBindPhone();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void loginWithThirdParty() {
        LoadingUtils.show(this, "授权成功,登录中...");
        UserManager.getInstance().thirdPartyLogin(ThirdLoginInfo.getInstance(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                // The loading dialog is dismissed before parsing, so a parse error cannot leave it
                // showing.
                LoadingUtils.dismiss(getContext());
                try {
                    // If updateUserProfile throws, none of the steps below run, and the error
                    // handler shows the problem before the activity finishes.
                    UserManager.getInstance().updateUserProfile(response.data.toString(), IUserParser.UserInfoType.LOGIN);
                    // 设置标示
                    try {
                        // A failure to store the logged-in flag is ignored, and login carries on.
                        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
                    } catch (RemoteException e) {
                        //ignore
                    }
                    // Only the value 1 counts as bound. For example, 0 stores false and skips the
                    // tracking event.
                    int isBindPhone = UserManager.getInstance().parseBindPhone(response.data.toString());
                    try {
                        SpManager.getInstance().getUserPreferences().setBindPhone(isBindPhone == 1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (isBindPhone == 1) {
                        EventTracker.onEvent(getContext(), EventIds.THIRD_LOGIN_BIND_PHONE);
                    }
                    LoginAgency.getInstance().notifyLoginState(true);
                    // The login state is broadcast before the phone-information request is made.
                    // setUserStorage follows the call to loadUserDetail.
                    loadUserDetail();
                    SpManager.getInstance().setUserStorage(new LocalUserStorage(getContext()));
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "onFailure: " + message, exception);
                ToastUtils.show("登录失败");
                LoadingUtils.dismiss(getContext());
                finish();
            }
        });
    }

    private void loadUserDetail() {
        UserManager.getInstance().requestPhoneInfo(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.data.toString());
                try {
                    UserManager.getInstance().savePhoneBindInfo(response.data.toString());
                    // If the stored settings show no bound phone, an AccountEvent carrying
                    // bind_phone=bind_phone_floating is posted on the default EventBus. The
                    // activity finishes either way.
                    if (!isBindPhone()) {
                        Intent intent = new Intent();
                        intent.putExtra("bind_phone", "bind_phone_floating");
                        EventBus.getDefault().post(new AccountEvent(intent));
                    }
                    finish();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    // A phone-information parse error marks the user as logged out, even though
                    // the server login above succeeded.
                    UserManager.getInstance().setLoggedIn(false);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "onFailure: " + message, exception);
                finish();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the timeout message is acted on, and super.handleMessage still receives every
        // message, the timeout included.
        if (msg.what == TIMEOUT_WHAT) {
            LoadingUtils.dismiss(getContext());
            Toast.makeText(this, "连接超时，授权已取消", Toast.LENGTH_SHORT).show();
            finish();
        }
        return super.handleMessage(msg);
    }

    private void startAuth(final SHARE_MEDIA platform) {
        getHandler();
        LoadingUtils.show(this, "登录授权中...");
        // Pending messages are cleared before the timeout is armed, so repeated calls never stack
        // timeouts.
        getHandler().removeCallbacksAndMessages(null);
        getHandler().sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT_MILLIS);
        // The listener holds the activity weakly, so a late SDK callback does not keep a finished
        // activity alive. Each callback checks for null.
        ThirdLoginAuthListener listener = new
                ThirdLoginAuthListener(this);
        listener.setMedia(platform);
        AnalyticsManager.getInstance().getSocialHelper().login(this,
                shareApi, platform, listener);
    }

    @Override
    protected void initData() {
        shareApi = UMShareAPI.get(this);
        // The extra must exactly match a SHARE_MEDIA constant name, such as "WEIXIN". A missing or
        // empty value shows a toast and finishes, while an unknown name makes valueOf throw
        // IllegalArgumentException.
        String pfName = getIntent().getStringExtra("SHARE_MEDIA");
        if (TextUtils.isEmpty(pfName)) {
            ToastUtils.show("出现异常，请稍后再试");
            finish();
            return;
        }
        startAuth(SHARE_MEDIA.valueOf(pfName));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI so it can finish the authorization that returns
        // through an activity result and then call the listener.
        shareApi.onActivityResult(requestCode, resultCode,
                data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUpdate(int action) {
    }

    private static class ThirdLoginAuthListener
            implements UMAuthListener {
        private WeakReference<ThirdLoginActivity> activityRef;
        /**
         * Used only as a prefix in log and toast text. The platform switch in onComplete reads
         * ThirdLoginInfo's own media instead.
         */
        private SHARE_MEDIA media;

        public SHARE_MEDIA getMedia() {
            return media;
        }

        public void setMedia(SHARE_MEDIA media) {
            this.media = media;
        }

        public ThirdLoginAuthListener(ThirdLoginActivity context) {
            super();
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            ThirdLoginActivity host = activityRef.get();
            // Non-null data means authorization succeeded. With null data, action -100101 gives
            // the "authorization failed" toast, while any other code is logged and gives "login
            // failed".
            if (data != null) {
                // In debug builds only, every returned key=value pair is logged, one per line.
                if (AppConfig2.DEBUG) {
                    Logger.debug(TAG, getMedia() + "login 数据获取成功");
                    StringBuilder builder = new StringBuilder();
                    for (String key : data.keySet()) {
                        builder.append(key).append("=").append(data.get(key)).append("\r\n");
                    }
                    Logger.debug(TAG, getMedia() + "\r\n" + builder.toString());
                }
                try {
                    ThirdLoginInfo thirdLogin = ThirdLoginInfo.getInstance();
                    // Only QQ, WEIXIN and SINA store fields, and only WEIXIN adds the unionid. If
                    // getMedia() returns null, the switch throws NullPointerException, which the
                    // catch below turns into the "login failed" path.
                    switch (thirdLogin.getMedia()) {
                        case QQ:
                            thirdLogin.put("oauth_nickname", data.get("screen_name"));
                            thirdLogin.put("oauth_face", data.get("profile_image_url"));
                            break;
                        case WEIXIN:
                            thirdLogin.put("oauth_nickname", data.get("screen_name"));
                            thirdLogin.put("oauth_face", data.get("profile_image_url"));
                            thirdLogin.put("oauth_unuid", data.get("unionid"));
                            break;
                        case SINA:
                            thirdLogin.put("oauth_nickname", data.get("screen_name"));
                            thirdLogin.put("oauth_face", data.get("profile_image_url"));
                            break;
                    }
                    Logger.debug(TAG, getMedia() + "第三方登录信息：" + thirdLogin.toString());
                    // The timeout is removed only while the activity is alive, right before the
                    // server login starts.
                    if (host != null) {
                        host.getHandler().removeMessages(TIMEOUT_WHAT);
                        host.loginWithThirdParty();
                    }
                } catch (Exception e) {
                    if (host != null) {
                        Toast.makeText(host, getMedia() + "登录失败", Toast.LENGTH_SHORT).show();
                        LoadingUtils.dismiss(host);
                        host.finish();
                    }
                }
            } else {
                if (action == -100101) {
                    if (host != null) {
                        LoadingUtils.dismiss(host);
                        Toast.makeText(host, getMedia() + "授权失败", Toast.LENGTH_SHORT).show();
                        host.finish();
                    }
                } else {
                    Logger.debug(TAG, getMedia() + "发生错误 ：" + action);

                    if (host != null) {
                        Toast.makeText(host, getMedia() + "登录失败", Toast.LENGTH_SHORT).show();
                        LoadingUtils.dismiss(host);
                        host.finish();
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Logger.debug(TAG, "onError() called with: share_media = [" + share_media + "], i = [" + i + "], throwable = [" + throwable + "]");
            ThirdLoginActivity host = activityRef.get();
            if (host != null) {
                // Code -100101 suppresses the toast, but the activity still finishes. onCancel
                // follows the same rule.
                if (i != -100101) {
                    Toast.makeText(host, getPlatformName(share_media) + " 授权失败", Toast.LENGTH_SHORT).show();
                }
                host.finish();
            }
        }

        /**
         * Maps a platform to the Chinese display name used in toasts. Any platform not listed gets
         * the generic "third-party login" label.
         */
        private String getPlatformName(SHARE_MEDIA platform) {
            String name;
            switch (platform) {
                case QQ:
                    name = "腾讯QQ";
                    break;
                case QZONE:
                    name = "QQ空间";
                    break;
                case WEIXIN:
                    name = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    name = "微信朋友圈";
                    break;
                case SINA:
                    name = "新浪微博";
                    break;
                default:
                    name = "第三方登录";
                    break;
            }
            return name;
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Logger.debug(TAG, "onCancel() called with: share_media = [" + share_media + "], i = [" + i + "]");
            ThirdLoginActivity host = activityRef.get();
            if (host != null) {
                if (i != -100101) {
                    Toast.makeText(host, getPlatformName(share_media) + "登录授权已取消", Toast.LENGTH_SHORT).show();
                }
                host.finish();
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler keeps a pending timeout from reaching handleMessage, which would
        // show a toast and call finish on a destroyed activity.
        getHandler().removeCallbacksAndMessages(null);
    }

}
