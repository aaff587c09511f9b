/*
 * Logs in as Ann, seeds service purchases from two sellers, and opens each order list through a
 * navigation link, waiting for the seller or service title it should show. The second test drives
 * the monthly list's ServiceAdapter directly, feeding it two services and building rows with
 * getView. It checks that a row view reused for a second service clears the due-date views it
 * added for the first.
 */
package com.jalrevo.moerfinance.account.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.jalrevo.moerfinance.core.common.Comment;
import com.jalrevo.moerfinance.core.common.PacketPayRecord;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;

import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
        // Each purchase uses a different goods type. The waits below expect Bob in the monthly
        // list and Carol or her service's title in the other two, and the last assert checks that
        // Carol's purchases stay out of the monthly list.
        server.people.addPurchase(ann.uid, "16", "r1", "行业研究服务", "199.00", carol.uid);

        Activity monthly = start(linkTo(ArticleMonthlyServiceOrdersActivity.class, ""));
        waitFor(() -> texts(monthly).contains("Bob"));
        Activity studio = start(linkTo(PrivateStudioOrdersActivity.class, ""));
        waitFor(() -> texts(studio).contains("Carol"));
        Activity research = start(linkTo(MoerResearchOrganizationActivity.class, ""));
        waitFor(() -> texts(research).contains("行业研究服务"));
        assertTrue(texts(monthly), !texts(monthly).contains("Carol"));
    }

    @Test
    public void aRowReusedForAServiceWithoutDueDatesShowsNoneOfTheLastOnes() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        server.people.addPurchase(ann.uid, "6", bob.uid, "Bob的包月", "19.90", bob.uid);
        Activity monthly = start(linkTo(ArticleMonthlyServiceOrdersActivity.class, ""));
        waitFor(() -> texts(monthly).contains("Bob"));
        ListView rows = find(monthly.getWindow().getDecorView(), PullToRefreshListView.class).getRefreshableView();
        // The ListView's adapter is a WrapperListAdapter, so the ServiceAdapter is unwrapped from
        // it before items are set.
        BaseOrderListFragment.ServiceAdapter adapter =
                (BaseOrderListFragment.ServiceAdapter) ((WrapperListAdapter) rows.getAdapter()).getWrappedAdapter();

        PacketPayRecord record = new PacketPayRecord();
        record.setType("1");
        record.setEndTime("2026-12-31");
        // Bob's service carries one due-date record and Carol's none, so a row built for Bob and
        // then reused for Carol must go from one child in its due-date container to zero.
        adapter.setItems(Arrays.asList(service("Bob", Collections.singletonList(record)),
                service("Carol", Collections.<PacketPayRecord>emptyList())));
        View row = adapter.getView(0, null, rows);
        // The container is looked up once; because the reused row is the same view object, this
        // same reference shows Carol's state after the second getView.
        ViewGroup dueDates = row.findViewById(com.jalrevo.lib.R.id.content_container);
        assertEquals(1, dueDates.getChildCount());
        assertEquals(row, adapter.getView(1, row, rows));
        assertEquals(0, dueDates.getChildCount());
    }

    /**
     * Builds a service row's data from the seller's name and the due-date records the row lists;
     * the other fields are the same on every call.
     */
    private static Comment service(String userName, List<PacketPayRecord> dueDates) {
        Comment service = new Comment();
        service.setUserName(userName);
        service.setUserType("1");
        service.setEndTime("2026-12-31");
        service.setRemainingDays("30");
        service.setHistoryRecords(dueDates);
        return service;
    }
}
