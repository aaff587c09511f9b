package com.jalrevo.moerfinance.ask.askone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.ask.MyQuestionAndAnswerActivity;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.setting.notification.MessageNotificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ResearchRoutes;

/**
 * Asking a question on the ask screen (opened as AskUtils opens it): the form is checked, a question to a free
 * answerer is sent with its scale and leads to my questions; a paid answerer's free card is taken from the
 * screen, and the card's holder then asks for free.
 */
@RunWith(RobolectricTestRunner.class)
public class AskActivityTest extends AskTestBase {

    @Test
    public void aQuestionToAFreeAnswererIsSentAndLeadsToMyQuestions() throws Exception {
        server.research.addAskAnswerer("a2", "小李", "0", "g1");
        String ann = logIn("13900000002", "Ann");
        Activity ask = open(intent(AskActivity.class).putExtra("key_answer_id", "a2"));
        waitForTexts(ask, "小李");

        ask.findViewById(R.id.pay_and_ask).performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        assertTrue(server.research.getAskQuestions().isEmpty());

        ((EditText) ask.findViewById(R.id.question_detail_input)).setText("白酒还能买吗？");
        click(ask, "10万-50万");
        ask.findViewById(R.id.pay_and_ask).performClick();
        waitFor(() -> server.research.getAskQuestions().size() == 1);
        ResearchRoutes.AskQuestion question = server.research.getAskQuestions().get(0);
        assertEquals("白酒还能买吗？", question.content);
        assertEquals("10万-50万", question.scale);
        assertEquals(ann, question.askerId);

        // the offer to switch answer notifications on comes first when it is due
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageNotificationDialog
                || ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        if (ShadowDialog.getLatestDialog() instanceof MessageNotificationDialog) {
            ShadowDialog.getLatestDialog().findViewById(R.id.not_now).performClick();
        }
        clickInDialog(string(com.jalrevo.pay.R.string.check_my_question));
        assertEquals(MyQuestionAndAnswerActivity.class.getName(), peekStarted());
        assertEquals("1", nextStarted().getStringExtra("KEY_ENTER_INDEX"));
    }

    @Test
    public void aFreeCardOfAPaidAnswererIsTakenAndMakesTheQuestionFree() throws Exception {
        String wang = logIn("13900000001", "老王");
        server.research.addAskAnswerer(wang, "老王", "10", "g1");
        server.research.setAskFreeCards(wang, 1);
        String ann = logIn("13900000002", "Ann");
        Activity ask = open(intent(AskActivity.class).putExtra("key_answer_id", wang));
        waitForTexts(ask, "老王", "10", "Card residue number 1");

        ask.findViewById(R.id.get_person_free_card).performClick();
        waitFor(() -> server.research.getAskAnswerer(wang).cardHolders.contains(ann));
        assertEquals(0, server.research.getAskAnswerer(wang).freeCards);

        Activity again = open(intent(AskActivity.class).putExtra("key_answer_id", wang));
        waitForTexts(again, "老王");
        ((EditText) again.findViewById(R.id.question_detail_input)).setText("茅台还能拿吗？");
        again.findViewById(R.id.pay_and_ask).performClick();
        waitFor(() -> server.research.getAskQuestions().size() == 1);
        assertEquals("0", server.research.getAskQuestions().get(0).price);
        assertTrue(server.research.getAskAnswerer(wang).cardHolders.isEmpty());
    }
}
