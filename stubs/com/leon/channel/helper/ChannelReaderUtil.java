// Stand-in for the APK channel reader the app calls. The library is not named in the tree; the
// call's shape (a Context in, the channel out) matches VasDolly's
// com.leon.channel.helper.ChannelReaderUtil.getChannel(Context), which no registry serves.
// Reads the channel from an empty "META-INF/channel_<name>" entry of the installed APK; returns
// null when the APK carries none.
package com.leon.channel.helper;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    private static final String PREFIX = "META-INF/channel_";

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX) && name.length() > PREFIX.length()) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
