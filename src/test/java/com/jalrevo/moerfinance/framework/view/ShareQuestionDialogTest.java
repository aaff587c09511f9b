/*
 * The test makes an asker and an answerer account, posts two questions to the answerer, and logs
 * in as the answerer. For each question, answer opens the question page and reaches the editor
 * through the started-for-result intent, builds the editor by hand, publishes, and feeds the
 * editor's result back to the question page. The share offer that follows is then used once for
 * share and once for cancel, and the server's stored answer is checked each time.
 */
package com.jalrevo.moerfinance.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.ask.reply.ReplyAnswerActivity;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.notification.Requests;
import com.jalrevo.moerfinance.socialshare.ShareDialog;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/**
 * Once the answerer publishes an answer from the answer editor, the question page offers to share the question: share
 * opens the share sheet of the answered question, cancel closes the offer. An answer under 100 characters is not
 * published.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareQuestionDialogTest extends LocalServerTestBase {

    @Test
    public void publishedAnswerOffersToShareTheQuestion() throws Exception {
        // The test relies on Requests.account giving these accounts the password that logIn uses
        // below.
        LocalServer.Account asker = Requests.account(server, "13800000002", "提问者");
        LocalServer.Account answerer = Requests.account(server, "13800000001", "老王");
        server.research.addAskAnswerer(answerer.uid, "老王", "0", "");
        // The checks below read the questions back as ids 1 and 2, in submission order.
        for (String question : new String[]{"后市怎么看？", "持仓要不要换？"}) {
            Requests.post(server, asker, LocalServer.APP_API + "ask/submitQuestion.json", "answererId=" + answerer.uid + "&content=" + question);
        }
        LoginSteps.logIn("13800000001", "secret");

        // Only the first question also tries the short text, which checks the minimum-length
        // refusal once.
        Dialog offer = answer("1", "短");
        offer.findViewById(R.id.share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The stored answer is the long text, so the short attempt was never published.
        assertTrue(server.research.getAskQuestion("1").answer.contains("看好银行股"));

        offer = answer("2", null);
        offer.findViewById(R.id.cancel).performClick();
        // Cancel must close the offer without opening a share sheet.
        assertTrue(!offer.isShowing() && !(ShadowDialog.getLatestDialog() instanceof ShareDialog));
        assertTrue(server.research.getAskQuestion("2").answer.contains("看好银行股"));
    }

    /**
     * Opens the question as its answerer, writes the answer in the editor (first trying the short text, if any) and
     * publishes it; returns the share offer the question page shows.
     */
    private Dialog answer(String questionId, String tooShort) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = StartSupport.start(new Intent(app, QuestionDetailActivity.class).putExtra("bundle_key_question_id", questionId));
        // The page is idled a second before the wait, so its content can load before the answer
        // input is looked for.
        StartSupport.idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> detail.findViewById(R.id.answer_detail_input) != null);
        detail.findViewById(R.id.answer_detail_input).performClick();
        // Robolectric only records the for-result start, so the editor is built from that intent
        // by hand.
        Intent editorIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        ReplyAnswerActivity editor = Robolectric.buildActivity(ReplyAnswerActivity.class, editorIntent).setup().get();
        EditText input = editor.findViewById(R.id.answer_detail_input);
        if (tooShort != null) {
            input.setText(tooShort);
            editor.findViewById(R.id.right_text).performClick();
            // The string resource is formatted with 100, matching the editor's minimum.
            assertEquals(String.format(app.getString(R.string.words_shall_not_be_less_than), 100), ShadowToast.getTextOfLatestToast());
        }
        // new char[20] holds 20 NUL chars, and each becomes a 6-character sentence, giving 120
        // characters, which clears the 100 minimum.
        input.setText(new String(new char[20]).replace("\0", "看好银行股。"));
        editor.findViewById(R.id.right_text).performClick();
        // Publishing asks for confirmation first, and the positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(editor::isFinishing);
        // No real activity stack delivers the result, so the editor's result code and intent are
        // handed to the question page directly.
        shadowOf(detail).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        StartSupport.idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ShareQuestionDialog);
        // The published answer must appear on the question page before the offer is returned.
        idleUntil(() -> StartSupport.visibleTexts(detail).toString().contains("看好银行股"));
        return offer;
    }
}
