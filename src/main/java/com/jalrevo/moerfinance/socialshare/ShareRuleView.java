/*
 * Inflates the social_rule layout into a collapsible rules section. The activity_rules header and
 * the arrow share one listener that shows or hides the rule_text block and turns the arrow to
 * match. Callers take the inflated layout from ruleView.
 */
package com.jalrevo.moerfinance.socialshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caibuluo.app.R;

/**
 * 活动说明
 *
 */
public class ShareRuleView {

    View ruleView;
    private ImageView arrowView;
    private LinearLayout ruleText;

    private View.OnClickListener ruleToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isShown also depends on the visibility of ancestors, not only of rule_text itself;
            // rotation 180 marks the expanded state and 360 (the same as 0) the collapsed one.
            if (ruleText.isShown()) {
                arrowView.setRotation(360);
                ruleText.setVisibility(View.GONE);
            } else {
                arrowView.setRotation(180);
                ruleText.setVisibility(View.VISIBLE);
            }
        };
    };

    public ShareRuleView(Context context) {
        LayoutInflater rule =  LayoutInflater.from(context);
        ruleView = rule.inflate(R.layout.social_rule, null);
        ruleView.findViewById(R.id.activity_rules).setOnClickListener(ruleToggleListener);
        arrowView = (ImageView) ruleView.findViewById(R.id.arrow);
        arrowView.setOnClickListener(ruleToggleListener);
        ruleText = (LinearLayout) ruleView.findViewById(R.id.rule_text);
    }

}
