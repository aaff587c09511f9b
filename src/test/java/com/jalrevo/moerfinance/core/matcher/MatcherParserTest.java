package com.jalrevo.moerfinance.core.matcher;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The keyword groups of a feed entry: "match" groups with their keywords, "extinfo" groups with their
 * name as the keyword; groups without a keyword are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class MatcherParserTest {

    @Test
    public void readsMatchAndExtInfoGroups() throws Exception {
        ArrayList<KeywordGroup> match = MatcherParser.parseMatch(new JSONArray(
                "[{\"type\":\"stock\",\"id\":\"600519\",\"url\":\"moer://stock/600519\",\"keywords\":[\"贵州茅台\",\"茅台\"]},"
                        + "{\"type\":\"stock\",\"id\":\"1\",\"keywords\":[]}]"));
        assertEquals(1, match.size());
        assertEquals("600519", match.get(0).getId());
        assertEquals("moer://stock/600519", match.get(0).getUrl());
        assertEquals(2, match.get(0).getKeywords().size());
        assertEquals("茅台", match.get(0).getKeywords().get(1));

        ArrayList<KeywordGroup> ext = MatcherParser.parseExtInfo(new JSONArray("[{\"type\":\"topic\",\"id\":\"7\",\"name\":\"#新能源#\"}]"));
        assertEquals(1, ext.size());
        assertEquals("#新能源#", ext.get(0).getKeywords().get(0));
        assertEquals(0, MatcherParser.parseMatch(null).size());
    }
}
