package com.jalrevo.moerfinance.core.studio.data;

/**
 * Whether the user opened a brokerage account and whether to pop the reminder, with its text.
 */
public class AccountInfo {

    private boolean openAccount;
    private boolean pop;
    private String popWindowText;

    public boolean isOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(boolean openAccount) {
        this.openAccount = openAccount;
    }

    public boolean isPop() {
        return pop;
    }

    public void setPop(boolean pop) {
        this.pop = pop;
    }

    public String getPopWindowText() {
        return popWindowText;
    }

    public void setPopWindowText(String popWindowText) {
        this.popWindowText = popWindowText;
    }

}
