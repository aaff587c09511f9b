/*
 * Binds one question search result to its list row. The title gets a leading question icon, plus a
 * coin icon when the price is above zero, and then keyword highlighting. The row also shows the
 * author, the formatted creation time, word and picture counts, and one view per related stock.
 * bind must run before any click, because it stores both the callback and the row position (as the
 * view tag) that onClick reports.
 */
package com.jalrevo.moerfinance.search.holder.questions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.moerfinance.core.utils.DateFormatter;
import com.jalrevo.moerfinance.interfaces.callback.ItemClickCallback;
import com.jalrevo.moerfinance.search.model.Questions;
import com.jalrevo.moerfinance.search.util.SearchTextUtils;
import com.jalrevo.moerfinance.search.view.RelatedStockView;
import com.jalrevo.search.R;

import java.util.Objects;

public class QuestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView contentText;

    private final TextView authorText;
    private final TextView timeText;
    private final TextView questionText;

    private final LinearLayout relatedStocksLayout;

    private final Context context;
    /**
     * Replaced on every bind, so a recycled holder always reports clicks to the latest adapter's
     * callback.
     */
    private ItemClickCallback listener;

    public QuestionHolder(View itemView) {
        super(itemView);

        contentText = itemView.findViewById(R.id.content);
        authorText = itemView.findViewById(R.id.tv_name);
        timeText = itemView.findViewById(R.id.tv_time);
        questionText = itemView.findViewById(R.id.tv_question);
        relatedStocksLayout = itemView.findViewById(R.id.tv_content);

        context = itemView.getContext();
    }

    public void bind(Questions.ListBean ques, int position, ItemClickCallback listener) {
        this.listener = listener;

        Spanned title = buildTitle(ques);

        contentText.setText(SearchTextUtils.highlightKeywords(title));

        // The author name is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        authorText.setText(Html.fromHtml(ques.getAuthorName()));
        // createTime must be a decimal integer string. A null, empty or non-numeric value makes
        // Long.parseLong throw while binding.
        timeText.setText(DateFormatter.format(Long.parseLong(ques.getCreateTime()), context.getResources().getString(R.string.format_data)));
        questionText.setText(String.format(context.getResources().getString(R.string.question_count), ques.getWordCount(), ques.getPicCount()));

        // The position is stored on the view because onClick receives only the view; it is reset
        // on each bind since holders are reused for other rows.
        itemView.setTag(position);
        itemView.setOnClickListener(this);

        // Clearing first matters on a recycled row: without it, stock views from the previously
        // bound question would stay above the new ones.
        relatedStocksLayout.removeAllViews();
        if (ques.getRelateStocks() != null) {
            for (int i = 0; i < ques.getRelateStocks().size(); i++) {
                RelatedStockView stock = new RelatedStockView(context, ques.getRelateStocks().get(i));
                relatedStocksLayout.addView(stock.getView());
            }
        }
    }

    private Spanned buildTitle(Questions.ListBean ques) {
        StringBuilder stringBuilder = new StringBuilder(ques.getTitle());
        // The img src is the drawable's integer resource id written as text, which the ImageGetter
        // below parses back with Integer.parseInt.
        String questionIconTag = "<img src='" + R.drawable.search_question + "'> ";
        String articleIconTag = "  <img src='" + R.drawable.search_relative_article_coin_icon + "'>";
        stringBuilder.insert(0, questionIconTag);
        // Price is parsed as a float, so "0" or a negative value adds no coin icon. A null or
        // non-numeric price throws instead.
        if (Float.parseFloat(ques.getPrice()) > 0) {
            stringBuilder.append(articleIconTag);
        }
        // The img sources are drawable resource ids
        return Html.fromHtml(stringBuilder.toString(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                Drawable drawable = ContextCompat.getDrawable(context, id);
                // Every inline icon is scaled to 13 by 17 dp whatever its intrinsic size;
                // requireNonNull throws if the resource id resolves to no drawable.
                Objects.requireNonNull(drawable).setBounds(0, 0, dpToPx(context, 13), dpToPx(context, 17));
                return drawable;
            }

        }, null);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, at density 3.0, 13
     * dp gives 39.5 and becomes 39, and 17 dp gives 51.5 and becomes 51.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is the Integer set in bind; clicks are dropped while no callback has been
            // supplied.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
