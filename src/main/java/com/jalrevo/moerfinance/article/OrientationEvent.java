package com.jalrevo.moerfinance.article;

/**
 * Asks the subscribed page to turn to a screen orientation (ActivityInfo.SCREEN_ORIENTATION_*: 0 landscape
 * when a video goes full screen, 1 portrait when it comes back).
 */
public class OrientationEvent {
    private final int orientation;
    private boolean handled;

    public OrientationEvent(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isHandled() {
        return handled;
    }
}
