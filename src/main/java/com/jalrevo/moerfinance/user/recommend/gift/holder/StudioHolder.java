/*
 * Shows the studio section, numbered "02": one studio row at first, plus an unfold control that
 * appends every remaining studio. The constructor inflates moreView with its row area and wires
 * the click. bindData puts moreView into contentArea only once per holder and adds the first row.
 * studioItems is shared between the bind and the click listener, and the base padToWidth lines
 * each message up after its time text.
 */
package com.jalrevo.moerfinance.user.recommend.gift.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

import java.util.List;

/**
 * 投顾包工作室视图
 */
public class StudioHolder extends BaseInvestmentHolder {
    private LayoutInflater inflater;
    private View moreView;
    private LinearLayout itemArea;
    private TextView unfoldText;
    private TextView headerTitle;

    private List<RecommendItem.StudioSection.StudioItem> studioItems;

      public StudioHolder(Context context, View itemView) {
        super(context, itemView);
        inflater = LayoutInflater.from(context);
        moreView = inflater.inflate(R.layout.investment_package_more_item, null);
        itemArea = (LinearLayout) moreView.findViewById(R.id.studio_item_area);

        unfoldText = (TextView) moreView.findViewById(R.id.unfold_more_text);
        moreView.findViewById(R.id.unfold_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends studios 1 to size - 1 and hides the divider on the last one. With three
                // studios, rows 1 and 2 are added and row 2 has no divider. A list of one or zero
                // studios adds nothing, and the unfold text is hidden either way.
                unfoldText.setVisibility(View.GONE);
                if (studioItems != null) {
                    if (studioItems.size() > 1) {
                        int itemCount = studioItems.size();
                        for (int i = 1; i < itemCount; i++) {
                            itemArea.addView(createStudioView(studioItems.get(i), i == itemCount - 1));
                        }
                    }
                }
            }
        });
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size here; without that the arrow would not show.
     */
    private Drawable getArrowDrawable() {
        Drawable drawable =getContext().getResources().getDrawable(isNew?R.drawable.investment_new_studio_arrow_packup:R.drawable.investment_old_studio_arrow_packup);
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public void bindData(Context context, Object data, int position) {
        // Runs first so that isNew is set before the unfold text color, the arrow and the row time
        // colors are chosen.
        super.bindData(context, data, position);
        if (data != null) {
            RecommendItem recommendItem = (RecommendItem) data;
            RecommendItem.StudioSection studioSection = recommendItem.getStudioSection();
            if (studioSection == null) {
                return;
            }

            // A holder that already shows moreView keeps its first rows; later binds only refresh
            // the base theme.
            if (contentArea.getChildCount() > 0) {
                return;
            }
            container.setVisibility(View.VISIBLE);
            title.setText(studioSection.getTitle());
            contentArea.removeAllViews();
            contentArea.addView(moreView);
            circleNumber.setText("02");

            studioItems = studioSection.getStudios();
            unfoldText.setTextColor(Color.parseColor(isNew ? "#ff3a98c4" : "#ff2e78d7"));
            unfoldText.setCompoundDrawables(null,null,getArrowDrawable(),null);
            if (studioItems != null && studioItems.size() > 0) {
                // The first row keeps its divider because unfolded rows are added below it.
                itemArea.addView(createStudioView(studioItems.get(0), false));
            }
        }
    }

    /**
     * hideDivider set to true hides the divider. Callers pass true only for the last unfolded
     * item.
     */
    private View createStudioView(RecommendItem.StudioSection.StudioItem studioItem, boolean hideDivider) {
        // Inflated without a parent; itemArea supplies default layout params when the row is
        // added.
        View studioItemView = inflater.inflate(R.layout.investment_package_studio_item, null);
        //头像
        ImageLoadUtils.displayLargePortrait(studioItem.getPortrait(), (ImageView) studioItemView.findViewById(R.id.portrait));
        //时间
        TextView messageTime = (TextView) studioItemView.findViewById(R.id.message_time);
        messageTime.setTextColor(Color.parseColor(isNew ? "#ff3a98c4" : "#ff2e78d7"));

        //工作室名
        TextView studioTitle = (TextView) studioItemView.findViewById(R.id.studio_name);
        studioTitle.setText(studioItem.getStudioName());
        //标签
        TextView tag = (TextView) studioItemView.findViewById(R.id.tag);
        tag.setText(studioItem.getTag());
        // The time text is set before padToWidth below, because padToWidth measures messageTime to
        // size the message prefix.
        messageTime.setText(studioItem.getMessageTime());
        TextView newMessage = (TextView) studioItemView.findViewById(R.id.message);
        StringBuffer spaceBuilder = padToWidth(messageTime, getContext().getResources().getDimension(R.dimen.text_12));
        spaceBuilder.append(studioItem.getMessage());
        newMessage.setText(spaceBuilder);
        //关注数
        TextView subscriptionCount = (TextView) studioItemView.findViewById(R.id.subscribe);
        subscriptionCount.setText(String.format(getContext().getResources().getString(R.string.subscribe_to_the_number), studioItem.getSubscribeCount()));
        //消息数
        TextView messageCount = (TextView) studioItemView.findViewById(R.id.message_count);
        // Formats the message count and the point count into one resource string.
        messageCount.setText(String.format(getContext().getResources().getString(R.string.message_count_of_the_dot), studioItem.getMessageCount(), studioItem.getPointCount()));
        //分隔线
        studioItemView.findViewById(R.id.divider).setVisibility(hideDivider ? View.GONE : View.VISIBLE);
        return studioItemView;
    }
}
