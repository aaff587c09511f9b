package com.jalrevo.moerfinance.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.login.LoginActivity;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen does what its callers ask with "mainpage_message_type": a group page goes back to
 * the live tab, an ad link opens in the web page, a register link opens the login page, the market
 * centre link opens the stocks tab on its market page; a home channel link without a number stays
 * on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest extends MainPageTestBase {

    private static Intent message(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class).putExtra("mainpage_message_type", type);
    }

    private static int selectedTab(MainPageActivity activity) {
        ViewGroup bar = activity.findViewById(R.id.bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void callersMessagesChooseTheTabOrScreen() throws Exception {
        MainPageActivity activity = openMainPage(new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)
                .putExtra("messageExtra", "messageExtra"));
        assertEquals(LIVE, selectedTab(activity));

        openMainPage(message("2").putExtra("url", "https://www.portal.example/ad1"));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.portal.example/ad1", web.getStringExtra("URL"));

        openMainPage(message("6"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        activity = openMainPage(message("10"));
        assertEquals(STOCKS, selectedTab(activity));
        ViewPager stocks = ((ViewGroup) activity.findViewById(R.id.main_content)).findViewById(R.id.viewpager);
        assertEquals(1, stocks.getCurrentItem());

        activity = openMainPage(message("7").putExtra("position", "x"));
        assertEquals(HOME, selectedTab(activity));
        assertTrue(!activity.isFinishing());
    }
}
