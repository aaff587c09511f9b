package com.jalrevo.moerfinance.college.tutorial.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.tutorial.info.TutorialInfoActivity;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A camp introduction opened as ContentFactory opens it (camp_id): its lessons, price and comments from the server;
 * a free lesson opens the lesson page; an unknown camp is refused with the server's message. On a phone, Back, the
 * title and Share stand in one bar at the top, the camp's page right under it.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialCampIntroductionActivityTest extends PeopleTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void showsTheCampsLessonsAndComments() throws Exception {
        server.people.addTutorialCamp("c1", "短线训练营", "199", "w1", "老王");
        server.people.addTutorialLesson("c1", "a1", "第一课 均线", "试读", true);
        server.people.addTutorialLesson("c1", "a2", "第二课 量能", "正文", false);
        server.people.addTutorialComment("c1", "u9", "小李", "讲得好");
        server.people.addTutorialCamp("c2", "长线训练营", "99", "w1", "老王");
        server.people.addTutorialLesson("c2", "b1", "长线第一课", "试读", true);

        TutorialCampIntroductionActivity camp = start(intent(TutorialCampIntroductionActivity.class).putExtra("camp_id", "c1"));
        waitFor(() -> texts(camp).contains("第二课 量能"));
        assertTrue(texts(camp), texts(camp).contains("讲得好") && texts(camp).contains("199"));
        int[] back = at(camp, R.id.back), title = at(camp, R.id.title), share = at(camp, R.id.share), page = at(camp, R.id.content);
        assertTrue(java.util.Arrays.toString(back) + java.util.Arrays.toString(title) + java.util.Arrays.toString(share) + page[1],
                back[1] == share[1] && back[2] <= title[0] && title[2] <= share[0] && page[1] == back[3]
                        && at(camp, R.id.title_container)[3] == page[1]);
        ((ViewGroup) camp.findViewById(R.id.tutorial_content)).getChildAt(0).performClick();
        Intent lesson = nextStarted();
        assertEquals(TutorialInfoActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("a1", lesson.getStringExtra("tutorial_id"));

        TutorialCampIntroductionActivity other = start(intent(TutorialCampIntroductionActivity.class).putExtra("camp_id", "c2"));
        waitFor(() -> texts(other).contains("长线第一课"));

        start(intent(TutorialCampIntroductionActivity.class).putExtra("camp_id", "nope"));
        waitFor(() -> "训练营不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The view's left, top, right and bottom on the screen. */
    private static int[] at(android.app.Activity page, int id) {
        View view = page.findViewById(id);
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return new int[]{xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight()};
    }
}
