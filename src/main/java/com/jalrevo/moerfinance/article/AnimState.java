package com.jalrevo.moerfinance.article;

/**
 * A point an animated view moves through (translation x and y, in pixels).
 */
public class AnimState {
    public float x;
    public float y;

    public AnimState(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
