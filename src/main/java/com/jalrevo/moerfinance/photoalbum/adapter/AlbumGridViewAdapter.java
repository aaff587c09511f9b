/*
 * Adapter for the photo picking grid. Each cell decodes a downsampled thumbnail and sets its
 * toggle and mark from whether the item is in the shared selected list. A tap on the toggle only
 * notifies the listener, passing the cell's views. The adapter never changes the selected list
 * itself, so the listener must update the list and the views.
 */
package com.jalrevo.moerfinance.photoalbum.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.image.ImageItem;

import java.util.List;

/**
 * Grid of photos with a pick toggle on each; the picked ones are those in the selected list.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    /**
     * Told when a photo's toggle is tapped; the listener decides whether the pick stands.
     */
    public interface OnItemCheckListener {
        /**
         * isChecked is the toggle's state right after the tap, since the button flips itself
         * before the click listener runs.
         */
        void onItemChecked(ToggleButton buttonView, int position, boolean isChecked, ImageView imageView);
    }

    private final Context context;
    private final List<ImageItem> items;
    /**
     * Shared with the caller and only read here; a null list shows every cell as unpicked.
     */
    private final List<ImageItem> selected;
    private OnItemCheckListener listener;

    public AlbumGridViewAdapter(Context context, List<ImageItem> items, List<ImageItem> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; every view below is reset for the new position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.plugin_camera_select_imageview, null);
        }
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        final ToggleButton toggle = (ToggleButton) convertView.findViewById(R.id.toggle_button);
        final ImageView chosen = (ImageView) convertView.findViewById(R.id.choosedbt);
        ImageItem item = items.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of each side, e.g. a 4000x3000 photo becomes 500x375, so a cell
        // holds 1/64 of the pixels.
        options.inSampleSize = 8;
        imageView.setImageBitmap(BitmapFactory.decodeFile(item.getThumbnailPath(), options));
        // Cell state is recomputed on each bind, so a recycled cell does not keep the previous
        // photo's pick.
        boolean isSelected = selected != null && selected.contains(item);
        toggle.setChecked(isSelected);
        chosen.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind so that a recycled cell reports its current
        // position, not the one it was first made for.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChecked(toggle, position, toggle.isChecked(), chosen);
                }
            }
        });
        return convertView;
    }
}
