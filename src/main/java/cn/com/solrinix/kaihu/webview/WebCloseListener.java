package cn.com.solrinix.kaihu.webview;

/**
 * Told when the H5 page asks to close the account-opening page.
 */
public interface WebCloseListener {
    void onWebClose();
}
