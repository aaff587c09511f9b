/*
 * Two Robolectric tests that seed accounts and rooms on the local server first, then open the
 * rooms through openRoom and follow each tap to the screen it starts, read with nextStarted. The
 * first test runs the same room twice: before any logIn call the app holds no user, and after
 * logIn it holds the viewer. The second opens two rooms by one host that differ only in the
 * openAccount flag of the server's studio record.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.recommend.gift.InvestmentPackageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's other entries: the investment-package banner a logged-out visitor sees (it opens the
 * package page) and asking the host a question (the ask page opens with the host as answerer once
 * the server says his ask service is open); the open-account icon of a room whose studio has it on.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomInputActionsTest extends StudioTestBase {

    @Test
    public void aVisitorSeesTheRoomsPackageAndAViewerAsksTheHost() throws Exception {
        // loginAnswer only fetches the host's login answer and does not save it as the app's user,
        // so the first openRoom below runs with nobody logged in.
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g1510", "Alpha Room", "topic A", host.getId(), "Host One");
        server.studio.setStudioInfo("g1510", "packageInfo", "Ten picks a month");
        server.studio.setStudioInfo("g1510", "remainingDays", "3 days left");
        // Makes the host an answerer tied to g1510, so the ask icon has someone to hand the
        // question to.
        server.research.addAskAnswerer(host.getId(), "Host One", "10", "g1510");
        Activity visitor = openRoom("g1510");
        // The package texts come from the server after the room opens, so they are awaited before
        // the second text is asserted.
        waitFor(() -> StartSupport.visibleTexts(visitor).contains("Ten picks a month"));
        assertTrue(StartSupport.visibleTexts(visitor).contains("3 days left"));
        visitor.findViewById(R.id.invest_package).performClick();
        assertEquals(InvestmentPackageActivity.class.getName(), nextStarted().getComponent().getClassName());

        // From here the app's user is the viewer, so openRoom also waits until the room holds his
        // member record.
        logIn("13800000002", "Viewer Two");
        Activity viewer = openRoom("g1510");
        viewer.findViewById(R.id.ask_icon).performClick();
        Intent ask = nextStarted();
        assertEquals(com.jalrevo.moerfinance.ask.askone.AskActivity.class.getName(), ask.getComponent().getClassName());
        // The extra carries the same uid that addStudio and addAskAnswerer were given.
        assertEquals(host.getId(), ask.getStringExtra(com.jalrevo.moerfinance.core.ask.AskConstants.KEY_ANSWER_ID));
    }

    @Test
    public void aRoomWithOpenAccountOnShowsItsIconWhichOpensTheAccountFlow() throws Exception {
        com.jalrevo.moerfinance.i.user.UserProfile host = loginAnswer("13800000001", "Host One");
        server.studio.addStudio("g1530", "Plain Room", "topic P", host.getId(), "Host One");
        // The flag is set on the record addStudio returns, while g1530 keeps its default.
        server.studio.addStudio("g1520", "Open Room", "topic O", host.getId(), "Host One").openAccount = true;
        logIn("13800000002", "Viewer Two");
        Activity plain = openRoom("g1530");
        Activity open = openRoom("g1520");
        // The wait on the open room also runs the looper for the plain room, which opened first,
        // before its icon is checked.
        waitFor(() -> open.findViewById(R.id.open_account).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, plain.findViewById(R.id.open_account).getVisibility());
        open.findViewById(R.id.open_account).performClick();
        assertEquals(com.jalvirex.android.ui.OpenMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
