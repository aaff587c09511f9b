/*
 * Binds a commentary card on top of the fields set by BaseDynamicViewHolder. bind runs the base
 * binding first, then fills counts, praise state, the highlighted title, pictures or a link card,
 * and an optional subject label from the item's Commentary. Praise and comment views share the
 * listener passed in and are tagged with the adapter position on each bind.
 */
package com.jalrevo.moerfinance.dynamics;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.commentary.Commentary;
import com.jalrevo.moerfinance.commentary.card.CommentaryCardFactory;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.commentary.CommentaryUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.login2.FlutterRouter;

public class CommentaryViewHolder<T extends AttentionItem> extends BaseDynamicViewHolder<T>{

    protected TextView subjectName;

    private FrameLayout imageContainer;

    private FrameLayout linkContainer;

    public CommentaryViewHolder(Context context, final View itemView, View.OnClickListener listener) {
        super(context, itemView, listener);
        imageContainer = itemView.findViewById(R.id.image_container);
        linkContainer = itemView.findViewById(R.id.link_container);
        praiseView.setOnClickListener(listener);
        commentView.setOnClickListener(listener);
        subjectName = itemView.findViewById(R.id.subject_name);
    }

    @Override
    public void bind(T entity, int position) {
        super.bind(entity, position);
        Commentary commentary = entity.getCommentary();
        commentCountView.setText(commentary.getCommentCount());
        praiseCountView.setText(commentary.getPraiseCount());
        // Both the count and the icon get the same selected state, so they always show the same
        // praised state.
        praiseCountView.setSelected(commentary.isPraised());
        praiseIconView.setSelected(commentary.isPraised());
        praiseView.setTag(position);
        commentView.setTag(position);

        titleView.setRawText(commentary.getTitle())
                .setKeywordGroups(entity.getMoerMatcher())
                .setLinkItems(commentary.getKeywords())
                .setConvertSpans(true)
                .applyHighlights();

        // The link container is hidden on every bind so a recycled holder starts without a
        // previous card. The factory gets the container only when there are no pictures, so
        // pictures and a link card are never both added.
        linkContainer.setVisibility(View.GONE);
        if (commentary.getPictures() == null || commentary.getPictures().size() == 0) {
            CommentaryCardFactory.addCard(context, commentary.getKeywords(), linkContainer);
        }
        CommentaryUtils.showPictures(imageContainer, commentary.getPictures());

        // The subject view is optional in the layout, so every use of it is guarded.
        if (subjectName != null) {
            // The lambda captures this bind's commentary, so each rebind replaces the listener and
            // a tap opens the topic of the item now shown.
            subjectName.setOnClickListener(view -> onSubjectClick(commentary, view));
            subjectName.setText(commentary.getSubjectName());
            subjectName.setVisibility(StringUtils.isEmpty(commentary.getSubjectName()) ? View .GONE : View.VISIBLE);
        }
    }

    private void onSubjectClick(Commentary commentary, View view) {
        FlutterRouter.openTopicDetail(context, commentary.getTopicId());
    }
}
