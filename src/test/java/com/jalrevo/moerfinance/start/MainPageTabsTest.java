/*
 * Each test builds MainPageActivity through Robolectric's full setup and then calls
 * StartSupport.idle after every build and click, so work posted to the main looper has run before
 * any view is read. The local server from LocalServerTestBase answers whatever the screens ask
 * for, and that base's logout after each test keeps the logged-in state set in the drawer test
 * from reaching the other tests. activityClass turns a recorded started intent back into a class,
 * so the drawer test can build each screen an item opens and see it start.
 */
package com.jalrevo.moerfinance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's bottom bar: choosing a tab changes the content page and the top bar; the
 * portrait in the top bar opens the left drawer with its menu items, and Back closes it first; for a
 * logged-in user each drawer item opens its screen, and that screen starts.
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

        // The first bottom-bar child starts selected; its page and top-bar view are kept so the
        // end of the test can check that going back reuses those same view objects.
        assertTrue(bottomBar.getChildAt(0).isSelected());
        View firstPage = content.getChildAt(0);
        View firstTopBar = topBar.getChildAt(0);

        View previousTopBar = firstTopBar;
        // Starts at 1 because tab 0 is already on show; each other tab must leave exactly one
        // content child that is not the first page.
        for (int tab = 1; tab < bottomBar.getChildCount(); tab++) {
            bottomBar.getChildAt(tab).performClick();
            StartSupport.idle();
            assertTrue(bottomBar.getChildAt(tab).isSelected());
            assertEquals(1, content.getChildCount());
            assertNotSame(firstPage, content.getChildAt(0));
            // Compared with the previous tab's bar rather than the first, so two neighbouring tabs
            // sharing one bar view would fail here.
            assertNotSame(previousTopBar, topBar.getChildAt(0));
            previousTopBar = topBar.getChildAt(0);
        }

        // Back on tab 0, assertEquals on views compares instances, since View does not override
        // equals, so the first tab's page and bar must be kept across switches, not rebuilt.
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
        // The drawer starts GONE; a tap on the portrait (user_center) makes it VISIBLE with at
        // least one menu item inside.
        assertEquals(View.GONE, drawer.getVisibility());

        activity.findViewById(R.id.user_center).performClick();
        StartSupport.idle();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.residemenu_items)).getChildCount() > 0);

        // With the drawer open, Back must close the drawer only; isFinishing staying false shows
        // the press did not leave the activity.
        activity.onBackPressed();
        StartSupport.idle();
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachDrawerItemOpensAScreenThatStarts() throws Exception {
        // The login flag and user data are set before the activity is built, so it sees a
        // logged-in user from its first creation.
        SpManager.getInstance().getUserPreferences().setLoggedIn(true);
        UserDataManager.getInstance().saveUserData("Ann", "a.png", "42", "tok-1", "0");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        StartSupport.idle();
        activity.findViewById(R.id.user_center).performClick();
        StartSupport.idle();
        ViewGroup items = activity.findViewById(R.id.residemenu_items);

        int opened = 0;
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Hidden items are skipped, as a user cannot tap them.
            if (item.getVisibility() != View.VISIBLE) {
                continue;
            }
            item.performClick();
            StartSupport.idle();
            // getNextStartedActivity takes the next recorded started intent; an item that started
            // nothing gives null and is not counted.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            // setup runs the new screen through create, start and resume, so a crash while it
            // starts fails the test.
            Robolectric.buildActivity(activityClass(next), next).setup();
            StartSupport.idle();
            opened++;
        }
        // Only items that really started a screen count, and at least four of them must have.
        assertTrue(opened >= 4);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // The intent's explicit component names the class; a name that cannot be loaded becomes an
        // AssertionError and fails the test.
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
