package com.jalrevo.moerfinance.core.ai.user;

/**
 * Whether the user's phone is bound and verified, and whether it can be bound or changed.
 */
public class PhoneBindInfo {

    private String mobile;
    private String mobileVfy;
    private boolean bindingMobile;
    private boolean canBind;
    private boolean mobileVfyFlag;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileVfy(String mobileVfy) {
        this.mobileVfy = mobileVfy;
    }

    public void setBindingMobile(boolean bindingMobile) {
        this.bindingMobile = bindingMobile;
    }

    public void setCanBind(boolean canBind) {
        this.canBind = canBind;
    }

    public void setMobileVfyFlag(boolean mobileVfyFlag) {
        this.mobileVfyFlag = mobileVfyFlag;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileVfy() {
        return mobileVfy;
    }

    public boolean isBindingMobile() {
        return bindingMobile;
    }

    public boolean isCanBind() {
        return canBind;
    }

    public boolean isMobileVfyFlag() {
        return mobileVfyFlag;
    }
}
