/*
 * Fills one search row for an article or a "dp" commentary. The row shows HTML summary or content,
 * author name and avatar, a formatted time, an optional title with a coin icon for paid articles,
 * and related stock views. Images in the HTML are resolved by loadDrawable, which reads each img
 * src as a drawable resource id. bind stores the callback and tags the row and avatar with the
 * position, and onClick forwards clicks on either view to that callback.
 */
package com.jalrevo.moerfinance.search.holder.synthesis;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.utils.DateFormatter;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.model.Articles;
import com.jalrevo.moerfinance.search.util.SearchTextUtils;
import com.jalrevo.moerfinance.search.view.RelatedStockView;
import com.jalrevo.search.R;


class ViewPointHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView contentView, nameView, timeView, questionView;
    private final LinearLayout contentLayout;
    private final Context context;
    private final ImageView headView;
    private final TextView titleView;
    private ItemClickCallback clickListener;
    /**
     * Keeps the title icon most recently resolved in bind.
     */
    private Drawable cachedDrawable;

    ViewPointHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.content);
        nameView = itemView.findViewById(R.id.tv_name);
        timeView = itemView.findViewById(R.id.tv_time);
        questionView = itemView.findViewById(R.id.tv_question);
        contentLayout = itemView.findViewById(R.id.tv_content);
        this.context = itemView.getContext();
        headView = itemView.findViewById(R.id.ic_head);
        titleView = itemView.findViewById(R.id.tv_title);
    }

    private static int dpToPx(Context context, float f) {
        // Rounds half up for positive input. At density 3.0, 15dp gives 45.5, which truncates to
        // 45.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (f * scale + 0.5f);
    }

    private Drawable loadDrawable(String source) {
        try {
            // The src must be a decimal resource id. A non-numeric src or an unknown id yields
            // null.
            return ContextCompat.getDrawable(context, Integer.parseInt(source));
        } catch (NumberFormatException | Resources.NotFoundException e) {
            return null;
        }
    }

    public void bind(Articles.ListBean question, int position, ItemClickCallback itemClickCallback) {
        clickListener = itemClickCallback;
        double price;
        // A null price counts as free. A non-null price must parse as a double.
        if (question.getPrice() == null) {
            price = 0;
        } else {
            price = Double.parseDouble(question.getPrice());
        }
        // Paid items show their summary, free ones the full content
        CharSequence text = Html.fromHtml(price != 0 ? question.getSummary() : question.getContent(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = loadDrawable(source);
                if (drawable == null) {
                    return null;
                }
                drawable.setBounds(0
                        , -dpToPx(context, -16)
                        , dpToPx(context, 16)
                        , dpToPx(context, 16));
                return drawable;
            }
        }, null);
        contentView.setText(text);
        nameView.setText(Html.fromHtml(question.getAuthorName()));
        // createTime must be a numeric string, and the format_data string resource supplies the
        // date pattern.
        timeView.setText(DateFormatter.format(Long.parseLong(question.getCreateTime()), context.getResources().getString(R.string.format_data)));
        // The plain author name goes here, while nameView renders the same value as HTML.
        questionView.setText(question.getAuthorName());
        itemView.setTag(position);
        headView.setTag(position);
        itemView.setOnClickListener(this);
        headView.setOnClickListener(this);
        StringBuilder sb = new StringBuilder();
        sb.append(question.getTitle() == null ? "" : question.getTitle());
        if (question.getType().equals("article")) {
            // The coin icon's resource id is embedded as the img src so that loadDrawable can
            // parse it back.
            String tag = "  <img src='" + R.drawable.search_relative_article_coin_icon + "'>";
            // This uses the price parsed above, so a null price counts as free here too.
            if (price > 0) {
                sb.append(tag);
            }
        } else {
            // Non-article types such as "dp" get content text in color5.
            contentView.setTextColor(itemView.getResources().getColor(R.color.color5));
        }
        // The title, its icon and the related stocks are set only when a title exists. Otherwise
        // the title is hidden and the related stocks are cleared.
        if (!StringUtils.isEmpty(question.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            Spanned tag = Html.fromHtml(String.valueOf(sb), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = loadDrawable(source);
                    if (drawable == null) {
                        return null;
                    }
                    cachedDrawable = drawable;
                    // The title icon is 15dp wide and spans 1dp to 19dp vertically.
                    cachedDrawable.setBounds(0
                            , dpToPx(context, 1)
                            , dpToPx(context, 15)
                            , dpToPx(context, 19));
                    return cachedDrawable;
                }
            }, null);
            titleView.setText(SearchTextUtils.highlightKeywords(tag));
            // Clearing first stops repeated binds from stacking related stock views.
            contentLayout.removeAllViews();
            if (question.getRelateStocks() != null) {
                for (int i = 0; i < question.getRelateStocks().size(); i++) {
                    RelatedStockView relateStockView = new RelatedStockView(context, question.getRelateStocks().get(i));
                    contentLayout.addView(relateStockView.getView());
                }
            }
        } else {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
            contentLayout.removeAllViews();
        }
        ImageLoadUtils.displayLargePortrait(question.getAuthorImg(), headView);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in bind. Clicks before any callback is set are
        // ignored.
        if (clickListener != null)
            clickListener.onItemClick(v, (Integer) v.getTag());
    }
}
