/*
 * Shared base for the numbered sections of the gift package list. The constructor inflates the
 * common section layout into container and hides it until a subclass has content to show.
 * Subclasses then fill title, circleNumber and contentArea. bindData sets isNew from the item's
 * user type and applies the matching theme, so subclasses call it before they read isNew.
 * padToWidth builds a text prefix sized to another view's width.
 */
package com.jalrevo.moerfinance.user.recommend.gift.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

/**
 * 投顾包礼物副holder
 */
public class BaseInvestmentHolder extends BaseRecyclerViewViewHolder {
    public TextView title;
    public LinearLayout contentArea;
    public TextView circleNumber;
    public View divider;
    /**
     * True when the bound item's user type equals "1". It keeps its previous value when bindData
     * gets null data.
     */
    public boolean isNew;
    private ImageView shadow;
    public TextView sampleText;

    public BaseInvestmentHolder(Context context, View itemView) {
        super(context, itemView);
        //创建通用item
        LayoutInflater inflater = LayoutInflater.from(context);
        View sectionView = inflater.inflate(R.layout.investment_package_item, null);
        container.addView(sectionView);
        // Stays hidden until a subclass finds its section in the data and shows it.
        container.setVisibility(View.GONE);

        title = (TextView) sectionView.findViewById(R.id.desc);
        contentArea = (LinearLayout) sectionView.findViewById(R.id.item_area);
        circleNumber = (TextView) sectionView.findViewById(R.id.circle_number);
        divider = sectionView.findViewById(R.id.vertical_divider);
        sampleText = (TextView) sectionView.findViewById(R.id.the_blank_space);
        shadow = (ImageView) sectionView.findViewById(R.id.shadow);

    }

    @Override
    public void bindData(Context context, Object data, int position) {
        if (data != null) {
            RecommendItem recommendItem = (RecommendItem) data;
            isNew = "1".equals(recommendItem.getUserType());
            applyUserTheme(isNew);
        }
    }

    /**
     * 根据新老用户改变样式
     */
    public void applyUserTheme(boolean isNewUser) {
        // Switches the circle, title and shadow backgrounds and the title and divider colors
        // between the two styles. A recycled holder can be re-themed because each of these values
        // is overwritten.
        BackgroundUtils.setBackground(circleNumber, loadDrawable(isNewUser ? R.drawable.investment_new_user_circle : R.drawable.investment_old_user_circle));
        BackgroundUtils.setBackground(title, loadDrawable(isNewUser ? R.drawable.investment_new_user_title_bg : R.drawable.investment_old_user_title_bg));
        BackgroundUtils.setBackground(shadow, loadDrawable(isNewUser ? R.drawable.investment_new_user_shadow_circle : R.drawable.investment_old_user_shadow_circle));
        title.setTextColor(Color.parseColor(isNewUser ? "#3a98c4" : "#2e78d7"));
        divider.setBackgroundColor(Color.parseColor(isNewUser ? "#263BA1D0" : "#262E78D7"));
    }

    private Drawable loadDrawable(int id) {
        return getContext().getResources().getDrawable(id);
    }

    /**
     * 根据比例修复item左右文本
     */
    public StringBuffer padToWidth(TextView leftView, float rightTextSize) {
        // Measures leftView and sampleText with no width limit, then counts how many sample widths
        // fit in leftView's width. For example, a 120px view and a 30px sample give 4 copies of
        // the empty string resource. sampleText must measure wider than zero, or the integer
        // division throws.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        leftView.measure(widthSpec, widthSpec);
        int leftWidth = leftView.getMeasuredWidth();
        sampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        sampleText.measure(widthSpec, widthSpec);
        StringBuffer spaceBuilder = new StringBuffer();
        int count = leftWidth / sampleText.getMeasuredWidth();
        for (int i = 0; i < count; i++) {
            spaceBuilder.append(getContext().getResources().getString(R.string.empty));
        }
        return spaceBuilder;
    }


    @Override
    public void bindEmpty(Context context, int position) {

    }
}
