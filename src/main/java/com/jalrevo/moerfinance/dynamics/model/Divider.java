package com.jalrevo.moerfinance.dynamics.model;

/**
 * A gap between dynamics: its height in pixels and its colour.
 */
public class Divider {

    private int height;

    private int backgroundColor;

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
