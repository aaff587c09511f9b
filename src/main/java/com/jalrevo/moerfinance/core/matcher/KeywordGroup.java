package com.jalrevo.moerfinance.core.matcher;

import java.util.ArrayList;

/**
 * Words of a text that stand for one thing (a stock, a user, a topic …): each occurrence of any of
 * the keywords links to the thing's url.
 */
public class KeywordGroup {
    private String type;
    private String id;
    private String url;
    private ArrayList<String> keywords = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }
}
