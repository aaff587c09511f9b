// Stand-in for the old ImmersionBar library's com.gyf.barlibrary.BarHide (the com.gyf.barlibrary artifact is not served by Maven Central).
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
