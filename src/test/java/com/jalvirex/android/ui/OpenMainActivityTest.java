/*
 * Launches the account-opening page by calling IfassPluginManager.call with its URL and starting
 * the intent that call starts. The open helper also checks that the page asked for two permissions
 * in one request. Each test then answers that request itself through onRequestPermissionsResult
 * with the recorded request code. It reads the outcome off the page: the URL loaded by the WebView
 * found in its view tree, the latest toast, and whether the page is finishing.
 */
package com.jalvirex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvirex.mobile.account.base.IfassPluginManager;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Thinkive account-opening page: once the user allows storage and phone state it shows the H5 flow of its url,
 * Back twice leaves it; a refused permission closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenMainActivityTest {

    private static final String URL = "https://kaihu.china-invs.cn/H5/m/open/index.html?short_code=MEJRclNcL6s1jq";
    /**
     * The permissions expected in the page's request; the same array is passed back as the answer
     * in both tests.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private static Activity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IfassPluginManager.call(app, URL, null);
        Activity page = StartSupport.start(shadowOf(app).getNextStartedActivity());
        assertEquals(ASKED.length, shadowOf(page).getLastRequestedPermission().requestedPermissions.length);
        return page;
    }

    /**
     * Depth-first search of the view tree. It returns the first WebView it meets, or null when
     * there is none, and never searches inside a WebView it has found.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void allowedPageShowsTheFlowAndBackTwiceLeaves() throws Exception {
        Activity page = open();
        // Grants the permissions on the application as well as reporting them granted, so any
        // later check of them by the page also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, ASKED,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs pending main-thread work, so anything the grant posted has run before the WebView's
        // last URL is read.
        StartSupport.idle();
        assertEquals(URL, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());

        page.onBackPressed();
        // The first Back only shows a reminder toast and keeps the page open; the second Back,
        // right after, finishes it.
        assertEquals("再按一次退出开户流程", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedPermissionClosesThePage() throws Exception {
        Activity page = open();
        // Denying only the phone-state permission, with storage granted, is enough to close the
        // page and show the toast checked below.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, ASKED,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(page.isFinishing());
        assertEquals("读取设备编号权限已被禁止，部分功能无法正常使用", ShadowToast.getTextOfLatestToast());
    }
}
