/*
 * The test builds the bar off-screen, records the listener's callbacks into two lists, and sets
 * the bar's states through chained setters before refresh. It then drives PraiseManager under the
 * bar's id and under another id, clicks one area, and finally unregisters the bar's listener to
 * check that the bar stops following the manager.
 */
package com.jalrevo.moerfinance.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.PraiseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom bar of an article or course: it shows the states set on it, follows the praise state
 * PraiseManager holds for its id, and hands its clicks to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomToolBarTest {

    @Test
    public void followsThePraiseOfItsIdAndHandsOnClicks() {
        // The parent is a throwaway FrameLayout and is never attached to a window.
        BottomToolBar bar = new BottomToolBar(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        final List<Integer> clicked = new ArrayList<>();
        final List<Boolean> praised = new ArrayList<>();
        bar.setOnToolBarListener(new BottomToolBar.OnToolBarListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                praised.add(checked);
            }

            @Override
            public void onItemClick(View v) {
                clicked.add(v.getId());
            }
        });
        // The setters chain, and refresh is what puts their values onto the views.
        bar.setArticleId("c1").setCollected(true).setPraised(false).setCommentCount("7").refresh();

        assertTrue(bar.getCollectView().isChecked());
        assertEquals("7", ((TextView) bar.getView().findViewById(R.id.comment_area)).getText().toString());
        // setPraised(false) leaves getPraiseState null; it is filled only by a report from
        // PraiseManager.
        assertNull(bar.getPraiseState());

        PraiseManager.getInstance().setPraised("c1", true);
        assertEquals(Boolean.TRUE, bar.getPraiseState());
        // One report for c1 gives exactly one onCheckedChanged call.
        assertEquals(1, praised.size());
        // A change under another id must not reach the bar, so the list stays at one entry.
        PraiseManager.getInstance().setPraised("other", false);
        assertEquals(1, praised.size());

        bar.getView().findViewById(R.id.share_area).performClick();
        assertEquals(Integer.valueOf(R.id.share_area), clicked.get(0));

        // After unregistering, the bar keeps TRUE while the manager holds false for c1.
        PraiseManager.getInstance().unregister("c1", bar.getListener());
        PraiseManager.getInstance().setPraised("c1", false);
        assertEquals(Boolean.TRUE, bar.getPraiseState());
        assertFalse(PraiseManager.getInstance().isPraised("c1"));
    }
}
