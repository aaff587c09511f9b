/*
 * Base class for agreement pages. It binds the title, content and close views, queues one request
 * task keyed by the subclass page type, and renders loaded content items. Subclasses supply
 * getPageType and loadData, and pass parsed ContentItem lists to renderContent. Items typed
 * "title" set the heading, and each other item becomes a styled paragraph TextView in the content
 * layout.
 */
package com.jalrevo.moerfinance.agreement;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.room.R;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议页签
 *
 */
public abstract class AgreementPage extends BaseViewGroup {

    private LinearLayout contentLayout;

    private TextView titleView;

    public AgreementPage(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        titleView = getRootView().findViewById(R.id.title);
        contentLayout = getRootView().findViewById(com.caibuluo.app.R.id.agreement_content);
        // Close clicks go to the listener the hosting activity sets, which in AgreementActivity
        // finishes the screen on R.id.close.
        getRootView().findViewById(com.caibuluo.app.R.id.close).setOnClickListener(getClickListener());
        applyTransparentStatusBar();
    }


    @Override
    public List<ListItem> getTasks() {
        // Exactly one task is queued, using the page type as its id, so runTask below recognises
        // it.
        List<ListItem> list = new ArrayList<>();
        // One request task is queued, keyed by the subclass page type, and runTask loads data
        // only when that same id comes back.
        list.add(new RequestTask(getPageType(), 0));
        return list;
    }

    @Override
    public void runTask(int id) {
        // Ids from other tasks are ignored, so loadData runs only for this page's own request.
        if (getPageType() == id) {
            loadData();
        }
    }

    protected abstract int getPageType();

    protected abstract void loadData();

    protected void renderContent(ArrayList<ContentItem> items) {
        // A null or empty list leaves the existing views and title untouched.
        if (items != null
                && items.size() > 0) {
            // Old paragraphs are removed first so that rendering twice does not duplicate content.
            contentLayout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (ContentItem item : items) {
                // Items are handled in list order, so if several items are typed "title" the last
                // one sets the heading.
                if ("title".equals(item.getType())) {
                    titleView.setText(item.getContent());
                } else {
                    TextView tv = new TextView(getContext());
                    // Every character matched by the bracket class becomes a plain space, then
                    // trim() drops leading and trailing spaces.
                    tv.setText(item.getContent().replaceAll("[ |  ]", " ").trim());
                    tv.setTextSize(13);
                    tv.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color11));
                    tv.setLineSpacing(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_9), 1.0f);
                    // The 40 px bottom padding separates consecutive paragraphs.
                    tv.setPadding(0, 0, 0, 40);
                    contentLayout.addView(tv, layoutParams);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.agreement_monthly;
    }
}
