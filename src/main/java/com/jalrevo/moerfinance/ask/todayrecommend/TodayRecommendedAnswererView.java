/*
 * Shows two lists of answerers read from the shared AskManager singleton, each drawn as freshly
 * inflated rows in its own container. getTasks names two task ids; for each id, runTask starts a
 * request whose callback only parses the result into AskManager, and onDataReady later reads the
 * stored list back. Tapping a recommended row opens the ask flow directly. Tapping a limit-free
 * row goes through setLimitFree, which records the row in currentLimitFree and either shows a
 * limit-full dialog or fetches the answerer's details to choose a dialog. All dialog actions read
 * currentLimitFree when pressed, so they act on whichever limit-free row was tapped last.
 */
package com.jalrevo.moerfinance.ask.todayrecommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.ask.questionandanswererlist.FreeAskHelper;
import com.jalrevo.moerfinance.ask.questionandanswererlist.FreeCardDialogHelper;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.ask.AskUtils;
import com.jalrevo.moerfinance.core.ask.LimitFreeAnswerer;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Two sections: limit-free answerers and today's recommended answerers. runTask fetches each
 * list into AskManager, and onDataReady draws it for the matching task id.
 */
public class TodayRecommendedAnswererView extends BaseViewGroup {
    private static final String TAG = "TodayRecommendedAnswerer";

    public TodayRecommendedAnswererView(Context context) {
        super(context);
    }

    /**
     * Set in onInit. Both show methods inflate through it, so they need onInit to have run first.
     */
    private LayoutInflater inflater;
    private LinearLayout limitFreeContainer;
    private LinearLayout recommendedContainer;

    private FreeCardDialogHelper dialogHelper = new FreeCardDialogHelper();

    /**
     * The limit-free row that the listeners below act on. It starts as an empty LimitFreeAnswerer
     * and is replaced by each call to setLimitFree.
     */
    private LimitFreeAnswerer currentLimitFree = new LimitFreeAnswerer();
    /**
     * Dialog action that does nothing except return true.
     */
    private ConfirmDialog.OnConfirmClickListener noopClickAction = new ConfirmDialog.OnConfirmClickListener() {
        @Override
        public boolean onClick() {
            return true;
        }
    };

    /**
     * Reads currentLimitFree when the button is pressed, not when the dialog was built.
     */
    private ConfirmDialog.OnConfirmClickListener answererClickAction = new ConfirmDialog.OnConfirmClickListener() {
        @Override
        public boolean onClick() {
            AskUtils.startAskActivity(getContext(), currentLimitFree.getAnswerer().getAnswererId(), currentLimitFree.getAnswerer());
            return true;
        }
    };

    /**
     * Same action as answererClickAction, but as a view click listener for FreeAskHelper's dialog.
     */
    private View.OnClickListener answererItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AskUtils.startAskActivity(getContext(), currentLimitFree.getAnswerer().getAnswererId(), currentLimitFree.getAnswerer());
        }
    };

    @Override
    public void onInit() {
        // The two containers found here receive the rows drawn by showLimitFree and
        // showRecommended.
        limitFreeContainer = (LinearLayout) getRootView().findViewById(R.id.limit_free_container);
        recommendedContainer = (LinearLayout) getRootView().findViewById(R.id.recommended_container);
        TextView headerTitle = (TextView) getRootView().findViewById(com.jalrevo.lib.R.id.header_title);
        TextView more = (TextView) getRootView().findViewById(R.id.free);
        headerTitle.setText(com.jalrevo.pay.R.string.operations_recommended);
        // INVISIBLE keeps the view's space in the header row, unlike GONE.
        more.setVisibility(View.INVISIBLE);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.today_recommended_answerer;
    }

    /**
     * Task ids must match those checked in runTask and onDataReady. The limit-free task is
     * added first.
     */
    @Override
    public List<ListItem> getTasks() {
        // The second RequestTask argument is 0 for both tasks.
        List<ListItem> result = new ArrayList<ListItem>();
        // limit-free answerer list
        result.add(new RequestTask(AskManager.TASK_LIMIT_FREE_LIST, 0));
        // today's recommended answerer list
        result.add(new RequestTask(AskManager.TASK_RECOMMEND_LIST, 0));
        return result;
    }

    /**
     * Header and divider show when either list has items, but only the section whose task id arrived
     * is redrawn. If both lists are null or empty, both are hidden and nothing is drawn.
     */
    @Override
    public void onDataReady(int taskId) {
        // Any other task id is ignored.
        if (taskId == AskManager.TASK_LIMIT_FREE_LIST || taskId == AskManager.TASK_RECOMMEND_LIST) {
            // For example, if the limit-free list arrives empty while the recommend list already
            // holds two items, the header stays visible and showLimitFree just clears its
            // container.
            if ((AskManager.getInstance().getLimitFreeList() != null && AskManager.getInstance().getLimitFreeList().size() != 0) ||
                    (AskManager.getInstance().getRecommendList() != null && AskManager.getInstance().getRecommendList().size() != 0)) {

                getRootView().findViewById(R.id.header_view).setVisibility(View.VISIBLE);
                getRootView().findViewById(com.jalrevo.pay.R.id.divider).setVisibility(View.VISIBLE);
                if (taskId == AskManager.TASK_LIMIT_FREE_LIST) {
                    showLimitFree(AskManager.getInstance().getLimitFreeList());
                } else {
                    showRecommended(AskManager.getInstance().getRecommendList());
                }
            } else {
                // Neither container is cleared in this branch, so rows drawn earlier stay below
                // the hidden header.
                getRootView().findViewById(R.id.header_view).setVisibility(View.GONE);
                getRootView().findViewById(com.jalrevo.pay.R.id.divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first row of a list gets gap_10 as its top padding and every later row gets gap_16.
     * Left, right and bottom padding are kept as inflated.
     */
    public void applyTopPadding(RelativeLayout container, int index) {
        int top = getContext().getResources().getDimensionPixelSize(
                index == 0 ? com.jalrevo.lib.R.dimen.gap_10 : com.jalrevo.lib.R.dimen.gap_16);
        container.setPadding(container.getPaddingLeft(), top, container.getPaddingRight(), container.getPaddingBottom());

    }

    /**
     * Clears and rebuilds the section. Price type "1" is shown as free, "0" shows the ask price,
     * and any other value falls back to a plain label.
     */
    private void showRecommended(ArrayList<Answerer> list) {
        recommendedContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            Answerer item = list.get(i);

            // Each row gets a new view, inflated with a null parent, and a new holder. The holder
            // lives only for this iteration; the tag holds the data item, not the holder.
            View itemView = inflater.inflate(R.layout.question_answer_answerer_item, null);
            RecommendedHolder holder = new RecommendedHolder();
            holder.container = (RelativeLayout) itemView.findViewById(com.jalrevo.core.R.id.container);
            holder.infoLayout = (RelativeLayout) itemView.findViewById(R.id.answerer_info_layout);
            holder.baseInfo = (RelativeLayout) itemView.findViewById(R.id.answerer_base_info);

            holder.portrait = (ImageView) itemView.findViewById(R.id.answerer_portrait);
            holder.userType = (ImageView) itemView.findViewById(R.id.user_type);
            holder.name = (TextView) itemView.findViewById(R.id.answerer_name);

            holder.answerCount = (TextView) itemView.findViewById(R.id.answer_number);
            holder.praiseCount = (TextView) itemView.findViewById(R.id.praise_number);

            holder.priceArea = (LinearLayout) itemView.findViewById(R.id.price_area);
            holder.price = (TextView) itemView.findViewById(R.id.price);
            holder.priceAsk = (TextView) itemView.findViewById(R.id.price_ask);

            holder.description = (TextView) itemView.findViewById(R.id.answerer_description);

            // The portrait loads from the portrait URL, while the VIP icon below is set from the
            // avatar URL.
            ImageLoadUtils.displayDefault(item.getPortraitUrl(), holder.portrait);

            applyTopPadding(holder.container, i);

            holder.name.setText(item.getNickname());
            holder.answerCount.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.number_of_answer), item.getAnswerCountText()));
            holder.praiseCount.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.number_of_praise), item.getPraiseCount()));
            holder.description.setText(item.getDescription());
            LoginUtil.setVipIcon(item.getAvatarUrl(), holder.userType);

            String type = item.getPriceType();
            if ("1".equals(type)) { //免费
                holder.priceArea.setBackgroundResource(R.drawable.question_answer_free_bg);
                holder.priceAsk.setText(com.jalrevo.pay.R.string.free_to_ask);
                holder.priceAsk.setTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
                holder.price.setVisibility(View.GONE);
            } else if ("0".equals(type)) {
                // Only the ask-price style overrides the horizontal padding, setting gap_8 on both
                // sides and keeping the top and bottom.
                int padding = getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_8);
                holder.priceArea.setBackgroundResource(R.drawable.question_answer_half_price_bg);
                holder.priceArea.setPadding(padding, holder.priceArea.getPaddingTop(), padding, holder.priceArea.getPaddingBottom());
                holder.priceAsk.setText(com.jalrevo.pay.R.string.ask);
                holder.priceAsk.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color_2d92cc));
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(item.getAskPrice());
            } else { //点进来看
                holder.priceAsk.setText("点进来看");
                holder.price.setVisibility(View.GONE);
            }

            // Each inflated row has its own header_view. It is hidden so only this view's shared
            // header appears.
            itemView.findViewById(R.id.header_view).setVisibility(View.GONE);
            recommendedContainer.addView(itemView);
            // The click listener reads the Answerer back from the tag, so every row shares the
            // same listener code.
            itemView.setTag(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Answerer answerer = (Answerer) v.getTag();
                    // Recommended rows go straight to startAskingAQuestion, with no
                    // remaining-count check or dialog.
                    AskUtils.startAskingAQuestion(getContext(), answerer.getAnswererId(), answerer);
                }
            });
        }
    }

    private void showLimitFree(ArrayList<LimitFreeAnswerer> list) {
        limitFreeContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LimitFreeAnswerer item = list.get(i);
            View itemView = inflater.inflate(R.layout.question_answer_answerer_free_limit_item, null);
            LimitFreeHolder holder = new LimitFreeHolder();

            holder.container = (RelativeLayout) itemView.findViewById(com.jalrevo.core.R.id.container);
            holder.infoContainer = (RelativeLayout) itemView.findViewById(R.id.info_container);

            holder.infoLayout = (RelativeLayout) itemView.findViewById(R.id.answerer_info_layout);
            holder.baseInfo = (RelativeLayout) itemView.findViewById(R.id.answerer_base_info);
            holder.portrait = (ImageView) itemView.findViewById(R.id.answerer_portrait);
            holder.userType = (ImageView) itemView.findViewById(R.id.user_type);
            holder.name = (TextView) itemView.findViewById(R.id.answerer_name);

            holder.answerCount = (TextView) itemView.findViewById(R.id.answer_number);
            holder.praiseCount = (TextView) itemView.findViewById(R.id.praise_number);

            holder.priceArea = (LinearLayout) itemView.findViewById(R.id.price_area);
            holder.priceAsk = (TextView) itemView.findViewById(R.id.price_ask);

            holder.description = (TextView) itemView.findViewById(R.id.answerer_description);

            holder.remainderCount = (TextView) itemView.findViewById(R.id.limit_free_remainder_count);
            Answerer answerer = item.getAnswerer();

            applyTopPadding(holder.container, i);
            ImageLoadUtils.displayDefault(answerer.getPortraitUrl(), holder.portrait);
            holder.name.setText(answerer.getNickname());
            LoginUtil.setVipIcon(answerer.getAvatarUrl(), holder.userType);
            holder.answerCount.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.number_of_answer), answerer.getAnswerCountText()));
            holder.praiseCount.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.number_of_praise), answerer.getPraiseCount()));
            holder.description.setText(answerer.getDescription());
            // The remaining count is turned into a string before formatting, so the resource
            // placeholder receives text.
            holder.remainderCount.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.limit_free_remainder_count), String.valueOf(item.getRemainderCount())));

            itemView.findViewById(R.id.header_view).setVisibility(View.GONE);
            limitFreeContainer.addView(itemView);
            itemView.setTag(item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LimitFreeAnswerer info = (LimitFreeAnswerer) v.getTag();
                    // Limit-free taps go through setLimitFree, which checks the remaining count
                    // before any request is made.
                    setLimitFree(info);
                }
            });
        }
    }

    /**
     * Shows a loading indicator, requests the answerer's details and dismisses the indicator first
     * on both success and failure. The parsed answer count is copied onto limitFree. An expert
     * gets the limit-rushed dialog; anyone else gets the free-card dialog, whose click opens
     * FreeAskHelper's dialog with the three shared actions.
     */
    private void openAnswerer(final LimitFreeAnswerer limitFree) {

        LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading);

        AskManager.getInstance().requestAnswerer(limitFree.getAnswerer().getAnswererId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(getContext());
                Logger.info(TAG, response.data.toString());
                try {
                    // parseAnswerer receives the existing Answerer along with the response text. A
                    // MoerException skips every dialog and goes to the exception handler.
                    Answerer answerer = AskManager.getInstance().parseAnswerer(response.data.toString(), limitFree.getAnswerer());
                    limitFree.setAnswerCount(answerer.getAnswerCount());
                    if (answerer.isExpert()) {
                        dialogHelper.showLimitRushedDialog(getContext(), answererClickAction, noopClickAction);
                    } else {
                        dialogHelper.showFreeCardDialog(getContext(), limitFree, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FreeAskHelper.showFreeAskDialog(getContext(), limitFree, answererItemClick, noopClickAction, answererClickAction);
                            }
                        });
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                // On failure, nothing is shown apart from dismissing the indicator.
                Logger.exception(TAG, "onFailure: " + message, error);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    /**
     * The result is only stored in AskManager. A failure is just logged, so onDataReady sees
     * whatever list was stored before, or none.
     */
    private void loadLimitFree() {
        AskManager.getInstance().requestLimitFreeList(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "loadFreeLimitAnswerer" + response.data.toString());
                try {
                    // Parsing stores the list in AskManager; no views are touched in this
                    // callback.
                    AskManager.getInstance().parseLimitFreeList(response.data.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(TAG, "onFailure: " + message, error);
            }
        });
    }

    private void loadTodayRecommend() {
        // Same pattern as loadLimitFree, but for the recommend list: parse into AskManager on
        // success and only log on failure.
        AskManager.getInstance().requestRecommendList(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "loadTodayRecommendAnswerer:" + response.data.toString());
                try {
                    AskManager.getInstance().parseRecommendList(response.data.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {
                Logger.exception(TAG, "onFailure: " + message, error);
            }
        });
    }

    /**
     * Ignores null. The item is stored before branching, so answererClickAction in any of the
     * dialogs opens this answerer. A remaining count of 0 or below shows the limit-full dialog
     * with no request; a count of 3, for instance, leads to openAnswerer.
     */
    public void setLimitFree(final LimitFreeAnswerer item) {
        if (item == null) {
            return;
        }

        currentLimitFree = item;

        if (item.getRemainderCount() <= 0) {
            dialogHelper.showLimitFullDialog(getContext(), noopClickAction, answererClickAction);
        } else {
            openAnswerer(item);
        }
    }

    @Override
    public void runTask(int id) {

        // Any other id is ignored.
        if (id == AskManager.TASK_LIMIT_FREE_LIST) {
            loadLimitFree();
        } else if (id == AskManager.TASK_RECOMMEND_LIST) {
            loadTodayRecommend();
        }
    }

    /**
     * View references for one row in showRecommended, filled and used within a single loop
     * iteration.
     */
    protected class RecommendedHolder {
        private RelativeLayout container;
        private RelativeLayout infoLayout;
        private RelativeLayout baseInfo;
        private ImageView portrait;
        private ImageView userType;
        private TextView name;
        private TextView answerCount;
        private TextView praiseCount;
        private LinearLayout priceArea;
        private TextView price;
        private TextView priceAsk;

        private TextView description;
    }

    /**
     * Like RecommendedHolder but without the price view, and with the view for the remaining free
     * count.
     */
    protected class LimitFreeHolder {
        private RelativeLayout container;
        private RelativeLayout infoContainer;
        private RelativeLayout infoLayout;
        private RelativeLayout baseInfo;
        private ImageView portrait;
        private ImageView userType;
        private TextView name;
        private TextView answerCount;
        private TextView praiseCount;
        private LinearLayout priceArea;
        private TextView priceAsk;
        private TextView description;
        private TextView remainderCount;
    }
}
