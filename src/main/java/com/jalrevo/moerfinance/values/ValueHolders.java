package com.jalrevo.moerfinance.values;

/**
 * Plain values sent as events between the main page's parts.
 */
public final class ValueHolders {

    private ValueHolders() {
    }

    /**
     * A number: the list key a pull-down refresh asks to reload.
     */
    public static class IntValue {

        private final int value;

        public IntValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * No value: a list finished loading.
     */
    public static class EmptyValue {
    }
}
