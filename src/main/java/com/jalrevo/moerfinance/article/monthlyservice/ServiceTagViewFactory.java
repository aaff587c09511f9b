/*
 * Builds the benefit tags shown in the service dialog as TextViews with fixed-colour text and a
 * left icon. createTag is the column-0 case of createTagView. Column 0 leaves a 50 dp gap on the
 * right. A positive column count instead gives each tag a minimum width equal to its share of the
 * screen width minus reservedWidth.
 */
package com.jalrevo.moerfinance.article.monthlyservice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.i.articleservice.ServiceItem;
import com.jalrevo.moerfinance.util.DimenUtils;

public class ServiceTagViewFactory {

    private final Context context;

    public ServiceTagViewFactory(Context context) {
        this.context = context;
    }

    public View createTag(ServiceItem tag, int textSize, int drawablePadding) {
        return createTagView(tag, textSize, 0, drawablePadding);
    }

    public View createTagView(ServiceItem tag, int textSize, int column, int drawablePadding) {
        TextView tv = new TextView(context);
        tv.setText(tag.getName());
        tv.setTextSize(textSize);
        tv.setTextColor(Color.parseColor("#FFFF791F"));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if (column == 0) {
            tv.setPadding(DimenUtils.dpToPx(0), DimenUtils.dpToPx(7), DimenUtils.dpToPx(50), DimenUtils.dpToPx(7));
        } else {
            tv.setPadding(0, DimenUtils.dpToPx(7), 0, DimenUtils.dpToPx(7));
            // Example: with screenWidth 1080 px and reservedWidth 72 px, three columns give (1080
            // - 72) / 3 = 336 px per tag.
            tv.setMinWidth((DimenUtils.screenWidth - reservedWidth) / column);
        }
        Drawable drawable = context.getResources().getDrawable(getIconRes(tag.getIconType(),column));
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are first set
        // to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setCompoundDrawablePadding(DimenUtils.dpToPx(drawablePadding));
        return tv;
    }

    private final static int reservedWidth = DimenUtils.dpToPx(24);

    private int getIconRes(int type,int column) {
        // Every type and column maps to the same drawable.
        return R.drawable.article_monthly_dialog_svip;
    }
}
