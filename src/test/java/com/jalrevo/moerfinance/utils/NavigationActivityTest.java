package com.jalrevo.moerfinance.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.fans.FansActivity;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A navigation link (J14) opens the page it names with its keys and values as extras, by its route or else by its
 * class, and closes; an unknown page, or a page that needs a login while none is, opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest extends LocalServerTestBase {

    private static final String LINK = "https://www.portal.example/androidNavigation?path=com.jalrevo.moerfinance.";

    @Test
    public void linkOpensTheNamedPageWithItsExtras() throws Exception {
        LoginSteps.loggedOut();
        Intent user = follow(LINK + "user.UserDetailActivity&key=theId&value=100001");
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("100001", user.getStringExtra("theId"));

        Intent fans = follow(LINK + "fans.FansActivity&key=theId,from&value=100002,web");
        assertEquals(FansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("100002", fans.getStringExtra("theId"));
        assertEquals("web", fans.getStringExtra("from"));

        assertNull(follow(LINK + "nosuch.NopeActivity"));
        assertNull(follow(LINK + "user.UserDetailActivity&key=theId&value=100001&checkLogin=1"));
    }

    /** Opens the link as a web page hands it on; returns the page it started, checking that it closed. */
    private static Intent follow(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = ContentFactory.getUrlIntent(app, link);
        assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
        Activity navigation = StartSupport.start(intent);
        assertTrue(navigation.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }
}
