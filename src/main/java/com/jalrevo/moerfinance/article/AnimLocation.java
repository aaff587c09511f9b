package com.jalrevo.moerfinance.article;

/**
 * Where an animated view starts and where it ends.
 */
public class AnimLocation {
    public final AnimState start;
    public final AnimState end;

    public AnimLocation(AnimState start, AnimState end) {
        this.start = start;
        this.end = end;
    }
}
