/*
 * Shows one user search result row (portrait, level badge, name and introduction) and passes row
 * taps to a callback. bind stores the callback, fills the views and tags the row with its
 * position. onClick reads that tag back and hands it, with the tapped view, to the callback.
 */
package com.jalrevo.moerfinance.search.holder.user;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.model.Users;
import com.jalrevo.search.R;

public class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView portraitView;
    private final ImageView levelView;
    private final TextView nameView;
    private final TextView introView;
    /**
     * Stays null until bind runs, and onClick ignores taps while it is null; each bind replaces
     * it, so a recycled holder reports to the newest listener.
     */
    private ItemClickCallback clickListener = null;

    public UserHolder(View itemView) {
        super(itemView);
        portraitView = itemView.findViewById(R.id.portrait);
        levelView = itemView.findViewById(R.id.level);
        nameView = itemView.findViewById(R.id.user_name);
        introView = itemView.findViewById(R.id.user_introduce);
    }

    public void bind(Users.ListBean bean, int position, ItemClickCallback listener) {
        clickListener = listener;
        ImageLoadUtils.displayLargePortrait(bean.getUserImg(), portraitView);
        // A null level becomes "" so that switching on the String cannot throw
        // NullPointerException; "" and any unknown value land in default, which leaves levelView
        // unchanged.
        switch (bean.getUserLevel() != null ? bean.getUserLevel() : "") {//用户级别：1 普通 2：大V 3：企业
            case "1":
                levelView.setVisibility(View.GONE);
                break;
            case "2":
                levelView.setVisibility(View.VISIBLE);
                levelView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.my_attention_big_v));
                break;
            case "3":
                levelView.setVisibility(View.VISIBLE);
                levelView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.vip_enterprise));
                break;
            default:
                break;
        }
        // Html.fromHtml turns markup inside the user name into styled text rather than showing the
        // tags.
        nameView.setText(Html.fromHtml(bean.getUserName()));
        introView.setText(bean.getUserDes());
        // The position is boxed into an Integer tag here and cast back in onClick, so it is the
        // position at bind time, not the holder's live adapter position.
        itemView.setTag(position);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The cast works because bind set the tag before it registered this listener on the
            // row.
            clickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
