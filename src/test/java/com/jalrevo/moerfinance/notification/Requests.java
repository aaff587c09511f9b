package com.jalrevo.moerfinance.notification;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;

import server.LocalServer;

/**
 * The users of a test: accounts on the server, the one the app is logged in as (stored as the login saves it), and
 * what the other users do meanwhile: a form posted to a path of the server (the app API's, the group API's) with their
 * login token, as their app would send it.
 */
public final class Requests {

    private Requests() {
    }

    public static String post(LocalServer server, LocalServer.Account as, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("uid", as.token);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static LocalServer.Account account(LocalServer server, String mobile, String name) {
        LocalServer.Account account = server.addAccount(mobile, "secret", name);
        account.token = "tok-" + account.uid;
        return account;
    }

    /** An account on the server, stored as the login saves it. */
    public static LocalServer.Account logIn(LocalServer server, String mobile, String name) throws Exception {
        LocalServer.Account account = account(server, mobile, name);
        UserDataManager.getInstance().updateUserData(name, "", account.uid, account.token, "0");
        SpManager.getInstance().getUserPreferences().setOnline(true);
        return account;
    }
}
