/*
 * The test seeds two groups on the local server and logs in. It then opens the main screen,
 * switches to the fourth bottom tab, and toggles the panel with edit_area: open, closed, open
 * again. The edit button's intent is then pulled from the application's queue of started
 * activities and started by hand, and the edit page must show both group names.
 */
package com.jalrevo.moerfinance.framework.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.preferencestock.PreferenceStockGroupEditActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Editing the watch-list groups (J17): on the main screen's watch-list tab the group area opens the group panel, whose
 * edit button opens the edit page with the user's groups; the group area closes an open panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStockGroupViewTest extends LocalServerTestBase {

    @Test
    public void groupPanelOpensTheEditPageWithTheGroups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The groups are seeded before login, so the first fetch after login can already return
        // them.
        server.stock.addStockGroup("g1", "我的自选");
        server.stock.addStockGroup("g2", "观察");
        server.addAccount("13800138000", "abc123", "小吴");
        LoginSteps.logIn("13800138000", "abc123");
        Activity main = StartSupport.start(new Intent(app, MainPageActivity.class));
        ViewGroup tabs = main.findViewById(R.id.bottom_bar);
        tabs.getChildAt(3).performClick();
        // The tab's content can arrive after the network answer, so the test waits for edit_area
        // to be shown.
        waitFor(() -> main.findViewById(R.id.edit_area) != null && main.findViewById(R.id.edit_area).isShown());
        main.findViewById(R.id.edit_area).performClick();
        // The idle lets the opening panel lay out before edit_group is checked.
        StartSupport.idle();
        View edit = main.findViewById(R.id.edit_group);
        assertTrue(edit.isShown());
        main.findViewById(R.id.edit_area).performClick();
        assertFalse(main.findViewById(R.id.group_list).isShown());
        // After this third click the panel is open again, and edit_group is looked up anew instead
        // of reusing the earlier reference.
        main.findViewById(R.id.edit_area).performClick();
        edit = main.findViewById(R.id.edit_group);
        edit.performClick();
        // Earlier starts can sit in the queue, so intents are drained until the edit page's intent
        // comes up.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !PreferenceStockGroupEditActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        // Robolectric does not launch a started intent by itself, so the page is started
        // explicitly.
        Activity page = StartSupport.start(next);
        assertTrue(StartSupport.visibleTexts(page).containsAll(Arrays.asList("我的自选", "观察")));
    }
}
