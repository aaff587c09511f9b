package com.jalrevo.moerfinance.mainpage.content.homepage.view.flow.studio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.studio.GroupChatRequester;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.mainpage.MainPageTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The studio rows of the home list: a studio's own row and the live studios' row show the messages the
 * host sent in the room; a tap on either opens the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class StudioFlowItemTest extends MainPageTestBase {

    @Test
    public void showsTheHostsMessageAndOpensTheStudio() throws Exception {
        String bob = login("13900000002", "Bob");
        server.studio.addStudio("g1", "价值圈", "价值投资", bob, "Bob");
        for (String text : new String[]{"早盘看银行", "午后加仓券商"}) {
            Map<String, String> message = new HashMap<>();
            message.put("recv", "g1");
            message.put("chat_type", "2");
            message.put("msg_type", "1");
            message.put("show_type", "1");
            message.put("msg", text);
            await(callback -> new GroupChatRequester().sendMessage(message, callback));
        }
        server.main.putHomeSection("channels", "[{\"type\":0,\"title\":\"推荐\"}]");
        server.main.addHomeFeedRow("g1", "studio", "", 9, "Bob");
        server.main.addHomeFeedRow("live", "studio", "", 8, "");
        MainPageActivity activity = openMainPage(null);
        waitFor(() -> StartSupport.visibleTexts(activity).containsAll(List.of("早盘看银行", "价值投资")));

        // the studio's own row: its topic, host, and the host's newest message; a tap opens its room
        List<String> texts = StartSupport.visibleTexts(activity);
        assertEquals("Bob", texts.get(texts.indexOf("价值投资") + 1));
        assertEquals("午后加仓券商", texts.get(texts.indexOf("价值投资") + 3));
        View row = rowWithText(activity.getWindow().getDecorView(), "价值投资");
        ((ViewGroup) row.findViewById(R.id.container)).getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudioRoomFetchStudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra("groupId"));

        // the live studios' row shows both messages; a tap on one opens its studio's room
        ((ViewGroup) activity.findViewById(R.id.marquee_frame).findViewById(R.id.marquee)).getChildAt(1).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudioRoomFetchStudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra("groupId"));
    }
}
