/*
 * Base for gift views: subclasses implement show(), and the creator may register a
 * GiftDismissListener through setListener for a subclass to call when it is done.
 */
package com.jalrevo.moerfinance.studio.studioroom.gift;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

public abstract class BaseGiftView extends BaseViewGroup {

    private GiftDismissListener listener;

    public BaseGiftView(Context context) {
        super(context);
    }

    public GiftDismissListener getListener() {
        return listener;
    }

    public void setListener(GiftDismissListener listener) {
        this.listener = listener;
    }

    public interface GiftDismissListener {
        void onDismiss();
    }

    public abstract void show();
}
