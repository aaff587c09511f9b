package com.jalrevo.moerfinance.core.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ProcessUtils {

    private static final String mainProcessName = "com.caibuluo.app";
    private static final String chatProcessName = "com.caibuluo.app:chat";

    /**
     * Get current process name
     * @return current process name
     * @throws IOException can't get process name
     */
    public static String getCurrentProcessName() throws IOException {
        String procName;
        int pid = android.os.Process.myPid();
        // cmdline holds the process name followed by NUL-separated arguments. Reading stops at the
        // first NUL (read returns 0) or at end of file (-1). ISO-8859-1 maps each byte to one
        // char.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), StandardCharsets.ISO_8859_1))) {
            StringBuilder nameBuilder = new StringBuilder();
            int c;
            while ((c = reader.read()) > 0) {
                nameBuilder.append((char)c);
            }
            procName = nameBuilder.toString();
        }
        return procName;
    }

    /**
     * Test process is main process
     *
     * @return {@code true} if main process
     */
    public static boolean isMainProcess() {
        try {
            // Exact match, so a process with a ":" suffix such as the chat process is not main.
            return getCurrentProcessName().equals(mainProcessName);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Test process is chat process
     *
     * @return {@code true} if chat process
     */
    public static boolean isChatProcess() {
        try {
            return getCurrentProcessName().equals(chatProcessName);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * kill current process
     */
    public static void killCurrentProcess() {
        // Ends the process at once, without lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
