// Stand-in for Umeng push's com.umeng.message.IUmengCallback (not served by any registry).
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
