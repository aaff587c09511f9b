/*
 * Holds a yield string with its description. setDesc fills both the desc and description fields,
 * so getDescription returns whatever setDesc last received.
 */
package com.jalrevo.moerfinance.core.article;

public class MaxYieldInfo {
    private String description;

    public String getDescription() {
        return description;
    }

    private String yield;

    public String getYield() {
        return yield;
    }

    private String desc;

    public void setDesc(String desc) {
        this.desc = desc;
        this.description = desc;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }
}
