/*
 * Builds the marquee page views for the stock-hero homepage feed, where each page stacks up to two
 * feed entries from a pair. createView lays out a vertical container, inflates one row per entry
 * through createItemView and puts a thin divider between two rows. createItemView fills the user
 * name, time, title and related-stock line through bindTitle and bindRelatedStocks. Each row
 * carries its entry as the view tag, and the shared clickListener reads that tag back to choose
 * which screen to open from the entry's object type.
 */
package com.jalrevo.moerfinance.stockhero.homepage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.ask.questiondetail.QuestionDetailActivity;
import com.jalrevo.moerfinance.core.ask.QuestionAndAnswer;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.SpanUtil;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.view.MoerMatcherTextView;
import com.jalrevo.moerfinance.framework.view.marquee.MarqueeFactory;
import com.jalrevo.moerfinance.core.callback.Article;
import com.jalrevo.moerfinance.preferencestock.article.StockStudioDynamicActivity;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.List;

public class DynamicDoubleItemFactory extends MarqueeFactory<View, Pair<PreferenceStockApi, PreferenceStockApi>> {
    private static final String TAG = "DynamicDoubleItemFactor";

    public DynamicDoubleItemFactory(Context mContext) {
        super(mContext);
    }


    /**
     * Shared by every row and relies on createItemView having stored the PreferenceStockApi as the
     * clicked view's tag. Routes by object type: "article" goes through the Flutter router with
     * the object id, "answer" opens the question screen by question id, and "group_msg" opens the
     * studio dynamic screen with the group id, message id, timestamp and user name. Any other type
     * leaves intent null, so nothing starts.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PreferenceStockApi data = (PreferenceStockApi) v.getTag();
            Intent intent = null;
            if ("article".equals(data.getObjType())) {
                intent = FlutterRouter.buildArticleIntent(context, data.getObjId());
            } else if ("answer".equals(data.getObjType())) {
                intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("bundle_key_question_id", data.getAnswer().getQuestionId());
            } else if ("group_msg".equals(data.getObjType())) {
                intent = new Intent(context, StockStudioDynamicActivity.class);
                intent.putExtra("groupId", data.getObjId());
                intent.putExtra("studio_message_id", data.getStudioMessage().getMsgId());
                intent.putExtra("studio_message_time", data.getStudioMessage().getTimestamp());
                intent.putExtra("name", data.getUserName());
            }
            if (intent != null)
                context.startActivity(intent);
        }
    };

    @Override
    public View createView(Pair<PreferenceStockApi, PreferenceStockApi> data) {
        // The divider is built before it is known whether a second entry exists, and it is
        // attached only when both entries are present.
        View viewLine = new View(context);
        int padding = DimenUtils.dpToPx(12);
        int margin = DimenUtils.dpToPx(20);
        viewLine.setPadding(padding, 0, padding, 0);
        viewLine.setBackgroundResource(R.color.color13);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, 0, padding, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        PreferenceStockApi firstApi = data.first;
        // A null first entry returns an empty container, and the second entry is then not shown
        // either, even if it is present.
        if (firstApi == null)
            return layout;

        createItemView(firstApi, inflater, layout);

        PreferenceStockApi secondApi = data.second;
        if (secondApi == null)
            return layout;

        //添加 分割线
        layout.addView(viewLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // addView turns the plain ViewGroup.LayoutParams into LinearLayout.LayoutParams, so this
        // cast holds. Setting margins on the object the view holds gives the 1-pixel divider 20dp
        // of space above and below.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewLine.getLayoutParams();
        params.setMargins(0, margin, 0, margin);

        createItemView(secondApi, inflater, layout);

        return layout;
    }


    /**
     * Inflates one row with attachToRoot false and adds it to parent only after every field is
     * bound. The returned view is the same one that was added.
     */
    private View createItemView(PreferenceStockApi api, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(com.caibuluo.app.R.layout.stock_hero_dynamic_item, parent, false);
        view.setTag(api);
        view.setOnClickListener(clickListener);
        MoerMatcherTextView title = view.findViewById(androidx.room.R.id.title);
        TextView userName = view.findViewById(com.caibuluo.app.R.id.user_name);
        TextView time = view.findViewById(R.id.time);
        TextView stock = view.findViewById(com.caibuluo.app.R.id.stock);

        userName.setText(api.getUserName());
        time.setText(api.getTime());
        bindTitle(api, title);
        bindRelatedStocks(api, stock);

        parent.addView(view);
        return view;
    }


    /**
     * Builds the title text with tag spans that depend on the object type, then applies keyword
     * highlighting from the entry's matcher groups. For "group_msg", show type 8 selects the
     * private-studio icon with flag 3, and any other show type selects the regular studio icon
     * with flag 2. An unknown type is only logged and returns early, so the title view gets no
     * formatter.
     */
    private void bindTitle(PreferenceStockApi data, MoerMatcherTextView title) {
        // 标题
        TitleTagSpanBuilder builder = new TitleTagSpanBuilder(context);
        if ("article".equals(data.getObjType())) {
            Article article = data.getArticle();
            builder.setText(article.getTitle())
                    .addTag(article.getSkipText())
                    .enableFlag10(true)
                    .addTag(article.getSecondSkipText())
            ;
        } else if ("answer".equals(data.getObjType())) {
            QuestionAndAnswer answer = data.getAnswer();
            builder.setText(answer.getQuestionTitle())
                    .addTag(answer.getSkipText())
                    .enableFlag4(true)
                    .replaceQaIcon(com.caibuluo.app.R.drawable.stock_hero_answer_flag)
                    .addTag(answer.getSkipText())
            ;
        } else if ("group_msg".equals(data.getObjType())) {
            //前缀标签
            builder.setText(data.getStudioMessage().getDisplayContent());
            if (data.getStudioMessage().getShowType() == 8) {
                builder.replacePrivateStudioIcon(com.caibuluo.app.R.drawable.stock_hero_private_studio_flag)
                        .enableFlag3(true);
            } else {
                builder.replaceStudioIcon(com.caibuluo.app.R.drawable.stock_hero_studio_flag)
                        .enableFlag2(true);
            }
        } else {
            Logger.debug(TAG, "initTitle: " + data.getObjType());
            return;
        }
        title.setFormatter(builder)
                .setKeywordGroups(data.getMoerMatcher())
                .applyHighlights();
    }

    /**
     * Hides the stock line unless both the stock name and its appear-location are non-empty. The
     * location is only checked here and is never displayed.
     */
    private void bindRelatedStocks(PreferenceStockApi data, TextView stock) {
        //关联个股
        String stockName = data.getStockName();
        String stockAppearLocation = data.getStockAppearLocation();
        if (TextUtils.isEmpty(stockName) || TextUtils.isEmpty(stockAppearLocation)) {
            stock.setVisibility(View.GONE);
            return;
        }

        // Starts from the formatted string for the primary stock, then appends ", " and the
        // formatted string for each other stock. A null list adds nothing.
        StringBuilder stringBuilder = new StringBuilder(context.getString(com.jalrevo.pay.R.string.relate_to_stock, stockName));
        List<PreferenceStockApi> others = data.getOtherStocks();
        if (others != null) {
            for (PreferenceStockApi api : others) {
                stringBuilder.append(", ");
                stringBuilder.append(context.getString(com.jalrevo.pay.R.string.more_relate_to_stock, api.getStockName()));
            }
        }
        String text = stringBuilder.toString();
        // Colors from index 3 to the end of the text, so the first three characters keep the
        // default color. For a 20-character text the span covers indices 3 to 20.
        CharSequence string = SpanUtil.colorSpan(text, 3, text.length(), context.getResources().getColor(com.jalrevo.pay.R.color.color3));
        stock.setText(string);
        stock.setVisibility(View.VISIBLE);
    }

}
