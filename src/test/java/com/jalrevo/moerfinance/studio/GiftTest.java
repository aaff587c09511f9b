/*
 * Exercises the room's gift panel and the host's received-gifts list against the fake server.
 * giftPanel opens the panel and hands back its window, which the tests search for the gift grid or
 * the received button. The first test gives an owned gift and tries an unowned one, then has the
 * host read the received list and checks its layout. The second pages through eleven received
 * gifts. The third builds a gift animation view straight from a GiftMessage whose picture is a PNG
 * written to the cache directory.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.studioroom.ReceivedGiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Gifts in the room: a viewer gives a gift he holds from the room's gift panel (one he does not hold
 * goes to payment and is not given), and the host reads it among the gifts the room received.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest extends StudioTestBase {

    /**
     * The panel shows in a window of its own rather than in the activity's layout, so it is taken
     * as the last view the window manager added.
     */
    private static View giftPanel(Activity room) {
        room.findViewById(R.id.gift_icon).performClick();
        // Idling runs the work the click posted, including adding the panel's window; before it
        // the list would not hold the panel.
        StartSupport.idle();
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(room.getWindowManager())).getViews();
        // This relies on the panel being the most recently added window; an empty list makes this
        // index -1 and throws.
        return windows.get(windows.size() - 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aViewerGivesAGiftHeHoldsAndTheHostReadsItAmongTheGiftsReceived() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g310", "Alpha Room", "topic A", host, "Host One");
        server.studio.addGiftItem("rose", "Rose", "a rose", "1.00");
        server.studio.addGiftItem("car", "Car", "a car", "50.00");
        String viewer = logIn("13800000002", "Viewer Two");
        // The viewer holds two of the rose and none of the car, so only one catalogue item can
        // really be given.
        server.studio.addOwnedGifts(viewer, "rose", 2);

        Activity room = openRoom("g310");
        GridView gifts = giftPanel(room).findViewById(R.id.gift_container);
        // Clicks below go by grid position, so both catalogue items must be loaded first.
        waitFor(() -> gifts.getCount() == 2);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        // The first item's give shows as exactly one gift recorded for the room.
        waitFor(() -> server.studio.getStudio("g310").gifts.size() == 1);
        gifts.performItemClick(gifts.getChildAt(1), 1, 0);
        // The second item has no owned copy; after a second of idle time the server still holds
        // one gift, so nothing more was given.
        StartSupport.idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, server.studio.getStudio("g310").gifts.size());

        // This device switches to the host, whose own room's panel offers the received button.
        logIn("13800000001", "Host One");
        Activity own = openRoom("g310");
        View panel = giftPanel(own);
        assertTrue(panel.findViewById(R.id.received).isShown());
        panel.findViewById(R.id.received).performClick();
        Activity received = open(nextStarted());
        assertTrue(received instanceof ReceivedGiftActivity);
        waitFor(() -> StartSupport.visibleTexts(received).contains("Viewer Two"));
        assertTrue(StartSupport.visibleTexts(received).contains("Rose"));
        // a row holds its three lines only; the totals stand after their words
        View name = findText(received.getWindow().getDecorView(), "Viewer Two");
        // A row must be exactly three name lines tall, with no extra space above or below its
        // lines.
        assertEquals(3 * name.getHeight(), ((View) name.getParent()).getHeight());
        List<String> texts = StartSupport.visibleTexts(received);
        // The count "1" must stand right after the studio_gifts_received label in the visible
        // texts; if "1" were missing, indexOf gives -1 and the get throws.
        assertEquals(received.getString(R.string.studio_gifts_received), texts.get(texts.indexOf("1") - 1));
    }

    @Test
    public void theHostPullsUpForTheNextPageOfGiftsAndTheFirstPageStays() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g320", "Alpha Room", "topic A", host, "Host One");
        String viewer = logIn("13800000002", "Viewer Two");
        // Eleven gifts is one more than the first page of ten. Each gift has its own catalogue
        // item, so names stay distinct, and its last field rises by one per gift.
        for (int i = 1; i <= 11; i++) {
            server.studio.addGiftItem("gift" + i, "Gift " + i, "gift " + i, "1.00");
            server.studio.getStudio("g320").gifts.add(new String[]{viewer, "gift" + i, "1", String.valueOf(1700000000L + i)});
        }
        logIn("13800000001", "Host One");
        // as the gift panel's received button opens it (GiftViewGroup)
        Activity received = open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReceivedGiftActivity.class)
                .putExtra("groupId", "g320"));
        // The pull-to-refresh wrapper is the last child of the content view, and its refreshable
        // view is the ListView holding the rows.
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) ((android.view.ViewGroup) received.findViewById(com.jalrevo.lib.R.id.content)).getChildAt(
                ((android.view.ViewGroup) received.findViewById(com.jalrevo.lib.R.id.content)).getChildCount() - 1);
        android.widget.ListView rows = (android.widget.ListView) list.getRefreshableView();
        // The first page brings ten rows.
        waitFor(() -> giftNames(rows).size() == 10);
        StartSupport.idleFor(java.time.Duration.ofSeconds(1)); // the first page's spinner ends

        // Starts a load from the end of the list, as a pull-up would, without a touch gesture.
        list.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_END);
        waitFor(() -> giftNames(rows).size() == 11);
        // Eleven distinct names prove that the second page was appended, neither replacing nor
        // duplicating the first page's rows.
        assertEquals(11, new java.util.HashSet<>(giftNames(rows)).size());
    }

    @Test
    public void theGiftAnimationShowsThePictureOfTheGift() throws Exception {
        // A real 40x40 PNG on disk gives the animation's image loading a file it can decode.
        java.io.File picture = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "rose.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // a gift as the room's gift panel hands it to the animation (GiftViewGroup.toGiftData)
        com.jalrevo.moerfinance.core.studio.data.GiftMessage gift = new com.jalrevo.moerfinance.core.studio.data.GiftMessage();
        gift.setGiftId("rose");
        gift.setGiftName("Rose");
        gift.setGiftImage(picture.getPath());
        com.jalrevo.moerfinance.studio.studioroom.gift.BaseGiftView view = com.jalrevo.moerfinance.studio.studioroom.gift.GiftFactory.create(
                org.robolectric.RuntimeEnvironment.getApplication(), gift);
        android.widget.ImageView image = view.getRootView().findViewById(R.id.gift);
        // The image view gets a drawable only once the picture at that path has loaded.
        waitFor(() -> image.getDrawable() != null);
    }

    /**
     * Collects gift names from the list's adapter, skipping items that are not GiftMessage. It
     * returns an empty list while the adapter is null, so waitFor can poll before the list is
     * filled.
     */
    private static List<String> giftNames(android.widget.ListView rows) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof com.jalrevo.moerfinance.core.studio.data.GiftMessage) {
                names.add(((com.jalrevo.moerfinance.core.studio.data.GiftMessage) rows.getAdapter().getItem(i)).getGiftName());
            }
        }
        return names;
    }
}
