// Stand-in for Umeng share's com.umeng.socialize.common.SocializeConstants (not served by any registry).
package com.umeng.socialize.common;

public class SocializeConstants {
    public static String APPKEY;
}
