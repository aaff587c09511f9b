/*
 * Renders a shared studio article as a chat card. onAttach looks up the title, abstract and
 * portrait views. setData stores the JSON, takes shared_id from it and fills the two text views. A
 * tap on the root records the click in user preferences, updates the message counter's tips and
 * opens whatever page PageRouter builds from shared_id. setData writes into views found in
 * onAttach, so onAttach must have run first or bindData meets null fields.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import com.jalrevo.moerfinance.router.PageRouter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.json.JSONObject;

/**
 * 工作室文章卡片
 */
public class ShareArticleView3 extends BaseViewGroup {
    private String sharedId;
    private JSONObject json;
    private TextView titleText;
    private ImageView portraitImage;
    private TextView abstractText;

    public ShareArticleView3(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_share_article_and_news;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        titleText = (TextView) getRootView().findViewById(R.id.article_name);
        abstractText = (TextView) getRootView().findViewById(R.id.article_abstract);
        // The abstract is capped at four lines. The portrait is fixed to a studio icon and the
        // source line is hidden, so nothing per article is shown there.
        abstractText.setMaxLines(4);
        portraitImage = (ImageView) getRootView().findViewById(R.id.article_portrait);
        portraitImage.setImageResource(R.drawable.studio_open_account_icon);
        getRootView().findViewById(R.id.article_source).setVisibility(View.GONE);
        getRootView().setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each preference call can throw RemoteException. The exception is only printed, so a
            // failed record does not stop the tip update or the navigation that follow.
            try {
                SpManager.getInstance().getUserPreferences().recordArticleClick();
            } catch (android.os.RemoteException e) {
                e.printStackTrace();
            }
            recordArticleAction();

            Intent intent = PageRouter.buildIntent(getContext(), sharedId);
            // PageRouter may give no intent for an unknown or empty id; then the tap does
            // nothing.
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };


    private void recordArticleAction() {
        // Which counter call is made depends on whether a click record exists: without one tip
        // slot 4 is set to 1, with one it is cleared.
        boolean hasRecord = false;
        try {
            hasRecord = SpManager.getInstance().getUserPreferences().hasArticleClickRecord();
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        if(!hasRecord){
            UserManager.getInstance().getMessageCounter().setTips(4,1);
        }else {
            UserManager.getInstance().getMessageCounter().clearTips(4);
        }
    }

    /**
     * json must be non-null. A missing key yields an empty string through optString, so sharedId
     * becomes "" rather than null.
     */
    public void setData(JSONObject json) {
        this.json = json;
        sharedId = json.optString("shared_id");
        bindData();
    }

    private void bindData() {
        titleText.setText(json.optString("title"));
        abstractText.setText(json.optString("content"));
    }
}
