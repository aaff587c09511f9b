package com.jalrevo.moerfinance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's bottom bar: choosing a tab changes the content page and the top bar; the
 * portrait in the top bar opens the left drawer with its menu items, and Back closes it first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTabsTest extends LocalServerTestBase {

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

    @Test
    public void portraitOpensTheLeftDrawerAndBackClosesIt() {
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        StartSupport.idle();
        View drawer = activity.findViewById(R.id.residemenu_left);
        assertEquals(View.GONE, drawer.getVisibility());

        activity.findViewById(R.id.user_center).performClick();
        StartSupport.idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.residemenu_items)).getChildCount() > 0);

        activity.onBackPressed();
        StartSupport.idle();
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
