package com.jalrevo.moerfinance.core.preferencestock.profile.shareholder;

/**
 * A stock's next unlock of restricted shares: the date, the kind, the number of shares and their
 * ratio to the total equity.
 */
public class FloatSchedule {

    private String floatDate;

    private String type;

    private String shareNum;

    private String ratio;

    public void setFloatDate(String floatDate) {
        this.floatDate = floatDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getUnlockDate() {
        return floatDate;
    }

    public String getUnlockType() {
        return type;
    }

    public String getUnlockCount() {
        return shareNum;
    }

    public String getTotalEquityRatio() {
        return ratio;
    }
}
