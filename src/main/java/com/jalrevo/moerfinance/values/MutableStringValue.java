package com.jalrevo.moerfinance.values;

/**
 * A text that can be set and read, sent as an event (e.g. a search keyword picked from the history).
 */
public class MutableStringValue {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
