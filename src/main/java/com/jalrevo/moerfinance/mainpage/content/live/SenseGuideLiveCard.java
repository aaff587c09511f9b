/*
 * Shows a two-sided, flippable guide card with up to three live studio entries, and lets the user
 * switch between two guide lists. bindInfo draws the first GuideInfo on the front face without
 * animation. The switcher click asks UserManager for the other list, binds the reply to the hidden
 * face and flips. switchState is set before each request and compared with info's type, so a
 * second click while a request is pending shows a loading toast. Both faces and all live item
 * holders send clicks to the one shared listener, which dispatches on view id.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.user.GuideInfo;
import com.jalrevo.moerfinance.core.ai.user.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.FlipHelper;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.user.recommend.gift.InvestmentPackageActivity;

public class SenseGuideLiveCard extends BaseViewGroup {
    private FlipHelper flipAnimator;
    private CardFace frontFace;
    private CardFace backFace;

    private UserManager service;
    private GuideInfo info;
    /**
     * Equals info's type except while a switch request is pending, when it already holds the
     * requested type.
     */
    private String switchState;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sense_guide_switcher:
                    // Rejects the click before the first bind, or while a request is in flight.
                    // Example: info type "1" and switchState "1" lets a click through, and
                    // nextSwitchState sets "0"; a second click then sees "1" against "0" and only
                    // toasts until the reply restores or replaces the state.
                    if (info == null || !info.getType().equals(switchState)) {
                        ToastUtils.show(com.jalrevo.core.R.string.loading);
                        return;
                    }
                    service.loadSceneGuideList(nextSwitchState(), "2").subscribe(new ResponseSubscriber<GuideInfo>(null) {
                        @Override
                        public void onSuccess(GuideInfo data) {
                            // When the returned switch state is empty the faces are not rebound,
                            // and switchState is restored from info.
                            if (TextUtils.isEmpty(data.getType())) {
                                switchState = info.getType();
                            } else {
                                // A non-empty type replaces info, and bindInfoWithFlip sets
                                // switchState from the new type, which ends the pending state.
                                info = data;
                                bindInfoWithFlip(info, true);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // 恢复状态
                            switchState = info.getType();
                            super.onFailure(e);
                            ExceptionHandler.getInstance().handle(SenseGuideLiveCard.this.getContext(), e);
                        }
                    });
                    break;
                case R.id.check_details:
                case R.id.click_to_get:
                    // Both buttons open the same investment package screen.
                    getContext().startActivity(new Intent(getContext(), InvestmentPackageActivity.class));
                    break;
                case R.id.live_item_first:
                case R.id.live_item_second:
                case R.id.live_item_third:
                    // The tag is the studio id that LiveItemHolder.bind stored on the item root.
                    StudioRoomFetchStudioActivity.start(getContext(), (String)view.getTag());
                    break;
            }
        }
    };

    public SenseGuideLiveCard(Context context) {
        super(context);

        service = new UserManager();
        flipAnimator = new FlipHelper();
    }

    /**
     * Derives the next state from info's type, not from the current switchState, so info must be
     * non-null; the click guard ensures this.
     */
    public String nextSwitchState() {
        switchState = toggleState(info.getType());
        return switchState;
    }

    /**
     * Only "1" maps to "0"; every other value, null included, maps to "1".
     */
    public String toggleState(String state) {
        return "1".equals(state) ? "0" : "1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.sense_guide_live_card_flipable;
    }

    @Override
    public void onInit() {
        super.onInit();

        // The faces exist only after this runs, so bindInfo must come after onInit.
        frontFace = new CardFace(getRootView().findViewById(R.id.front));
        backFace = new CardFace(getRootView().findViewById(R.id.back));

        flipAnimator.setViews(getRootView(), frontFace.root, backFace.root);
    }

    public void bindInfo(GuideInfo info) {
        bindInfoWithFlip(info, false);
    }

    /**
     * Without isDirty, binds the front and resets the helper to show it, with no animation. With
     * isDirty, binds whichever face is hidden and then flips, so the new data turns into view; for
     * example, while the front shows, the back gets the data and the flip reveals it.
     */
    public void bindInfoWithFlip(GuideInfo info, boolean isDirty) {
        this.info = info;
        switchState = info.getType();

        if (!isDirty) {
            frontFace.bind(info);
            flipAnimator.setShowingFront(true);
            return;
        }

        if (flipAnimator.isShowingFront()) {
            backFace.bind(info);
        } else {
            frontFace.bind(info);
        }
        flipAnimator.flip();
    }

    /**
     * Holds the views of one side. Each face has its own views but the shared click listener, so
     * both sides behave the same.
     */
    protected class CardFace {
        private View root;
        private ImageView switchIcon;
        private ImageView titleIcon;

        private ImageView iconView;
        private TextView valueText;
        private TextView daysText;

        private LiveItemHolder firstItem;
        private LiveItemHolder secondItem;
        private LiveItemHolder thirdItem;

        public CardFace(View root) {
            this.root = root;

            switchIcon = root.findViewById(R.id.sense_guide_switcher);
            titleIcon = root.findViewById(R.id.sense_guide_title);
            iconView = root.findViewById(R.id.sense_guide_icon);
            switchIcon.setOnClickListener(clickListener);
            root.findViewById(R.id.click_to_get).setOnClickListener(clickListener);
            root.findViewById(R.id.check_details).setOnClickListener(clickListener);

            valueText = root.findViewById(R.id.value_text);
            daysText = root.findViewById(R.id.last_days);

            firstItem = new LiveItemHolder((RelativeLayout) root.findViewById(R.id.live_item_first));
            secondItem = new LiveItemHolder((RelativeLayout) root.findViewById(R.id.live_item_second));
            thirdItem = new LiveItemHolder((RelativeLayout) root.findViewById(R.id.live_item_third));
        }

        public void bind(GuideInfo info) {
            // Type "1" shows the switch-to-old icon; any other type shows switch-to-new.
            switchIcon.setImageResource("1".equals(info.getType()) ? R.drawable.switch_to_old : R.drawable.switch_to_new);

            valueText.setText(info.getValueText());
            daysText.setText(info.getLastDays());

            // Binds at most the first three items, one per holder. Holders beyond the list size
            // are left as they were, and items past the third are not shown.
            if (info.getItems().size() > 0) {
                firstItem.bind(info.getItems().get(0));
            }

            if (info.getItems().size() > 1) {
                secondItem.bind(info.getItems().get(1));
            }

            if (info.getItems().size() > 2) {
                thirdItem.bind(info.getItems().get(2));
            }
        }
    }

    /**
     * Holds the views of one live studio row within a face.
     */
    protected class LiveItemHolder {
        private RelativeLayout root;
        private ImageView icon;
        private ImageView typeIcon;
        private TextView updateTime;
        private TextView name;
        private TextView content;

        public LiveItemHolder(RelativeLayout root) {
            this.root = root;
            icon = root.findViewById(com.jalrevo.pay.R.id.portrait);
            typeIcon = root.findViewById(R.id.type_icon);
            updateTime = root.findViewById(R.id.last_message_time);
            name = root.findViewById(R.id.studio_name);
            content = root.findViewById(R.id.last_message);
        }

        public void bind(GuideInfo.SenseGuideItem item) {
            // Stores the studio id for the click handler and sets the listener on every bind, so
            // only bound rows respond to clicks.
            root.setTag(item.getStudioId());
            root.setOnClickListener(clickListener);

            ImageLoadUtils.displayLargePortrait(item.getPortrait(), icon);
            // The user type selects the VIP badge through LoginUtil.
            LoginUtil.setVipIcon(item.getUserType(), typeIcon);

            updateTime.setText(item.getLastMessageTime());
            name.setText(item.getStudioName());
            content.setText(item.getLastMessage());
        }
    }
}
