/*
 * Holds the string keys and values shared by login requests, intents and preferences. Callers put
 * these names into maps or intent extras and compare against the value constants, so changing a
 * literal here changes what is sent or matched everywhere it is used.
 */
package com.jalrevo.moerfinance.login;

public class LoginConstants {

    public static final String THIRD_PARTY_APP_ID = "128219";
    public static final String IS_THIRD_LOGIN = "isThirdLogin";
    public static final String LOGIN_TYPE_NORMAL = "normal";
    public static final String LOGIN_TYPE_GIFT = "gift";

    public static final String MOBILE = "mobile";
    public static final String CODE = "code";
    public static final String SOURCE = "source";
    public static final String SOURCE_VALUE_2 = "2";

    public static final String PASS = "pass";
    public static final String TYPE = "type";
    public static final String TYPE_VALUE_1 = "1";
    public static final String TYPE_VALUE_2 = "2";

    public static final String EMAIL = "email";
    /**
     * 校验码
     */
    public static final String CHECK_CODE = "check_code";
    public static final String SMS_CODE = "sms_code";
    public static final String PASSWORD = "password";
    public static final String MAC_ADDRESS = "mac_address";
    public static final String DEVICE_ID = "device_id";
    /**
     * 已注册与否参数
     */
    public static final String HAS_REGISTER = "has_register";
    /**
     * PAGE_TYPE uses the same literal "type" as TYPE, so the two keys overwrite each other if both
     * go into one map or bundle.
     */
    public static final String PAGE_TYPE = "type";
    public static final String PAGE_TYPE_1 = "1";
    public static final String PAGE_TYPE_2 = "2";
    public static final String PAGE_TYPE_3 = "3";
    public static final String PAGE_TYPE_5 = "5";
    /**
     * LoginUtil.checkBindPhone puts BIND_PHONE with the value BIND_PHONE_FLOATING into the intent
     * it passes when it opens the bind-phone page.
     */
    public static final String BIND_PHONE = "bind_phone";
    public static final String BIND_PHONE_FROM = "bind_phone_from";
    public static final String BIND_PHONE_FROM_REGISTER = "bind_phone_from_register";
    public static final String BIND_PHONE_ACTIVITY = "bind_phone_activity";
    public static final String BIND_PHONE_FLOATING = "bind_phone_floating";
    public static final String BIND_PHONE_FLOATING_TITLE_ID = "bind_phone_floating_title_id";
}
