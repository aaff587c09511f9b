/*
 * Shows five answerer groups as one large tile and four small tiles, and opens the answerer list
 * for a tapped group. onInit binds each tile's layout, name view and count view into a holder,
 * registers this object as every tile's click listener, then calls refreshViews. setGroups copies
 * a new list in and refreshes. The root stays hidden until at least five groups are held and the
 * holders exist, so data given before onInit is only stored. Each tile keeps its group as its view
 * tag, which onClick reads to build the intent.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ask.AnswererGroup;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AnswererGroupFragment extends BaseViewGroup implements View.OnClickListener {


    /**
     * Index 0 is the large tile and 1 to 4 are the small tiles in order; the slots stay null until
     * onInit fills them.
     */
    private AnswererGroupViewHolder[] groupHolders = new AnswererGroupViewHolder[GROUP_COUNT];
    private static final String TAG = "FindAnswererGroup";
    /**
     * setGroups copies into this list rather than keeping the caller's list.
     */
    List<AnswererGroup> groups = new ArrayList<>();
    public final static int GROUP_COUNT = 5;

    public AnswererGroupFragment(Context context) {
        super(context);
    }

    @Override
    public void onInit() {

        // Hidden at start; only refreshViews makes the root visible.
        getRootView().setVisibility(View.GONE);
        groupHolders[0] = new AnswererGroupViewHolder();
        groupHolders[0].layout = (LinearLayout) getRootView().findViewById(R.id.answerer_group_big_one);
        groupHolders[0].nameView = (TextView) getRootView().findViewById(R.id.answerer_group_big_one_name);
        groupHolders[0].numberView = (TextView) getRootView().findViewById(R.id.answerer_group_big_number);

        groupHolders[1] = new AnswererGroupViewHolder();
        groupHolders[1].layout = (LinearLayout) getRootView().findViewById(R.id.answerer_group_small_first);
        groupHolders[1].nameView = (TextView) getRootView().findViewById(R.id.answerer_group_small_first_name);
        groupHolders[1].numberView = (TextView) getRootView().findViewById(R.id.answerer_group_small_first_number);

        groupHolders[2] = new AnswererGroupViewHolder();
        groupHolders[2].layout = (LinearLayout) getRootView().findViewById(R.id.answerer_group_small_second);
        groupHolders[2].nameView = (TextView) getRootView().findViewById(R.id.answerer_group_small_second_name);
        groupHolders[2].numberView = (TextView) getRootView().findViewById(R.id.answerer_group_small_second_number);

        groupHolders[3] = new AnswererGroupViewHolder();
        groupHolders[3].layout = (LinearLayout) getRootView().findViewById(R.id.answerer_group_small_third);
        groupHolders[3].nameView = (TextView) getRootView().findViewById(R.id.answerer_group_small_third_name);
        groupHolders[3].numberView = (TextView) getRootView().findViewById(R.id.answerer_group_small_third_number);

        groupHolders[4] = new AnswererGroupViewHolder();
        groupHolders[4].layout = (LinearLayout) getRootView().findViewById(R.id.answerer_group_small_fourth);
        groupHolders[4].nameView = (TextView) getRootView().findViewById(R.id.answerer_group_small_fourth_name);
        groupHolders[4].numberView = (TextView) getRootView().findViewById(R.id.answerer_group_small_fourth_number);

        // All five tiles share one listener, and onClick tells them apart by view id.
        groupHolders[0].layout.setOnClickListener(this);
        groupHolders[1].layout.setOnClickListener(this);
        groupHolders[2].layout.setOnClickListener(this);
        groupHolders[3].layout.setOnClickListener(this);
        groupHolders[4].layout.setOnClickListener(this);
        // Shows data that arrived through setGroups before the views existed.
        refreshViews();
    }

    /**
     * A null list keeps the current groups but still refreshes.
     */
    public void setGroups(ArrayList<AnswererGroup> groupList) {
        if (groupList != null) {
            groups.clear();
            groups.addAll(groupList);
        }
        refreshViews();
    }

    public void refreshViews() {
        // The last-holder check skips refreshes that run before onInit. Only the first five groups
        // are shown, so seven groups put groups 0 to 4 on screen. With four or fewer nothing is
        // rebound and visibility is not changed, so an earlier set stays on screen.
        if (groups != null && groups.size() >= GROUP_COUNT && groupHolders[GROUP_COUNT - 1] != null) {
            getRootView().setVisibility(View.VISIBLE);
            for (int i = 0; i < GROUP_COUNT; i++) {
                AnswererGroup group = groups.get(i);
                // onClick reads this tag to learn which group was tapped.
                groupHolders[i].layout.setTag(group);
                groupHolders[i].nameView.setText(group.getName());
                groupHolders[i].numberView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.group_number_of_answerer), group.getAnswererNumber()));
            }
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.answerer_group_big_one:
            case R.id.answerer_group_small_first:
            case R.id.answerer_group_small_second:

            case R.id.answerer_group_small_third:
            case R.id.answerer_group_small_fourth:

                // A tile whose tag was never set has a null tag, so the tap does nothing.
                Object tag = view.getTag();
                if (tag != null && tag instanceof AnswererGroup) {
                    AnswererGroup group = (AnswererGroup) tag;
                    String groupId = group.getGroupId();
                    Intent intent = new Intent(getContext(), AnswererListActivity.class);
                    // The title and group id travel as extras under these keys, so the list screen
                    // has to read the same keys.
                    intent.putExtra("key_title", group.getName());
                    intent.putExtra("key_group_id", group.getGroupId());
                    getContext().startActivity(intent);
                }
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.questions_and_anwsers_find_answerer_group;
    }

    /**
     * Caches one tile's views so refreshViews does not look them up again.
     */
    private class AnswererGroupViewHolder {
        LinearLayout layout;
        TextView nameView;
        TextView numberView;
    }

}
