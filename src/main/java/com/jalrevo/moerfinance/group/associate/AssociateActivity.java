/*
 * Links a group to the current studio or removes that link, using one button whose label follows
 * the isAssociated flag. readIntentExtras supplies the group id and any studio id the group is
 * already linked to, and initViews derives the flag from that studio id. A click sends the request
 * through InviteManager with an action code chosen from the flag. The loading indicator shown
 * before the request is dismissed in both the success and failure callbacks.
 */
package com.jalrevo.moerfinance.group.associate;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class AssociateActivity extends BaseActivity {

    private static final String TAG = "AssociateActivity";
    private Button associateButton;
    /**
     * Required group id from the intent; readIntentExtras reports the extras as invalid without
     * it.
     */
    private String groupId;
    /**
     * Studio the group is linked to; it comes from the intent at start and is replaced by the
     * current studio's id when a link is made.
     */
    private String associateStudioId;
    private boolean isAssociated;

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.group_management_title, R.string.common_null, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void onRequestResult(int requestCode) {

    }

    @Override
    protected void initViews() {
        associateButton = (Button) findViewById(com.caibuluo.app.R.id.associate);
        // A missing or empty associateStudioId extra means not yet linked, so the button starts by
        // offering to link.
        isAssociated = !StringUtils.isEmpty(associateStudioId);
        associateButton.setText(getString(isAssociated ? R.string.group_cancel_associate_studio : R.string.group_associate_studio));
        associateButton.setOnClickListener(getClickListener());
    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    protected void onLoadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case com.caibuluo.app.R.id.associate:
                submitAssociate();
                break;
            default:
                break;
        }
    }

    private void submitAssociate() {
        // When not linked, the id is taken from the current studio at click time; when linked, the
        // id already held is kept so that the same studio is unlinked.
        if (!isAssociated) {
            associateStudioId = StudioManager.getInstance().getCurrentStudioId();
        }
        // If neither the extra nor the current studio supplies an id, the click does nothing and
        // no request is sent.
        if (!StringUtils.isEmpty(associateStudioId)) {
            LoadingUtils.show(getContext(), R.string.common_operationed);
            // The action code is 2 while linked and 1 otherwise; for example, a first click on an
            // unlinked group sends 1 with the current studio's id.
            InviteManager.getInstance().associateStudio(groupId, associateStudioId, isAssociated ? 2 : 1, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.error(TAG, "onSuccess: " + response.body.toString());
                    LoadingUtils.dismiss(getContext());
                    try {
                        // The flag and the label flip only when the response passes isResponseSuccess, so a
                        // rejected request leaves the screen unchanged.
                        if (InviteManager.getInstance().isResponseSuccess(response.body.toString())){
                            isAssociated = !isAssociated;
                            associateButton.setText(getString(isAssociated ? R.string.group_cancel_associate_studio : R.string.group_associate_studio));
                        }
                    } catch (MoerException e) {
                        // A MoerException from the success check goes to ExceptionHandler, and the
                        // flag and label stay as they were.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String response) {
                    Logger.exception(TAG, "onFailure: " + response, e);
                    // A network failure only logs and hides the loading indicator; the flag is
                    // untouched, so the same action can be retried.
                    LoadingUtils.dismiss(getContext());
                }
            });
        }
    }

    @Override
    protected boolean readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        associateStudioId = intent.getStringExtra("associateStudioId");
        // Only groupId must be non-empty; a missing associateStudioId is valid and means unlinked.
        return !StringUtils.isEmpty(groupId);
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_studio_associate_group;
    }

    @Override
    protected View getCustomView() {
        return null;
    }
}
