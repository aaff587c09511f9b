package com.jalrevo.moerfinance.studio;

import android.content.Context;

import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.studio.StudioManager;

import java.io.File;

/**
 * Where the studio keeps its files (recorded and downloaded voice, pictures, cache) and what
 * happens when the chat service comes up.
 */
public class StudioAgency {

    private static final StudioAgency INSTANCE = new StudioAgency();

    public static StudioAgency getInstance() {
        return INSTANCE;
    }

    private String dir(String name) {
        Context context = AppContextHolder.getInstance().getContext();
        File dir = new File(context.getFilesDir(), "studio/" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getVoiceDirectory() {
        return dir("voice");
    }

    public String getImageDir() {
        return dir("image");
    }

    public String getCacheDir() {
        return dir("cache");
    }

    /** The chat service is bound: the unread totals are told again from the kept sessions. */
    public void onChatServiceConnected() {
        StudioManager.getInstance().notifyStudioUpdated();
    }
}
