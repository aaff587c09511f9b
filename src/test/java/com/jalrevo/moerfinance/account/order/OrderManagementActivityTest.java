package com.jalrevo.moerfinance.account.order;

import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The article income overview, which nothing in the app names but its manifest entry, reached through a navigation
 * link (path=): today's and the total income and the orders of two paid articles.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManagementActivityTest extends PeopleTestBase {

    @Test
    public void showsTheIncomeOfTheArticles() throws Exception {
        LocalServer.Account bob = login("13900000002", "Bob");
        LocalServer.Account ann = server.addAccount("13900000001", "pw", "Ann");
        server.people.addPurchase(ann.uid, "1", "A1", "均线战法", "9.90", bob.uid);
        server.people.addPurchase(ann.uid, "1", "A2", "量能突破", "19.90", bob.uid);

        OrderManagementActivity page = start(linkTo(OrderManagementActivity.class, ""));
        waitFor(() -> texts(page).contains("量能突破") && texts(page).contains("29.8"));
        assertTrue(texts(page), texts(page).contains("均线战法") && texts(page).contains("29.8"));
    }
}
