/*
 * Feeds hand-built JSON answers to ResearchServiceManager.parseServiceList, with no server
 * involved. It checks that each page is appended to the list that is returned and that reset
 * starts the list again. It also checks that null data adds nothing and that an answer with
 * success false throws a MoerException carrying the answer's code.
 */
package com.jalrevo.moerfinance.core.research.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.research.ResearchServiceMessage;

import org.junit.Test;

import java.util.List;

/**
 * The research messages list grows by each page loaded until it is reset (a pull-down), and a failed answer is an
 * error rather than an empty page.
 */
public class ResearchServiceManagerTest {

    /**
     * A successful answer envelope, where %s takes the comma-separated items of the data array.
     */
    private static final String PAGE = "{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":[%s]}";

    @Test
    public void pagesAddUpUntilReset() throws Exception {
        ResearchServiceManager manager = new ResearchServiceManager();
        manager.parseServiceList(String.format(PAGE, "{\"content\":\"一\"},{\"content\":\"二\"}"));
        List<ResearchServiceMessage> shown = manager.parseServiceList(String.format(PAGE, "{\"content\":\"三\"}"));
        assertEquals(3, shown.size());
        assertEquals("三", shown.get(2).getContent());

        manager.reset();
        assertEquals(1, manager.parseServiceList(String.format(PAGE, "{\"content\":\"四\"}")).size());
        // Null data leaves the list at the single item from the page loaded after reset.
        assertEquals(1, manager.parseServiceList("{\"success\":true,\"code\":0,\"msg\":\"\",\"data\":null}").size());
        try {
            manager.parseServiceList("{\"success\":false,\"code\":1010015,\"msg\":\"未登录\"}");
            fail("a refused answer is an error");
        } catch (MoerException e) {
            assertEquals(1010015, e.getCode());
        }
    }
}
