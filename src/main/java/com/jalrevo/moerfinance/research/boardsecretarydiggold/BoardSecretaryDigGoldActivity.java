/*
 * Hosts BoardSecretaryDigGoldFragment as the whole content of an activity without its own title
 * bar, and handles that screen's header clicks. parseIntent stores the source id from the intent.
 * initContent builds the fragment with this activity's click listener and that id, attaches it,
 * and adds its root view to the list_view frame. Clicks close the screen, open a login-gated
 * one-to-one chat, open a share dialog built from the fragment's loaded info, or reload the
 * fragment.
 */
package com.jalrevo.moerfinance.research.boardsecretarydiggold;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IChatApi;
import com.jalrevo.moerfinance.api.IShareApi;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.research.model.BoardSecretaryDigGoldInfo;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.research.R;

/**
 * Function  : 研究院-板块秘书挖金客
 */

public class BoardSecretaryDigGoldActivity extends BaseActivity {
    /**
     * Created in initContent. onClick and share use it, so they depend on initContent having run.
     */
    private BoardSecretaryDigGoldFragment digGoldFragment;
    private String sourceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.research_activity_board_secretary_dig_gold;
    }

    @Override
    protected boolean parseIntent() {
        // getStringExtra returns null when the extra is absent, and the intent is accepted either
        // way.
        sourceId = getIntent().getStringExtra(BoardSecretaryDigGoldConstants.SOURCE_ID_KEY);
        return true;
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initContent() {
        digGoldFragment = new BoardSecretaryDigGoldFragment(getActivityContext(), getClickListener(), sourceId);
        digGoldFragment.inflateRootView(null);
        digGoldFragment.onAttach();
        FrameLayout frameLayout = findViewById(R.id.list_view);
        frameLayout.addView(digGoldFragment.getRootView());
        EventTracker.onEvent(getActivityContext(), EventIds.BOARD_SECRETARY_DIG_GOLD_ENTER);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void handleUpdate(int i) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right_second_icon) {
            // The chat opens only when checkLogin returns true.
            if (LoginUtil.checkLogin(getActivityContext())) {
                ApiManager.getInstance().getApi(IChatApi.class).startOneToOneChat(getActivityContext(), "100115326");
            }
        } else if (id == R.id.right || id == R.id.right_icon) {
            share();
        } else if (id == R.id.update) {
            digGoldFragment.reload();
        }
    }

    /**
     * Does nothing until the fragment has info to share, or when the share API is unavailable. The
     * dialog carries both a web link and a mini program title, path and thumbnail, all taken from
     * that info.
     */
    public void share() {
        BoardSecretaryDigGoldInfo info = digGoldFragment.getInfo();
        if (info != null) {
            IShareApi api = ApiManager.getInstance().getApi(IShareApi.class);
            if (api.isAvailable()) {
                api.getShareDialogBuilder((Activity) getActivityContext())
                        .setTitle(info.getShareTitle()).withContent(info.getShareSummary()).withLink(info.getShareUrl())
                        .setHost(getHost()).withMiniProgram(true)
                        .withSource("22")
                        .withLink(info.getShareUrl())
                        .setMiniProgramTitle(info.getMiniShareTitle())
                        .setMiniProgramPath(info.getMiniShareUrl())
                        .withThumbImageUrl(info.getMiniShareImg())
                        .show();
            }
        }
    }
}
