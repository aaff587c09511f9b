/*
 * Seeds another account's personal services, monthly article service and studio info on the local
 * server, then opens the services page for that account as the logged-in user. Tapping buy must
 * open the monthly service dialog with the writer's service name. Scrolling the list must bring
 * the studio's bought count and the Q&A row into view.
 */
package com.jalrevo.moerfinance.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.monthlyservice.ArticleMonthlyServiceDialog;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * A writer's services, as the purchased list opens them (theId): the monthly packet, the private studio and the Q&A
 * from the server; the packet's buy button offers the writer's monthly packages.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalServiceDetailActivityTest extends PeopleTestBase {

    @Test
    public void showsTheWritersServicesAndOffersThePacket() throws Exception {
        login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        // The null in the course position leaves this writer with no course. The packet, its count
        // of 12 and the Q&A are given.
        server.people.setPersonalService(bob.uid, "Bob", null, "月度文章包", "12", "付费问答");
        server.article.addMonthlyService(bob.uid, new String[]{"1", "30.00"});
        server.studio.setStudioInfo(bob.uid, "private_flag", "1");
        server.studio.setStudioInfo(bob.uid, "subscribe_private_num", "8");
        PersonalServiceDetailActivity page = start(intent(PersonalServiceDetailActivity.class).putExtra("theId", bob.uid));
        waitFor(() -> texts(page).contains("月度文章包 | 12"));
        assertTrue(texts(page), texts(page).startsWith("Bob | "));

        page.findViewById(R.id.buy).performClick();
        // The test waits on the content group holding exactly one child as well as on the dialog
        // type. This keeps the name check below from running before the dialog's content is added.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ArticleMonthlyServiceDialog
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.jalrevo.lib.R.id.content)).getChildCount() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bob的文章VIP服务", ((TextView) dialog.findViewById(R.id.service_name)).getText().toString());
        dialog.dismiss();
        RecyclerView list = find(page.getWindow().getDecorView(), RecyclerView.class);
        // A RecyclerView binds only rows near the visible area, so the list is scrolled before
        // each row's text is looked for. Position 1 is used for the bought count and the last
        // position for the Q&A.
        list.scrollToPosition(1);
        waitFor(() -> texts(page).contains("Bought count 8"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(page).contains("付费问答"));
    }
}
