/*
 * Checks the notice tab of the message page, with its comment and praise rows, against the local
 * server, and holds the row lookup the other notification tests share. row finds a shown TextView
 * with the exact text by a depth-first search of the window's views, then climbs to the view whose
 * parent is a ListView. clickRow performs the list's item click on that row and idles, then
 * returns the row so callers can read its other views.
 */
package com.jalrevo.moerfinance.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.bouncecircle.RoundNumber;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.LocalServer;

/**
 * The message page's notification tab lists the user's notification lists with their unread counts; its comment
 * row opens the comments others wrote on the user's article, its praise row the praises of the user's posts. A list
 * type the page does not know closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest extends LocalServerTestBase {

    @Test
    public void commentRowOpensTheCommentsOnTheUsersArticles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.Account ann = Requests.logIn(server, "13800000001", "Ann");
        // Article a1 belongs to Ann, the logged-in user, so the comments Bob and Cat post next are
        // comments on her article.
        server.article.addArticle("a1", ann.uid, "Ann", "银行股估值修复", "", "<p>正文</p>");
        Requests.post(server, Requests.account(server, "13800000002", "Bob"), LocalServer.APP_API + "articleComment/publish.json", "articleId=a1&content=写得好");
        Requests.post(server, Requests.account(server, "13800000003", "Cat"), LocalServer.APP_API + "articleComment/publish.json", "articleId=a1&content=有道理");

        Activity messages = StartSupport.start(new Intent(app, MessageActivity.class));
        ViewGroup tabs = messages.findViewById(R.id.studio_top_bar);
        tabs.getChildAt(2).performClick();
        waitFor(() -> StartSupport.visibleTexts(messages).contains("评论"));
        // The unread badge on the comment row reads 2, one for each comment posted.
        View row = clickRow(messages, "评论");
        assertEquals("2", ((RoundNumber) row.findViewById(R.id.new_message_count)).getMessage());

        Activity comments = StartSupport.start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> StartSupport.visibleTexts(comments).contains("Cat"));
        List<String> texts = StartSupport.visibleTexts(comments);
        // Cat commented last and is listed first. Each entry shows the commenter, the article
        // title, the comment and then the caption, so texts 2 to 5 and 7 to 9 cover the two
        // entries.
        assertEquals(java.util.Arrays.asList("Cat", "银行股估值修复", "有道理", "评论了你的文章"), texts.subList(2, 6));
        assertEquals(java.util.Arrays.asList("Bob", "银行股估值修复", "写得好"), texts.subList(7, 10));

        // An unknown notification_type, here abc, makes the activity finish as soon as it starts.
        assertTrue(StartSupport.start(new Intent(app, NotificationActivity.class).putExtra("notification_type", "abc")).isFinishing());
    }

    /** The praise row names the post that was praised, under its caption. */
    @Test
    public void praiseRowNamesThePraisedPost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.Account ann = Requests.logIn(server, "13800000001", "Ann");
        Requests.post(server, ann, LocalServer.APP_API + "commentary/publish.json", "content=茅台还能涨");
        // The key joins the prefix 101_ with the id of the post Ann just published, the first of
        // the server's commentary posts.
        Requests.post(server, Requests.account(server, "13800000002", "Bob"), LocalServer.APP_API + "commentary/praise.json",
                "key=101_" + server.article.getCommentaryPosts().get(0).id + "&action=1");

        Activity messages = StartSupport.start(new Intent(app, MessageActivity.class));
        ViewGroup tabs = messages.findViewById(R.id.studio_top_bar);
        tabs.getChildAt(2).performClick();
        waitFor(() -> StartSupport.visibleTexts(messages).contains("赞"));
        clickRow(messages, "赞");

        Activity praises = StartSupport.start(shadowOf(app).getNextStartedActivity());
        waitFor(() -> StartSupport.visibleTexts(praises).contains("Bob"));
        List<String> texts = StartSupport.visibleTexts(praises);
        // The praise entry is found by Bob's name because the texts before it are not fixed. The
        // four texts from there are the name, the post, the caption and the post label.
        int bob = texts.indexOf("Bob");
        assertEquals(java.util.Arrays.asList("Bob", "茅台还能涨", "赞了你的观点", "观点："), texts.subList(bob, bob + 4));
    }

    /** The row of the list on show that holds the text. */
    static View row(Activity activity, String text) {
        // find returns null when no shown TextView matches, and the loop below then throws
        // NullPointerException, so callers wait for the text first.
        View view = find(activity.getWindow().getDecorView(), text);
        // The climb stops at the list item, the direct child of the nearest ListView. A text
        // outside any ListView fails with an exception once the climb passes the window's root.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the row of the list on show that holds the text. */
    static View clickRow(Activity activity, String text) {
        View view = row(activity, text);
        ListView list = (ListView) view.getParent();
        // getPositionForView maps the row to its adapter position, and 0 is passed as the item id.
        list.performItemClick(view, list.getPositionForView(view), 0);
        // StartSupport.idle runs after the click so that work the click posted is done before the
        // caller reads the started intent.
        StartSupport.idle();
        return view;
    }

    private static View find(View view, String text) {
        // A view only matches if it is shown, with every ancestor visible, and its text is exactly
        // equal. Hidden views and longer texts are passed over.
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        // Children are searched by index, depth first, so when a text occurs more than once, the
        // first match in that order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
