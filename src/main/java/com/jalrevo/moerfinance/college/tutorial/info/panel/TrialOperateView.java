/*
 * Fills the trial area with a course's writer, activity, price, tips and join button. After
 * onInit, bindInfo does this work. It can be called again on the same instance, since
 * OperateHeaderView reuses one, so each call rewrites the fields it handles.
 */
package com.jalrevo.moerfinance.college.tutorial.info.panel;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * 试用区域
 */
public class TrialOperateView extends BaseViewGroup {

    private ImageView portrait;
    private TextView writerName;
    private TextView activitiesName;
    private TextView price;
    private View tipsArea;
    private TextView tipsText;
    private Button joinButton;

    public TrialOperateView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutorial_info_header_operate_trial;
    }

    @Override
    public void onInit() {
        View view = getRootView();
        portrait = (ImageView) view.findViewById(R.id.writer_portrait);
        writerName = (TextView) view.findViewById(R.id.writer_name);
        activitiesName = (TextView) view.findViewById(R.id.tutorial_activities_name);
        price = (TextView) view.findViewById(R.id.tutorial_price);
        tipsArea = view.findViewById(R.id.tutorial_share_article_tips_area);
        tipsText = (TextView) view.findViewById(R.id.tutorial_share_article_tips);

        joinButton = (Button) view.findViewById(R.id.tutorial_join_camp);
        joinButton.setOnClickListener(getClickListener());

        view.findViewById(R.id.tutorial_camp_info_area).setOnClickListener(getClickListener());
    }

    /**
     * 绑定数据
     */
    public void bindInfo(TutorialCourseInfo info) {
        // No info or an empty writer name hides the whole area and leaves the other fields as they
        // were.
        if (info == null || StringUtils.isEmpty(info.getWriterName())) {
            getRootView().setVisibility(View.GONE);
            return;
        }
        getRootView().setVisibility(View.VISIBLE);

        writerName.setText(String.format(loadString(com.jalrevo.pay.R.string.tutorial_info_writer_name), info.getWriterName()));
        // The built-in share tip shows only when the user has not joined, the course is locked,
        // sharing is required and the info carries no tip. Otherwise a non-empty tip from the info
        // is shown, and the area is hidden when there is none.
        if (!info.isJoined() && !info.isUnlocked() && info.isShareRequired() && StringUtils.isEmpty(info.getTips())) { // 需要分享
            tipsArea.setVisibility(View.VISIBLE);
            tipsText.setText(getContext().getString(com.jalrevo.pay.R.string.tutorial_share_article_tips));
        } else {
            if (StringUtils.isEmpty(info.getTips())) {
                tipsArea.setVisibility(View.GONE);
            } else {
                tipsArea.setVisibility(View.VISIBLE);
                tipsText.setText(info.getTips());
            }
        }
        activitiesName.setText(info.getActivityName());
        // An empty price leaves the price text unchanged, so a reused view keeps what it showed
        // before.
        if (!StringUtils.isEmpty(info.getPrice())) {
            price.setText(String.format(loadString(com.jalrevo.pay.R.string.tutorial_price_year), info.getPrice()));
        }
        ImageLoadUtils.displayDefault(info.getWriterPortrait(), portrait);

        // Joined users get a disabled button with the joined label, and all others get an enabled
        // buy-now button.
        joinButton.setEnabled(!info.isJoined());
        joinButton.setText(getContext().getResources().getString(info.isJoined() ? com.jalrevo.pay.R.string.tutorial_camp_joined : com.jalrevo.pay.R.string.buy_now));
    }

    private String loadString(int resId) {
        return getContext().getResources().getString(resId);
    }
}
