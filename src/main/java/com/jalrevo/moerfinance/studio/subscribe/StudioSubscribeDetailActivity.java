/*
 * Hosts the detail page of a subscribed studio, built by SubscribedStudioDetail for the studio id
 * in the "groupId" extra. Clicks from the page and from the title bar both arrive at onClick,
 * which opens the matching content page, the reminders list, the room or the host's page. The
 * static openHost is shared with the page for unsubscribed studios.
 */
package com.jalrevo.moerfinance.studio.subscribe;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.studio.RemindedMeActivity;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.studio.subscribe.content.StudioInfoContentActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

/**
 * The detail of a studio the user has subscribed to (opened with the extra "groupId"): the
 * SubscribedStudioDetail page of that studio.
 */
public class StudioSubscribeDetailActivity extends BaseActivity {

    private SubscribedStudioDetail detailView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        // The studio id and the shared click listener are handed to the page before
        // inflateRootView and onAttach, and the page's root view becomes the activity's content.
        detailView = new SubscribedStudioDetail(this);
        detailView.setStudioId(getIntent().getStringExtra("groupId"));
        detailView.setClickListener(getClickListener());
        detailView.inflateRootView((ViewGroup) null);
        detailView.onAttach();
        return detailView.getRootView();
    }

    /** The page's title bar (top_bar): back closes the page. */
    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        // The title bar uses the same click listener, so its left button also lands in onClick as
        // R.id.left.
        titleBar.setClickListener(getClickListener());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.details, 0, 0);
    }

    /** The detail page's areas and buttons open what they show. */
    @Override
    public void onClick(View v) {
        // Read again on every tap; it is null when the activity was started without the extra.
        String groupId = getIntent().getStringExtra("groupId");
        switch (v.getId()) {
            case R.id.theme_area:
                // Each area maps to one content type passed to StudioInfoContentActivity: theme
                // "104", description "105", announcement "4", users "users".
                openContent(groupId, "104");
                break;
            case R.id.description_area:
                openContent(groupId, "105");
                break;
            case R.id.announcement_area:
                openContent(groupId, "4");
                break;
            case R.id.studio_users_area:
                openContent(groupId, "users");
                break;
            case R.id.reminded_me:
                startActivity(new Intent(this, RemindedMeActivity.class).putExtra("groupId", groupId));
                break;
            case R.id.enter_studio:
                // This page finishes after starting the room, so going back from the room skips
                // it.
                StudioRoomFetchStudioActivity.start(this, groupId);
                finish();
                break;
            case R.id.studio_host_area:
                openHost(this, groupId);
                break;
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    private void openContent(String groupId, String contentType) {
        startActivity(new Intent(this, StudioInfoContentActivity.class).putExtra("groupId", groupId).putExtra("contentType", contentType));
    }

    /** Opens the page of the studio's host, when the studio is known. */
    static void openHost(android.app.Activity activity, String groupId) {
        // The host comes from the chat session StudioManager already knows for the studio; if
        // there is no session or it has no owner, the tap does nothing.
        ChatSession chat = StudioManager.getInstance().findChat(groupId);
        if (chat != null && chat.getOwner() != null) {
            activity.startActivity(new Intent(activity, UserDetailActivity.class).putExtra("theId", chat.getOwner().getId()));
        }
    }
}
