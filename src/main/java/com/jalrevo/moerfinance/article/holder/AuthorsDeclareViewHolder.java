/*
 * Binds the author statement block of an article: writer status, praise and reward controls, a
 * purchased area with a disclaimer, and an assistant entry. bind stores the article. bindStatus
 * then hides parts according to stock and writer status, and bindListeners reads the praise flag
 * and wires one click listener to the praise, reward and assistant areas. The click listener reads
 * the stored article, so bind must run before any click. Praise, reward and assistant actions each
 * pass a login check first.
 */
package com.jalrevo.moerfinance.article.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleUtil;
import com.jalrevo.moerfinance.core.chat.ChatHelper;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.RewardDialog;
import com.jalrevo.moerfinance.login.LoginUtil;

/**
 * 作者声明内容及付费文章相关逻辑的封装
 */
public class AuthorsDeclareViewHolder extends BaseViewHolder {

    private LinearLayout assistantArea;
    private TextView writerStatusView;
    private LinearLayout praiseRewardArea;
    private View purchasedArea;
    private LinearLayout praiseArea;
    private LinearLayout rewardArea;
    private ImageView bigPraiseIcon;
    private TextView praiseView;
    private TextView disclaimerView;
    private boolean praised;
    private ArticleData article;
    private final static String TAG = "AuthorsDeclareViewHolder";

    public AuthorsDeclareViewHolder(Context context, View rootView) {
        super(context, rootView);
        purchasedArea = rootView.findViewById(R.id.purchased_area);
        disclaimerView = rootView.findViewById(R.id.disclaimer);
        writerStatusView = rootView.findViewById(R.id.writer_status_detail);
        praiseRewardArea = rootView.findViewById(R.id.praise_reward_area);
        bigPraiseIcon = rootView.findViewById(R.id.big_praise_icon);
        praiseView = rootView.findViewById(R.id.praise);
        praiseArea = rootView.findViewById(R.id.praise_area);
        rewardArea = rootView.findViewById(R.id.reward_area);
        assistantArea = rootView.findViewById(R.id.assistant_area);
    }

    @Override
    public void bind(ArticleData article) {
        this.article = article;
        bindStatus(article);
        // The purchased area and disclaimer show only for purchase status "1" or "2"; any other
        // value, null included, hides them.
        if ("1".equals(article.getPurchaseStatus()) || "2".equals(article.getPurchaseStatus())) {
            purchasedArea.setVisibility(View.VISIBLE);
            bindDisclaimer(article);
        } else {
            purchasedArea.setVisibility(View.GONE);
        }
        // The assistant entry shows only when the author id is "2" and the purchase status is "1".
        if ("2".equals(article.getAuthorId()) && "1".equals(article.getPurchaseStatus())) {
            assistantArea.setVisibility(View.VISIBLE);
        } else {
            assistantArea.setVisibility(View.GONE);
        }

    }

    private void bindStatus(ArticleData article) {
        // This method only hides views; any visible state comes from the layout.
        if (!article.hasStock()) {
            praiseRewardArea.setVisibility(View.GONE);
            writerStatusView.setVisibility(View.INVISIBLE);
        }
        // The status counts as missing when it is null, empty, only whitespace or the literal
        // string "null". INVISIBLE keeps its space in the layout, and the text is still set
        // afterward.
        if (TextUtils.isEmpty(article.getWriterStatus()) || (article.getWriterStatus().trim().length() < 1) || article.getWriterStatus().equals("null")) {
            writerStatusView.setVisibility(View.INVISIBLE);
        }
        writerStatusView.setText(article.getWriterStatus());
        bindListeners(article);
    }

    private void bindListeners(ArticleData article) {
        // The flag is compared after upper-casing, so "y" and "Y" both mean praised.
        praised = "Y".equals(article.getPraisedFlag().toUpperCase());
        setPraised(praised);
        praiseArea.setTag(article.getArticleId());
        rewardArea.setTag(article.getArticleId());
        praiseArea.setOnClickListener(clickListener);
        rewardArea.setOnClickListener(clickListener);
        assistantArea.setOnClickListener(clickListener);
    }

    /**
     * Writes the flag back into the article as "Y" or "N" and keeps it in praised for the next
     * praise click. It then updates the icon's selected state and the label.
     */
    public void setPraised(boolean praised) {
        if (null != article) {
            article.setPraisedFlag(praised ? "Y" : "N");
        }
        this.praised = praised;
        bigPraiseIcon.setSelected(praised);
        praiseView.setText(getPraiseText(article.getPraisedFlag()));
    }

    private String getPraiseText(String num) {
        return "0".equals(num) ? getContext().getResources().getString(com.jalrevo.pay.R.string.praise)
                : String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.praise_count_tip), article.getPraisedFlag());
    }

    private void bindDisclaimer(ArticleData article) {
        if (TextUtils.isEmpty(article.getDisclaimer())) {
            disclaimerView.setVisibility(View.GONE);
        } else {
            disclaimerView.setText(article.getDisclaimer());
            disclaimerView.setVisibility(View.VISIBLE);
        }
    }

    private void showRewardDialog() {
        // Covers a click that arrives before bind has stored an article by showing a toast instead
        // of a dialog.
        if (null == article) {
            ToastUtils.showToast(com.jalrevo.pay.R.string.common_operation_fast);
            return;
        }
        // The dialog opens only when the login check passes, and it is filled from the stored
        // article's author id, article id and title.
        if (LoginUtil.checkLogin(getContext())) {
            RewardDialog dialog = new RewardDialog(getContext());
            dialog.setOrderInfo(article.getAuthorId(), article.getArticleId(), article.getTitle());
            dialog.show();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String stockCode = (String) v.getTag();
            switch (v.getId()) {
                case R.id.praise_area:
                    if (LoginUtil.checkLogin(getContext())) {
                        // The current praised state is sent along. This listener does not flip it,
                        // so praised changes only through setPraised.
                        ArticleUtil.praiseArticle(article.getArticleId(), praised);
                    }
                    break;
                case R.id.reward_area:
                    showRewardDialog();
                    break;
                case R.id.assistant_area:
                    if (LoginUtil.checkLogin(getContext())) {
                        ChatHelper.openChat(getContext(), "100115326");
                    }
                default:
                    break;
            }

        }
    };
}
