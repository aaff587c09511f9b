/*
 * Checks the studio member picker against the local server: two accounts are logged in and placed
 * in one studio, and the picker is started with that studio's id. List rows are counted as the
 * adapter's count minus its header and footer views, because the pull-to-refresh list adds such
 * views around its data. Typing then sends a member search whose keyword is checked, and a tap on
 * the first data row finishes the picker with a result.
 */
package com.jalrevo.moerfinance.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Picking a member of a studio to @-mention (as the studio chat's input opens it): the room's
 * members are listed, a name typed narrows them, a tap hands the member back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChatUsersActivityTest extends MainPageTestBase {

    @Test
    public void listsTheMembersAndATypedNameHandsOneBack() throws Exception {
        String bob = login("13900000002", "Bob");
        String cat = login("13900000003", "Cat");
        server.studio.addStudio("g1", "价值圈", "", bob, "Bob");
        // Bob owns the studio and Cat is added as a subscriber, so the room has the two members
        // the first wait expects.
        server.studio.getStudio("g1").subscribers.add(cat);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchChatUsersActivity.class).putExtra("groupId", "g1");
        Activity picker = StartSupport.start(intent);
        ListView results = ((com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView)
                picker.findViewById(R.id.search_result)).getRefreshableView();
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount() == 2);
        assertTrue(StartSupport.visibleTexts(picker).contains("Bob"));

        EditText input = input(picker.findViewById(R.id.search_stock_bar));
        input.setText("Ca");
        // Both must hold: the search request reached the server, and the list shrank to the one
        // member whose name holds "Ca".
        waitFor(() -> lastRequest("app/membersearch") != null && results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount() == 1);
        assertEquals("Ca", lastRequest("app/membersearch").query.get("keyword"));

        // The position equals the header count, so this taps the first data row, Cat.
        shadowOf(results).performItemClick(results.getHeaderViewsCount());
        assertTrue(picker.isFinishing());
        // The result code is TextLinkUtils.idThird, not the platform's RESULT_OK.
        assertEquals(TextLinkUtils.idThird, shadowOf(picker).getResultCode());
        assertEquals(cat, shadowOf(picker).getResultIntent().getStringExtra("theId"));
        assertEquals("Cat", shadowOf(picker).getResultIntent().getStringExtra("name"));
    }
}
