/*
 * Entry screen of the photo picker. It checks the storage permission, then loads the device's
 * image folders into ImageUtils.items and lists them. It may also open AlbumActivity at once when
 * the launch intent asks for it. The selection limit comes from the KEY_MAX_COUNT extra into
 * AlbumConstants.maxCount, where -1 means the default. Results from the album screens are passed
 * to this activity's caller, and every cancel path here clears ImageSelection.selected first.
 */
package com.jalrevo.moerfinance.photoalbum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.caibuluo.app.R;
import com.gyf.barlibrary.ImmersionBar;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.core.permission.PermissionHelper;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.photoalbum.adapter.FolderAdapter;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;
import com.jalrevo.moerfinance.photoalbum.util.AlbumLoader;

public class ImageFileActivity extends Activity {

    /**
     * Requested with code 202; the album loads only once this is granted.
     */
    public static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_image_file);
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
            immersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false);
        }
        checkPermissionAndLoad();
    }

    private void initAlbum() {
        AlbumLoader albumLoader = AlbumLoader.getInstance();
        albumLoader.init(getApplicationContext());
        // Must run before AlbumActivity opens, because that screen reads the first folder from
        // ImageUtils.items.
        ImageUtils.items = albumLoader.loadFolders(true);
        final View top = findViewById(R.id.top_bar);
        LinearLayout left = (LinearLayout) top.findViewById(R.id.left);
        left.setOnClickListener(new BackClickListener());
        ListView gridView = (ListView) findViewById(R.id.fileGridView);
        TextView title = (TextView) top.findViewById(R.id.title);
        TextView topRight = (TextView) top.findViewById(R.id.right_text);
        TextView topLeft = (TextView) top.findViewById(R.id.left_text);
        title.setText(R.string.photo);
        topRight.setText("");
        topLeft.setText(R.string.cancel);
        FolderAdapter folderAdapter = new FolderAdapter(this);
        gridView.setAdapter(folderAdapter);
        immersionBar.titleBar(top).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume because the limit is a static shared with the album screens; a
        // missing extra gives -1, which they treat as the default.
        AlbumConstants.maxCount = getIntent().getIntExtra(AlbumConstants.KEY_MAX_COUNT, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AlbumActivity.finishResultCode) {
            setResult(AlbumActivity.finishResultCode);
            finish();
        } else if (resultCode == AlbumActivity.cancelResultCode) {
            ImageSelection.selected.clear();
            setResult(AlbumActivity.cancelResultCode);
            finish();
        } else if (requestCode == 1) {
            checkPermissionAndLoad();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the whole picker; returning true marks every key as handled, back or not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(AlbumActivity.cancelResultCode);
            ImageSelection.selected.clear();
            finish();
        }
        return true;
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ImageSelection.selected.clear();
            setResult(AlbumActivity.cancelResultCode);
            finish();
        }

    }

    private void checkPermissionAndLoad() {
        boolean shouldRequest = PermissionManager.getInstance().lacksPermissions(ImageFileActivity.this, storagePermissions);
        if (shouldRequest) {
            PermissionManager.getInstance().requestPermission(ImageFileActivity.this, storagePermissions, 202);
        } else {
            initAlbum();
            openAlbumIfRequested();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 202) {
            // Only the first grant result is checked, matching the single permission requested; on
            // grant the limit is read again before the load.
            if (grantResults.length > 0 && grantResults[0] == PermissionChecker.PERMISSION_GRANTED) {
                AlbumConstants.maxCount = getIntent().getIntExtra(AlbumConstants.KEY_MAX_COUNT, -1);
                checkPermissionAndLoad();
            } else {
                // On denial, the message stored under 202 is handed to PermissionHelper.
                PermissionHelper.handleDenied(ImageFileActivity.this, PermissionManager.permissionMessages.get(202), requestCode);
            }

            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void openAlbumIfRequested() {
        boolean requested = getIntent().getBooleanExtra("startAlbumActivity", false);
        if (requested) {
            // Clears the flag in the launch intent so a later permission check does not open the
            // album a second time.
            getIntent().putExtra("startAlbumActivity", false);
            Intent intent = new Intent(ImageFileActivity.this, AlbumActivity.class);
            startActivityForResult(intent, AlbumActivity.albumRequestCode);
        }
    }
}
