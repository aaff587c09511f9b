package com.jalrevo.moerfinance.core.tutorial.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialCamp;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialSection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.LocalServer;

/**
 * Reading a tutorial camp through TutorialParser against the local server: the camp introduction,
 * a lesson with its neighbours and trial state, and the catalogue with which lessons open.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialParserTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        SpManager.getInstance().getServerPreferences().setAppApiUrl(server.getAppApiUrl());
        server.addTutorialCamp("c1", "短线训练营", "199", "w1", "老王");
        server.addTutorialLesson("c1", "a1", "第一课", "<p>试读</p>", true);
        server.addTutorialLesson("c1", "a2", "第二课", "<p>正文</p>", false);
        server.addTutorialComment("c1", "w1", "老王", "欢迎");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the request finished", done.getAsBoolean());
    }

    private static HttpCallback into(final AtomicReference<String> answer) {
        return new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                answer.set(response.result.toString());
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                answer.set("failed:" + msg);
            }
        };
    }

    @Test
    public void lessonIsReadWithItsNeighboursAndTrialState() throws Exception {
        TutorialParser parser = TutorialParser.getInstance();
        AtomicReference<String> answer = new AtomicReference<>();
        parser.fetchTutorialInfo("a1", into(answer));
        waitFor(() -> answer.get() != null);
        TutorialCourseInfo first = parser.parseCourseDetail(answer.get());
        assertEquals("c1", first.getCampId());
        assertEquals("短线训练营", first.getCampName());
        assertEquals("a1", first.getArticleId());
        assertEquals("老王", first.getWriterName());
        assertEquals("199", first.getPrice());
        assertTrue(first.isFree());
        assertFalse(first.isPurchased());
        assertNull(first.getPreviousTutorialId());
        assertEquals("a2", first.getNextTutorialId());
        assertEquals("<p>试读</p>", first.getArticle().getHtmlContent());

        AtomicReference<String> second = new AtomicReference<>();
        parser.fetchTutorialInfo("a2", into(second));
        waitFor(() -> second.get() != null);
        TutorialCourseInfo last = parser.parseCourseDetail(second.get());
        assertFalse(last.isFree());
        assertEquals("a1", last.getPreviousTutorialId());
        assertNull(last.getNextTutorialId());
        assertEquals("1", last.getCompletedFlag());
    }

    @Test
    public void campAndCatalogueTellWhichLessonsOpen() throws Exception {
        TutorialParser parser = TutorialParser.getInstance();
        AtomicReference<String> camp = new AtomicReference<>();
        parser.requestCamp("c1", into(camp));
        waitFor(() -> camp.get() != null);
        TutorialCamp info = parser.parseCampInfo(camp.get());
        assertEquals("短线训练营", info.getTitle());
        assertEquals("w1", info.getWriter().getId());
        assertEquals("199", info.getPrice());
        assertEquals(2, info.getArticles().size());
        assertTrue(info.getArticles().get(0).isReadable());
        assertFalse(info.getArticles().get(1).isReadable());
        assertEquals("欢迎", info.getComments().get(0).getContent());
        assertEquals(3, info.getIntroItems().size());

        AtomicReference<String> sections = new AtomicReference<>();
        parser.requestSections("c1", into(sections));
        waitFor(() -> sections.get() != null);
        ArrayList<TutorialSection> list = parser.parseSections(sections.get());
        assertEquals(1, list.size());
        TutorialArticle lesson = list.get(0).getArticles().get(1);
        assertEquals("a2", lesson.getId());
        assertEquals("第二课", lesson.getTitle());
        assertFalse(lesson.isReadable());
        assertTrue(list.get(0).getArticles().get(0).isFirst());
    }
}
