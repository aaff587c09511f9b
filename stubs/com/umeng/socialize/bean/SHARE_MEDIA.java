// Stand-in for Umeng share's platform enum com.umeng.socialize.bean.SHARE_MEDIA (not served by any registry).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
