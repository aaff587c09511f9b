/*
 * Chat card for a shared commentary. onAttach finds the title, size, content and praise views and
 * puts clickListener on the root view. bindCommentary stores the JSON, keeps "dp_id" as the
 * commentary id and renders the fields. A tap opens CommentaryDetailActivity with the last bound
 * id.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.room.R;

import com.jalrevo.moerfinance.commentary.CommentaryDetailActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.json.JSONObject;

public class ShareCommentaryView extends BaseViewGroup {
    private JSONObject commentaryData;
    private String commentaryId;

    private TextView titleText;
    private TextView sizeText;
    private TextView contentText;
    private TextView praiseText;

    public ShareCommentaryView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.chat_share_commentary;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        titleText = (TextView) getRootView().findViewById(R.id.title);
        sizeText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.size);
        contentText = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.content);
        praiseText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.praise);

        getRootView().setOnClickListener(clickListener);
    }

    public void bindCommentary(JSONObject commentaryData) {
        this.commentaryData = commentaryData;
        // Only "dp_id" is kept for the tap; the other fields are read during rendering.
        commentaryId = commentaryData.optString("dp_id");
        renderCommentary();
    }

    private void renderCommentary() {
        titleText.setText(commentaryData.optString("title"));
        contentText.setText(commentaryData.optString("content"));
        praiseText.setText(commentaryData.optString("zan_num"));
        // The answer_size format string gets the word count first and the picture count second,
        // both as strings, and each is "" when missing.
        sizeText.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.answer_size),
                commentaryData.optString("words"), commentaryData.optString("picture_num")));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CommentaryDetailActivity.class);
            // The id is whatever bindCommentary stored last, and null if the card is tapped before
            // any bind.
            intent.putExtra("commentaryId", commentaryId);
            getContext().startActivity(intent);
        }
    };
}
