package com.jalrevo.moerfinance.core.ai.user;

/**
 * The services an author opens: authority, private letter and cooperative partner.
 */
public class ServiceInfo {

    private boolean authorityOpen;
    private String privateLetter;
    private String cooperativePartner;

    public void setAuthorityOpen(boolean authorityOpen) {
        this.authorityOpen = authorityOpen;
    }

    public void setPrivateLetter(String privateLetter) {
        this.privateLetter = privateLetter;
    }

    public void setCooperativePartner(String cooperativePartner) {
        this.cooperativePartner = cooperativePartner;
    }

    public boolean isAuthorityOpen() {
        return authorityOpen;
    }

    public String getCooperativePartner() {
        return cooperativePartner;
    }
}
