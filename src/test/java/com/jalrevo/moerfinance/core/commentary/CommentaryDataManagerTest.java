/*
 * Runs one commentary through its whole life on the local server with the CommentaryDataManager
 * singleton. It is published under topic t9, listed, praised, read in detail, commented on, and
 * the comment is withdrawn. Each step awaits the raw answer and hands it to the matching parse
 * method. Later steps take the commentary id and comment id from earlier parsed results, so the
 * steps must run in this order.
 */
package com.jalrevo.moerfinance.core.commentary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Commentaries through CommentaryDataManager against the local server: publish one under a topic,
 * list the topic, open the detail, praise it, comment on it and delete the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentaryDataManagerTest extends LocalServerTestBase {

    /**
     * Key under which parseCommentaries stores the list and getCommentaries reads it back; the two
     * calls must use the same value.
     */
    private static final int TOPIC_LIST = 269877254;

    @Test
    public void publishPraiseAndCommentOnACommentary() throws Exception {
        final CommentaryDataManager manager = CommentaryDataManager.getInstance();

        // The topic entry's id "t9" in the JSON tag array is what the topic listing below asks
        // for.
        String published = await(cb -> manager.publishCommentary("银行股估值修复", "[{\"type\":\"topic\",\"id\":\"t9\"}]",
                "0", "1", "[]", false, cb));
        assertTrue(manager.isResponseSuccess(published));
        assertEquals(1, server.article.getCommentaryPosts().size());

        String page = await(cb -> manager.requestTopicCommentaries("t9", new PageCounter(), null, cb));
        manager.parseCommentaries(TOPIC_LIST, true, page);
        List<Commentary> topic = manager.getCommentaries(TOPIC_LIST);
        assertEquals(1, topic.size());
        assertEquals("银行股估值修复", topic.get(0).getContent());
        final String id = topic.get(0).getId();

        // Praise takes the id with COMMENTARY_KEY_PREFIX added, while the detail, comment and
        // fetch calls use the bare id.
        String praised = await(cb -> manager.praiseCommentary(CommentaryConstants.COMMENTARY_KEY_PREFIX + id, "1", cb));
        assertTrue(manager.isResponseSuccess(praised));
        Commentary detail = manager.parseCommentaryDetail(await(cb -> manager.fetchCommentaryDetail(id, cb)));
        assertEquals(id, detail.getId());
        assertTrue(detail.isPraised());
        // After the praise, the detail answer carries the flag and a count of "1", held as text.
        assertEquals("1", detail.getPraiseCount());

        // The reply fields are set to empty strings rather than left unset, making this a comment
        // on the commentary itself.
        final Comment comment = new CommentData();
        comment.setParentId(id);
        comment.setReplyUserId("");
        comment.setReplyUserName("");
        comment.setReplyId("");
        comment.setContent("同意");
        assertTrue(manager.isResponseSuccess(await(cb -> manager.publishComment(comment, cb))));

        manager.parseComments(await(cb -> manager.fetchComments(new PageCounter(), null, id, cb)), true);
        assertEquals(1, manager.getComments().size());
        assertEquals("同意", manager.getComments().get(0).getContent());
        final String commentId = manager.getComments().get(0).getCommentId();

        // The "cancel" operation takes the comment id, not the commentary id. Both the refetched
        // list and the server record confirm the comment is gone.
        assertTrue(manager.isResponseSuccess(await(cb -> manager.operateCommentary(commentId, "cancel", cb))));
        manager.parseComments(await(cb -> manager.fetchComments(new PageCounter(), null, id, cb)), true);
        assertTrue(manager.getComments().isEmpty());
        assertFalse(server.article.getCommentaryPosts().get(0).comments.size() > 0);
    }
}
