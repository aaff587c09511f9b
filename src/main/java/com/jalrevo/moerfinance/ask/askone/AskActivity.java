/*
 * Shows the screen for asking a question of one answerer. parseIntent reads the answerer id and an
 * optional Answerer from the intent, and initHeader and initViews then build a header view and an
 * AskContentView from them. initViews also couples the HeaderViewPager to the ScrollView so the
 * header shrinks as the content scrolls. After setup, refreshAnswer, setAnswerer and
 * onActivityResult push later price, answerer and stock-list data into the same AskContentView,
 * and onDestroy removes the layout listener that initViews registered.
 */
package com.jalrevo.moerfinance.ask.askone;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ask.Answerer;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderViewPager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.ShrinkableHeaderView;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper.ScrollableContainer;

import java.util.ArrayList;

public class AskActivity extends BaseActivity {

    private static final String TAG = "AskActivity";

    /**
     * Required: parseIntent fails when it is null or empty.
     */
    private String answererId;

    /**
     * May be null when the intent carries no parcel; setAnswerer can replace it later.
     */
    private Answerer answerer;

    private View shrinkHeader;

    private ScrollView scrollView;

    private HeaderViewPager headerViewPager;

    private AskContentView askContentView;

    /**
     * Held in a field so that onDestroy can unregister the same instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected boolean parseIntent() {
        answererId = getIntent().getStringExtra("key_answer_id");
        answerer = getIntent().getParcelableExtra("key_answer");
        // Only the id decides success; a missing Answerer is allowed and left for later screens to
        // fill.
        return !TextUtils.isEmpty(answererId);
    }

    @Override
    protected void initHeader() {
        ShrinkableHeaderView shrinkableHeaderView = (ShrinkableHeaderView) findViewById(R.id.shrinkable_header);
        AskHeaderView askHeaderView = new AskHeaderView(getContext());
        // answerer may still be null here; the header view receives it as is.
        askHeaderView.setData(answererId, answerer);
        askHeaderView.setRootView(shrinkableHeaderView);
        askHeaderView.setClickListener(getClickListener());
        askHeaderView.onAttach();
    }

    @Override
    protected void initViews() {
        headerViewPager = (HeaderViewPager) findViewById(R.id.header_scroll_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        shrinkHeader = findViewById(R.id.ask_shrink_header);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content);
        askContentView = new AskContentView(getContext());
        askContentView.setAnswererId(answererId);
        askContentView.setAnswerer(answerer);
        askContentView.setClickListener(getClickListener());
        askContentView.inflateRootView(frameLayout);
        askContentView.onAttach();
        // Called with null before the content view is added to the frame.
        askContentView.selectScale(null);
        frameLayout.addView(askContentView.getRootView());

        // Starting offset from a dimension resource, used until the first global layout supplies
        // the measured shrink header height.
        headerViewPager.setTopOffset(getContext().getResources().getDimensionPixelOffset(R.dimen.gap_170));
        headerViewPager.setIsShrinkable(true);
        headerViewPager.setIsAutoShrink(true);
        // The pager tracks this ScrollView to tell when the content is scrolled to its top.
        headerViewPager.setCurrentScrollableContainer(new ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return scrollView;
            }
        });
        // keep the header offset in sync with the shrunk header's height
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerViewPager.setTopOffset(shrinkHeader.getHeight());
            }
        };
        // The listener fires on every global layout pass, not just once, so the offset follows
        // later height changes too.
        shrinkHeader.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (answerer != null) {
            // Seeds price and type from the answerer's ask price and price type only when one came
            // with the intent.
            askContentView.setPriceAndType(answerer.getAskPrice(), answerer.getPriceType());
        }
    }

    /**
     * Safe to call before initViews: the null check turns it into a no-op.
     */
    public void expandHeader(){
        if (headerViewPager != null) {
            headerViewPager.expand();
        }
    }

    public void collapseHeader(){
        if (headerViewPager != null) {
            headerViewPager.collapse();
        }
    }

    /**
     * An empty price is ignored completely, and so is a call made before initViews. A freeType of
     * "0" also leads to the first-enter dialog.
     */
    public void refreshAnswer(String price, String freeType) {
        if (!TextUtils.isEmpty(price) && askContentView != null) {
            askContentView.setPriceAndType(price, freeType);
            if ("0".equals(freeType)) {
                showFirstEnterDialog();
            }
        }
    }

    private void showFirstEnterDialog() {
        // The flag is set before the dialog is shown, so the dialog appears at most once across
        // launches, even if showing it fails.
        if (!SpManager.getInstance().getAskPreferences().isFirstEnterDialogShown()) {
            SpManager.getInstance().getAskPreferences().setFirstEnterDialogShown();
            ConfirmDialog dialog = new ConfirmDialog(this, com.jalrevo.pay.R.string.common_null, com.jalrevo.pay.R.string.article_roger ,com.jalrevo.pay.R.string.common_null);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ask_activity_first_enter_dialog, null);
            dialog.applyMode(114);
            dialog.addContentView(view);
            dialog.show();
        }
        // Runs on every call, whether or not the dialog was shown.
        SpManager.getInstance().getAskPreferences().recordAskEnter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask;
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onRequestFinished(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any returning activity that sets this
        // extra updates the stock list. A null intent, as when the user backs out, changes
        // nothing.
        if (data != null) {
            // getParcelableArrayListExtra returns null when the extra is absent, and that null is
            // passed on to the content view.
            ArrayList stocks = data.getParcelableArrayListExtra("bundle_key_stock_list");
            if (askContentView != null) {
                askContentView.setStockList(stocks);
            }
        }
    }

    /**
     * A null answerer is ignored. Otherwise this relies on initViews having created
     * askContentView, and it triggers a new free-card count request.
     */
    public void setAnswerer(Answerer answerer) {
        if (answerer == null) {
            return;
        }
        this.answerer = answerer;
        askContentView.setAnswerer(answerer);
        askContentView.requestFreeCardCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shrinkHeader!= null && layoutListener != null) {
            // removeOnGlobalLayoutListener exists only from API 16; older devices need the
            // deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                shrinkHeader.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                shrinkHeader.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The keyboard is hidden before finishing so it does not stay on screen over the
                // previous screen.
                askContentView.hideKeyboard();
                finish();
                break;
            default:
                break;
        }
    }
}
