package com.jalrevo.moerfinance.group.create;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.group.OneToOneChatActivity;
import com.jalrevo.moerfinance.user.PeopleTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The studio-making information page, which nothing in the app names but its manifest entry, from a navigation
 * link: it explains studios on its second page and opens the chat with the assistant who sets studios up.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateStudioEnterActivityTest extends PeopleTestBase {

    @Test
    public void explainsStudiosAndOpensTheAssistantsChat() throws Exception {
        login("13900000002", "Bob");
        Activity page = start(linkTo(CreateStudioEnterActivity.class, ""));
        page.findViewById(R.id.more_info).performClick();
        assertEquals(UnderstandStudioActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.findViewById(R.id.contact_with_little_secretary).performClick();
        Intent chat = nextStarted();
        assertEquals(OneToOneChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("100115326", chat.getStringExtra("groupId"));
    }
}
