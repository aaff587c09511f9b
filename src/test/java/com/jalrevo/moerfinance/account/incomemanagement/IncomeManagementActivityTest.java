/*
 * Logs in as the seller and seeds purchases from other accounts on the local server. It then opens
 * the income page and reads what it shows. The first test checks the summed total and the order
 * titles. The second, on a phone-sized screen, checks that each TopIndicatorBar tab title fits
 * inside its own view and on screen, and that there are as many distinct titles as the ViewPager
 * has pages.
 */
package com.jalrevo.moerfinance.account.incomemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;

import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import server.LocalServer;

/**
 * The author's income, opened as the left drawer's route opens it: the total and the orders of two buyers.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeManagementActivityTest extends PeopleTestBase {

    @Test
    public void showsTheIncomeAndItsOrders() throws Exception {
        LocalServer.Account bob = login("13900000002", "Bob");
        LocalServer.Account ann = server.addAccount("13900000001", "pw", "Ann");
        LocalServer.Account carol = server.addAccount("13900000003", "pw", "Carol");
        // Both purchases name Bob as the last argument, so both count as his income: 9.90 + 19.90
        // gives the 29.80 awaited below.
        server.people.addPurchase(ann.uid, "1", "A1", "均线战法", "9.90", bob.uid);
        server.people.addPurchase(carol.uid, "6", bob.uid, "包月服务", "19.90", bob.uid);

        IncomeManagementActivity page = start(intent(IncomeManagementActivity.class));
        waitFor(() -> texts(page).contains("29.80"));
        assertTrue(texts(page), texts(page).contains("均线战法") && texts(page).contains("包月服务"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs' words take their real widths
    public void eachOrderListHasItsOwnTabOnThePhoneScreen() throws Exception {
        login("13900000002", "Bob");
        IncomeManagementActivity page = start(intent(IncomeManagementActivity.class));
        waitFor(() -> find(page.getWindow().getDecorView(), TopIndicatorBar.class) != null);
        TopIndicatorBar bar = find(page.getWindow().getDecorView(), TopIndicatorBar.class);
        Set<String> words = new HashSet<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
            int[] at = new int[2];
            title.getLocationOnScreen(at);
            // measureText gives the width the words need; a title wider than its view is clipped,
            // and one whose right edge passes widthPixels runs off the screen.
            assertTrue(title.getText() + " at " + at[0], title.getPaint().measureText(title.getText().toString()) <= title.getWidth()
                    && at[0] + title.getWidth() <= page.getResources().getDisplayMetrics().widthPixels);
            words.add(title.getText().toString());
        }
        // The set drops repeated titles, so two tabs with the same words make its size smaller
        // than the pager's page count and fail here.
        assertEquals(words.toString(), find(page.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount(), words.size());
    }
}
