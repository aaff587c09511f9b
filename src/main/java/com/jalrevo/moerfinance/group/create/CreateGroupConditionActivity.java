/*
 * Picker for the join condition, which writes the chosen code into the shared Bundle under
 * "groupCondition" and returns it to the caller. It offers two options, "2" and "0", each marked
 * by an icon, and choosing either one writes the code and finishes with the Bundle. The screen
 * starts from the code already in the Bundle, or "-1" when none is set.
 */
package com.jalrevo.moerfinance.group.create;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class CreateGroupConditionActivity extends BaseCreateGroupActivity {

    private static final String TAG = "CreateGroupConditionActivity";
    private ImageView verifyIcon;
    private ImageView noConditionIcon;
    /**
     * "-1" means no choice; because showSelectedCondition stores the current value, opening this
     * screen and backing out writes "-1", which the completing screen treats as unset.
     */
    private String condition = "-1";

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.edit_group_condition, R.string.common_null, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void onRequestResult(int requestCode) {

    }

    @Override
    protected void initViews() {
        findViewById(com.caibuluo.app.R.id.verify_condition).setOnClickListener(getClickListener());
        findViewById(com.caibuluo.app.R.id.no_condition).setOnClickListener(getClickListener());
        verifyIcon = (ImageView) findViewById(com.caibuluo.app.R.id.need_verify_id_icon);
        noConditionIcon = (ImageView) findViewById(com.caibuluo.app.R.id.no_condition_to_add_icon);

        // Icons are hidden first so that an unknown code leaves both hidden.
        hideIcons();
        loadCondition();
    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    protected void onLoadData() {

    }

    private void loadCondition() {
        String groupCondition = getExtrasBundle().getString("groupCondition");
        // An empty stored code keeps the current value, which is "-1" on first open.
        if (!TextUtils.isEmpty(groupCondition)) {
            condition = groupCondition;
        }
        showSelectedCondition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a child returns, the condition is reloaded from the Bundle the base class swapped
        // in; RESULT_OK then closes this screen and passes that Bundle on.
        loadCondition();
        if (resultCode == RESULT_OK) {
            finishWithCancel();
        }
    }

    private void hideIcons() {
        verifyIcon.setVisibility(View.INVISIBLE);
        noConditionIcon.setVisibility(View.INVISIBLE);
    }

    private void showSelectedCondition() {
        // Every display call also records the code in the Bundle, so the Bundle and the icons
        // always agree.
        getExtrasBundle().putString("groupCondition", condition);
        if ("2".equals(condition)) {
            verifyIcon.setVisibility(View.VISIBLE);
            noConditionIcon.setVisibility(View.INVISIBLE);
        } else if ("0".equals(condition)) {
            verifyIcon.setVisibility(View.INVISIBLE);
            noConditionIcon.setVisibility(View.VISIBLE);
        } else {
            hideIcons();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finishWithCancel();
                break;
            case com.caibuluo.app.R.id.verify_condition:
                condition = "2";
                showSelectedCondition();
                // The code is returned with the cancel result, but the caller reads the Bundle
                // whatever the code, so the choice still takes effect.
                finishWithCancel();
                break;
            case com.caibuluo.app.R.id.no_condition:
                condition = "0";
                showSelectedCondition();
                finishWithCancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_create_group_condition;
    }

    @Override
    protected View getCustomView() {
        return null;
    }
}
