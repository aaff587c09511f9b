package com.jalrevo.moerfinance.account.couponcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/**
 * Making coupon cards for a group, as the chat's coupon entry opens the page (groupId): an empty amount is
 * refused on the page; two cards are made on the server, and the second is sent into the group it was made for.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundCouponCardActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void makesCardsAndSendsOneToTheGroup() throws Exception {
        LocalServer.Account bob = login("13900000002", "Bob");
        server.article.addCouponCardType("1", "文章");
        FoundCouponCardActivity entry = start(intent(FoundCouponCardActivity.class).putExtra("groupId", "g2"));
        entry.findViewById(R.id.vouchers).performClick();
        Intent next = nextStarted();
        assertEquals("g2", next.getStringExtra("groupId"));

        FoundNewCardActivity page = start(next);
        // each input says what it takes, in the order amount, count, threshold, validity, then Generate
        int[] at = new int[2];
        int y = -1;
        for (int id : new int[]{R.id.offer_value, R.id.count, R.id.sill_value, R.id.validity_period, R.id.found_card}) {
            TextView field = page.findViewById(id);
            field.getLocationOnScreen(at);
            assertTrue(id + " at " + at[1], field.isShown() && at[1] > y && at[1] + field.getHeight() <= 640
                    && !android.text.TextUtils.isEmpty(id == R.id.found_card ? field.getText() : field.getHint()));
            y = at[1];
        }
        page.findViewById(R.id.found_card).performClick();
        assertTrue(((TextView) page.findViewById(R.id.prompt)).getText().length() > 0);
        for (String money : new String[]{"10", "20"}) {
            ((EditText) page.findViewById(R.id.offer_value)).setText(money);
            ((EditText) page.findViewById(R.id.count)).setText("2");
            ((EditText) page.findViewById(R.id.sill_value)).setText("50");
            ((EditText) page.findViewById(R.id.validity_period)).setText("7");
            page.findViewById(R.id.found_card).performClick();
            waitFor(() -> server.article.getCouponCards().stream().anyMatch(c -> c.money.equals(money)));
        }
        assertEquals(bob.uid, server.article.getCouponCards().get(1).createUserId);

        // the card's send dialog (the loading dialogs come and go over it)
        ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.determine) != null).findFirst().get()
                .findViewById(R.id.determine).performClick();
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("/share")));
        LocalServer.Request share = server.getRequests().stream().filter(r -> r.path.endsWith("/share")).findFirst().get();
        assertTrue(share.body, share.body.contains("gid=g2"));
    }
}
