package com.jalrevo.moerfinance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The main screen's bottom bar: choosing a tab changes the content page and the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTabsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchingTabsChangesThePageAndTheTopBar() {
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        StartSupport.idle();
        ViewGroup content = activity.findViewById(R.id.main_content);
        ViewGroup topBar = activity.findViewById(R.id.top_bar_center_container);
        ViewGroup bottomBar = activity.findViewById(R.id.bottom_bar);

        assertTrue(bottomBar.getChildAt(0).isSelected());
        View firstPage = content.getChildAt(0);
        View firstTopBar = topBar.getChildAt(0);

        for (int tab = 1; tab < bottomBar.getChildCount(); tab++) {
            bottomBar.getChildAt(tab).performClick();
            StartSupport.idle();
            assertTrue(bottomBar.getChildAt(tab).isSelected());
            assertEquals(1, content.getChildCount());
            assertNotSame(firstPage, content.getChildAt(0));
            assertNotSame(firstTopBar, topBar.getChildAt(0));
        }

        bottomBar.getChildAt(0).performClick();
        StartSupport.idle();
        assertTrue(bottomBar.getChildAt(0).isSelected());
        assertEquals(firstPage, content.getChildAt(0));
        assertEquals(firstTopBar, topBar.getChildAt(0));
    }
}
