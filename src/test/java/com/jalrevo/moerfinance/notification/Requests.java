package com.jalrevo.moerfinance.notification;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.LocalServer;

/**
 * What other users do on the server while a test watches one user: a form posted to the app API with their login
 * token, as their app would send it.
 */
final class Requests {

    private Requests() {
    }

    static String post(LocalServer server, LocalServer.Account as, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getAppApiUrl() + path).openConnection();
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
}
