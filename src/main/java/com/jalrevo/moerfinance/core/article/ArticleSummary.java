package com.jalrevo.moerfinance.core.article;

import java.util.ArrayList;

public class ArticleSummary {
    private String labelTags;

    public String getLabelTags() {
        return labelTags;
    }

    private String relatedTags;

    public String getRelatedTags() {
        return relatedTags;
    }

    private ArrayList<DictionaryEntry> firstLevelLabels;

    public void setFirstLevelLabels(ArrayList<DictionaryEntry> firstLevelLabels) {
        this.firstLevelLabels = firstLevelLabels;
    }

    private ArrayList<DictionaryEntry> statementInfo;

    public void setStatementInfo(ArrayList<DictionaryEntry> statementInfo) {
        this.statementInfo = statementInfo;
    }
}
