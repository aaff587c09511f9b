/*
 * Shows the detail page of a studio the user has not subscribed to, filling its views from one
 * network request. Through getTasks the base class is handed a single request task, which runTask
 * sends for the stored studio id. On success the body is parsed into a StockGroup, and setStudio
 * stores it and redraws the page. The redraw sets the subscribe button's look, the studio and host
 * fields, and a row of subscriber portraits sized to the row's measured width. share() reuses the
 * loaded studio and shows a toast instead when the detail has not arrived yet.
 */
package com.jalrevo.moerfinance.studio.subscribe;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.socialshare.ShareDialog.ShareDialogBuilder;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class StudioSubscribeDetail extends BaseViewGroup {

    /**
     * Threshold on the studio's reported subscriber count, not on the list size: above it, the
     * last visible portrait slot becomes a "more" image.
     */
    private static final int MAX_PORTRAIT_COUNT = 50;
    private final String logTag = "StudioUnSubscribeDetail";
    /**
     * Portrait size and right margin together give the width of one slot when counting how many
     * portraits fit in the row.
     */
    private final int portraitSize = DimenUtils.dpToPx(28.0F);
    private final int portraitMargin = DimenUtils.dpToPx(14.0F);

    private String studioId;
    private StockGroup studio;

    private ImageView studioPortrait;
    private ImageView hostPortrait;
    private LinearLayout subscribeUsers;
    /**
     * Every portrait and "more" view built here gets this same LayoutParams instance, so its size
     * and margin apply to all of them.
     */
    private LinearLayout.LayoutParams portraitLayoutParams = new LinearLayout.LayoutParams(portraitSize, portraitSize);
    private Button subscribeButton;
    public StudioSubscribeDetail(Context context) {
        super(context);
        // Only the right margin is set, so each portrait is followed by a gap of portraitMargin
        // and none comes before the first.
        portraitLayoutParams.setMargins(0, 0, portraitMargin, 0);
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    @Override
    public void onInit() {
        // Lookups go through findView, which searches from the root view, so these ids may sit
        // anywhere in the attached hierarchy.
        studioPortrait = (ImageView) findView(R.id.studio_portrait);
        hostPortrait = (ImageView) findView(R.id.host_portrait);
        subscribeUsers = (LinearLayout) findView(R.id.subscribe_users);
        subscribeButton = (Button) findView(R.id.subscribe);
        // All clickable areas report to the base class's shared click listener, which tells them
        // apart by view.
        hostPortrait.setOnClickListener(getClickListener());
        subscribeButton.setOnClickListener(getClickListener());
        findView(R.id.host_name).setOnClickListener(getClickListener());
        findView(R.id.theme_area).setOnClickListener(getClickListener());
        findView(R.id.description_area).setOnClickListener(getClickListener());
        findView(R.id.invite).setOnClickListener(getClickListener());
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> list = new ArrayList<>();
        // One request task; runTask receives the id given here when the base class runs it.
        list.add(new RequestTask(269484040, 0));
        return list;
    }

    @Override
    public void runTask(int taskId) {
        // Requests the detail for the studio id set through setStudioId, so that setter has to be
        // called before the task runs.
        addRequest(StudioManager.getInstance().getUnsubscribedStudioDetail(studioId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, response.body.toString());
                try {
                   StockGroup studio = StudioManager.getInstance().parseStudioDetail(response.body.toString(), null);
                   setStudio(studio);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(logTag, "onFailure: " + error, e);
            }
        }));
    }

    /**
     * getRootView() returns the top of the hierarchy this group is attached to, so the lookup
     * depends on the view being attached.
     */
    private View findView(int id) {
        return getRootView().findViewById(id);
    }

    private void updateViews() {
        // Nothing is drawn until a detail has been parsed, since studio is only set in the
        // request's success path.
        if (studio == null) {
            return;
        }
        // Free studios get the "subscribe now" text and background, all others the paid variant.
        if (studio.isFree()) {
            subscribeButton.setText(com.jalrevo.pay.R.string.studio_subscribe_now);
            subscribeButton.setBackgroundResource(R.drawable.subscribe_now_bg);
        } else {
            subscribeButton.setText(com.jalrevo.pay.R.string.studio_subscribe_pay);
            subscribeButton.setBackgroundResource(R.drawable.subscribe_now_pay_bg);
        }
        ImageLoadUtils.displayDefault(studio.getPortraitUrl(), studioPortrait);
        //群名称
        ((TextView)findView(R.id.studio_name)).setText(studio.getName());
        // A literal "null" text alias is treated the same as an empty one.
        if (!TextUtils.isEmpty(studio.getAlias()) && !"null".equals(studio.getAlias())) {
            //别名不为空，则显示群别名
            ((TextView)findView(R.id.studio_id)).setText(String.format(getContext().getString(com.jalrevo.pay.R.string.studio_id), studio.getAlias()));
        } else {
            //别名为空，则显示groupId
            ((TextView)findView(R.id.studio_id)).setText(String.format(getContext().getString(com.jalrevo.pay.R.string.studio_id), studio.getGroupId()));
        }
        //主题为空时显示群名称
        ((TextView)findView(R.id.studio_theme)).setText(TextUtils.isEmpty(studio.getTopic()) ? studio.getName() : studio.getTopic());
        ((TextView)findView(R.id.studio_description)).setText(studio.getDescription());

        ImageLoadUtils.displayDefault(studio.getHost().getPortraitUrl(), hostPortrait);
        ((TextView)findView(R.id.host_name)).setText(studio.getHost().getNickName());
        // With no subscriber list, showSubscribeUsers is skipped and the row is left as it was.
        if (studio.getSubscribeUsers() != null && studio.getSubscribeUsers().size() > 0) {
            showSubscribeUsers(studio.getSubscribeUsers());
        }
    }

    private void showSubscribeUsers(List<StudioUser> users) {
        // Slots that fit: for a measured width of 500px with a 56px portrait and 28px margin, 500
        // / 84 = 5 by integer division. Before layout the width is 0, giving no portraits.
        int total = subscribeUsers.getMeasuredWidth() / (portraitSize + portraitMargin);
        total = Math.min(total, users.size());
        subscribeUsers.removeAllViews();
        for (int i=0; i<total; i++) {
            // With 5 slots and a subscriber count of 120, the loop adds four portraits and then
            // the "more" image in the fifth slot.
            if ((i == (total-1) && exceedsMaxPortraitCount())) {
                subscribeUsers.addView(createMoreView());
            } else {
                subscribeUsers.addView(createPortraitView(users.get(i).getPortraitUrl()));
            }
        }
    }

    /**
     * The subscriber count arrives as a string; if parsing throws, the stack trace is printed and
     * the method returns false, so no "more" image is shown.
     */
    private boolean exceedsMaxPortraitCount() {
        int count = 0;
        boolean result = false;
        try {
            count = Integer.parseInt(studio.getSubscriberCount());
            if (count > MAX_PORTRAIT_COUNT) result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private View createMoreView() {
        ImageView portraitView = new ImageView(getContext());
        portraitView.setLayoutParams(portraitLayoutParams);
        portraitView.setImageResource(R.drawable.zhibojian_more_than_50);
        return portraitView;
    }

    private View createPortraitView(String portraitUrl) {
        ImageView portraitView = new ImageView(getContext());
        portraitView.setLayoutParams(portraitLayoutParams);
        ImageLoadUtils.displayDefault(portraitUrl, portraitView);
        return portraitView;
    }
    
    public void share() {
        if (studio != null) {
            // Share text falls back to the studio name when there is no description; the link is
            // built from the group id.
            String content = TextUtils.isEmpty(studio.getDescription()) ? studio.getName() : studio.getDescription();
            // The cast requires this view to have been created with an Activity context.
            new ShareDialogBuilder((Activity) getContext())
                    .setTitle(studio.getName())
                    .setContent(content)
                    .setLink(StudioUtils.getGroupPageUrl(studio.getGroupId()))
                    .show();
        } else {
            ToastUtils.show(com.jalrevo.pay.R.string.common_operation_fast);
        }
    }
    
    public StockGroup getStudio() {
        return studio;
    }

    /**
     * Private, so the only way a studio is set is the parsed response in runTask.
     */
    private void setStudio(StockGroup studio) {
        this.studio = studio;
        updateViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.studio_unsubscribe_detail;
    }
}
