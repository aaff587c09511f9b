/*
 * Adapter for the list of photo folders, read from the static ImageUtils.items rather than from a
 * list of its own. Each row shows the folder name, its count field and a downsampled cover from
 * the first photo. A tap copies the folder's photos into the static list of
 * ShowOneFileAllPhotoActivity, then starts that activity for a result. The list must be filled
 * before the adapter is shown, and the copy must happen before the start.
 */
package com.jalrevo.moerfinance.photoalbum.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.image.ImageItem;
import com.jalrevo.moerfinance.core.image.ImageUtils;
import com.jalrevo.moerfinance.photoalbum.ShowOneFileAllPhotoActivity;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;

/**
 * The photo folders (ImageUtils.items): cover, name and count; a tap shows the folder's photos.
 */
public class FolderAdapter extends BaseAdapter {

    private final Activity activity;

    public FolderAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null folder list shows as an empty list rather than failing.
        return ImageUtils.items == null ? 0 : ImageUtils.items.size();
    }

    @Override
    public Object getItem(int position) {
        return ImageUtils.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.plugin_camera_select_folder, null);
        }
        // The folder is captured as final so the click listener built below opens the folder of
        // this bind.
        final ImageItem folder = ImageUtils.items.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.file_image);
        TextView name = (TextView) convertView.findViewById(R.id.file_name);
        TextView count = (TextView) convertView.findViewById(R.id.file_num);
        name.setText(folder.bucketName);
        // The count field is shown as stored, not recomputed from the images list.
        count.setText(String.valueOf(folder.count));
        // A folder with no photos shows the placeholder picture instead of decoding a cover.
        if (folder.images.isEmpty()) {
            cover.setImageResource(R.drawable.plugin_camera_no_pictures);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Same one-eighth downsampling as the grid, e.g. 4000x3000 decodes to 500x375.
            options.inSampleSize = 8;
            cover.setImageBitmap(BitmapFactory.decodeFile(folder.images.get(0).getThumbnailPath(), options));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared first so photos of a folder opened earlier do not stay in
                // the shared list.
                ShowOneFileAllPhotoActivity.photoItems.clear();
                ShowOneFileAllPhotoActivity.photoItems.addAll(folder.images);
                Intent intent = new Intent(activity, ShowOneFileAllPhotoActivity.class);
                intent.putExtra(AlbumConstants.KEY_TITLE, folder.bucketName);
                // The limit passed is the static one current at tap time, -1 when no limit was
                // set.
                intent.putExtra(AlbumConstants.KEY_MAX_COUNT, AlbumConstants.maxCount);
                // Started for a result, so the reply comes back to this activity under
                // showRequestCode.
                activity.startActivityForResult(intent, ShowOneFileAllPhotoActivity.showRequestCode);
            }
        });
        return convertView;
    }
}
