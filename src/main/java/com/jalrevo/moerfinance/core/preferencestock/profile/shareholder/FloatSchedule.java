package com.jalrevo.moerfinance.core.preferencestock.profile.shareholder;

public class FloatSchedule {

    private String floatDate;

    public String getFloatDate() {
        return floatDate;
    }

    public void setFloatDate(String floatDate) {
        this.floatDate = floatDate;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String shareNum;

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    private String ratio;

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
