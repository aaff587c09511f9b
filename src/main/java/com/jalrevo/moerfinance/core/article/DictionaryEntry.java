/*
 * Holds one dictionary entry as a name and a number. Only the name can be read back, and only the
 * name is used by ArticleSummary.
 */
package com.jalrevo.moerfinance.core.article;

public class DictionaryEntry {
    private String dictionaryName;

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryName(String dictionaryName) {
        this.dictionaryName = dictionaryName;
    }

    private String dictionaryNo;

    public void setDictionaryNo(String dictionaryNo) {
        this.dictionaryNo = dictionaryNo;
    }
}
