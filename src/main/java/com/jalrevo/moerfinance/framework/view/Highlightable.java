package com.jalrevo.moerfinance.framework.view;

/**
 * A clickable span that can show itself pressed while a finger is on it.
 */
public interface Highlightable {
    default void setPressed(boolean pressed) {
    }
}
