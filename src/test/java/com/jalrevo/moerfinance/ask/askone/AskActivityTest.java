/*
 * Runs the ask screen against the local test server, opening it with the answerer's id and
 * checking the questions, card holders and balances the server records. Stocks are added through
 * the real picker screen: its start-for-result request is replayed as a parcelled copy, the
 * picker's fields are filled in, and its result is fed back to the ask screen. Free and paid
 * answerers differ only by the price they are added with, 0 or 10. After a question is sent, the
 * screen may show the notification offer before its confirm dialog, so the tests wait for either
 * one.
 */
package com.jalrevo.moerfinance.ask.askone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.ask.MyQuestionAndAnswerActivity;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.pay.PayActivity;
import com.jalrevo.moerfinance.setting.notification.MessageNotificationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ResearchRoutes;

/**
 * Asking a question on the ask screen (opened as AskUtils opens it): the form is checked, a question to a free
 * answerer is sent with its scale and a stock added through the picker and leads to my questions; a paid
 * answerer's free card is taken from the screen, and the card's holder then asks for free; a question to a
 * paid answerer is paid at checkout from the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class AskActivityTest extends AskTestBase {

    /** The intent as the started page gets it: Android hands it over parcelled, so the page's extras are its own. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must start from the beginning, since writing leaves the position at the end of
        // the data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this class loader, the copy could not unparcel extras of the app's own
        // Parcelable types such as StockInQuestion.
        copy.setExtrasClassLoader(StockInQuestion.class.getClassLoader());
        return copy;
    }

    /** Adds 600519 贵州茅台, held at 1500 with 3成, through the ask screen's stock picker. */
    private static void addHeldStock(Activity ask) throws Exception {
        ask.findViewById(R.id.add_stock_in_question).performClick();
        // The picker is opened from the request the ask screen made. The request is only peeked,
        // so it stays queued for the result handed back below.
        Activity picker = open(delivered(shadowOf(ask).peekNextStartedActivityForResult().intent));
        ((EditText) picker.findViewById(R.id.add_stock_code)).setText("600519");
        ((EditText) picker.findViewById(R.id.add_stock_name)).setText("贵州茅台");
        ((CheckBox) picker.findViewById(R.id.add_stock_held)).setChecked(true);
        ((EditText) picker.findViewById(R.id.add_stock_cost)).setText("1500");
        ((EditText) picker.findViewById(R.id.add_stock_position)).setText("3成");
        picker.findViewById(R.id.add_stock_confirm).performClick();
        // Taking the queued request and passing it with the picker's result code and intent runs
        // the ask screen's result handling, as returning from the picker would.
        shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitForTexts(ask, "贵州茅台", "1500", "3成");
    }

    @Test
    public void aQuestionToAFreeAnswererIsSentAndLeadsToMyQuestions() throws Exception {
        server.research.addAskAnswerer("a2", "小李", "0", "g1");
        String ann = logIn("13900000002", "Ann");
        Activity ask = open(intent(AskActivity.class).putExtra("key_answer_id", "a2"));
        waitForTexts(ask, "小李");

        // With no question written, sending shows the toast and the server keeps no question.
        ask.findViewById(R.id.pay_and_ask).performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        assertTrue(server.research.getAskQuestions().isEmpty());

        ((EditText) ask.findViewById(R.id.question_detail_input)).setText("白酒还能买吗？");
        // The scale is chosen by clicking its shown text, which reaches its clickable view or list
        // row.
        click(ask, "10万-50万");
        addHeldStock(ask);
        ask.findViewById(R.id.pay_and_ask).performClick();
        waitFor(() -> server.research.getAskQuestions().size() == 1);
        ResearchRoutes.AskQuestion question = server.research.getAskQuestions().get(0);
        assertEquals("白酒还能买吗？", question.content);
        assertEquals("10万-50万", question.scale);
        assertEquals(ann, question.askerId);
        // The stocks reach the server as one string. The code, name and cost must all appear in
        // it, and the string itself is the failure message.
        assertTrue(question.stocks, question.stocks.contains("600519") && question.stocks.contains("贵州茅台")
                && question.stocks.contains("1500"));

        // the offer to switch answer notifications on comes first when it is due
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageNotificationDialog
                || ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The offer is closed with not now, after which the confirm dialog must follow.
        if (ShadowDialog.getLatestDialog() instanceof MessageNotificationDialog) {
            ShadowDialog.getLatestDialog().findViewById(R.id.not_now).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        }
        clickInDialog(string(com.jalrevo.pay.R.string.check_my_question));
        assertEquals(MyQuestionAndAnswerActivity.class.getName(), peekStarted());
        // The confirm dialog's button starts my questions with the entry index 1.
        assertEquals("1", nextStarted().getStringExtra("KEY_ENTER_INDEX"));
    }

    @Test
    public void anAddedStockIsTakenOffByItsSwipeAction() throws Exception {
        server.research.addAskAnswerer("a2", "小李", "0", "g1");
        logIn("13900000002", "Ann");
        Activity ask = open(intent(AskActivity.class).putExtra("key_answer_id", "a2"));
        waitForTexts(ask, "小李");
        addHeldStock(ask);
        // The icon opens the row's swipe action. The delete view is clicked only once it has a
        // width, that is, once it has been laid out.
        ask.findViewById(R.id.ask_delete_stock_icon).performClick();
        View delete = ask.findViewById(R.id.delete_action);
        waitFor(() -> delete.getWidth() > 0);
        delete.performClick();
        waitFor(() -> !shows(ask, "贵州茅台"));
    }

    @Test
    public void aFreeCardOfAPaidAnswererIsTakenAndMakesTheQuestionFree() throws Exception {
        // 老王 logs in first only to get his user id for the answerer record; logging in as Ann
        // afterwards makes her the one asking.
        String wang = logIn("13900000001", "老王");
        server.research.addAskAnswerer(wang, "老王", "10", "g1");
        server.research.setAskFreeCards(wang, 1);
        String ann = logIn("13900000002", "Ann");
        Activity ask = open(intent(AskActivity.class).putExtra("key_answer_id", wang));
        // Card residue number 1 is the single card set just above.
        waitForTexts(ask, "老王", "10", "Card residue number 1");

        ask.findViewById(R.id.get_person_free_card).performClick();
        waitFor(() -> server.research.getAskAnswerer(wang).cardHolders.contains(ann));
        // Taking the card moves it to Ann, so the count goes from 1 to 0.
        assertEquals(0, server.research.getAskAnswerer(wang).freeCards);

        Activity again = open(intent(AskActivity.class).putExtra("key_answer_id", wang));
        waitForTexts(again, "老王");
        ((EditText) again.findViewById(R.id.question_detail_input)).setText("茅台还能拿吗？");
        again.findViewById(R.id.pay_and_ask).performClick();
        waitFor(() -> server.research.getAskQuestions().size() == 1);
        // Ann's card turns a question priced 10 into one priced 0, and the card is used up,
        // leaving no holders.
        assertEquals("0", server.research.getAskQuestions().get(0).price);
        assertTrue(server.research.getAskAnswerer(wang).cardHolders.isEmpty());
    }

    @Test
    public void aQuestionToAPaidAnswererIsPaidAtCheckout() throws Exception {
        String wang = logIn("13900000001", "老王");
        server.research.addAskAnswerer(wang, "老王", "10", "g1");
        String ann = logIn("13900000002", "Ann");
        server.login.setBalance(ann, "12");
        Activity ask = open(intent(AskActivity.class).putExtra("key_answer_id", wang));
        waitForTexts(ask, "老王", "10");
        ((EditText) ask.findViewById(R.id.question_detail_input)).setText("茅台还能拿吗？");
        ask.findViewById(R.id.pay_and_ask).performClick();
        waitFor(() -> PayActivity.class.getName().equals(peekStarted()));
        // The question is already stored at its price of 10 when checkout starts, before any
        // payment.
        assertEquals("10", server.research.getAskQuestions().get(0).price);
        Activity checkout = open(nextStarted());
        // The checkout shows the item, the question, the price of 10 and the balance of 12, both
        // with two decimals.
        waitForTexts(checkout, "提问", "茅台还能拿吗？", "10.00", "12.00");
        checkout.findViewById(R.id.buy_now).performClick();
        waitFor(checkout::isFinishing);
        // Paying from the balance leaves 12.00 minus 10.00, that is, 2.00.
        assertEquals("2.00", server.login.getBalance(ann));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageNotificationDialog
                || ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
    }
}
