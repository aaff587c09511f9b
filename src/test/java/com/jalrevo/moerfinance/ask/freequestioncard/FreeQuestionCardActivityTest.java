/*
 * Opens the card wall directly and checks taking a card against the answerer record on the local
 * test server. An answerer with one card is added. When another user takes that card, the user
 * becomes a card holder, and a dialog offers to ask, which starts the ask screen with the
 * answerer's id. When the answerer himself tries, a toast refuses him and the record is left as it
 * was.
 */
package com.jalrevo.moerfinance.ask.freequestioncard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.ask.askone.AskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The free question card wall (as the link "freeQuestionCard" opens it): each answerer's card with what is left;
 * taking one keeps it for the user and leads to the ask screen; an answerer's own card is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeQuestionCardActivityTest extends AskTestBase {

    @Test
    public void aCardIsTakenAndLeadsToAskingItsAnswerer() throws Exception {
        server.research.addAskAnswerer("a1", "老王", "10", "g1");
        server.research.setAskFreeCards("a1", 1);
        String ann = logIn("13900000002", "Ann");
        Activity wall = open(intent(FreeQuestionCardActivity.class));
        waitForTexts(wall, "老王", "Card residue number 1");

        click(wall, "Get it right now");
        waitFor(() -> server.research.getAskAnswerer("a1").cardHolders.contains(ann));
        // The dialog appears asynchronously, so the test waits until it is showing before clicking
        // in it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(string(com.jalrevo.pay.R.string.to_ask_questions));
        assertEquals(AskActivity.class.getName(), peekStarted());
        assertEquals("a1", nextStarted().getStringExtra("key_answer_id"));
    }

    @Test
    public void anAnswererCannotTakeHisOwnCard() throws Exception {
        // Here the logged-in user is the answerer himself, so the card on the wall is his own.
        String wang = logIn("13900000001", "老王");
        server.research.addAskAnswerer(wang, "老王", "10", "g1");
        server.research.setAskFreeCards(wang, 1);
        Activity wall = open(intent(FreeQuestionCardActivity.class));
        waitForTexts(wall, "老王", "Card residue number 1");

        click(wall, "Get it right now");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(com.jalrevo.pay.R.string.can_not_get_your_own_free_card), ShadowToast.getTextOfLatestToast());
        assertTrue(server.research.getAskAnswerer(wang).cardHolders.isEmpty());
        // Nothing moves: there is no holder, and the single card is still left.
        assertEquals(1, server.research.getAskAnswerer(wang).freeCards);
    }
}
