/*
 * Shows recommended users as cards for the user id in the "theId" intent extra. An optional
 * "recommend" extra holds a JSON array string, which is parsed and given to a DefaultAttentionView
 * that builds one card per entry. Clicks on a card's enter view open UserDetailActivity with the
 * id stored in that view's tag, and the close view finishes the screen.
 */
package com.jalrevo.moerfinance.user.attention;

import android.content.Intent;
import android.view.View;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class DefaultAttentionActivity extends BaseActivity {
    private String userId;
    private JSONArray recommendList;
    private DefaultAttentionView cardsView;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.close) {
            finish();
        } else if (viewId == R.id.enter) {
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            // The tag is the user id that DefaultAttentionView.addCard put on the enter view; the
            // cast needs that tag to be a String.
            intent.putExtra("theId", (String) view.getTag());
            getContext().startActivity(intent);
        }
    }

    @Override
    protected boolean checkIntentData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("theId");
        String recommend = intent.getStringExtra("recommend");
        // Malformed JSON is only printed, and recommendList stays null, so no cards are shown. The
        // screen's validity depends on userId alone.
        if (recommend != null) {
            try {
                recommendList = new JSONArray(recommend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return !StringUtils.isEmpty(userId);
    }

    @Override
    protected void initTopBar() {
        // No title bar is built here; this hook calls loadData instead.
        loadData();
    }

    @Override
    protected void initContent() {
        // The array may be null here, which the view handles by adding no cards.
        cardsView = new DefaultAttentionView(this, recommendList);
        cardsView.setRootView(findViewById(R.id.root));
        cardsView.setTitleText(getTitleText());
        cardsView.onAttach();

    }

    @Override
    protected void onPageResume() {

    }

    @Override
    protected void onPagePause() {

    }

    @Override
    public void onScrollToTop() {

    }

    @Override
    protected void onPageSelected(int pageIndex) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_attention;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

}
