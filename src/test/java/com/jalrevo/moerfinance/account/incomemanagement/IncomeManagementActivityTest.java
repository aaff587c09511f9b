package com.jalrevo.moerfinance.account.incomemanagement;

import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        server.people.addPurchase(ann.uid, "1", "A1", "均线战法", "9.90", bob.uid);
        server.people.addPurchase(carol.uid, "6", bob.uid, "包月服务", "19.90", bob.uid);

        IncomeManagementActivity page = start(intent(IncomeManagementActivity.class));
        waitFor(() -> texts(page).contains("29.80"));
        assertTrue(texts(page), texts(page).contains("均线战法") && texts(page).contains("包月服务"));
    }
}
