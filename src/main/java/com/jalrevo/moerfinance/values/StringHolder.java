package com.jalrevo.moerfinance.values;

/**
 * A string sent as an event: the id of the chat whose subscription was bought.
 */
public class StringHolder {

    private final String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
