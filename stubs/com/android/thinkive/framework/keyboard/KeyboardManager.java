// Stand-in for the Thinkive framework's custom keyboard com.android.thinkive.framework.keyboard.KeyboardManager (no registry serves it).
// No custom keyboard exists here, so it is never showing.
package com.android.thinkive.framework.keyboard;

public class KeyboardManager {
    private static final KeyboardManager instance = new KeyboardManager();

    private boolean showing;

    public static KeyboardManager getInstance() {
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
    }
}
