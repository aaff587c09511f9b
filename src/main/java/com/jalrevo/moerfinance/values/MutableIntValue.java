package com.jalrevo.moerfinance.values;

/**
 * A number that can be set and read, sent as an event (e.g. the search page to switch to).
 */
public class MutableIntValue {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
