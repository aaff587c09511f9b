/*
 * Ann collects one article and one course through ArticleManager.collectArticle, awaiting each
 * until the server answers. FavoritesActivity is then started with no extras and loads both from
 * the server. The course's list row is clicked, and the started intent must be
 * CourseDetailActivity with the course's period id.
 */
package com.jalrevo.moerfinance.user.favorites;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.jalrevo.moerfinance.college.course.CourseDetailActivity;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

/**
 * The favourites, as the left drawer opens them: an article and a course the user collected, from the server; a
 * tap on the course opens the course page.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest extends PeopleTestBase {

    @Test
    public void listsTheCollectedArticleAndCourse() throws Exception {
        LocalServer.Account ann = login("13900000001", "Ann");
        LocalServer.Account bob = server.addAccount("13900000002", "pw", "Bob");
        server.article.addArticle("A1", bob.uid, "Bob", "均线战法", "均线的用法", "<p>正文</p>");
        // The course is stored under id k1 with period p1; p1 is what PERIOD_ID must carry later.
        server.people.addCourse("k1", "p1", "2", "均线入门课", "9.90", bob.uid);
        // One call collects both the article and the course; only the id and the third argument
        // differ.
        await(cb -> ArticleManager.getInstance().collectArticle(true, "A1", "1", cb));
        await(cb -> ArticleManager.getInstance().collectArticle(true, "k1", "60", cb));

        FavoritesActivity page = start(intent(FavoritesActivity.class));
        waitFor(() -> texts(page).contains("均线战法") && texts(page).contains("均线入门课"));
        ListView list = find(page.getWindow().getDecorView(), ListView.class);
        // Rows follow the header views, with the article first and the course next; with one
        // header the course is at position 1 + 1 = 2. getChildAt uses the same number, which holds
        // only while the list still shows its first row.
        int course = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(course), course, course);
        Intent next = nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("PERIOD_ID"));
    }
}
