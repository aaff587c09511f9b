/*
 * Chat card for a shared group. onAttach finds the name, description and owner views and puts
 * clickListener on the root view. bindGroup stores the JSON and renders it, storing "gid" as the
 * root view's tag. A tap reads that tag back and opens GroupDetailActivity with it as the group
 * id.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.group.GroupDetailActivity;
import com.jalrevo.pay.R;

import org.json.JSONObject;

public class ShareGroupView extends BaseViewGroup {
    private JSONObject groupData;

    private TextView nameText;
    private TextView describeText;
    private TextView ownerText;

    public ShareGroupView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.chat_share_group;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        nameText = (TextView) getRootView().findViewById(R.id.name);
        describeText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.describe);
        ImageView groupImage = (ImageView) getRootView().findViewById(com.jalrevo.lib.R.id.icon);
        ownerText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.article_source);

        getRootView().setOnClickListener(clickListener);
    }

    public void bindGroup(JSONObject groupData) {
        this.groupData = groupData;
        renderGroup();
    }

    private void renderGroup() {
        // The short id is shown in parentheses only when it is non-empty: name "A" with short_id
        // "88" shows "A(88)", and without a short id just "A".
        String shortIdSuffix = StringUtils.isEmpty(groupData.optString("short_id")) ? "" : "(" + groupData.optString("short_id") + ")";
        nameText.setText(groupData.optString("name") + shortIdSuffix);
        // The owner's name fills the group_master_card format string.
        ownerText.setText(String.format(getContext().getResources().getString(R.string.group_master_card), groupData.optString("owner_name")));
        describeText.setText(groupData.optString("desc"));
        // The click listener reads the group id from this tag, so when the view is reused, the
        // latest bind decides where a tap leads.
        getRootView().setTag(groupData.optString("gid"));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), GroupDetailActivity.class);
            // The tag holds the "gid" set by renderGroup, and "" when the JSON has none.
            intent.putExtra("groupId", (String) v.getTag());
            getContext().startActivity(intent);
        }
    };

}
