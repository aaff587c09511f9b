/*
 * Shows a shared course, salon, training camp or tutorial as a card in the studio chat, and opens
 * its detail screen when tapped. onAttach looks up the child views and registers the click
 * listener on the root view. setShareData then fills those views from a JSONObject and stores the
 * item id as the root view's tag. The listener reads share_type from the same object and the id
 * from that tag, so setShareData must run after onAttach and before any click.
 */
package com.jalrevo.moerfinance.studio.studioroom.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.college.course.CourseDetailActivity;
import com.jalrevo.moerfinance.college.salon.SalonDetailActivity;
import com.jalrevo.moerfinance.college.tutorial.info.TutorialInfoActivity;
import com.jalrevo.moerfinance.college.tutorial.introduction.TutorialCampIntroductionActivity;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import org.json.JSONObject;

public class ShareArticleView extends BaseViewGroup {

    private TextView articleName;
    private TextView articleSource;
    private TextView articleAbstract;
    private JSONObject shareData;
    private ImageView articlePortrait;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String shareType = shareData.optString("share_type");
            String tag = (String) v.getTag();
            // An empty or missing share_type opens nothing. Otherwise the tag set by bindData is
            // passed under a key that depends on the type, and any unlisted type falls back to the
            // tutorial info screen.
            if(StringUtils.isEmpty(shareType)){
                return;
            }

            Intent intent;
            if ("7".equals(shareData.optString("share_type"))){
                intent = new Intent(getContext(), TutorialCampIntroductionActivity.class);
                intent.putExtra("camp_id", (String) v.getTag());
            }else if ("12".equals(shareType)) {
                intent = new Intent(getContext(), CourseDetailActivity.class);
                intent.putExtra("PERIOD_ID", tag);
            } else if ("13".equals(shareType)) {
                intent = new Intent(getContext(), SalonDetailActivity.class);
                intent.putExtra("SALON_ID", tag);
            } else {
                intent = new Intent(getContext(), TutorialInfoActivity.class);
                intent.putExtra("tutorial_id", (String) v.getTag());
            }
            getContext().startActivity(intent);
        }
    };

    public ShareArticleView(Context context) {
        super(context);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        articleName = getRootView().findViewById(R.id.article_name);
        articleSource = getRootView().findViewById(R.id.article_source);
        articleAbstract = getRootView().findViewById(R.id.article_abstract);
        articlePortrait = getRootView().findViewById(R.id.article_portrait);
        // Default icon until bindData replaces it according to share_type.
        articlePortrait.setImageDrawable(getContext().getResources().getDrawable(R.drawable.share_training_camp));
        getRootView().setOnClickListener(clickListener);
    }

    public void setShareData(JSONObject shareData) {
        this.shareData = shareData;
        bindData();
    }

    private void bindData() {
        // Each field prefers one key and falls back to another when the first is empty; optString
        // gives an empty string for absent keys. For example,
        // {"title":"A","id":"5","share_type":"12"} shows title A, tags the root with 5, and a tap
        // then opens the course detail with PERIOD_ID 5.
        articleName.setText(StringUtils.isEmpty(shareData.optString("article_title")) ? shareData.optString("title") : shareData.optString("article_title"));
        articleSource.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.source), StringUtils.isEmpty(shareData.optString("user_name")) ? shareData.optString("article_src") : shareData.optString("user_name")));
        articleAbstract.setText(StringUtils.isEmpty(shareData.optString("desc")) ? shareData.optString("article_summary") : shareData.optString("desc"));
        getRootView().setTag(StringUtils.isEmpty(shareData.optString("article_id")) ? shareData.optString("id") : shareData.optString("article_id"));
        articlePortrait.setImageResource(getIconResId(shareData.optString("share_type")));
    }

    private int getIconResId(String shareType) {
        // Type 7 and every unlisted or empty type share the training-camp icon.
        if ("12".equals(shareType)) {
            return R.drawable.share_course_icon;
        } else if ("13".equals(shareType)) {
            return R.drawable.share_salong_icon;
        } else {
            return R.drawable.share_training_camp;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_share_article_and_news;
    }
}
