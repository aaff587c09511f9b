/*
 * Puts two topics on the local server and logs a user in before starting the topic picker, then
 * waits until the recommended topics show, each wrapped in # marks. A keyword holding # is refused
 * on the device with a toast and sends no request. A plain keyword sends one request with that
 * keyword. The list then shows two rows, and the second, the server's matching topic, is tapped to
 * return its id and name.
 */
package com.jalrevo.moerfinance.search.searchcommentarytopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Picking a topic for a post: the recommended topics show, a search lists the topics whose name
 * holds the keyword (after the keyword itself, as a new topic) and a tap hands the topic back; a
 * keyword with a character a topic may not hold is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchCommentaryTopicActivityTest extends MainPageTestBase {

    @Test
    public void recommendedTopicsAndASearchedTopicHandedBack() throws Exception {
        server.main.addCommentaryTopic("t1", "银行股");
        server.main.addCommentaryTopic("t2", "白酒");
        login("13800000001", "Ann");
        Activity picker = StartSupport.start(new Intent(RuntimeEnvironment.getApplication(), SearchCommentaryTopicActivity.class));
        waitFor(() -> StartSupport.visibleTexts(picker).contains("#白酒#"));

        EditText input = input(picker.findViewById(R.id.search_bar));
        ListView results = picker.findViewById(R.id.search_result);
        input.setText("银行#");
        // The idle gives any delayed search time to fire, so the null request below shows the
        // refusal came before the network.
        StartSupport.idleFor(Duration.ofMillis(300));
        assertEquals("不能包含特殊字符", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("search/commentaryTopics.json"));

        input.setText("银行");
        waitFor(() -> lastRequest("search/commentaryTopics.json") != null);
        assertEquals("银行", lastRequest("search/commentaryTopics.json").query.get("keyword"));
        StartSupport.idleFor(Duration.ofMillis(300));
        // The two rows are the typed keyword and 银行股. 白酒 does not hold 银行, so it is not listed.
        idleUntil(() -> results.getCount() == 2);
        assertEquals(2, results.getCount());
        // Position 1 is the server's topic; position 0 holds the keyword row.
        assertEquals("银行股", ((com.jalrevo.moerfinance.search.model.CommentaryTopic) results.getItemAtPosition(1)).getTopicName());
        shadowOf(results).performItemClick(1);
        assertTrue(picker.isFinishing());
        Intent topic = shadowOf(picker).getResultIntent();
        assertEquals("t1", topic.getStringExtra("topic_id"));
        assertEquals("银行股", topic.getStringExtra("topic_name"));
    }
}
