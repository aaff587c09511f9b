/*
 * Plain CampIntroItem holding one content string and an int type; setters store values unchecked,
 * so content reads null and type 0 until set.
 */
package com.jalrevo.moerfinance.core.camp;

import com.jalrevo.moerfinance.interfaces.tutorial.CampIntroItem;

public class CampIntroItemImpl implements CampIntroItem {
    private String content;
    private int type;

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
