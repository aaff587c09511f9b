package com.jalrevo.moerfinance.newsflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A few seconds on a newsflash's detail offer newsflash notifications, which the server then keeps
 * switched on. (A class of its own: when the offer was last made outlives a test in the process.)
 */
@RunWith(RobolectricTestRunner.class)
public class NewsflashNotificationTest extends MainPageTestBase {

    @Test
    public void detailOffersNewsflashNotificationsWhichTheServerKeeps() throws Exception {
        server.main.addNewsflash("701", "央行降准", "【央行降准】下调零点五个百分点", "2026-12-13 09:30");
        String ann = login("13800000001", "Ann");
        Activity detail = StartSupport.start(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/messageDetails.htm?messageId=701"));
        StartSupport.idleFor(Duration.ofMillis(3500));
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.check).performClick();
        waitFor(() -> server.base.getPushSetting(ann) != null && "1".equals(server.base.getPushSetting(ann).get("newsflash")));
        assertEquals("1", server.base.getPushSetting(ann).get("push"));
        waitFor(() -> !offer.isShowing());
        assertTrue(!detail.isFinishing());
    }
}
