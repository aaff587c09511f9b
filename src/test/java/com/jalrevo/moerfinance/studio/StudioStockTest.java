/*
 * Tests a room's stock group, whose rows live in the server's studio record as string arrays with
 * the stock code first. Each test logs in the host, seeds rows straight into that live list, opens
 * the room, and then opens StudioPreferenceStockActivity with the groupId extra. The first test
 * checks the edit button for the host and for a viewer, and the layout of the editor. The second
 * pins and deletes rows in the editor and reads the server's list back through codes(). The third
 * adds two search results and waits for the group page to list them.
 */
package com.jalrevo.moerfinance.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.preferencestock.StudioPreferenceStockActivity;
import com.jalrevo.moerfinance.studio.preferencestock.StudioStockEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * A room's stock group (StudioPreferenceStockActivity, with the groupId the chat's stock card
 * gives it): its stocks for anyone, the edit button for the host only, which opens the editor
 * (StudioStockEditActivity), where the host pins and deletes stocks; the stocks he adds from the search join the group.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioStockTest extends StudioTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theStocksShowAndOnlyTheHostMayEditThem() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g710", "Alpha Room", "topic A", host, "Host One");
        // The rows go straight into the server's list, so the page reads them back from the
        // server.
        server.studio.getStudio("g710").stocks.add(new String[]{"600000", "Pufa Bank", "10.00", "0.10", "1.01"});
        server.studio.getStudio("g710").stocks.add(new String[]{"000001", "Ping An", "12.00", "-0.20", "-1.64"});
        openRoom("g710");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudioPreferenceStockActivity.class).putExtra("groupId", "g710");
        Activity stocks = open(intent);
        waitFor(() -> StartSupport.visibleTexts(stocks).contains("Pufa Bank"));
        waitFor(() -> stocks.findViewById(R.id.edit_stock).isShown());
        stocks.findViewById(R.id.edit_stock).performClick();
        Intent edit = nextStarted();
        assertEquals(StudioStockEditActivity.class.getName(), edit.getComponent().getClassName());
        Activity editor = open(edit);
        assertTrue(StartSupport.visibleTexts(editor).containsAll(java.util.Arrays.asList("Pufa Bank", "Ping An")));
        // the search input has its hint; the editor's title and its Finish stand in one bar at the top
        assertTrue(((android.widget.EditText) stocks.findViewById(R.id.search_key)).getHint().length() > 0);
        for (int id : new int[] {R.id.top_bar_center_stock_name, R.id.left_text}) {
            int[] at = new int[2];
            editor.findViewById(id).getLocationOnScreen(at);
            // Each view must be shown with its bottom edge at most 48dp from the screen's top. At
            // a density of 2.0 that limit is 96px: a view at y=20 with a height of 60 ends at 80
            // and passes.
            assertTrue(editor.findViewById(id).isShown() && at[1] + editor.findViewById(id).getHeight() <= 48 * editor.getResources().getDisplayMetrics().density);
        }

        // Switching to the viewer and opening the same intent again.
        logIn("13800000002", "Viewer Two");
        Activity viewer = open(intent);
        waitFor(() -> StartSupport.visibleTexts(viewer).contains("Pufa Bank"));
        // An extra second after the stocks show gives a late edit button time to appear before it
        // is asserted hidden.
        StartSupport.idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(viewer.findViewById(R.id.edit_stock).isShown());
    }

    @Test
    public void theHostPinsAStockAndDeletesAnotherInTheEditor() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g720", "Alpha Room", "topic A", host, "Host One");
        // This is the server's live list, so the waits below see the editor's saves as they land.
        java.util.List<String[]> saved = server.studio.getStudio("g720").stocks;
        saved.add(new String[]{"600000", "Pufa Bank", "10.00", "0.10", "1.01"});
        saved.add(new String[]{"000001", "Ping An", "12.00", "-0.20", "-1.64"});
        saved.add(new String[]{"600036", "Merchants Bank", "30.00", "0.30", "1.00"});
        openRoom("g720");
        Activity stocks = open(new Intent(RuntimeEnvironment.getApplication(), StudioPreferenceStockActivity.class).putExtra("groupId", "g720"));
        waitFor(() -> StartSupport.visibleTexts(stocks).contains("Pufa Bank"));
        waitFor(() -> stocks.findViewById(R.id.edit_stock).isShown());
        stocks.findViewById(R.id.edit_stock).performClick();
        Activity editor = open(nextStarted());
        android.widget.ListView list = editor.findViewById(R.id.stock_list);
        // No row is selected yet, so delete_all starts disabled.
        assertFalse(editor.findViewById(R.id.delete_all).isEnabled());

        // Child 2 is the third row, Merchants Bank. Pinning it moves it to the top, so the codes
        // become 600036, 600000, 000001, as awaited below.
        list.getChildAt(2).findViewById(R.id.stick).performClick();
        // The pause lets the list redraw in its new order before child 1 is taken.
        StartSupport.idleFor(java.time.Duration.ofMillis(200));
        // After the pin, child 1 is Pufa Bank, and selecting it enables delete_all.
        list.performItemClick(list.getChildAt(1), 1, 0);
        editor.findViewById(R.id.delete_all).performClick();
        // The pinned order is checked on the server while the delete waits for confirmation, so
        // nothing is removed yet.
        waitFor(() -> codes(saved).equals(java.util.Arrays.asList("600036", "600000", "000001")));
        // Confirming removes Pufa Bank, which leaves 600036 and 000001.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(() -> codes(saved).equals(java.util.Arrays.asList("600036", "000001")));
        // Waits until the editor's own list has dropped to two rows before its texts are read.
        idleUntil(() -> list.getCount() == 2);
        StartSupport.idleFor(java.time.Duration.ofMillis(200));
        assertTrue(StartSupport.visibleTexts(editor).containsAll(java.util.Arrays.asList("Merchants Bank", "Ping An")));
        assertFalse(StartSupport.visibleTexts(editor).contains("Pufa Bank"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHostAddsTwoStocksFromTheSearchAndTheGroupListsThem() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g730", "Alpha Room", "topic A", host, "Host One");
        // Moutai is the starting row, so the two additions are expected below it.
        server.studio.getStudio("g730").stocks.add(new String[]{"600519", "Moutai", "1700.00", "10.00", "0.59"});
        // Both search names contain the query typed below, so the search returns exactly these two
        // results. The quotes added for them are what the group page shows once they are added.
        server.main.addSearchStock("600000", "浦发银行");
        server.main.addSearchStock("600036", "招商银行");
        server.stock.addStockQuote("600000", "浦发银行", "10.00", "0.10", "1.01");
        server.stock.addStockQuote("600036", "招商银行", "30.00", "0.30", "1.00");
        openRoom("g730");
        Activity stocks = open(new Intent(RuntimeEnvironment.getApplication(), StudioPreferenceStockActivity.class).putExtra("groupId", "g730"));
        waitFor(() -> StartSupport.visibleTexts(stocks).contains("Moutai"));
        stocks.findViewById(R.id.search_key).performClick();
        Activity search = open(nextStarted());
        ((android.widget.EditText) ((android.view.ViewGroup) search.findViewById(R.id.search_stock_bar)).getChildAt(0)).setText("银行");
        android.widget.ListView results = search.findViewById(R.id.search_result);
        waitFor(() -> results.getAdapter().getCount() == 2);
        for (String name : new String[]{"浦发银行", "招商银行"}) {
            // The toast is reset before each tap, so showedToast matches only the toast for this
            // addition.
            org.robolectric.shadows.ShadowToast.reset();
            tapRow(search.getWindow().getDecorView(), name);
            waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("添加成功！"));
        }
        // the group's page lists both under Moutai (on a phone its end scrolls into view)
        android.widget.ListView list = listIn(stocks.findViewById(R.id.preference_stock_container));
        waitFor(() -> {
            // The list can grow between rounds, so each round moves the selection to the current
            // last row and idles before the shown texts are read.
            list.setSelection(list.getCount() - 1);
            StartSupport.idle();
            return StartSupport.visibleTexts(stocks).containsAll(java.util.Arrays.asList("浦发银行", "招商银行"));
        });
    }

    /** The first list under the view, or null. */
    private static android.widget.ListView listIn(android.view.View view) {
        // The search descends depth-first through non-list groups and never into a ListView's own
        // rows. For container > FrameLayout > ListView, it returns that ListView.
        for (int i = 0; view instanceof android.view.ViewGroup && !(view instanceof android.widget.ListView) && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof android.widget.ListView ? (android.widget.ListView) view : null;
    }

    private static java.util.List<String> codes(java.util.List<String[]> stocks) {
        // The codes are copied while holding the list's monitor. The result is a new list, so
        // later changes on the server side don't alter a value already compared.
        synchronized (stocks) {
            return stocks.stream().map(stock -> stock[0]).collect(java.util.stream.Collectors.toList());
        }
    }
}
