package com.jalrevo.moerfinance.group.join;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * Asks to join a group that joins with verification: the user writes a reason, which goes to the
 * group's owner (groupMasterId). A request the server took returns RESULT_OK.
 */
public class GroupJoinVerifyActivity extends BaseActivity {

    private String groupId;
    private String groupMasterId;
    private EditText reasonEdit;

    @Override
    protected boolean readIntentExtras() {
        groupId = getIntent().getStringExtra("groupId");
        groupMasterId = getIntent().getStringExtra("groupMasterId");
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
        topBar.setup("", com.jalrevo.lib.R.drawable.back, getString(R.string.group_join_condition_verify), "", 0);
        setTopBar(topBar.getRootView2());
    }

    @Override
    protected void initContent() {
        FrameLayout content = (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.text_18);
        layout.setPadding(padding, padding, padding, padding);
        reasonEdit = new EditText(this);
        reasonEdit.setMinLines(3);
        layout.addView(reasonEdit);
        Button send = new Button(this);
        send.setId(R.id.confirm);
        send.setText(R.string.group_join_condition_verify);
        send.setOnClickListener(this);
        layout.addView(send);
        content.addView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        } else if (v.getId() == R.id.confirm) {
            apply();
        }
    }

    private void apply() {
        LoadingUtils.showLoading(getContext(), R.string.group_join_loading);
        StudioManager.getInstance().applyJoinGroup(groupId, reasonEdit.getText().toString().trim(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismissLoading(getContext());
                try {
                    if (StudioManager.getInstance().isUpdateSuccess(response.result.toString())) {
                        setResult(Activity.RESULT_OK, getIntent().putExtra("groupMasterId", groupMasterId));
                        finish();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                LoadingUtils.dismissLoading(getContext());
                ToastUtils.showMessage(error);
            }
        });
    }
}
