package com.jalrevo.moerfinance.account.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The monthly-service, private-studio and research-service order lists, which nothing in the app names but their
 * manifest entries, reached through navigation links: each lists the sellers of the user's services of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrdersTest extends PeopleTestBase {

    @Test
    public void eachListShowsTheServicesOfItsKind() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        LocalServer.Account carol = server.addAccount("13900000003", "pw", "Carol");
        server.people.addPurchase(ann.uid, "6", bob.uid, "Bob的包月", "19.90", bob.uid);
        server.people.addPurchase(ann.uid, "10", "g1", "私享直播间", "99.00", carol.uid);
        server.people.addPurchase(ann.uid, "16", "r1", "行业研究服务", "199.00", carol.uid);

        Activity monthly = start(linkTo(ArticleMonthlyServiceOrdersActivity.class, ""));
        waitFor(() -> texts(monthly).contains("Bob"));
        Activity studio = start(linkTo(PrivateStudioOrdersActivity.class, ""));
        waitFor(() -> texts(studio).contains("Carol"));
        Activity research = start(linkTo(MoerResearchOrganizationActivity.class, ""));
        waitFor(() -> texts(research).contains("行业研究服务"));
        assertTrue(texts(monthly), !texts(monthly).contains("Carol"));
    }
}
