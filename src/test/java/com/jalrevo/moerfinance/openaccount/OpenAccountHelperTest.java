/*
 * Opens the account-opening list page in its WebView activity and hands three links straight to
 * the WebView's client, reading the started intent after each one. No local server takes part:
 * each flow's target URL is checked against a fixed value.
 */
package com.jalrevo.moerfinance.openaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalvirex.android.ui.OpenMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.solrinix.kaihu.activity.OpenAccountActivity;

/**
 * The account-opening list page the drawer opens: its "an_xin" link starts the Essence H5 flow, a plain redirect link
 * the Thinkive flow, and the "zhong_tou" link neither.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountHelperTest {

    /**
     * Every link tested shares this redirect URL and differs only in its type parameter.
     */
    private static final String LINK = "https://www.appsite.example/chinaInvs.htm?action=redirect";

    @Test
    public void linksOfTheListPageStartTheirFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity list = StartSupport.start(ContentFactory.getUrlIntent(app, "https://www.finance.example/openAccountList.htm"));
        WebView page = list.findViewById(R.id.webView);

        // shouldOverrideUrlLoading is called directly on the client the shadow holds, the way a
        // tap on the link would reach it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LINK + "&type=an_xin");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenAccountActivity.class.getName(), started.getComponent().getClassName());
        // The an_xin link opens OpenAccountActivity, and its url extra holds a fixed H5 start
        // address, not the link that was followed.
        assertEquals("https://sjkh.solrinix.com.cn/h5kh/index.htm?qd=more0016&branch=1013&bank=0&sceneid=1", started.getStringExtra("url"));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LINK);
        started = shadowOf(app).getNextStartedActivity();
        // Without a type, the link opens OpenMainActivity with a different fixed address.
        assertEquals(OpenMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://kaihu.china-invs.cn/H5/m/open/index.html?short_code=MEJRclNcL6s1jq", started.getStringExtra("url"));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LINK + "&type=zhong_tou");
        // The zhong_tou link starts no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
