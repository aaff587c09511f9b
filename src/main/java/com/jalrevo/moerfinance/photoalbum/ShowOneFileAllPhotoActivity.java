/*
 * Shows one folder's images in a grid, taken from the static list photoItems, which must be filled
 * before launch. Toggles add to or remove from ImageSelection.selected up to the effective limit
 * (maxCount, or DEFAULT_MAX_COUNT when it is -1). As on the album screen, it keeps a
 * "finish(n/max)" label and the state of preview and finish in step with the selection, and
 * redraws on the "data.broadcast.action" broadcast. Preview opens GalleryActivity. Finish returns
 * AlbumActivity.finishResultCode, also when the gallery finishes; back returns to
 * ImageFileActivity.
 */
package com.jalrevo.moerfinance.photoalbum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.image.ImageItem;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.photoalbum.adapter.AlbumGridViewAdapter;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;

import java.util.ArrayList;

public class ShowOneFileAllPhotoActivity extends Activity {

    public static int showRequestCode = 110;
    /**
     * The same list goes to the adapter and to the check listener, which reads items from it by
     * grid position.
     */
    public static ArrayList<ImageItem> photoItems = new ArrayList<ImageItem>();
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.preview:
                    if (ImageSelection.selected.size() > 0) {
                        // Reuses the launch intent, so its title and other extras go to the
                        // gallery with the source marker "2".
                        intent.putExtra(AlbumConstants.KEY_SOURCE, "2");
                        intent.setClass(context, GalleryActivity.class);
                        startActivityForResult(intent, GalleryActivity.galleryRequestCode);
                    }
                    break;
                case R.id.finish:
                    // Made unclickable before finishing, so a second tap in the meantime is
                    // ignored.
                    finishButton.setClickable(false);
                    setResult(AlbumActivity.finishResultCode);
                    finish();
                    break;
                case R.id.left:
                    finish();
                    break;
                // Empties the selection and closes without setting a result.
                case R.id.right:
                    ImageSelection.selected.clear();
                    finish();
                    break;
            }
        }
    };
    public com.gyf.barlibrary.ImmersionBar immersionBar;
    /**
     * Registered in initGrid and unregistered in onDestroy, so each created instance holds one
     * registration.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            photoAdapter.notifyDataSetChanged();
        }
    };
    private Context context;
    private Intent intent;
    private AlbumGridViewAdapter photoAdapter;
    private TextView finishButton;
    private TextView previewButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finish from the gallery is passed on; any other result leaves this screen open.
        if (resultCode == AlbumActivity.finishResultCode) {
            setResult(AlbumActivity.finishResultCode);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_show_all_photo);
        context = this;
        View top = findViewById(R.id.top_bar);
        View bottom = findViewById(R.id.bottom_bar);
        LinearLayout left = (LinearLayout) top.findViewById(R.id.left);
        LinearLayout right = (LinearLayout) top.findViewById(R.id.right);
        previewButton = (TextView) bottom.findViewById(R.id.preview);
        finishButton = (TextView) bottom.findViewById(R.id.finish);
        TextView title = (TextView) top.findViewById(R.id.title);
        intent = getIntent();
        // The top-bar title comes from the KEY_TITLE extra.
        title.setText(intent.getStringExtra(AlbumConstants.KEY_TITLE));
        right.setOnClickListener(clickListener);
        left.setOnClickListener(clickListener);
        previewButton.setOnClickListener(clickListener);
        // Order matters: initGrid creates photoAdapter and registers the receiver,
        // setupItemListener needs that adapter and finishButton, and updateButtons then sets the
        // starting state.
        initGrid();
        setupItemListener();
        updateButtons();
        if (immersionBar == null) {
            immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
            immersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false);
        }
        immersionBar.titleBar(top).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        if (null != immersionBar) {
            immersionBar = null;
        }
    }

    private void initGrid() {
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        registerReceiver(refreshReceiver, filter);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
        progressBar.setVisibility(View.GONE);
        GridView gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
        photoAdapter = new AlbumGridViewAdapter(this, photoItems, ImageSelection.selected);
        gridView.setAdapter(photoAdapter);
        finishButton = (TextView) findViewById(R.id.finish);
    }

    private void setupItemListener() {
        photoAdapter.setOnItemCheckListener(new AlbumGridViewAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(ToggleButton buttonView, final int position, boolean isChecked, ImageView imageView) {
                // Only an add at the limit is refused; unchecking always works. With a limit of 9
                // and 9 selected, checking a new image resets its toggle and shows the toast,
                // while unchecking one drops the count to 8.
                if (ImageSelection.selected.size() >= (AlbumConstants.maxCount == -1 ? AlbumConstants.DEFAULT_MAX_COUNT : AlbumConstants.maxCount) && isChecked) {
                    imageView.setSelected(false);
                    buttonView.setChecked(false);
                    Toast.makeText(ShowOneFileAllPhotoActivity.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (isChecked) {
                        imageView.setSelected(true);
                        ImageSelection.selected.add(photoItems.get(position));
                        updateFinishText();
                    } else {
                        imageView.setSelected(false);
                        ImageSelection.selected.remove(photoItems.get(position));
                        updateFinishText();
                    }
                }
                updateButtons();
            }
        });
        finishButton.setOnClickListener(clickListener);
    }

    /**
     * Preview and finish are clickable and highlighted only while the selection is non-empty;
     * otherwise both are greyed.
     */
    public void updateButtons() {
        if (ImageSelection.selected.size() > 0) {
            updateFinishText();
            previewButton.setPressed(true);
            finishButton.setPressed(true);
            previewButton.setClickable(true);
            finishButton.setClickable(true);
            finishButton.setTextColor(getResources().getColor(R.color.color4));
            previewButton.setTextColor(getResources().getColor(R.color.color4));
        } else {
            updateFinishText();
            previewButton.setPressed(false);
            previewButton.setClickable(false);
            finishButton.setPressed(false);
            finishButton.setClickable(false);
            finishButton.setTextColor(getResources().getColor(com.jalrevo.lib.R.color.badge_grey));
            previewButton.setTextColor(getResources().getColor(com.jalrevo.lib.R.color.badge_grey));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and brings up ImageFileActivity through the same intent with
        // FLAG_ACTIVITY_CLEAR_TOP, so any activities above an ImageFileActivity already in the
        // task are cleared.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            intent.setClass(ShowOneFileAllPhotoActivity.this, ImageFileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return false;
    }

    @Override
    protected void onRestart() {
        // Refreshes the buttons on return, since the gallery may have removed selected images.
        updateButtons();
        super.onRestart();
    }

    private void updateFinishText() {
        // Builds a label such as "finish(3/9)" from the selection size and the effective limit.
        String text = getString(R.string.finish) + "(" + ImageSelection.selected.size() + "/" + (AlbumConstants.maxCount == -1 ? AlbumConstants.DEFAULT_MAX_COUNT : AlbumConstants.maxCount) + ")";
        finishButton.setText(text);
    }
}
