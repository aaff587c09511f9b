package com.jalrevo.moerfinance.article;

/**
 * The orientation event posted when a web video enters (0) or leaves (1) full screen.
 */
public class FullscreenEvent extends OrientationEvent {
    public FullscreenEvent(int orientation) {
        super(orientation);
    }
}
