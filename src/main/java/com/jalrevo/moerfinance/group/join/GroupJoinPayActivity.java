/*
 * Reads the group's name, short id, owner name and infoType beside groupId. It shows the name as
 * title and the three texts as lines above a pay button. The button calls
 * StudioUtils.purchaseGroup. On success the page returns RESULT_OK with the launching intent
 * carrying infoType and closes. On failure the exception goes to ExceptionHandler and the page
 * stays open.
 */
package com.jalrevo.moerfinance.group.join;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.BaseGroupPageActivity;
import com.jalrevo.pay.R;

/**
 * Pays for joining a paid group ("infoType" join) or for renewing it ("infoType" renewal): shows the
 * group and its owner, and buys the group's subscription. A finished payment returns RESULT_OK.
 */
public class GroupJoinPayActivity extends BaseGroupPageActivity {

    private String groupName;
    private String groupShortId;
    private String groupMasterName;
    private String infoType;

    @Override
    protected boolean readIntentExtras() {
        // None of these four is checked; any may be null and the page still opens.
        groupName = getIntent().getStringExtra("groupName");
        groupShortId = getIntent().getStringExtra("groupShortId");
        groupMasterName = getIntent().getStringExtra("groupMasterName");
        infoType = getIntent().getStringExtra("infoType");
        // Only groupId decides whether the page opens.
        return super.readIntentExtras();
    }

    @Override
    protected void setTopBarItems(TitleBar topBar) {
        topBar.setup("", com.jalrevo.lib.R.drawable.back, groupName, "", 0);
    }

    @Override
    protected void initContent() {
        LinearLayout layout = createPaddedColumn();
        addLine(layout, groupName);
        addLine(layout, groupShortId);
        addLine(layout, groupMasterName);
        addConfirmButton(layout, R.string.group_join_condition_pay);
        getContentFrame().addView(layout);
    }

    private void addLine(LinearLayout layout, String text) {
        // Null or empty texts get no row. For example, a group without a short id shows two lines.
        if (!TextUtils.isEmpty(text)) {
            TextView line = new TextView(this);
            line.setText(text);
            layout.addView(line);
        }
    }

    @Override
    protected void onConfirm() {
        pay();
    }

    private void pay() {
        StudioUtils.purchaseGroup(this, null, groupId, null, new PayCallback() {
            @Override
            public void onPaySuccess(Order order) {
                // The launching intent goes back with infoType on it, so the caller gets back the
                // join or renewal type it passed in.
                setResult(Activity.RESULT_OK, getIntent().putExtra("infoType", infoType));
                // Closes only after a finished payment.
                finish();
            }

            @Override
            public void onPayFailure(MoerException exception) {
                // The page stays open, so the user can tap pay again.
                ExceptionHandler.getInstance().handle(getContext(), exception);
            }
        });
    }
}
