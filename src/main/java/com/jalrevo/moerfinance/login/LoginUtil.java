package com.jalrevo.moerfinance.login;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.login2.LoginAgency;

/**
 * 用户相关操作类
 */
public class LoginUtil {

    /**
     * The tag reads "UserUtil" rather than the class name.
     */
    private final static String TAG = "UserUtil";
    /**
     * 检查用户是否已经登录过
     *
     * @param context  上下文
     * @param listener 是否登录监听
     * @return true 已登录
     */
    public static boolean checkLogin(final Context context, final LoginAgency.LoginListener listener) {
        // Returns the state from before any login page opens, so a caller gets false even if the
        // user then logs in; follow-up work belongs in the listener.
        boolean result = isLogin();
        if (!result) {
            // The callback is registered only when a listener is given and the user is not logged
            // in.
            if (listener != null) {
                // 登录返回之后回调本次业务逻辑
                LoginAgency.getInstance().setLoginListener(new LoginAgency.LoginListener() {
                    @Override
                    public void onLoggedIn() {
                        listener.onLoggedIn();
                    }

                    @Override
                    public void onLoggedOut() {
                        listener.onLoggedOut();
                    }
                });
            }
            // The login page opens even when no listener is given.
            LoginAgency.getInstance().openLoginPage(context);
        } else {
            if (listener != null) {
                // Already logged in: the listener runs at once, on the caller's thread.
                listener.onLoggedIn();
            }
        }
        return result;
    }

    /**
     * 检查用户是否登录并且已经绑定了手机
     *
     * @param context 上下文
     * @return true 已经登录并已绑定手机
     */
    public static boolean checkLoginAndBind(final Context context) {
        boolean loginResult = checkLogin(context, null);
        // Short-circuit: the bind-phone page opens only for a user who is already logged in.
        return loginResult && checkBindPhone(context);
    }

    /**
     * checkLogin with no listener.
     */
    public static boolean checkLogin(final Context context){
        return checkLogin(context, null);
    }


    /**
     * 用户是否已经登录过
     *
     * @return true 已登录
     */
    public static boolean isLogin() {
        return UserDataManager.getInstance().isLoggedIn();
    }

    public static boolean isPhoneBound() {
        try {
            // A RemoteException counts as not bound.
            return SpManager.getInstance().getUserPreferences().isPhoneBound();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static String getUserToken() {
        try {
            // A RemoteException gives an empty string, not null.
            return SpManager.getInstance().getUserPreferences().getToken();
        } catch (RemoteException e) {
            return "";
        }
    }

    /**
     * 检查是否已绑定手机，未绑定时打开绑定手机页面
     *
     * @param context 上下文
     * @return true 已绑定
     */
    public static boolean checkBindPhone(final Context context) {
        boolean result = isPhoneBound();
        if (!result) {
            // The empty intent only carries the floating-page extra to LoginAgency.
            Intent i = new Intent();
            i.putExtra(LoginConstants.BIND_PHONE, LoginConstants.BIND_PHONE_FLOATING);
            LoginAgency.getInstance().openBindPhone(context, i);
        }
        return result;
    }

    public static boolean isVipUser() {
        // User type "2" or "3" counts as VIP.
        return UserKeys.USER_TYPE_VIP_ENTERPRISE.equals(UserDataManager.getInstance().getUserData().getUserType())
                || UserKeys.USER_TYPE_VIP_PERSONAL.equals(UserDataManager.getInstance().getUserData().getUserType());
    }

    /**
     * 是否是vip用户
     *
     * @param vipType 用户vip类型
     * @return true 是会员 false 不是会员
     */
    public static boolean isVipType(String vipType) {
        return UserKeys.USER_TYPE_VIP_ENTERPRISE.equals(vipType)
                || UserKeys.USER_TYPE_VIP_PERSONAL.equals(vipType);
    }

    /**
     * 根据用户的vip类型设置vip图标
     *
     * @param vipType 用户vip类型
     * @param vip     需要处理的VipImageView
     */
    public static void setVipIcon(String vipType, ImageView vip) {
        // 先隐藏，再按类型显示
        vip.setVisibility(View.INVISIBLE);
        // Hidden first, with its space kept; only types 2 and 3 show an icon.
        if (UserKeys.USER_TYPE_VIP_PERSONAL.equals(vipType)) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.vip_personal);
        } else if (UserKeys.USER_TYPE_VIP_ENTERPRISE.equals(vipType)) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.vip_enterprise);
        }
    }

    /**
     * 演播室vip标志
     * @param vipType 用户vip类型
     * @param vip     需要处理的VipImageView
     */
    public static void setStudioVipIcon(String vipType, ImageView vip){
        // 先隐藏，再按类型显示
        vip.setVisibility(View.INVISIBLE);
        if (UserKeys.USER_TYPE_VIP_PERSONAL.equals(vipType)) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.studio_room_vip_personal);
        } else if (UserKeys.USER_TYPE_VIP_ENTERPRISE.equals(vipType)) {
            vip.setVisibility(View.VISIBLE);
            vip.setImageResource(R.drawable.studio_room_vip_enterprise);
        }
    }

    /**
     * 根据用户的vip类型设置vip姓名图标
     *
     * @param vipType 用户vip类型
     * @param vipName 需要处理的自定义view
     * @param goneIfNotVip 非vip用户的处理方式 <br>
     *                {@link View#GONE view隐藏}<br>
     *                {@link View#INVISIBLE view占据位置但是不显示}
     */
    public static void setVipNameIcon(String vipType, ImageView vipName, boolean goneIfNotVip) {
        // 先隐藏，再按类型显示
        vipName.setVisibility(goneIfNotVip ? View.GONE : View.INVISIBLE);
        // A non-VIP icon is GONE when goneIfNotVip is true and INVISIBLE otherwise.
        if (UserKeys.USER_TYPE_VIP_PERSONAL.equals(vipType)) {
            vipName.setVisibility(View.VISIBLE);
            vipName.setImageResource(R.drawable.vip_after_name_yellow);
        } else if (UserKeys.USER_TYPE_VIP_ENTERPRISE.equals(vipType)) {
            vipName.setVisibility(View.VISIBLE);
            vipName.setImageResource(R.drawable.vip_after_name_blue);
        }
    }

    /**
     * 判断是否是当前用户
     *
     * @param userId 用户ID
     * @return true 是当前用户 ， false 不是
     */
    public static boolean isCurrentUser(String userId) {
        // True only when logged in and the stored user id equals userId; a logged-out user is never
        // current.
        return isLogin() && UserDataManager.getInstance().getUserData().getId().equals(userId);
    }
}
