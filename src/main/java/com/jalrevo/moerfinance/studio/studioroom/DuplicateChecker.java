package com.jalrevo.moerfinance.studio.studioroom;

/**
 * Tells whether an item was already seen (e.g. a broadcast gift by its message id).
 */
public interface DuplicateChecker<T> {
    boolean isDuplicate(T item);
}
