/*
 * Turns an article's first-level labels and related statements, both lists of dictionary entries,
 * into lists of TagItem for picking.
 */
package com.jalrevo.moerfinance.core.article;

import java.util.ArrayList;

public class ArticleSummary {
    /** The first-level labels as tags to pick. */
    public ArrayList<TagItem> getLabelTags() {
        return toTags(firstLevelLabels);
    }

    /** The related statements as tags to pick. */
    public ArrayList<TagItem> getRelatedTags() {
        return toTags(statementInfo);
    }

    /**
     * Builds a new list on each call with one TagItem per entry, using only the entry's name and
     * dropping its number. A null list gives an empty result, never null. Example: two entries
     * give two tags in the same order.
     */
    private static ArrayList<TagItem> toTags(ArrayList<DictionaryEntry> entries) {
        ArrayList<TagItem> tags = new ArrayList<>();
        if (entries != null) {
            for (DictionaryEntry entry : entries) {
                tags.add(new TagItem(entry.getDictionaryName()));
            }
        }
        return tags;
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
