/*
 * Fills one studio message row from a result item and reports taps. bind sets the views, stores
 * the position in the row's tag and makes the holder its own click listener, and onClick reads
 * that tag back for the callback.
 */
package com.jalrevo.moerfinance.search.holder.studio;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.model.LiveRooms;
import com.jalrevo.search.R;

/**
 * Row for a studio message search result: the studio's portrait and name, the message (with the
 * keyword marked up by the server) and its time. A tap reports the row position.
 */
public class StudioMessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView portrait;
    private final TextView nameText;
    private final TextView messageText;
    private final TextView timeText;
    private ItemClickCallback listener;

    public StudioMessageHolder(View itemView) {
        super(itemView);
        portrait = itemView.findViewById(R.id.portrait);
        nameText = itemView.findViewById(R.id.name);
        messageText = itemView.findViewById(R.id.message);
        timeText = itemView.findViewById(R.id.time);
    }

    public void bind(int position, Object o, ItemClickCallback listener) {
        this.listener = listener;
        // The item arrives as Object and must be a LiveRooms.ListBean, or the cast throws.
        LiveRooms.ListBean message = (LiveRooms.ListBean) o;
        ImageLoadUtils.displayLargePortrait(message.getAuthorImg(), portrait);
        // Name and topic go through Html.fromHtml with null replaced by an empty string; the time
        // is set as plain text.
        nameText.setText(Html.fromHtml(message.getLiveRoomName() == null ? "" : message.getLiveRoomName()));
        messageText.setText(Html.fromHtml(message.getTopic() == null ? "" : message.getTopic()));
        timeText.setText(message.getCreateTime());
        itemView.setTag(position);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when the last bind gave no callback.
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
