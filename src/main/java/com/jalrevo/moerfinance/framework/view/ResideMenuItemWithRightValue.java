/*
 * A menu row that adds a right-side caption and value by overriding initViews, which the parent
 * constructor invokes, so the two extra views are found during construction. Its setters write to
 * those two views, and their visibility is toggled together.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.widget.TextView;

import com.jalrevo.pay.R;

/**
 * 右边带数值的itemView
 */
public class ResideMenuItemWithRightValue extends ResideMenuItem {
    /**
     * 右边文字说明
     */
    private TextView rightText;
    /**
     * 右边数值
     */
    private TextView rightValue;
    // the super constructor already calls the overridden initViews
    public ResideMenuItemWithRightValue(Context context) {
        super(context);
    }

    /**
     * Sets the icon and title itself after the single-argument super constructor has inflated and
     * cached the views.
     */
    public ResideMenuItemWithRightValue(Context context, int icon, int title) {
        super(context);
        this.icon.setImageResource(icon);
        this.title.setText(context.getResources().getString(title));
    }

    @Override
    protected void initViews(Context context) {
        // The super call comes first so the layout is inflated before the right-side views are
        // looked up in it.
        super.initViews(context);
        rightText = (TextView) findViewById(R.id.right_text);
        rightValue = (TextView) findViewById(com.caibuluo.app.R.id.right_value);
    }

    public void setRightText(int rightTextStringId){
        rightText.setText(rightTextStringId);
    }

    public void setRightValue(String rightValueString){
        rightValue.setText(rightValueString);
    }

    /**
     * 设置右边文字说明和数值的可见性
     */
    public void setRightContentVisibility(int visibility){
        // Both views take the same visibility value, so they always show or hide as a pair.
        rightText.setVisibility(visibility);
        rightValue.setVisibility(visibility);
    }
}
