package com.jalrevo.moerfinance.framework;

/**
 * Base of the pay, login and newsflash module screens; it runs the same set-up hooks as
 * {@link BaseActivity}.
 */
public abstract class BasePluginActivity extends BaseActivity {

    /**
     * Shows or hides the page's loading dialog.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            com.jalrevo.moerfinance.core.utils.LoadingUtils.show(this);
        } else {
            com.jalrevo.moerfinance.core.utils.LoadingUtils.dismiss(this);
        }
    }

    /**
     * Floating-window look: the window wraps its content and dims what is behind it.
     */
    public void applyFloatingWindowStyle() {
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
