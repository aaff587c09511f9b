/*
 * A footer row for one search section. setType picks the label for codes 1 to 4 and makes the row
 * clickable. A click wraps the same code in a MutableIntValue and posts it to the default
 * EventBus, so subscribers learn which section's footer was tapped.
 */
package com.jalrevo.moerfinance.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.values.MutableIntValue;
import com.jalrevo.search.R;

import org.greenrobot.eventbus.EventBus;

public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView label;
    private int type;

    public FooterHolder(View view) {
        super(view);
        label = view.findViewById(R.id.tv_more);
    }

    public void setType(int type) {
        this.type = type;
        // Codes outside 1 to 4 leave the label text as it was, but the click listener is still
        // set.
        switch (type) {

            case 1:
                label.setText(itemView.getContext().getResources().getString(R.string.more_stock));
                break;
            case 2:
                label.setText(itemView.getContext().getResources().getString(R.string.more_studio_group));
                break;
            case 3:
                label.setText(itemView.getContext().getResources().getString(R.string.search_more_user));
                break;
            case 4:
                label.setText(itemView.getContext().getResources().getString(R.string.more_question));
                break;
        }
        // The listener is registered only here, so a holder whose setType was never called ignores
        // clicks.
        itemView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        MutableIntValue event = new MutableIntValue();
        event.setValue(type);
        EventBus.getDefault().post(event);

    }
}
