package com.jalrevo.moerfinance.framework;

/**
 * A saved copy of a repeating message (what, arg1 = type, arg2 = interval), kept so the loop can be
 * reposted after the queue was cleared.
 */
public class DelayedMessage {
    private int what;
    private int arg1;
    private int arg2;

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }
}
