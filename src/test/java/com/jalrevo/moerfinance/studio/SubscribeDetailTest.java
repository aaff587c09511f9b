/*
 * Drives a studio's detail pages under Robolectric against the test server's studio fake, one test
 * per flow: the private-studio offer and its payment, the host's switches and page layout on a
 * 360x640dp phone, topic editing, and a viewer's share and subscribe. Each test seeds rooms
 * through server.studio, logs in through the base class, opens activities by explicit intents, and
 * follows the activities they start through nextStarted. Results are checked on the server side,
 * in studio fields and recorded requests, as well as on screen, and waitFor polls because the
 * pages load asynchronously.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.subscribe.StudioSubscribeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings of a studio (StudioSubscribeDetailActivity, as the room's menu button opens it) and
 * the private studio its host offers (PrivateStudioIntroduceActivity, opened from there), whose
 * join button starts the payment of its product.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDetailTest extends StudioTestBase {

    @Test
    public void theDetailShowsTheRoomAndOpensItsPrivateStudio() throws Exception {
        // Only the host's id from this first login is kept; the second login below makes the
        // viewer the current user, so the detail is seen by someone other than the host.
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g810", "Alpha Room", "topic A", host, "Host One");
        server.studio.setStudioInfo("g810", "teacher_introduction", "Ten years of trading");
        server.studio.setStudioInfo("g810", "features", "Daily picks");
        // The product id set here is what the payment request at the end must carry as goods_id.
        server.studio.setStudioInfo("g810", "product_id", "p810");
        server.studio.setStudioInfo("g810", "category", "Gold Service");
        server.studio.setStudioInfo("g810", "tip", "Picks every morning");
        logIn("13800000002", "Viewer Two");
        openRoom("g810");
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), StudioSubscribeDetailActivity.class).putExtra("groupId", "g810"));
        waitFor(() -> StartSupport.visibleTexts(detail).contains("Alpha Room"));
        assertTrue(StartSupport.visibleTexts(detail).contains("Host One"));
        // the host's private service and its tip
        waitFor(() -> StartSupport.visibleTexts(detail).containsAll(java.util.Arrays.asList("Gold Service", "Picks every morning")));
        // Lets a second of idle time pass first, so the check that the renew area is hidden runs
        // after the page has had time to settle.
        StartSupport.idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> !detail.findViewById(R.id.studio_renew_area).isShown());
        detail.findViewById(R.id.join_private_studio).performClick();
        // The join click starts the intro page; nextStarted returns that intent and open launches
        // it.
        Activity intro = open(nextStarted());
        assertEquals(PrivateStudioIntroduceActivity.class, intro.getClass());
        waitFor(() -> StartSupport.visibleTexts(intro).contains("Ten years of trading"));
        assertTrue(StartSupport.visibleTexts(intro).contains("Daily picks"));
        // Joining pays for the private studio's product, for this room.
        intro.findViewById(R.id.join_private_studio).performClick();
        Intent pay = nextStarted();
        // Only the target class name is compared here; the payment page is launched on the next
        // line.
        assertEquals(com.jalrevo.moerfinance.pay.PayActivity.class.getName(), pay.getComponent().getClassName());
        open(pay);
        // The order request must carry the product id p810 as goods_id and the room g810 as
        // extra_one.
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("pay/createOrder.json")
                && r.body.contains("goods_id=p810") && r.body.contains("extra_one=g810")));
    }

    /** The view lies wholly on the phone's screen. */
    private static boolean onScreen(android.view.View view) {
        // getLocationOnScreen fills this array with x then y; only the y at index 1 is used.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Needs a visible view with non-zero height whose top is at or below 0 and whose bottom
        // fits the display height. For example, a 48-pixel view at y 600 on a 640-pixel display
        // ends at 648 and fails.
        return view.isShown() && view.getHeight() > 0 && at[1] >= 0
                && at[1] + view.getHeight() <= view.getResources().getDisplayMetrics().heightPixels;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHostMutesFreeMembersAndTurnsThePushOff() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g820", "Alpha Room", "topic A", host, "Host One");
        openRoom("g820");
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), StudioSubscribeDetailActivity.class).putExtra("groupId", "g820"));
        android.view.ViewGroup muteFree = detail.findViewById(R.id.mute_all_free_user_switcher);
        // Waits until the mute-free switcher has its single child view, the one clicked next, and
        // its container is shown.
        waitFor(() -> muteFree.getChildCount() == 1 && detail.findViewById(R.id.mute_all_free_user_container).isShown());
        muteFree.getChildAt(0).performClick();
        waitFor(() -> server.studio.getStudio("g820").muteFree);
        ((android.view.ViewGroup) detail.findViewById(R.id.studio_message_not_disturb)).getChildAt(0).performClick();
        waitFor(() -> server.studio.getStudio("g820").pushOff.contains(host));

        // on a phone: the title bar at the top; the page scrolls to its switches, each with its word, and to the members
        assertTrue(onScreen(detail.findViewById(R.id.top_bar)));
        assertEquals(detail.getString(R.string.details), ((android.widget.TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((android.widget.TextView) detail.findViewById(R.id.enter_studio)).getText().length() > 0);
        // The page's ScrollView is taken as the second child of the top bar's parent, so this
        // depends on that layout order.
        android.widget.ScrollView page = (android.widget.ScrollView) ((android.view.ViewGroup) detail.findViewById(R.id.top_bar).getParent()).getChildAt(1);
        for (int id : new int[] {R.id.show_barrage_switcher, R.id.mute_all_free_user_switcher, R.id.studio_message_not_disturb, R.id.top_switcher}) {
            // Each switch's parent row is scrolled to; its first child is the label, which must be
            // on screen and hold text.
            android.view.ViewGroup row = (android.view.ViewGroup) detail.findViewById(id).getParent();
            // The scroll is retried inside waitFor because row positions may not be final until
            // layout has run.
            waitFor(() -> {
                page.scrollTo(0, row.getTop());
                return onScreen(detail.findViewById(id)) && onScreen(row.getChildAt(0));
            });
            assertTrue(((android.widget.TextView) row.getChildAt(0)).getText().length() > 0);
        }
        // Both the attention string and the literal Fans label are expected among the visible
        // texts.
        assertTrue(StartSupport.visibleTexts(detail).containsAll(java.util.Arrays.asList(
                detail.getString(R.string.attention), "Fans")));
        waitFor(() -> {
            page.scrollTo(0, detail.findViewById(R.id.studio_users_area).getTop());
            return onScreen(detail.findViewById(R.id.studio_users_area));
        });
        detail.findViewById(R.id.studio_users_area).performClick();
        // The members area opens a page whose contentType extra is users.
        assertEquals("users", nextStarted().getStringExtra("contentType"));
    }

    @Test
    public void theHostEditsTheTopicFromTheDetailAndAnEmptyOneIsRefused() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g830", "Alpha Room", "topic A", host, "Host One");
        openRoom("g830");
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), StudioSubscribeDetailActivity.class).putExtra("groupId", "g830"));
        waitFor(() -> StartSupport.visibleTexts(detail).contains("Alpha Room"));
        // Clicking the topic area opens the edit page, prefilled with the current topic.
        detail.findViewById(R.id.theme_area).performClick();
        Activity edit = open(nextStarted());
        android.widget.EditText topic = edit.findViewById(R.id.edit_content_theme);
        assertEquals("topic A", topic.getText().toString());
        // An empty topic must be refused with the empty-content toast from the pay module's
        // strings; idle lets the click's work run before the toast is read.
        topic.setText("");
        edit.findViewById(R.id.right).performClick();
        StartSupport.idle();
        assertEquals(edit.getString(com.jalrevo.pay.R.string.studio_edit_content_empty_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        topic.setText("new topic");
        edit.findViewById(R.id.right).performClick();
        // The non-empty topic is then expected in the server's studio record.
        waitFor(() -> "new topic".equals(server.studio.getStudio("g830").topic));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aViewerSharesTheStudioDetailAndSubscribesAndTheRoomOpens() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g840", "Beta Room", "topic B", host, "Host One");
        String viewer = logIn("13800000002", "Viewer Two");
        // The viewer opens the unsubscribed detail directly, without entering the room first.
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(),
                com.jalrevo.moerfinance.studio.subscribe.StudioUnSubscribeDetailActivity.class).putExtra("groupId", "g840"));
        waitFor(() -> StartSupport.visibleTexts(detail).contains("Beta Room"));
        // on a phone: the title bar at the top; the topic in its area, and the share control with its word
        assertTrue(onScreen(detail.findViewById(R.id.top_bar)));
        assertEquals(detail.getString(R.string.details), ((android.widget.TextView) detail.findViewById(R.id.title)).getText().toString());
        // findText looks for the topic text inside the theme area, and that text must be on
        // screen.
        assertTrue(onScreen(findText(detail.findViewById(R.id.theme_area), "topic B")));
        assertTrue(onScreen(detail.findViewById(R.id.invite)));
        assertEquals(detail.getString(R.string.share), ((android.widget.TextView) detail.findViewById(R.id.invite)).getText().toString());
        detail.findViewById(R.id.invite).performClick();
        StartSupport.idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.jalrevo.moerfinance.socialshare.ShareDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The share dialog is dismissed before the subscribe button is clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.subscribe).performClick();
        // Subscribing adds the viewer's id to the room's subscribers, then starts the next page
        // for the same groupId.
        waitFor(() -> server.studio.getStudio("g840").subscribers.contains(viewer));
        Intent next = nextStarted();
        assertEquals("g840", next.getStringExtra("groupId"));

        // A copy of this intent whose groupId names no room on the server must end in the app's
        // not-found toast.
        Activity unknown = open(new Intent(detail.getIntent()).putExtra("groupId", "g899"));
        idleUntil(() -> "直播室不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("直播室不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
