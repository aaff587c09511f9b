/*
 * Form that summarizes the group being created: portrait and name come from the shared Bundle, and
 * a description and join condition are edited on child screens. After each child returns, the base
 * class has swapped in the child's Bundle, and this screen rereads the description and condition
 * and re-evaluates whether the create button is enabled. The create request sends the Bundle
 * values, with prices as a JSON object keyed by day counts when the condition is "1". On success
 * it returns 999 so that each screen in the chain finishes.
 */
package com.jalrevo.moerfinance.group.create;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupCompletingActivity extends BaseCreateGroupActivity {

    private static final String TAG = "CreateGroupCompletingActivity";
    private Button createButton;
    private TextView nameView;
    private TextView descriptionView;
    private TextView conditionView;
    /**
     * Cached copies of Bundle values; name and portrait are read once, and description and
     * condition are reread each time a child screen returns.
     */
    private String groupName;
    private String portraitUrl;
    private String groupDescription;
    private String groupCondition;

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.completing_group_data_title, R.string.common_null, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void onRequestResult(int requestCode) {

    }

    @Override
    protected void initViews() {
        findViewById(com.caibuluo.app.R.id.edit_description).setOnClickListener(getClickListener());
        findViewById(com.caibuluo.app.R.id.set_condition).setOnClickListener(getClickListener());

        ImageView groupPortraitView = (ImageView) findViewById(com.caibuluo.app.R.id.group_portrait);
        nameView = (TextView) findViewById(com.caibuluo.app.R.id.group_name);
        descriptionView = (TextView) findViewById(com.caibuluo.app.R.id.group_description);
        conditionView = (TextView) findViewById(com.caibuluo.app.R.id.group_condition);
        createButton = (Button) findViewById(com.caibuluo.app.R.id.create);

        // Name and portrait are filled in by earlier screens in the chain; this screen only reads
        // them.
        groupName = getExtrasBundle().getString("groupName");
        portraitUrl = getExtrasBundle().getString("groupPortrait");

        if (!TextUtils.isEmpty(portraitUrl)) {
            ImageLoadUtils.displayDefault(portraitUrl, groupPortraitView);
        }
        if (!TextUtils.isEmpty(groupName)) {
            nameView.setText(groupName);
        }
        refreshDescriptionAndCondition();
        updateCreateButton();
    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    protected void onLoadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super so that it reads the Bundle the child just returned.
        refreshDescriptionAndCondition();
        updateCreateButton();
    }

    private void refreshDescriptionAndCondition() {
        groupDescription = getExtrasBundle().getString("groupDescription");
        groupCondition = getExtrasBundle().getString("groupCondition");
        // An empty description leaves whatever text the view already had.
        if (!TextUtils.isEmpty(groupDescription)) {
            descriptionView.setText(groupDescription);
        }
        // Condition codes: "1" shows pay to join, "2" shows ID verification, "0" shows no
        // condition, and anything else, including null or "-1", shows the hint.
        if ("1".equals(groupCondition)) {
            conditionView.setText(getString(R.string.pay_to_join_group));
        } else if ("2".equals(groupCondition)) {
            conditionView.setText(getString(R.string.need_verify_id));
        } else if ("0".equals(groupCondition)) {
            conditionView.setText(getString(R.string.no_condition_to_add));
        } else {
            conditionView.setText(getString(R.string.edit_group_condition_hint));
        }
    }

    private void updateCreateButton() {
        // All five checks must pass; nameView.length() counts the shown characters, so a
        // one-character name keeps the button off. For example, with a portrait, the name "AB", a
        // description and condition "0", the button is enabled.
        if (!TextUtils.isEmpty(portraitUrl) && !TextUtils.isEmpty(groupName) && nameView.length() >= 2 && !TextUtils.isEmpty(groupDescription) && ("0".equals(groupCondition) || "1".equals(groupCondition) || "2".equals(groupCondition))) {
            createButton.setEnabled(true);
            // The listener is attached only on the enabled path; a disabled button does not
            // deliver clicks, so creation needs every check to pass.
            createButton.setOnClickListener(getClickListener());
        } else {
            createButton.setEnabled(false);
        }
    }

    private void createGroup() {
        // Rereads the Bundle instead of the cached fields, so the request uses exactly what the
        // child screens stored.
        String groupName = getExtrasBundle().getString("groupName");
        String groupPortrait = getExtrasBundle().getString("groupPortrait");
        String groupDescription = getExtrasBundle().getString("groupDescription");
        String groupCondition = getExtrasBundle().getString("groupCondition");
        String payPrices = null;
        // Prices are sent only for condition "1"; for any other code payPrices stays null.
        if ("1".equals(groupCondition)) {
            String aWeekPrice = getExtrasBundle().getString("aWeekPrice");
            String aMonthPrice = getExtrasBundle().getString("aMonthPrice");
            String threeMonthsPrice = getExtrasBundle().getString("threeMonthsPrice");
            String aYearPrice = getExtrasBundle().getString("aYearPrice");
            // Keys are day counts for a week, a month, three months and a year, and blank prices
            // are left out. For example, a week price of "10" and a year price of "300" give
            // {"7":"10","365":"300"}.
            JSONObject prices = new JSONObject();
            try {
                if (!TextUtils.isEmpty(aWeekPrice)) {
                    prices.put("7", aWeekPrice);
                }
                if (!TextUtils.isEmpty(aMonthPrice)) {
                    prices.put("31", aMonthPrice);
                }
                if (!TextUtils.isEmpty(threeMonthsPrice)) {
                    prices.put("93", threeMonthsPrice);
                }
                if (!TextUtils.isEmpty(aYearPrice)) {
                    prices.put("365", aYearPrice);
                }
                payPrices = prices.toString();
            } catch (JSONException e) {
                // If building the JSON fails, the request goes out with no prices rather than
                // being skipped.
                payPrices = null;
            }
        }
        InviteManager.getInstance().createGroup(groupName, groupPortrait, groupDescription, groupCondition, payPrices, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.body.toString());
                try {
                    // The master of the created group gets the current user's profile nickname and
                    // portrait URL.
                    StudioUser user = InviteManager.getInstance().parseCreatedGroup(response.body.toString()).getMaster();
                    user.setNickName(UserManager.getInstance().getUserProfile().getNickName());
                    user.setNickName(user.getNickName());
                    user.setPortraitUrl(UserManager.getInstance().getUserProfile().getPortraitUrl());

                    // 999 makes each BaseCreateGroupActivity parent finish in turn until
                    // CreateGroupEnterActivity, which opens the completed screen.
                    setResult(999);
                    finish();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only logs; the screen stays open with the form intact.
                Logger.exception(TAG, "onFailure: " + msg, error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                // Going back returns the Bundle, so the previous screen keeps any description or
                // condition set here.
                finishWithCancel();
                break;
            case com.caibuluo.app.R.id.edit_description:
                startActivityWithBundle(new Intent(this, CreateGroupDescriptionActivity.class));
                break;
            case com.caibuluo.app.R.id.set_condition:
                startActivityWithBundle(new Intent(this, CreateGroupConditionActivity.class));
                break;
            case com.caibuluo.app.R.id.create:
                createGroup();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_create_group_completing;
    }

    @Override
    protected View getCustomView() {
        return null;
    }
}
