package com.jalrevo.moerfinance.framework.view;

/**
 * A clickable span that can show itself pressed while a finger is on it.
 */
public interface Highlightable {
    default void setPressed(boolean pressed) {
        setHighlighted(pressed);
    }

    /** The same as setPressed, under the name some spans use. */
    default void setHighlighted(boolean highlighted) {
    }
}
