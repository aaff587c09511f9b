/*
 * Shows the profile header of the person being asked: portrait, badge, name, description, fan and
 * answer counts, and style labels. Each item appears in both a full and a collapsed ("shrink")
 * layout. setData supplies the id and any already-known Answerer, and onInit binds the views and
 * draws whatever is known. The task list makes runTask fetch fresh answerer data, then redraw it.
 * When the host is AskActivity, each redraw also pushes the answerer, price and ask type to the
 * activity and expands the header.
 */
package com.jalrevo.moerfinance.ask.askone;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.AppException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示问股人头像等信息的view
 */
public class AskHeaderView extends BaseViewGroup {

    private RelativeLayout headerLayout;

    /**
     * 投资达人头像
     */
    private ImageView portraitView;

    /**
     * 被提问人姓名
     */
    private TextView nameView;

    /**
     * 投资风格布局
     */
    private LinearLayout focusLayout;

    /**
     * 投资描述
     */
    private TextView descriptionView;

    /**
     * 粉丝数
     */
    private TextView fansView;

    /**
     * 回答数
     */
    private TextView answerCountView;

    /**
     * 滚动起来后右上角 姓名
     */
    private TextView shrinkName;

    /**
     * 滚动起来后右上角 投资描述
     */
    private TextView shrinkDescription;

    /**
     * 认证类型图标
     */
    private ImageView vipTypeView;

    /**
     * 滚动起来后右上角 投资风格
     */
    private LinearLayout shrinkFocusLayout;

    /**
     * 被回答的人
     */
    private Answerer answerer;

    /**
     * 布局Inflater
     */
    private LayoutInflater inflater;

    /**
     * 被提问人id
     */
    private String answererId;

    private static final String TAG = "AskHeaderBaseView";

    public AskHeaderView(Context context) {
        super(context);
    }

    /**
     * Must be called before the task runs, since the request uses answererId. answerer may be
     * null, in which case nothing is drawn until the fetch succeeds.
     */
    public void setData(String answererId, Answerer answerer){
        this.answerer = answerer;
        this.answererId = answererId;
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> result = new ArrayList<ListItem>();
        // This id must match the one checked in runTask, or the answerer request never runs.
        result.add(new RequestTask(268828682, 0));
        return result;
    }

    @Override
    public void runTask(int id) {
        if (id == 268828682) {
            AskManager.getInstance().requestAnswererInfo(answererId, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.result.toString());
                    try {
                        // The previous answerer is passed in to be filled, and the result replaces
                        // the field. It reaches the activity before bindAnswerer redraws, so the
                        // activity and the header hold the same object.
                        answerer = AskManager.getInstance().parseAnswerer(response.result.toString(), answerer);
                        if(getContext() instanceof AskActivity){
                            ((AskActivity)getContext()).setAnswerer(answerer);
                        }
                        bindAnswerer();
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (AppException) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Failures are only logged, so the header keeps showing whatever was bound
                    // before.
                    Logger.exception(TAG, "onFailure: " + msg, error);
                }
            });
        }
    }

    @Override
    public void onInit() {
        applyStatusBarView(getRootView().findViewById(R.id.top_bar), false);
        LinearLayout leftLayout = (LinearLayout) getRootView().findViewById(R.id.left);
        portraitView = (ImageView) getRootView().findViewById(R.id.portrait);
        vipTypeView = (ImageView) getRootView().findViewById(R.id.vip_type);
        nameView = (TextView) getRootView().findViewById(R.id.name);
        focusLayout = (LinearLayout) getRootView().findViewById(R.id.focus_layout);
        descriptionView = (TextView) getRootView().findViewById(com.jalrevo.core.R.id.description);
        fansView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.fans);
        answerCountView = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.answer_count);

        leftLayout.setOnClickListener(getClickListener());

        shrinkName = (TextView) getRootView().findViewById(R.id.shrink_name);
        shrinkFocusLayout = (LinearLayout) getRootView().findViewById(R.id.shrink_focus_layout);
        shrinkDescription = (TextView) getRootView().findViewById(R.id.shrink_description);
        bindAnswerer();
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.ask_header;
    }

    /**
     * Returns without drawing when no answerer is known yet, as happens in onInit before data
     * arrives. The inflater is created lazily on the first real bind, and addFocusItem depends on
     * it.
     */
    private void bindAnswerer() {
        if(answerer == null) {
            return;
        }
        if(inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        ImageLoadUtils.displayDefault(answerer.getPortraitUrl(), portraitView);
        LoginUtil.setVipIcon(answerer.getAvatarUrl(), vipTypeView);
        nameView.setText(answerer.getNickname());
        shrinkName.setText(answerer.getNickname());
        descriptionView.setText(answerer.getDescription());
        shrinkDescription.setText(answerer.getDescription());
        // 显示粉丝数与回答数
        fansView.setText(TextUtils.isEmpty(answerer.getFansCount()) ? getContext().getResources().getString(R.string.common_zero) :
                answerer.getFansCount());
        answerCountView.setText(TextUtils.isEmpty(answerer.getAnswerCountText()) ? getContext().getResources().getString(R.string.common_zero) :
                answerer.getAnswerCountText());

        List<Answerer.AnswerImage> labels = answerer.getAnswerImages();

        // Clearing both label rows first keeps repeated binds, once from onInit and once after the
        // fetch, from stacking duplicate labels.
        focusLayout.removeAllViews();
        shrinkFocusLayout.removeAllViews();

        descriptionView.setVisibility(TextUtils.isEmpty(answerer.getDescription())? View.GONE : View.VISIBLE);
        shrinkDescription.setVisibility(TextUtils.isEmpty(answerer.getDescription()) ? View.GONE : View.VISIBLE);

        if(labels != null && labels.size() != 0) {
            focusLayout.setVisibility(View.VISIBLE);
            shrinkFocusLayout.setVisibility(View.VISIBLE);
            // Each label is inflated twice, once per layout, because a single view cannot have two
            // parents.
            for(int i=0; i < labels.size(); i++) {
                Answerer.AnswerImage image = labels.get(i);
                addFocusItem(i, image, focusLayout);
                addFocusItem(i, image, shrinkFocusLayout);
            }
        } else {
            focusLayout.setVisibility(View.GONE);
            shrinkFocusLayout.setVisibility(View.GONE);
        }

        // Price and type are pushed only when the host is AskActivity. A non-favorite answerer
        // gets type "-1", which blocks submission. Price type "1" forces the price to "0";
        // otherwise the ask price is used.
        if(getContext() instanceof AskActivity){
            if(!answerer.isFavorite()) {
                ((AskActivity)getContext()).refreshAnswer(answerer.getAskPrice(), "-1");
            }else if ("1".equals(answerer.getPriceType())){
                ((AskActivity)getContext()).refreshAnswer("0", answerer.getPriceType());
            }else {
                ((AskActivity)getContext()).refreshAnswer(answerer.getAskPrice(), answerer.getPriceType());
            }
            ((AskActivity)getContext()).expandHeader();
        }
    }

    /**
     * Inflated with no parent, so the layout params come from addView. LinearLayout supplies
     * LinearLayout.LayoutParams there, which makes the cast below hold. Only items after the first
     * get the left gap, so the first label sits flush.
     */
    private void addFocusItem(int index, Answerer.AnswerImage image, LinearLayout layout) {
        View v = inflater.inflate(com.caibuluo.app.R.layout.ask_answerer_focus_item, null);
        ((TextView)v.findViewById(com.caibuluo.app.R.id.answerer_focus)).setText(image.getCaption());
        layout.addView(v);
        if(index != 0) {
            ((LinearLayout.LayoutParams)v.getLayoutParams()).leftMargin = getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_10);
        }
    }
}
