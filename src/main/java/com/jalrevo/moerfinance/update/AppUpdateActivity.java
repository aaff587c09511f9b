/*
 * Dialog-style page that offers an app update using text passed in the intent. parseIntent stores
 * the extras in fields, and initViews copies them to the views and wires both buttons to onClick.
 * Cancel and back both close the page and then call exitIfForced. Confirm first makes sure the
 * storage permission is held; once it is granted, onPermissionResult runs the confirm path again.
 * That path installs a package already downloaded, or else starts a download from the
 * certificate's URL.
 */
package com.jalrevo.moerfinance.update;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.update.CertificateManager;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.framework.BaseActivity;

public class AppUpdateActivity extends BaseActivity {

    public static final String EXTRA_UPDATE_LOG = "update_log";
    public static final String EXTRA_CONFIRM_BUTTON_TEXT = "confirm_button_text";
    public static final String EXTRA_VERSION_NAME = "version_name";
    public static final String EXTRA_CANCEL_BUTTON_TEXT = "cancel_button_text";
    /**
     * 是否已经下载完成
     */
    public static final String EXTRA_IS_DOWNLOADED = "IS_DOWNLOADED";

    /**
     * Filled in parseIntent. The text fields stay null when the matching extra is absent.
     */
    private String updateLog;
    private String confirmButtonText;
    private String cancelButtonText;
    private String versionName;
    private boolean isDownloaded;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_update_dialog;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initTopBar() {
        // nothing
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                // Runs after finish, so the helper decides what happens next, for example when the
                // update is forced.
                AppUpdateHelper.getInstance().exitIfForced();
                break;
            case R.id.confirm:
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Writing storage permission is needed before downloading. If it is missing,
                // permission is requested and the prompt stays open; once it is granted, confirm
                // goes on from here.
                if (PermissionManager.getInstance().lacksPermissions(this, permissions)) {
                    // The request code 209 is checked again in onPermissionResult to resume the
                    // confirm action.
                    PermissionManager.getInstance().requestPermissions(this, permissions, 209);
                } else {
                    // The page closes before the work is handed to AppUpdateHelper. If there is no
                    // certificate, confirm only closes the page.
                    finish();
                    if (isDownloaded) {
                        AppUpdateHelper.getInstance().downloadAndInstall();
                    } else if (CertificateManager.getInstance().getCertificate() != null) {
                        AppUpdateHelper.getInstance().downloadApkFile(CertificateManager.getInstance().getCertificate().getDownloadUrl());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionResult(boolean isAgreed, int requestCode) {
        if (isAgreed && requestCode == 209) {
            // Replays the confirm click on the real button, which now passes the permission check.
            onClick(findViewById(R.id.confirm));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back behaves exactly like cancel.
        AppUpdateHelper.getInstance().exitIfForced();
    }

    @Override
    protected void initViews() {
        TextView tvVersionName = findViewById(R.id.version_name);
        TextView log = findViewById(R.id.log);
        Button confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        // Relies on parseIntent having filled these fields before the views are set up.
        log.setText(updateLog);
        confirm.setText(confirmButtonText);
        tvVersionName.setText(versionName);
        cancel.setText(cancelButtonText);
        tvVersionName.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean parseIntent() {
        Intent intent = getIntent();
        versionName = intent.getStringExtra(EXTRA_VERSION_NAME);
        cancelButtonText = intent.getStringExtra(EXTRA_CANCEL_BUTTON_TEXT);
        updateLog = intent.getStringExtra(EXTRA_UPDATE_LOG);
        confirmButtonText = intent.getStringExtra(EXTRA_CONFIRM_BUTTON_TEXT);
        // When absent this is false, so confirm takes the download path.
        isDownloaded = intent.getBooleanExtra(EXTRA_IS_DOWNLOADED, false);

        return super.parseIntent();
    }

    @Override
    protected void initData() {
        // nothing
    }

    @Override
    protected void loadData() {
        // nothing
    }

    @Override
    protected void onRefresh(int i) {
        // nothing
    }
}
