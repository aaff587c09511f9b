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
import org.robolectric.RuntimeEnvironment;

/**
 * A room's stock group (StudioPreferenceStockActivity, with the groupId the chat's stock card
 * gives it): its stocks for anyone, the edit button for the host only, which opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioStockTest extends StudioTestBase {

    @Test
    public void theStocksShowAndOnlyTheHostMayEditThem() throws Exception {
        String host = logIn("13800000001", "Host One");
        server.studio.addStudio("g710", "Alpha Room", "topic A", host, "Host One");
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

        logIn("13800000002", "Viewer Two");
        Activity viewer = open(intent);
        waitFor(() -> StartSupport.visibleTexts(viewer).contains("Pufa Bank"));
        StartSupport.idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(viewer.findViewById(R.id.edit_stock).isShown());
    }
}
