package com.jalrevo.moerfinance.mainpage.top;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.commentary.publish.CommentaryPublishActivity;
import com.jalrevo.moerfinance.core.attention.AttentionFilterTab;
import com.jalrevo.moerfinance.core.attention.AttentionManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.TopIndicatorBar;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;

/**
 * Follow-dynamics top bar. Tab 0 carries a drop-down arrow that opens the filter popup.
 */
public class MyFollowDynamicTopBar extends BaseViewGroup implements MyFollowDynamicPopup.OnFilterSelectedListener {

    public final static int DEFAULT_TAB_INDEX = 0;

    private static final String TAG = "MyFollowDynamicTop";


    private TopIndicatorBar indicatorBar;

    private FrameLayout indicatorContainer;

    private ImageView arrowIcon;

    private MyFollowDynamicPopup popupMenu;

    private boolean popupShowing;

    private final View anchorView;

    private TopIndicatorBar.PagerScrollListener tabListener;

    public MyFollowDynamicTopBar(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
    }

    /**
     * Overridden so that everyone asking for this bar's click listener gets the publish handler.
     */
    @Override
    public View.OnClickListener getClickListener() {
        return publishListener;
    }


    /**
     * The popup is built once on first use and reused after that.
     */
    private void showPopup() {
        if (null == popupMenu) {
            AttentionManager.getInstance().ensureFilterTabs();
            popupMenu = new MyFollowDynamicPopup(getContext());
            popupMenu.inflateRootView(null);
            popupMenu.setClickListener(getClickListener());
            popupMenu.onAttach();
            popupMenu.addListener(this);
            popupMenu.setDismissListener(dismissListener);
        }

        // Points the arrow up while the popup is open. dismissListener turns it back.
        arrowIcon.setRotation(180);
        popupMenu.showBelow(anchorView);
        popupShowing = true;
    }

    private final View.OnClickListener publishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.publish_opinion: {
                    // 发表观点
                    if (LoginUtil.checkLogin(getContext())) {
                        Intent intent = new Intent(getContext(), CommentaryPublishActivity.class);
                        intent.putExtra("is_voteBrief", "0");
                        ((BaseActivity) getContext()).startActivityForResult(intent, 260);
                        EventTracker.onEvent(getContext(), EventIds.PUBLISH_OPINION_CLICK);
                    }
                    break;
                }
            }
        }
    };

    private final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupShowing = false;
            arrowIcon.setRotation(0);
        }
    };

    @Override
    public void onInit() {
        indicatorContainer = (FrameLayout) getRootView().findViewById(R.id.indicator_top);


        ImageView publishImgView = (ImageView) getRootView().findViewById(R.id.publish_opinion);
        publishImgView.setOnClickListener(publishListener);

        // Guarded so that re-running onInit does not add a second indicator to the container.
        if (indicatorBar == null) {
            indicatorBar = new TopIndicatorBar(getContext());
            indicatorBar.setId(com.jalrevo.lib.R.id.indicator_bar);
            indicatorBar.setGravity(Gravity.CENTER_VERTICAL);
            indicatorBar.setLastPaddingRight(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_4));
            indicatorBar.setFirstPaddingLeft(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_4));
            indicatorBar.setPaddingLeftAndRight(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_17));
            indicatorBar.setPaddingTopAndBottom(getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_5));
            indicatorBar.setLineScaleLeftAndRight(0.35f);
            indicatorBar.setLineMarginBottom((int) getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_5));
            indicatorBar.setLineStrokeWidth(getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.gap_3));
            indicatorBar.setIndicatorBarPagerScrollListener(new TopIndicatorBar.PagerScrollListener() {
                @Override
                public void onPageSelected(int position) {
                    tabListener.onPageSelected(position);

                    // The arrow is meaningful only on tab 0, where the filter applies.
                    arrowIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    tabListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    tabListener.onPageScrollStateChanged(state);
                }
            });

            indicatorContainer.addView(indicatorBar);
            indicatorBar.setOnTitleClickListener(new TopIndicatorBar.TitleClickListener() {
                @Override
                public void onTitleClick(View v, int position, int currentPosition) {
                    // A tap on the already-selected default tab opens the filter, so the first tap
                    // only switches tabs.
                    if (position == currentPosition && position == DEFAULT_TAB_INDEX) {
                        showPopup();
                    }
                }
            });

            // The arrow is created here but placed into tab 0 by bindTabs.
            arrowIcon = new ImageView(getContext());
            arrowIcon.setImageResource(R.drawable.rectangle_grey);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_follow_dynamic_top;
    }


    public void setTabListener(TopIndicatorBar.PagerScrollListener listener) {
        tabListener = listener;
    }

    @Override
    public boolean shouldInterceptBack() {
        if (null != popupMenu && popupShowing) {
            popupMenu.dismissPopup();
            return true;
        }

        return false;
    }

    @Override
    public void onFilterSelected(ArrayList<AttentionFilterTab> list) {
        // A null list means no change.
        if (null == list) {
            return;
        }

        // 更新显示
        AttentionManager.getInstance().ensureFilterTabs();
        indicatorBar.setTabTitle(DEFAULT_TAB_INDEX, getContext().getString(AttentionManager.getInstance().getSelectedTypeName()));

        // 加载动态列表
        loadDynamics(AttentionManager.getInstance().getSelectedTypeKey());
    }

    private void loadDynamics(String typeKey) {

        // Always loads the first page of 20 items for the selected type.
        AttentionManager.getInstance().requestAttentionDynamics(typeKey, new PageCounter(1, 20), "", new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> httpResponse) {
                Logger.debug(TAG, httpResponse.result.toString());
                try {
                    AttentionManager.getInstance().parseAttentionDynamics(httpResponse.result.toString(), "");
                } catch (MoerException ex) {
                    ExceptionHandler.getInstance().handle(getContext(), ex);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, exception);
            }
        });
    }

    /**
     * The tabs are set up only once. Later calls only refresh tab 0's title from the current
     * filter.
     */
    public void bindTabs(String[] tabs, ViewPager viewPager, TopIndicatorBar.TabChangeListener tabListener) {
        if (!indicatorBar.isInitialized()) {
            indicatorBar.clearTabs();

            if (null != tabListener) {
                indicatorBar.setTabChangeListener(tabListener);
            }

            indicatorBar.setupTabs(tabs, viewPager, null, true, true);

            // 在第一个按钮上添加一个下拉菜单提示
            if (arrowIcon.getParent() == null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                lp.leftMargin = getContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_3);
                indicatorBar.addTabView(DEFAULT_TAB_INDEX, arrowIcon, lp);
            }
        }
        indicatorBar.setTabTitle(DEFAULT_TAB_INDEX, getContext().getString(AttentionManager.getInstance().getSelectedTypeName()));
    }
}
