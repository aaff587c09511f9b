/*
 * Reads groupMasterId beside groupId and shows a reason box with a confirm button. Confirm shows a
 * loading dialog and sends the trimmed reason with applyJoinGroup. Both answers dismiss the dialog
 * first. A success parsed from the answer returns RESULT_OK, with the owner id put back on the
 * launching intent, and closes. Other outcomes leave the page open.
 */
package com.jalrevo.moerfinance.group.join;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.BaseGroupPageActivity;
import com.jalrevo.pay.R;

/**
 * Asks to join a group that joins with verification: the user writes a reason, which goes to the
 * group's owner (groupMasterId). A request the server took returns RESULT_OK.
 */
public class GroupJoinVerifyActivity extends BaseGroupPageActivity {

    private String groupMasterId;
    private EditText reasonEdit;

    @Override
    protected boolean readIntentExtras() {
        // Not checked; a null owner id is returned as it came.
        groupMasterId = getIntent().getStringExtra("groupMasterId");
        return super.readIntentExtras();
    }

    @Override
    protected void setTopBarItems(TitleBar topBar) {
        topBar.setup("", com.jalrevo.lib.R.drawable.back, getString(R.string.group_join_condition_verify), "", 0);
    }

    @Override
    protected void initContent() {
        LinearLayout layout = createPaddedColumn();
        reasonEdit = new EditText(this);
        // The box is at least three lines high.
        reasonEdit.setMinLines(3);
        layout.addView(reasonEdit);
        addConfirmButton(layout, R.string.group_join_condition_verify);
        getContentFrame().addView(layout);
    }

    @Override
    protected void onConfirm() {
        apply();
    }

    private void apply() {
        // Shown before the request; each callback below dismisses it before doing anything else.
        LoadingUtils.show(getContext(), R.string.group_join_loading);
        // The trimmed text is sent as is, even when empty; nothing here checks its length.
        StudioManager.getInstance().applyJoinGroup(groupId, reasonEdit.getText().toString().trim(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(getContext());
                try {
                    // A false result leaves the page open with no message. A MoerException goes to
                    // ExceptionHandler.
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
                LoadingUtils.dismiss(getContext());
                // An HTTP failure shows the error text; the typed reason stays in the box for
                // another try.
                ToastUtils.showShort(error);
            }
        });
    }
}
