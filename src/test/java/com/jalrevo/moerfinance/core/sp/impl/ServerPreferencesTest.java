package com.jalrevo.moerfinance.core.sp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrevo.moerfinance.i.preferences.IServerPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server addresses ServerConfig reads: the URL names read the stored host/address values,
 * and clearAll after the setters keeps what was just set in place of older values.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPreferencesTest {

    @Test
    public void urlNamesReadTheStoredAddresses() throws Exception {
        IServerPreferences prefs = new ServerPreferences(RuntimeEnvironment.getApplication());
        prefs.setServerAddress("http://127.0.0.1:8080/api/app/");
        prefs.save();
        assertEquals("http://127.0.0.1:8080/api/app/", prefs.getAppApiUrl());
    }

    @Test
    public void clearAllKeepsTheValuesJustSet() throws Exception {
        IServerPreferences prefs = new ServerPreferences(RuntimeEnvironment.getApplication());
        prefs.setPayHost("https://old.example");
        prefs.save();

        prefs.setAppApiUrl("http://127.0.0.1:8080/api/app/");
        prefs.setWebBaseUrl("http://127.0.0.1:8080");
        prefs.clearAll();

        assertEquals("http://127.0.0.1:8080/api/app/", prefs.getAppApiUrl());
        assertEquals("http://127.0.0.1:8080", prefs.getWebBaseUrl());
        assertNull(prefs.getPayBaseUrl());
    }
}
