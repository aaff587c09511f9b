/*
 * Drives the group notification page against the local server. Each test seeds accounts, groups
 * and invitations or join requests on the server, logs one user in, opens the page through the
 * message page's notice tab or directly, and clicks rows found by their text. Results are checked
 * on the server's state (subscribers, members, recorded requests) and on the intent of the next
 * started activity. The third test stops and restarts the server between two load-more pulls to
 * see which page number is asked for after a failure. readable compares a button's text colour
 * with its current background.
 */
package com.jalrevo.moerfinance.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.group.GroupDetailActivity;
import com.jalrevo.moerfinance.group.join.GroupJoinVerifyActivity;
import com.jalrevo.moerfinance.mainpage.content.message.MessageActivity;
import com.jalrevo.moerfinance.start.LocalServerTestBase;
import com.jalrevo.moerfinance.start.StartSupport;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.LocalServer;

/**
 * The group helper's row (群助手) of the message page's notices, there once the chat list is read, opens the group
 * notifications. They list the invitations the groups' owners sent the user: agreeing joins the group and opens its
 * chat, after which the row offers the chat instead of agreeing again; looking one up opens the group. The buttons' words
 * read on their ground.
 * A request to join a group that asks the owner's consent, sent from the group's page with a reason, is listed to
 * the owner, and agreeing makes the requester a member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNotificationActivityTest extends LocalServerTestBase {

    /** Whether the button's word reads on the ground it draws (3:1 or more). */
    private static boolean readable(View button) {
        // The background must be a GradientDrawable, and getCurrent picks the drawable for the
        // button's present state. Any other drawable type throws ClassCastException and fails the
        // test instead of returning false.
        int ground = ((android.graphics.drawable.GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
        // calculateContrast gives the WCAG ratio, from 1 to 21. Black on white gives 21 and
        // passes, while two equal colours give 1 and fail. The ground must be opaque, or
        // calculateContrast throws IllegalArgumentException.
        return androidx.core.graphics.ColorUtils.calculateContrast(((TextView) button).getCurrentTextColor(), ground) >= 3;
    }

    /**
     * The qualifiers fix the screen at 360 by 640 dp for this test only; the other tests run on
     * the default configuration.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void invitationsAreAgreedToOrLookedUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bob and Cat only get accounts. Ann is logged in last and is the app's user, so both
        // invitations are listed to her.
        LocalServer.Account bob = Requests.account(server, "13800000002", "Bob");
        LocalServer.Account cat = Requests.account(server, "13800000003", "Cat");
        LocalServer.Account ann = Requests.logIn(server, "13800000001", "Ann");
        // Each group is owned by the account that invites to it, so the row texts asserted below
        // join the inviter's name with the group's name.
        server.studio.addStudio("g1", "价值圈", "", bob.uid, "Bob");
        server.studio.addStudio("g2", "趋势圈", "", cat.uid, "Cat");
        // The invitations are posted straight to the server under Bob's and Cat's tokens before
        // any page of Ann's app opens.
        Requests.post(server, bob, LocalServer.GROUP_API + "group/invite", "gid=g1&uids=" + ann.uid + "&type=1&service_ids=-1");
        Requests.post(server, cat, LocalServer.GROUP_API + "group/invite", "gid=g2&uids=" + ann.uid + "&type=1&service_ids=-1");

        // Clicking the third tab and then the first makes this page read the chat list, on which
        // the group helper row depends. The wait on 群助手 proves the list was read before a fresh
        // message page is used.
        Activity chats = StartSupport.start(new Intent(app, MessageActivity.class));
        ((ViewGroup) chats.findViewById(R.id.studio_top_bar)).getChildAt(2).performClick();
        ((ViewGroup) chats.findViewById(R.id.studio_top_bar)).getChildAt(0).performClick();
        waitFor(() -> StartSupport.visibleTexts(chats).contains("群助手"));
        // The second page goes straight to the third tab, the notices, where the group helper row
        // now shows.
        Activity messages = StartSupport.start(new Intent(app, MessageActivity.class));
        ((ViewGroup) messages.findViewById(R.id.studio_top_bar)).getChildAt(2).performClick();
        waitFor(() -> StartSupport.visibleTexts(messages).contains("群助手"));
        NotificationActivityTest.clickRow(messages, "群助手");
        // The intent the row's click started is started in turn, and this becomes the page under
        // test.
        Activity page = StartSupport.start(StartSupport.waitForNextStarted(app));
        assertEquals(GroupNotificationActivity.class, page.getClass());
        // Waiting for Cat's row ensures the list has loaded before Bob's row is looked up. row
        // throws NullPointerException on a text that is not yet shown.
        waitFor(() -> StartSupport.visibleTexts(page).contains("Cat邀请你加入趋势圈"));
        View value = NotificationActivityTest.row(page, "Bob邀请你加入价值圈");
        // Both buttons of Bob's row need a contrast of at least 3:1 on their current background
        // before either is clicked.
        assertTrue(readable(value.findViewById(R.id.negative)) && readable(value.findViewById(R.id.positive)));
        value.findViewById(R.id.positive).performClick();
        // Agreeing is checked on the server first: Ann's uid must appear among g1's subscribers.
        waitFor(() -> server.studio.getStudio("g1").subscribers.contains(ann.uid));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line takes that same intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(StudioRoomFetchStudioActivity.class.getName(), chat.getComponent().getClassName());
        // After agreeing, the same positive button reads group_begin_to_chat.
        assertEquals(app.getString(R.string.group_begin_to_chat), ((TextView) value.findViewById(R.id.positive)).getText().toString());
        value.findViewById(R.id.positive).performClick();
        // Clicking the positive button a second time starts GroupDetailActivity.
        assertEquals(GroupDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The negative button of Cat's row starts a page with groupId g2, and g2 keeps no
        // subscribers, so looking up never joins.
        View trend = NotificationActivityTest.row(page, "Cat邀请你加入趋势圈");
        trend.findViewById(R.id.negative).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("g2", detail.getStringExtra("groupId"));
        assertTrue(server.studio.getStudio("g2").subscribers.isEmpty());
    }

    /**
     * Ann asks to join from the group's page, and the app's user is then switched to Bob, the
     * owner, who agrees.
     */
    @Test
    public void joinRequestIsListedToTheOwnerWhoAgrees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.Account bob = Requests.account(server, "13800000002", "Bob");
        LocalServer.Account ann = Requests.logIn(server, "13800000001", "Ann");
        // With condition set to "2", the join button is expected to start GroupJoinVerifyActivity
        // instead of joining at once.
        server.people.addGroup("g5", "价值群", bob.uid).condition = "2";
        Activity group = StartSupport.start(new Intent(app, GroupDetailActivity.class).putExtra("groupId", "g5"));
        waitFor(() -> StartSupport.visibleTexts(group).contains("价值群"));
        group.findViewById(R.id.join_group).performClick();
        Intent ask = StartSupport.waitForNextStarted(app);
        assertEquals(GroupJoinVerifyActivity.class.getName(), ask.getComponent().getClassName());
        Activity verify = StartSupport.start(ask);
        ((EditText) ((ViewGroup) verify.findViewById(R.id.confirm).getParent()).getChildAt(0)).setText("想一起学习");
        // The reason was typed into the first child of the confirm button's parent, found by
        // position and not by id. The wait on isFinishing shows that the verify page closed after
        // sending.
        verify.findViewById(R.id.confirm).performClick();
        waitFor(verify::isFinishing);

        // The stored user is overwritten with Bob's name, uid and token, the same call logIn
        // makes, so the notification page opened next loads the owner's notifications.
        UserDataManager.getInstance().updateUserData("Bob", "", bob.uid, bob.token, "0");
        Activity page = StartSupport.start(new Intent(app, GroupNotificationActivity.class));
        // The row text joins the requester's name with the group name, and the reason 想一起学习 must
        // also show on the page.
        waitFor(() -> StartSupport.visibleTexts(page).contains("Ann申请加入价值群"));
        View request = NotificationActivityTest.row(page, "Ann申请加入价值群");
        assertTrue(StartSupport.visibleTexts(page).contains("想一起学习"));
        request.findViewById(R.id.positive).performClick();
        // Agreeing adds Ann to g5's members on the server. The positive button's text then turns
        // to common_agreed from the pay module's resources.
        waitFor(() -> server.people.getGroup("g5").members.contains(ann.uid));
        waitFor(() -> app.getString(com.jalrevo.pay.R.string.common_agreed).equals(((TextView) request.findViewById(R.id.positive)).getText().toString()));
    }

    /**
     * Ten invitations are seeded. The wait for Mode.BOTH shows that the page has enabled pulling
     * from the end, so it expects a further page.
     */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.Account bob = Requests.account(server, "13800000002", "Bob");
        LocalServer.Account ann = Requests.logIn(server, "13800000001", "Ann");
        for (int i = 0; i < 10; i++) {
            server.studio.addStudio("g" + i, "圈" + i, "", bob.uid, "Bob");
            Requests.post(server, bob, LocalServer.GROUP_API + "group/invite", "gid=g" + i + "&uids=" + ann.uid + "&type=1&service_ids=-1");
        }
        Activity page = StartSupport.start(new Intent(app, GroupNotificationActivity.class));
        // The PullToRefreshBase is the first child of the listView FrameLayout.
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) ((FrameLayout) page.findViewById(R.id.listView)).getChildAt(0);
        waitFor(() -> list.getMode() == PullToRefreshBase.Mode.BOTH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first page's spinner ends

        // the next page is asked for while the server cannot be reached, then again once it can
        server.stop();
        // setRefreshing with PULL_FROM_END starts a load-more without scrolling while the server
        // is stopped, so this request fails.
        list.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_END);
        // The main looper is advanced a second at a time until the failed load takes the list out
        // of its refreshing state.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !list.isRefreshing();
        });
        // Once the server is back, a second load-more is started the same way.
        server.start();
        list.setRefreshing(false, PullToRefreshBase.Mode.PULL_FROM_END);
        // A stopped server cannot record the failed request, so the first recorded notifications
        // request past page 1 is the retry. It must ask for page 2, which shows the failure did
        // not move the page number forward.
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.path.endsWith("group/notifications") && !"1".equals(r.query.get("page"))));
        assertEquals("2", server.getRequests().stream().filter(r -> r.path.endsWith("group/notifications"))
                .filter(r -> !"1".equals(r.query.get("page"))).findFirst().get().query.get("page"));
    }
}
