/*
 * Screen for the investment gift package. InvestmentPackageListPresenter supplies the scrolling
 * list placed in list_view, and the activity owns the top bars and bottom button around it. The
 * HAND_TYPE intent extra picks which pair of top bars is visible, and it is handed to the list as
 * its user type. As the list scrolls, the presenter reports an alpha that fades the normal bars
 * out and the scroll bars in. After gifts load, it calls updateTopBarImages to switch between
 * new-user and old-user artwork.
 */
package com.jalrevo.moerfinance.user.recommend.gift;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.internal.BackgroundUtils;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * 该类用于投资礼包详情
 */
public class InvestmentPackageActivity extends BaseActivity {
    private View normalTopBar, scrollTopBar, normalBackTopBar, scrollBackTopBar;//operation buttons in various layouts
    private TextView bottomButton;
    private RelativeLayout topBarContainer;
    private FrameLayout listContainer;
    private InvestmentPackageListPresenter listPresenter;

    /**
     * Raw HAND_TYPE extra; empty or null means the screen was opened without it.
     */
    private String handType;

    /**
     * Cross-fades the two layers: alpha 1 shows the normal bars fully and hides the scroll bars,
     * and alpha 0.3 gives normal 0.3 and scroll 0.7.
     */
    private InvestmentPackageListPresenter.ScrollAlphaListener scrollListener = new InvestmentPackageListPresenter.ScrollAlphaListener() {
        @Override
        public void onAlphaChanged(float alpha) {
            normalTopBar.setAlpha(alpha);
            scrollTopBar.setAlpha(1 - alpha);
            normalBackTopBar.setAlpha(alpha);
            scrollBackTopBar.setAlpha(1 - alpha);
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_investment_package;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected boolean parseIntent() {
        handType = getIntent().getStringExtra("HAND_TYPE");
        // The intent is never rejected; a missing extra just leaves handType null.
        return true;
    }

    @Override
    protected void initViews() {
        topBarContainer = findViewById(com.jalrevo.lib.R.id.top_bar_container);
        normalTopBar = findViewById(R.id.normal_top_bar);
        scrollTopBar = findViewById(R.id.scroll_top_bar);
        normalBackTopBar = findViewById(R.id.normal_back_top_bar);
        scrollBackTopBar = findViewById(R.id.scroll_back_top_bar);
        findViewById(R.id.normal_back_icon).setOnClickListener(this);
        findViewById(R.id.scroll_back_icon).setOnClickListener(this);
        findViewById(R.id.normal_back).setOnClickListener(this);
        findViewById(R.id.scroll_back).setOnClickListener(this);
        findViewById(R.id.normal_previous).setOnClickListener(this);
        findViewById(R.id.normal_close).setOnClickListener(this);
        findViewById(R.id.scroll_previous).setOnClickListener(this);
        findViewById(R.id.scroll_close).setOnClickListener(this);

        // The bar container also covers the status bar: for example, a 48 px bar plus a 24 px
        // status bar gives 72 px.
        topBarContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActivityContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.top_bar_height) + DimenUtils.statusBarHeight));

        updateTopBarVisibility();

        setupTopBar(findViewById(com.jalrevo.pay.R.id.top_bar));
    }

    /**
     * 根据跳转来源，显示相应布局
     */
    private void updateTopBarVisibility() {
        // With a hand type, the normal and scroll bars show and the back-only bars hide; without
        // one it is the reverse.
        normalTopBar.setVisibility(topBarVisibility());
        scrollTopBar.setVisibility(topBarVisibility());
        normalBackTopBar.setVisibility(hasHandType() ? View.GONE : View.VISIBLE);
        scrollBackTopBar.setVisibility(hasHandType() ? View.GONE : View.VISIBLE);
    }

    private boolean hasHandType() {
        return !StringUtils.isEmpty(handType);
    }

    private int topBarVisibility() {
        return hasHandType() ? View.VISIBLE : View.GONE;
    }

    @Override
    protected void initContentView() {
        listContainer = findViewById(com.jalrevo.lib.R.id.list_view);
        // The presenter's root is inflated, given the alpha listener and attached before its view
        // goes into the container.
        listPresenter = new InvestmentPackageListPresenter(getActivityContext(), handType);
        listPresenter.inflateRootView(null);
        listPresenter.setScrollListener(scrollListener);
        listPresenter.onAttach();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(listContainer.getLayoutParams());
        // The list is inset by the status bar height at the top and by gap_47 at the bottom.
        params.setMargins(0, DimenUtils.statusBarHeight, 0, getActivityContext().getResources().getDimensionPixelSize(com.jalrevo.lib.R.dimen.gap_47));
        listContainer.setLayoutParams(params);
        listContainer.addView(listPresenter.getRootView());
    }

    @Override
    protected void initBottomBar() {
        bottomButton = findViewById(R.id.bottom_area);
        bottomButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_back_icon:
            case R.id.scroll_back_icon:
            case R.id.normal_back:
            case R.id.scroll_back:
            case R.id.normal_previous:
            case R.id.scroll_previous:
                finish();
                break;
            case R.id.normal_close:
            case R.id.scroll_close:
                closeToMain();
                break;
            case R.id.bottom_area:
                // Passes the main page route only when a hand type was given, an empty string
                // otherwise, then closes this screen.
                LoginAgency.getInstance().openRegisterGift(getActivityContext(), TextUtils.isEmpty(handType) ? "" : "/mainpage/MainPage");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the list presenter after gifts load, when isNewUser reflects the loaded user type.
     * Only the normal bars and the bottom button get new backgrounds.
     */
    public void updateTopBarImages() {
        BackgroundUtils.setBackground(normalTopBar, topDrawable());
        BackgroundUtils.setBackground(normalBackTopBar, topDrawable());
        BackgroundUtils.setBackground(bottomButton, bottomDrawable());
    }

    private Drawable bottomDrawable() {
        return getActivityContext().getResources().getDrawable(isNewUser() ? com.jalrevo.lib.R.drawable.investment_new_user_bottom : com.jalrevo.lib.R.drawable.investment_old_user_bottom);
    }

    private Drawable topDrawable() {
        return getActivityContext().getResources().getDrawable(isNewUser() ? com.jalrevo.lib.R.drawable.investment_new_user_top : com.jalrevo.lib.R.drawable.investment_old_user_top);
    }

    private boolean isNewUser() {
        return listPresenter.isNewUser();
    }

    private void closeToMain() {
        openMainPage((String) null, (String) null);
    }

    private void openMainPage(String key, String value) {
        Intent intent = new Intent(getActivityContext(), MainPageActivity.class);
        // The extra is added only when both key and value are non-empty; closeToMain passes nulls,
        // so it adds none.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        // CLEAR_TOP removes the activities above an existing main page in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void onFontSizeChanged(int fontSize) {

    }
}
