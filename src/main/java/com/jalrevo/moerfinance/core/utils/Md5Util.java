/*
 * Computes MD5 digests as lower-case hex strings: md5OfApk finds the app's package file path,
 * md5OfFile opens it, and md5OfStream reads and hashes it, with each step returning null when it
 * cannot go on.
 */
package com.jalrevo.moerfinance.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of files and streams as lower-case hex; null when the data cannot be read.
 */
public class Md5Util {

    /**
     * Reads the stream in 8 KB chunks into the digest and closes it in the finally block on every
     * path, so the caller hands over ownership of the stream.
     */
    public static String md5OfStream(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes from sign-extending, so byte -1 becomes
                // "ff", and the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String md5OfFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return md5OfStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** MD5 of the installed package file of this app. */
    public static String md5OfApk(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        return path == null ? null : md5OfFile(new File(path));
    }
}
