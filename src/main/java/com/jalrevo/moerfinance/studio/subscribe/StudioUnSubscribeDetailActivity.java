/*
 * Hosts the detail page of a studio the user has not subscribed to, built by StudioSubscribeDetail
 * for the "groupId" extra. Clicks from the page and the title bar reach onClick. Subscribing first
 * checks sign-in, then sends the request through StudioManager and, when the parsed answer is
 * positive, opens the room and closes this page. The other taps reuse openHost from the subscribed
 * page, open the theme or description content, or share the studio through the page view kept in
 * detailView.
 */
package com.jalrevo.moerfinance.studio.subscribe;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.studio.subscribe.content.StudioInfoContentActivity;

/**
 * The detail of a studio the user has not subscribed to (opened with the extra "groupId"): the
 * StudioSubscribeDetail page of that studio.
 */
public class StudioUnSubscribeDetailActivity extends BaseActivity {

    /**
     * Kept after getLayoutView so that the invite tap can call share on it.
     */
    private StudioSubscribeDetail detailView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View getLayoutView() {
        detailView = new StudioSubscribeDetail(this);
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
        titleBar.setClickListener(getClickListener());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.details, 0, 0);
    }

    /**
     * Subscribing subscribes the user (group/subscribe) and then opens the room; the host's portrait
     * and name open his page, the theme and description their content, invite the share dialog.
     */
    @Override
    public void onClick(View v) {
        // Final because the subscribe callback below reads it.
        final String groupId = getIntent().getStringExtra("groupId");
        switch (v.getId()) {
            case R.id.subscribe:
                // When the user is not signed in, checkLogin returns false and no request is sent.
                if (!LoginUtil.checkLogin(this)) {
                    break;
                }
                StudioManager.getInstance().subscribeStudio(groupId, new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        try {
                            // The room opens and this page finishes only when parseSubscribeResult
                            // returns true; a false result leaves the page as it is.
                            if (StudioManager.getInstance().parseSubscribeResult(groupId, response.result.toString())) {
                                StudioRoomFetchStudioActivity.start(getContext(), groupId);
                                finish();
                            }
                        } catch (MoerException e) {
                            // A MoerException thrown while parsing the answer goes to the shared
                            // ExceptionHandler, and the page stays open.
                            ExceptionHandler.getInstance().handle(getContext(), e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        // A failed request only shows the failure message as a toast.
                        ToastUtils.show(message);
                    }
                });
                break;
            case R.id.host_portrait:
            // The portrait and the name share one handler, which does nothing when the studio's
            // chat session or its owner is unknown.
            case R.id.host_name:
                StudioSubscribeDetailActivity.openHost(this, groupId);
                break;
            case R.id.theme_area:
                // Same content types as on the subscribed page: "104" for the theme and "105" for
                // the description.
                startActivity(new Intent(this, StudioInfoContentActivity.class).putExtra("groupId", groupId).putExtra("contentType", "104"));
                break;
            case R.id.description_area:
                startActivity(new Intent(this, StudioInfoContentActivity.class).putExtra("groupId", groupId).putExtra("contentType", "105"));
                break;
            case R.id.invite:
                detailView.share();
                break;
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }
}
