/*
 * Renders one board-secretary question card. The constructor looks up the card's views once and
 * hides the user-type badge. bind refills the views from the item's ask-info entity each time the
 * holder is reused: the header comes from the item itself, the strength level goes through
 * updateLevel, and summary and category are formatted through string resources. The answer preview
 * is two lines, with its leading label colored apart from the answer text. Unlike
 * CommentaryViewHolder, bind does not call the base class bind, so only the views set here change.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;

public class BoardSecretaryViewHolder extends BaseDynamicViewHolder {

    private TextView userName;
    private TextView time;
    private TextView ask;

    private TextView abstractContent;
    private TextView digGoldType;

    private TextView answerDetail;

    private LinearLayout container;
    private ImageView portrait;
    private LinearLayout rootLayout;
    private ImageView userType;

    private TextView levelText;
    private ImageView levelImage;
    private TextView strength;

    public BoardSecretaryViewHolder(Context context, View itemView, View.OnClickListener listener) {
        super(context, itemView, listener);
        container = itemView.findViewById(R.id.container);
        userName = itemView.findViewById(com.caibuluo.app.R.id.user_name);
        time = itemView.findViewById(com.jalrevo.lib.R.id.time);
        ask = itemView.findViewById(com.caibuluo.app.R.id.ask);

        abstractContent = itemView.findViewById(com.caibuluo.app.R.id.abstract_content);
        strength = itemView.findViewById(com.caibuluo.app.R.id.strength);
        levelImage = itemView.findViewById(com.caibuluo.app.R.id.level_image);


        portrait = itemView.findViewById(com.jalrevo.pay.R.id.portrait);
        userType = itemView.findViewById(com.caibuluo.app.R.id.user_type);

        levelText = itemView.findViewById(com.caibuluo.app.R.id.level_text);
        digGoldType = itemView.findViewById(com.caibuluo.app.R.id.dig_gold_type);
        answerDetail = itemView.findViewById(com.caibuluo.app.R.id.answer_detail);
        rootLayout = itemView.findViewById(com.caibuluo.app.R.id.root_layout);


        // The badge is hidden once here and bind never shows it, so it stays hidden for every item
        // this holder displays.
        userType.setVisibility(View.GONE);

    }

    @Override
    public void bind(AttentionItem attentionItem, int position) {
        ImageLoadUtils.displayLargePortrait(attentionItem.getPortraitUrl(), portrait);
        userName.setText(attentionItem.getUserName());
        time.setText(attentionItem.getTime());
        ask.setText(attentionItem.getAskInfoEntity().getQuestion());
        updateLevel(attentionItem.getAskInfoEntity().getLevel());
        abstractContent.setText(context.getResources().getString(
                com.jalrevo.pay.R.string.dig_gold_abstract,
                attentionItem.getAskInfoEntity().getSummary()));
        digGoldType.setText(context.getResources().getString(
                com.jalrevo.pay.R.string.dig_gold_type,
                attentionItem.getAskInfoEntity().getCategory()));
        // The label is read on its own so that its length marks where the colored range ends in
        // the combined preview text below.
        String answerLabel = context.getResources().getString(com.jalrevo.pay.R.string.dig_gold_answer_detail);
        SpannableString spannableString = new SpannableString(context.getResources().getString(com.jalrevo.pay.R.string.dig_gold_answer_detail) +
                attentionItem.getAskInfoEntity().getBoardSecretaryAnswer());
        // Only characters 0 up to the label length get the color, so a 5-character label colors
        // indices 0 to 4. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start would take the
        // color, but text inserted right after the label would not.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.jalrevo.lib.R.color.color_202D33)),
                0,
                answerLabel.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        answerDetail.setText(spannableString);
        // setLines(2) keeps the view exactly two lines tall, and a longer answer is cut with an
        // ellipsis at the end.
        answerDetail.setLines(2);
        answerDetail.setEllipsize(TextUtils.TruncateAt.END);

        // The tag is rewritten on every bind, so a recycled holder always carries the position of
        // the row it now shows.
        rootLayout.setTag(position);

    }

    // "3" 为强, "2" 为中, "1" 为弱
    private void updateLevel(String level) {
        // The level string is first mapped to an index ("1" to 2, "2" to 1, "3" to 0), and the
        // index then picks the text and image. So "3" traces to index 0 and the strong pair. Any
        // other value keeps -1, matches no case, and leaves the text and image from the previous
        // bind. A null level throws NullPointerException in the String switch.
        int levelIndex = -1;
        switch (level) {
            case "1":
                levelIndex = 2;
                break;
            case "2":
                levelIndex = 1;
                break;
            case "3":
                levelIndex = 0;
                break;
        }
        switch (levelIndex) {
            case 0:
                levelText.setText(context.getResources().getString(com.jalrevo.pay.R.string.dig_gold_level_strong));
                levelImage.setImageResource(com.caibuluo.app.R.drawable.research_board_secretary_level_strong);
                break;
            case 1:
                levelText.setText(context.getResources().getString(com.jalrevo.pay.R.string.dig_gold_level_middle));
                levelImage.setImageResource(com.caibuluo.app.R.drawable.research_board_secretary_level_middle);
                break;
            case 2:
                levelText.setText(context.getResources().getString(com.jalrevo.pay.R.string.dig_gold_level_weak));
                levelImage.setImageResource(com.caibuluo.app.R.drawable.research_board_secretary_level_weak);
                break;
        }
    }

    @Override
    public void setPortraitClickable(boolean clickable) {

    }
}
