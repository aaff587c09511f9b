package com.jalrevo.moerfinance.api;

import android.content.Context;

/**
 * The clipboard module: finds a share token the user copied and starts the service that resolves it.
 */
public interface IClipApi {

    void startClipDataService(Context context);

    boolean isMoerContent(Context context);

    /**
     * Whether the clipboard service may be started now.
     */
    boolean isClipServiceEnabled();
}
