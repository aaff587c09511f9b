/*
 * Screen that shows one studio's recent messages with a button to enter that studio.
 * initIntentData reads the group id, message time, message id and display names from the intent,
 * and it returns false when the group id is empty. initViews places a StudioDynamicListView into
 * the container and sets the entrance caption. A back click finishes the screen, and an entrance
 * click opens the studio room for the group id.
 */
package com.jalrevo.moerfinance.preferencestock.article;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.studio.PrivateStudioIntroduceActivity;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;

public class StockStudioDynamicActivity extends BaseActivity {

    private String groupId;
    private String studioTime;
    private String studioMessageId;
    private String userName;
    private String studioName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_studio_dynamic;
    }

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        findViewById(R.id.left).setOnClickListener(getClickListener());
        // The header view is passed to the base class's status-bar adjustment.
        adaptStatusBar(findViewById(R.id.header));
    }

    @Override
    protected void initViews() {
            // The list receives its ids and its root view before onAttach is called.
            StudioDynamicListView dynamicList = new StudioDynamicListView(getActivity());
            dynamicList.setStudioId(groupId);
            dynamicList.setMessageId(studioMessageId);
            // The list's group id setter receives the message time string, and loadMessages sends
            // that value with its request.
            dynamicList.setGroupId(studioTime);
            dynamicList.setRootView(findViewById(R.id.container));
            dynamicList.onAttach();
            // The caption uses the user name when one is given, and falls back to the studio name
            // otherwise.
            String addMaster = StringUtils.isEmpty(userName) ? getString(R.string.entrance_some_studio, studioName) : getString(R.string.entrance_someone_studio, userName);
            ((TextView) findViewById(R.id.studio_name)).setText(addMaster);
        findViewById(R.id.entrance).setOnClickListener(getClickListener());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean initIntentData() {
        groupId = getIntent().getStringExtra("groupId");
        // A missing time extra defaults to 0, so the string is then "0".
        studioTime = String.valueOf(getIntent().getLongExtra("studio_message_time", 0));
        studioMessageId = getIntent().getStringExtra("studio_message_id");
        userName = getIntent().getStringExtra("name");
        studioName = getIntent().getStringExtra("studio_name");
        // The result is false whenever the group id is null or empty.
        return !StringUtils.isEmpty(groupId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.entrance) {
            StudioRoomFetchStudioActivity.start(getActivity(), groupId);
        }
    }

    public void openStudioIntroduce() {
        // Opens the studio introduction screen, passing the group id under the "groupId" extra.
        Intent studioIntroduceIntent = new Intent(getActivity(), PrivateStudioIntroduceActivity.class);
        studioIntroduceIntent.putExtra("groupId", groupId);
        startActivity(studioIntroduceIntent);
    }

    @Override
    protected void onUpdate(int from) {

    }
}
