package com.jalrevo.moerfinance.commentary.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ArticleTestBase;
import com.jalrevo.moerfinance.article.ContentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/**
 * Publishing a commentary, as the follow feed's top bar opens the publisher (is_voteBrief "0"), and the empty
 * publish page, which only a link names (a web page's androidNavigation link to its class).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentaryPublishActivityTest extends ArticleTestBase {

    @Test
    public void publishesCommentaries() throws Exception {
        LocalServer.Account me = login("13800138000", "小明");
        for (String text : new String[]{"", "银行股估值修复 看多", "券商板块弹性大"}) {
            CommentaryPublishActivity publish = open(new Intent(RuntimeEnvironment.getApplication(), CommentaryPublishActivity.class)
                    .putExtra("is_voteBrief", "0"));
            ((EditText) publish.findViewById(R.id.commentary_input)).setText(text);
            publish.findViewById(R.id.right_text).performClick();
            settle();
            assertEquals(!text.isEmpty(), publish.isFinishing());
        }
        assertEquals(2, server.article.getCommentaryPosts().size());
        assertEquals("银行股估值修复 看多", server.article.getCommentaryPosts().get(0).content);
        assertEquals(me.uid, server.article.getCommentaryPosts().get(1).userId);
    }

    @Test
    public void opensTheEmptyPublishPageFromALink() throws Exception {
        Intent link = ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/androidNavigation?path=" + PublishEmptyActivity.class.getName());
        assertTrue(open(link).isFinishing());
        PublishEmptyActivity empty = open(nextStarted());
        empty.findViewById(R.id.left).performClick();
        assertTrue(empty.isFinishing());

        open(ContentFactory.getUrlIntent(RuntimeEnvironment.getApplication(),
                "https://www.portal.example/androidNavigation?path=com.jalrevo.moerfinance.NoSuchPage"));
        assertNull(nextStarted());
    }
}
