/*
 * Shows a grid of the images in the first folder of ImageUtils.items and lets the user toggle them
 * into the shared static list ImageSelection.selected. The limit is AlbumConstants.maxCount, or
 * DEFAULT_MAX_COUNT when that is -1. Each toggle changes the list, then refreshes the
 * "finish(n/max)" label and whether preview and finish can be pressed. Preview opens
 * GalleryActivity; a "data.broadcast.action" broadcast from there makes this grid redraw. Results
 * go back as finishResultCode (selection kept) or cancelResultCode (selection cleared), and a
 * finish from the gallery is passed on to this activity's caller.
 */
package com.jalrevo.moerfinance.photoalbum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.image.ImageItem;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.photoalbum.adapter.AlbumGridViewAdapter;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;

import java.util.ArrayList;

public class AlbumActivity extends Activity {
    /**
     * Result codes shared by the album screens: finishResultCode means the user confirmed the
     * selection, cancelResultCode means the selection was dropped.
     */
    public static final int finishResultCode = 500;
    public static int cancelResultCode = -50;
    public static final int albumRequestCode = 170;
    public static final int gridColumns = 2;
    /**
     * Decoded in each onCreate and held in a static field, so it outlives this instance and each
     * new instance replaces it.
     */
    public static Bitmap placeholderBitmap;
    public com.gyf.barlibrary.ImmersionBar immersionBar;
    private AlbumGridViewAdapter adapter;
    private ArrayList<ImageItem> imageItems;
    private Intent intent;
    private TextView previewButton;
    private TextView finishButton;

    /**
     * Registered in onCreate and unregistered in onDestroy; it only asks the adapter to redraw,
     * because the selection it shows lives in the shared list.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        IntentFilter filter = new IntentFilter("data.broadcast.action");
        registerReceiver(refreshReceiver, filter);
        placeholderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.plugin_camera_no_pictures);
        initViews();
        setupItemListener();
        updateButtons();
    }

    private void initViews() {
        imageItems = new ArrayList<ImageItem>();
        // Copies the first folder's images, so ImageUtils.items must already hold at least one
        // folder; ImageFileActivity loads the folders before it opens this screen.
        imageItems.addAll(ImageUtils.items.get(0).images);
        View top = this.findViewById(R.id.top_bar);
        View bottom = this.findViewById(R.id.bottom_bar);
        LinearLayout left = (LinearLayout) top.findViewById(R.id.left);
        LinearLayout right = (LinearLayout) top.findViewById(R.id.right);
        right.setOnClickListener(clickListener);
        left.setOnClickListener(clickListener);
        previewButton = (TextView) bottom.findViewById(R.id.preview);
        previewButton.setOnClickListener(clickListener);
        intent = getIntent();
        GridView gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter gets the shared selection list itself, so its check marks follow any change
        // made to ImageSelection.selected.
        adapter = new AlbumGridViewAdapter(this, imageItems, ImageSelection.selected);
        gridView.setAdapter(adapter);
        TextView textView = (TextView) findViewById(R.id.myText);
        // The text view takes the grid's place when the folder has no images.
        gridView.setEmptyView(textView);
        finishButton = (TextView) bottom.findViewById(R.id.finish);
        updateFinishText();
        if (immersionBar == null) {
            immersionBar = com.gyf.barlibrary.ImmersionBar.with(this);
            immersionBar.keyboardEnable(true).navigationBarWithKitkatEnable(false);
        }
        // ImmersionBar fits the top bar under the status bar and uses dark status-bar text; the
        // builder is made once and reused.
        immersionBar.titleBar(top).statusBarDarkFont(true, 0.2f).init();
    }

    private void setupItemListener() {
        adapter.setOnItemCheckListener(new AlbumGridViewAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(ToggleButton buttonView, final int position, boolean isChecked, ImageView imageView) {
                // At the limit a tap never adds. The toggle is reset, and an already selected item
                // is removed instead; otherwise a toast shows the limit. With a limit of 9 and 9
                // selected, tapping a selected image drops the count to 8, while tapping a new one
                // shows the toast and leaves 9.
                if (ImageSelection.selected.size() >= (AlbumConstants.maxCount == -1 ? AlbumConstants.DEFAULT_MAX_COUNT : AlbumConstants.maxCount)) {
                    buttonView.setChecked(false);
                    imageView.setSelected(false);
                    if (!removeSelectedItem(imageItems.get(position)))
                        Toast.makeText(AlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isChecked) {
                    imageView.setSelected(true);
                    ImageSelection.selected.add(imageItems.get(position));
                    updateFinishText();
                } else {
                    ImageSelection.selected.remove(imageItems.get(position));
                    imageView.setSelected(false);
                    updateFinishText();
                }
                updateButtons();
            }
        });

        finishButton.setOnClickListener(clickListener);
    }

    /**
     * Returns true only when the item was selected and has now been removed, which lets the caller
     * tell an unselect at the limit from a refused add.
     */
    private boolean removeSelectedItem(ImageItem item) {
        if (ImageSelection.selected.contains(item)) {
            ImageSelection.selected.remove(item);
            updateFinishText();
            return true;
        }
        return false;
    }

    /**
     * Preview and finish are clickable and highlighted only while at least one image is selected;
     * otherwise both are greyed and ignore clicks.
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

    private void updateFinishText() {
        // Builds a label such as "finish(3/9)" from the selection size and the effective limit.
        String text = getString(R.string.finish) + "(" + ImageSelection.selected.size() + "/" + (AlbumConstants.maxCount == -1 ? AlbumConstants.DEFAULT_MAX_COUNT : AlbumConstants.maxCount) + ")";
        finishButton.setText(text);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.preview:
                    if (ImageSelection.selected.size() > 0) {
                        // Reuses this activity's own launch intent, so its extras go to the
                        // gallery along with the source marker "1".
                        intent.putExtra(AlbumConstants.KEY_SOURCE, "1");
                        intent.setClass(AlbumActivity.this, GalleryActivity.class);
                        startActivityForResult(intent, GalleryActivity.galleryRequestCode);
                    }
                    break;
                case R.id.finish:
                    setResult(finishResultCode);
                    finish();
                    break;
                case R.id.left:
                    finish();
                    break;
                // The right top-bar button empties the whole selection before returning the cancel
                // code.
                case R.id.right:
                    ImageSelection.selected.clear();
                    setResult(cancelResultCode);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finish or cancel from the gallery closes this screen too; on cancel the selection is
        // cleared, but no result is set here.
        if (resultCode == finishResultCode) {
            setResult(finishResultCode);
            this.finish();
        } else if (resultCode == cancelResultCode) {
            ImageSelection.selected.clear();
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as a cancel: the result code is set and the selection emptied before
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(cancelResultCode);
            ImageSelection.selected.clear();
            finish();
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the shared selection when the user comes back, since the gallery may have
        // removed images.
        updateButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        if (null != immersionBar) {
            immersionBar.destroy();
        }
    }
}
