package com.jalrevo.moerfinance.group.join;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * Pays for joining a paid group ("infoType" join) or for renewing it ("infoType" renewal): shows the
 * group and its owner, and buys the group's subscription. A finished payment returns RESULT_OK.
 */
public class GroupJoinPayActivity extends BaseActivity {

    private String groupId;
    private String groupName;
    private String groupShortId;
    private String groupMasterName;
    private String infoType;

    @Override
    protected boolean readIntentExtras() {
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        groupShortId = getIntent().getStringExtra("groupShortId");
        groupMasterName = getIntent().getStringExtra("groupMasterName");
        infoType = getIntent().getStringExtra("infoType");
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected int getLayoutId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected void initTopBar() {
        TitleBar topBar = new TitleBar(this);
        topBar.setRootView(getWindow().findViewById(R.id.top_bar));
        topBar.setOnClickListener(getOnClickListener());
        topBar.onAttach();
        topBar.setup("", com.jalrevo.lib.R.drawable.back, groupName, "", 0);
        setTopBar(topBar.getRootView2());
    }

    @Override
    protected void initContent() {
        FrameLayout content = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.text_18);
        layout.setPadding(padding, padding, padding, padding);
        addLine(layout, groupName);
        addLine(layout, groupShortId);
        addLine(layout, groupMasterName);
        Button pay = new Button(this);
        pay.setId(R.id.confirm);
        pay.setText(R.string.group_join_condition_pay);
        pay.setOnClickListener(this);
        layout.addView(pay);
        content.addView(layout);
    }

    private void addLine(LinearLayout layout, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView line = new TextView(this);
            line.setText(text);
            layout.addView(line);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        } else if (v.getId() == R.id.confirm) {
            pay();
        }
    }

    private void pay() {
        StudioUtils.purchaseGroup(this, null, groupId, null, new PayCallback() {
            @Override
            public void onPaySuccess(Order order) {
                setResult(Activity.RESULT_OK, getIntent().putExtra("infoType", infoType));
                finish();
            }

            @Override
            public void onPayFailure(MoerException exception) {
                ExceptionHandler.getInstance().handle(getContext(), exception);
            }
        });
    }
}
