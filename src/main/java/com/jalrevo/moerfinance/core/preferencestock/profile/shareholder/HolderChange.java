/*
 * Holds one holder's row in a top-holders list: the holder's name, the amount held and its ratio,
 * the change and its ratio, and an int flag named isNew.
 */
package com.jalrevo.moerfinance.core.preferencestock.profile.shareholder;

public class HolderChange {

    private String holdChange;

    public String getHoldChange() {
        return holdChange;
    }

    public void setHoldChange(String holdChange) {
        this.holdChange = holdChange;
    }

    private String holdChangeRatio;

    public String getHoldChangeRatio() {
        return holdChangeRatio;
    }

    public void setHoldChangeRatio(String holdChangeRatio) {
        this.holdChangeRatio = holdChangeRatio;
    }

    private String holdSum;

    public String getHoldSum() {
        return holdSum;
    }

    public void setHoldSum(String holdSum) {
        this.holdSum = holdSum;
    }

    private String holdRatio;

    public String getHoldRatio() {
        return holdRatio;
    }

    public void setHoldRatio(String holdRatio) {
        this.holdRatio = holdRatio;
    }

    private String holderName;

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    /**
     * An int, not a boolean, so it reads as 0 when never set. The class itself gives no meaning to
     * any particular value.
     */
    private int isNew;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
