package com.jalrevo.moerfinance.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.flutter.DartSide;
import com.jalrevo.moerfinance.login.LoginSteps;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.LocalServer;

/**
 * Tipping an author from the article page: without an amount the dialog asks for one; with a preset amount the pay
 * page checks out the reward of the article at that amount (not the goods price) and the balance pays it. A custom
 * amount keeps two decimals at most, and one under 0.01 is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogTest extends LocalServerTestBase {

    @Test
    public void rewardIsPaidFromTheBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.Account author = server.addAccount("13800000002", "secret", "作者甲");
        LocalServer.Account reader = server.addAccount("13800000001", "secret", "Ann");
        LoginSteps.logIn("13800000001", "secret");
        server.login.setBalance(reader.uid, "50.00");
        server.article.addArticle("a2", author.uid, "作者甲", "消费股的机会", "", "<p>正文</p>");
        server.login.addGoods(RewardDialog.REWARD_PRODUCT_TYPE, "a2", "打赏作者甲", "消费股的机会", "1.00");

        StartSupport.start(FlutterRouter.buildArticleIntent(app, "a2"));
        Map<String, Object> args = new HashMap<>();
        args.put("authorId", author.uid);
        args.put("articleId", "a2");
        args.put("title", "消费股的机会");
        DartSide.callWith("reward", args);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.reward).performClick();
        assertEquals("金额不对，看好了再打赏", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        GridView amounts = dialog.findViewById(R.id.reward_sum);
        StartSupport.idle();
        amounts.performItemClick(amounts.getChildAt(1), 1, 0);
        dialog.findViewById(R.id.reward).performClick();
        Activity pay = StartSupport.start(StartSupport.waitForNextStarted(app));
        waitFor(() -> StartSupport.visibleTexts(pay).contains("打赏作者甲"));
        assertTrue(StartSupport.visibleTexts(pay).contains("16.00"));
        pay.findViewById(R.id.buy_now).performClick();
        waitFor(pay::isFinishing);
        assertEquals("34.00", server.login.getBalance(reader.uid));
        assertEquals(app.getString(R.string.reward_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customAmountTakesAtMostTwoDecimals() throws Exception {
        Activity page = StartSupport.start(FlutterRouter.buildArticleIntent(RuntimeEnvironment.getApplication(), "a2"));
        RewardDialog dialog = new RewardDialog(page);
        assertEquals("12.34", type(dialog, "1", "2", ".", "3", "4", "5"));

        dialog = new RewardDialog(page);
        assertEquals("0.", type(dialog, "."));
        dialog.findViewById(R.id.reward).performClick();
        assertEquals("金额不对，看好了再打赏", ShadowToast.getTextOfLatestToast());

        // a point put between the digits, then another typed at the end: no number, refused as well
        dialog = new RewardDialog(page);
        type(dialog, "1", "2");
        GridView amounts = dialog.findViewById(R.id.reward_sum);
        EditText custom = (EditText) amounts.getChildAt(amounts.getChildCount() - 1);
        custom.getText().insert(1, ".");
        custom.append(".");
        assertEquals("1.2.", custom.getText().toString());
        ShadowToast.reset();
        dialog.findViewById(R.id.reward).performClick();
        assertEquals("金额不对，看好了再打赏", ShadowToast.getTextOfLatestToast());
    }

    /** Types the keys into the custom amount field of the reward window; returns what the field holds. */
    private static String type(RewardDialog dialog, String... keys) {
        dialog.setOrderInfo("100002", "a2", "消费股的机会");
        dialog.show();
        StartSupport.idle();
        GridView amounts = dialog.findViewById(R.id.reward_sum);
        EditText custom = (EditText) amounts.getChildAt(amounts.getChildCount() - 1);
        custom.requestFocus();
        for (String key : keys) {
            custom.append(key);
        }
        return custom.getText().toString();
    }
}
