package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.lib.R;

/**
 * A title bar whose middle shows a portrait (with a VIP icon) beside the title, and whose right
 * text can carry a badge.
 */
public class PortraitTitleBar extends TitleBar {

    private ImageView portraitView;
    private ImageView vipIconView;
    private View rightBadgeView;

    public PortraitTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        portraitView = (ImageView) getRootView().findViewById(R.id.portrait);
        vipIconView = (ImageView) getRootView().findViewById(R.id.vip_type);
        rightBadgeView = getRootView().findViewById(R.id.right_badge);
    }

    @Override
    protected void bindClickListener() {
        super.bindClickListener();
        View middle = getRootView().findViewById(R.id.middle);
        if (middle != null) {
            middle.setOnClickListener(getClickListener());
        }
    }

    /**
     * As TitleBar.setBarContent, with the portrait image shown until a portrait is loaded into
     * it; the portrait stays hidden until the caller shows it.
     */
    public void setBarContent(String leftTextContent, int leftImage, String title, int portraitImage,
                              String rightTextContent, int rightImage) {
        setBarContentSimple(leftTextContent, leftImage, title, rightTextContent, rightImage);
        if (portraitImage != 0) {
            portraitView.setImageResource(portraitImage);
        }
        portraitView.setVisibility(View.GONE);
    }

    public ImageView getPortraitView() {
        return portraitView;
    }

    public ImageView getVipIconView() {
        return vipIconView;
    }

    public View getRightBadgeView() {
        return rightBadgeView;
    }
}
