/*
 * Base for monitor card holders: the constructor finds the shared header and content views, sets
 * the more text and title size, and hides the content area until a subclass has data. Subclasses
 * override bindMonitorInfo; helpers format string resources, read dimensions, and render a small
 * tag view into a bitmap that buildTitleWithIcon places after a title as an image span.
 */
package com.jalrevo.moerfinance.research.monitoring.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.research.model.MonitorInfo;
import com.jalrevo.research.R;

public abstract class BaseMonitorViewHolder extends BaseRecyclerViewViewHolder {

    public TextView moreView;
    public TextView titleView;
    public View contentView;
    public LinearLayout contentContainer;
    public ImageView arrowView;
    public ImageView helpIcon;

    public BaseMonitorViewHolder(Context context, View view) {
        super(context, view);

        moreView = view.findViewById(R.id.tips);
        moreView.setText(context.getResources().getString(R.string.more_text));
        view.findViewById(R.id.bar_arrow).setVisibility(View.VISIBLE);

        titleView = view.findViewById(R.id.header_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.jalrevo.lib.R.dimen.text_15));
        this.contentContainer = view.findViewById(R.id.commodity_container);
        arrowView = view.findViewById(R.id.bar_arrow);
        helpIcon = view.findViewById(R.id.monitor_help_icon);
        contentView = view.findViewById(R.id.container);
        // Stays hidden until a subclass's bind finds items and makes it visible.
        contentView.setVisibility(View.GONE);
    }

    /**
     * Both are empty by default; subclasses override bindMonitorInfo to fill the card.
     */
    @Override
    public void onBind(Context context, int index) {
    }

    public void bindMonitorInfo(MonitorInfo info, int type) {

    }

    public String getFormattedString(int stringResId, String arg) {
        return String.format(getContext().getResources().getString(stringResId), arg);
    }

    /**
     * text is the label drawn into the icon and source the visible title. The appended " {title}"
     * has eight characters and the span covers its last seven, keeping the space as a gap: "ABC"
     * gives "ABC {title}", spanned from 4 to 11. Changing the placeholder means changing the 7.
     */
    public SpannableStringBuilder buildTitleWithIcon(String text, String source) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(source + " {title}");
        View iconView = createHeadlineIcon(text);
        Bitmap bitmap = iconView.getDrawingCache();
        // The trailing placeholder is replaced by the rendered tag icon.
        spannable.setSpan(new HeadlineIconSpan(getContext(), bitmap), spannable.length() - 7, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * Inflated without a parent and never attached, so it is measured with unspecified specs to
     * take its natural size, laid out at the origin and has its drawing cache built, which
     * buildTitleWithIcon reads back as a bitmap.
     */
    public View createHeadlineIcon(String stockFlag) {
        View source = LayoutInflater.from(getContext()).inflate(R.layout.research_stock_headlines_item_icon, null);
        TextView sourceView = (TextView) source.findViewById(R.id.from);
        sourceView.setText(stockFlag);
        sourceView.setPadding(getDimenPixelOffset(R.dimen.gap_4), 0, getDimenPixelOffset(R.dimen.gap_4), 0);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_10));
        BackgroundUtils.setBackground(getContext(), sourceView, R.drawable.research_shape_blue_square_bg);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        source.measure(w, h);
        source.layout(0, 0, source.getMeasuredWidth(), source.getMeasuredHeight());
        source.buildDrawingCache();
        return source;
    }

    public int getDimenPixelOffset(int resId) {
        return getContext().getResources().getDimensionPixelOffset(resId);
    }

}
