package com.jalrevo.moerfinance.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.reply.ReplyAnswerActivity;
import com.jalrevo.moerfinance.login.setting.ChangePasswordActivity;
import com.jalrevo.moerfinance.preferencestock.StockDetailActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.subscribe.StudioUnSubscribeDetailActivity;
import com.jalrevo.moerfinance.studio.subscribe.content.StudioInfoContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/**
 * The base layer's joints as the pages meet them: the hooks run in the order the pages' code
 * needs, a view attached by hand before onAttach is set up before its attach step, and the
 * clicks of a page's views (its title bar's too) reach the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerJointsTest extends LocalServerTestBase {

    /** The answer editor makes its presenter in prepareViews; its title and content hooks use it. */
    @Test
    public void answerEditorOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyAnswerActivity.class)
                .putExtra("bundle_key_reply_answer_content", "")
                .putExtra("bundle_key_answerer_description", "")
                .putExtra("bundle_key_question_id", "q1")
                .putExtra("bundle_key_question_author_id", "100002");

        Activity editor = StartSupport.start(intent);

        assertFalse(editor.isFinishing());
        assertNotNull(editor.findViewById(R.id.abstract_frame));
    }

    /** The stock page inflates its charts with onViewAttached(null) before it attaches them. */
    @Test
    public void stockPageOpensWithItsCharts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class)
                .putExtra("stock_code", "600000");

        Activity page = StartSupport.start(intent);

        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(R.id.chrysanthemum_loading_view));
    }

    /** The title bar's save is handled in the page's onClick: it sends the new password. */
    @Test
    public void titleBarSaveReachesThePage() throws Exception {
        Activity page = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
        type(page, R.id.old_password_edit, "old123");
        type(page, R.id.first_new_password_edit, "new456");
        type(page, R.id.second_new_password_edit, "new456");

        page.findViewById(R.id.top_bar).findViewById(R.id.right).performClick();

        waitFor(() -> {
            for (LocalServer.Request request : server.getRequests()) {
                if (request.path.endsWith("hModifyPassword.json") && request.body.contains("new456")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A studio's detail view hands its areas' clicks to the page that hosts it, which opens what they show. */
    @Test
    public void studioDetailClicksReachThePage() throws Exception {
        Activity page = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), StudioUnSubscribeDetailActivity.class)
                .putExtra("groupId", "g1"));
        int[] areas = {R.id.theme_area, R.id.description_area};
        String[] types = {"104", "105"};
        for (int i = 0; i < areas.length; i++) {
            page.findViewById(areas[i]).performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(StudioInfoContentActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("contentType"));
        }
    }

    private static void type(Activity page, int row, String text) {
        View input = page.findViewById(row);
        ((EditText) input.findViewById(R.id.edit)).setText(text);
    }
}
