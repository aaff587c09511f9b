package com.jalrevo.moerfinance.account.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.account.FingerTap;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.LocalServer;

/**
 * The purchase records, opened as the left drawer's route opens them: the user's two purchases from the server; on a
 * phone a finger on the bought article's row opens the article.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecordActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listsThePurchases() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        server.people.addPurchase(ann.uid, "1", "A1", "均线战法", "9.90", bob.uid);
        server.people.addPurchase(ann.uid, "13", "k1", "量价进阶课", "19.90", bob.uid);

        PurchaseRecordActivity page = start(intent(PurchaseRecordActivity.class));
        waitFor(() -> texts(page).contains("量价进阶课"));
        assertTrue(texts(page), texts(page).contains("均线战法") && texts(page).contains("19.90") && texts(page).contains("Order number r1"));
        FingerTap.tap(StartSupport.shownText(page.getWindow().getDecorView(), "均线战法"));
        assertEquals("ArticleDetailActivity?article_id=A1", nextStarted().getStringExtra("activity"));
    }
}
