package com.jalrevo.moerfinance.research.boardsecretarydiggold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrevo.moerfinance.ask.AskTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.research.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The board secretaries' answers, opened by a link to one of them: the list starts at that answer, shown
 * unfolded with its level and category, the next ones folded, under the title bar at the top; folding toggles, and
 * a stock opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardSecretaryDigGoldActivityTest extends AskTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theLinkedAnswerComesFirstUnfoldedAndFoldsOpen() throws Exception {
        server.research.addSecretaryAsk("s1", "600519", "贵州茅台", "分红", "3", "分红计划？", "年底公布。", "2026-12-01");
        server.research.addSecretaryAsk("s2", "000858", "五粮液", "经营", "1", "产能如何？", "稳步提升。", "2026-12-02");
        server.research.addSecretaryAsk("s3", "600036", "招商银行", "经营", "2", "息差如何？", "保持稳定。", "2026-12-03");
        Activity page = openLink(BoardSecretaryDigGoldActivity.class, "sourceId", "s2");
        waitForTexts(page, "产能如何？", "Dig gold level weak", "Dig gold type 经营", "息差如何？",
                string(R.string.put_away), string(R.string.unfold));
        assertFalse(shows(page, "分红计划？"));
        int[] bar = new int[2];
        int[] first = new int[2];
        page.findViewById(R.id.top_bar).getLocationOnScreen(bar);
        StartSupport.shownText(page.getWindow().getDecorView(), "产能如何？").getLocationOnScreen(first);
        assertTrue(bar[1] + " / " + first[1], bar[1] < 100 && first[1] >= bar[1] + page.findViewById(R.id.top_bar).getHeight());

        click(page, string(R.string.unfold));
        assertFalse(shows(page, string(R.string.unfold)));

        click(page, "五粮液");
        assertEquals("000858", nextStarted().getStringExtra("stock_code"));
    }
}
