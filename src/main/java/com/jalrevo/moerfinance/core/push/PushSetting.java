/*
 * Holds four independent push switches, one overall and one for each of three categories. All are
 * false until set.
 */
package com.jalrevo.moerfinance.core.push;

/**
 * The user's push switches: push as a whole and the article, ask and newsflash categories.
 */
public class PushSetting {
    /**
     * Nothing here ties the category flags to this one: a category can read true while push as a
     * whole is false.
     */
    private boolean pushEnabled;
    private boolean articleEnabled;
    private boolean askEnabled;
    private boolean newsflashEnabled;

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setArticleEnabled(boolean articleEnabled) {
        this.articleEnabled = articleEnabled;
    }

    public void setAskEnabled(boolean askEnabled) {
        this.askEnabled = askEnabled;
    }

    public void setNewsflashEnabled(boolean newsflashEnabled) {
        this.newsflashEnabled = newsflashEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isArticleEnabled() {
        return articleEnabled;
    }

    public boolean isAskEnabled() {
        return askEnabled;
    }

    public boolean isNewsflashEnabled() {
        return newsflashEnabled;
    }
}
