/*
 * Shows a read-only notice row in the shared studio_subscribe_content layout. initView hides the
 * edit area and its reminder, shows the reminder area, and sets the size and color of the name
 * text; setContentName then fills that text.
 */
package com.jalrevo.moerfinance.studio.subscribe.content;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class SubscribeNoticeContent extends BaseViewGroup {

    private TextView contentName;

    public SubscribeNoticeContent(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.studio_subscribe_content;
    }

    @Override
    public void initView() {
        findChild(com.caibuluo.app.R.id.studio_subscribe_content).setBackgroundResource(R.color.color11);
        findChild(com.caibuluo.app.R.id.edit_area).setVisibility(View.GONE);
        findChild(com.caibuluo.app.R.id.edit_remind).setVisibility(View.GONE);
        findChild(com.caibuluo.app.R.id.remind_area).setVisibility(View.VISIBLE);
        contentName = (TextView) findChild(com.caibuluo.app.R.id.content_name);
        contentName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentName.setTextColor(getContext().getResources().getColor(R.color.color6));
    }

    /**
     * Depends on initView having run, since contentName is assigned only there.
     */
    public void setContentName(String contentName) {
        this.contentName.setText(contentName);
    }

    /**
     * Looks views up from getRootView() instead of from this view group.
     */
    private View findChild(int resId) {
        return getRootView().findViewById(resId);
    }

    /** The view keeps the context it was made with; the page passes that same one. */
    public void setContext(Context context) {
    }
}
