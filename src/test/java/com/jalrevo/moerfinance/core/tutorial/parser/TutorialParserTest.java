/*
 * Reads one tutorial camp through TutorialParser. setUp seeds the camp on the local server with a
 * trial lesson a1, a paid lesson a2 and one comment. Each read fetches the raw answer through
 * await and then parses it into the model. One test walks the two lessons, checking the camp and
 * writer fields, the trial and purchase flags, the previous and next links and the HTML body. The
 * other test reads the camp page and the section catalogue and checks which lessons are readable.
 */
package com.jalrevo.moerfinance.core.tutorial.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialCamp;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialSection;
import com.jalrevo.moerfinance.start.LocalServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Reading a tutorial camp through TutorialParser against the local server: the camp introduction,
 * a lesson with its neighbours and trial state, and the catalogue with which lessons open.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialParserTest extends LocalServerTestBase {

    @Before
    public void setUp() throws Exception {
        server.people.addTutorialCamp("c1", "短线训练营", "199", "w1", "老王");
        // The last argument marks the trial lesson. The tests below expect a1 to be free and
        // readable and a2 to be neither.
        server.people.addTutorialLesson("c1", "a1", "第一课", "<p>试读</p>", true);
        server.people.addTutorialLesson("c1", "a2", "第二课", "<p>正文</p>", false);
        server.people.addTutorialComment("c1", "w1", "老王", "欢迎");
    }

    @Test
    public void lessonIsReadWithItsNeighboursAndTrialState() throws Exception {
        TutorialParser parser = TutorialParser.getInstance();
        String answer = await(cb -> parser.fetchTutorialInfo("a1", cb));
        TutorialCourseInfo first = parser.parseCourseDetail(answer);
        assertEquals("c1", first.getCampId());
        assertEquals("短线训练营", first.getCampName());
        assertEquals("a1", first.getArticleId());
        assertEquals("老王", first.getWriterName());
        assertEquals("199", first.getPrice());
        assertTrue(first.isFree());
        assertFalse(first.isPurchased());
        // a1 is the first lesson, so it has no previous link, and its next link points to a2.
        assertNull(first.getPreviousTutorialId());
        assertEquals("a2", first.getNextTutorialId());
        assertEquals("<p>试读</p>", first.getArticle().getHtmlContent());

        String second = await(cb -> parser.fetchTutorialInfo("a2", cb));
        TutorialCourseInfo last = parser.parseCourseDetail(second);
        assertFalse(last.isFree());
        assertEquals("a1", last.getPreviousTutorialId());
        assertNull(last.getNextTutorialId());
        // For the last lesson, the previous link points back to a1, the next link is null and the
        // completed flag reads "1".
        assertEquals("1", last.getCompletedFlag());
    }

    @Test
    public void campAndCatalogueTellWhichLessonsOpen() throws Exception {
        TutorialParser parser = TutorialParser.getInstance();
        String camp = await(cb -> parser.requestCamp("c1", cb));
        TutorialCamp info = parser.parseCampInfo(camp);
        assertEquals("短线训练营", info.getTitle());
        assertEquals("w1", info.getWriter().getId());
        assertEquals("199", info.getPrice());
        assertEquals(2, info.getArticles().size());
        assertTrue(info.getArticles().get(0).isReadable());
        assertFalse(info.getArticles().get(1).isReadable());
        assertEquals("欢迎", info.getComments().get(0).getContent());
        assertEquals(3, info.getIntroItems().size());

        String sections = await(cb -> parser.requestSections("c1", cb));
        ArrayList<TutorialSection> list = parser.parseSections(sections);
        assertEquals(1, list.size());
        // Index 1 in the single section's lessons is a2, the paid lesson. Its key is the article
        // id and its tag is the lesson title.
        TutorialArticle lesson = list.get(0).getArticles().get(1);
        assertEquals("a2", lesson.getKey());
        assertEquals("第二课", lesson.getTag());
        assertFalse(lesson.isReadable());
        // The first lesson, the trial one, is reported as forced.
        assertTrue(list.get(0).getArticles().get(0).isForced());
    }
}
