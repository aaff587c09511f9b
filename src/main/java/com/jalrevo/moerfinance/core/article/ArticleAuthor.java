package com.jalrevo.moerfinance.core.article;

public class ArticleAuthor {
    public void copyFrom(ArticleAuthor a0) {
    }

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    private String id;

    public String getId() {
        return id;
    }

    private String role;

    public String getRole() {
        return role;
    }

    private String sign;

    public String getSign() {
        return sign;
    }

    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    private boolean freeFlag;

    public boolean isFreeFlag() {
        return freeFlag;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setFreeFlag(boolean freeFlag) {
        this.freeFlag = freeFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
