package com.jalrevo.moerfinance.core.commentary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import server.LocalServer;

/**
 * Commentaries through CommentaryDataManager against the local server: publish one under a topic,
 * list the topic, open the detail, praise it, comment on it and delete the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentaryDataManagerTest {

    private static final int TOPIC_LIST = 269877254;

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one request and returns the server's answer (the test fails on a transport failure). */
    private String call(Consumer<HttpCallback> request) throws InterruptedException {
        final String[] result = new String[1];
        final String[] failure = new String[1];
        request.accept(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                result[0] = response.result.toString();
            }

            @Override
            public void onFailure(HttpException error, String message) {
                failure[0] = message == null ? "failure" : message;
            }
        });
        for (int i = 0; i < 50 && result[0] == null && failure[0] == null; i++) {
            StartSupport.idleFor(Duration.ofMillis(100));
        }
        assertEquals(null, failure[0]);
        assertNotNull(result[0]);
        return result[0];
    }

    @Test
    public void publishPraiseAndCommentOnACommentary() throws Exception {
        final CommentaryDataManager manager = CommentaryDataManager.getInstance();

        String published = call(cb -> manager.publishCommentary("银行股估值修复", "[{\"type\":\"topic\",\"id\":\"t9\"}]",
                "0", "1", "[]", false, cb));
        assertTrue(manager.parsePublishCommentaryResult(published));
        assertEquals(1, server.getCommentaryPosts().size());

        String page = call(cb -> manager.requestTopicCommentaries("t9", new PageCounter(), null, cb));
        manager.parseCommentaries(TOPIC_LIST, true, page);
        List<Commentary> topic = manager.getCommentaries(TOPIC_LIST);
        assertEquals(1, topic.size());
        assertEquals("银行股估值修复", topic.get(0).getContent());
        final String id = topic.get(0).getId();

        String praised = call(cb -> manager.praiseCommentary(CommentaryConstants.COMMENTARY_KEY_PREFIX + id, "1", cb));
        assertTrue(manager.parsePraiseResult(praised));
        Commentary detail = manager.parseCommentaryDetail(call(cb -> manager.fetchCommentaryDetail(id, cb)));
        assertEquals(id, detail.getId());
        assertTrue(detail.isPraised());
        assertEquals("1", detail.getPraiseCount());

        final Comment comment = new CommentData();
        comment.setParentId(id);
        comment.setReplyUserId("");
        comment.setReplyUserName("");
        comment.setReplyId("");
        comment.setContent("同意");
        assertTrue(manager.parsePublishCommentResult(call(cb -> manager.publishComment(comment, cb))));

        manager.parseComments(call(cb -> manager.fetchComments(new PageCounter(), null, id, cb)), true);
        assertEquals(1, manager.getComments().size());
        assertEquals("同意", manager.getComments().get(0).getContent());
        final String commentId = manager.getComments().get(0).getCommentId();

        assertTrue(manager.parseOperationResult(call(cb -> manager.operateCommentary(commentId, "cancel", cb))));
        manager.parseComments(call(cb -> manager.fetchComments(new PageCounter(), null, id, cb)), true);
        assertTrue(manager.getComments().isEmpty());
        assertFalse(server.getCommentaryPosts().get(0).comments.size() > 0);
    }
}
