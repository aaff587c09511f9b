/*
 * Shows one user agreement, chosen by the "agreementType" intent extra, as a page added to the
 * agreement_content frame. parseIntent rejects a missing or empty type. initView maps three known
 * type strings to page classes, and the research page also receives the "agreementName" extra. An
 * unknown type leaves page null, so checkPage throws before the page is wired up. Pressing close
 * finishes the screen.
 */
package com.jalrevo.moerfinance.agreement;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.BaseActivity;

/**
 * 用户协议界面
 *
 */
public class AgreementActivity extends BaseActivity {
    /**
     * 协议类型
     */
    private String agreementType;
    /**
     * 页签视图
     */
    private AgreementPage page;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected boolean parseIntent() {
        agreementType = getIntent().getStringExtra("agreementType");
        return !TextUtils.isEmpty(agreementType);
    }

    @Override
    protected void initTopBar() {}

    @Override
    protected void initView() {
        if ("agreementTypeMonthly".equals(agreementType)) {
            page = new MonthlyAgreementPage(getContext());
        } else if ("agreementPrivateStudio".equals(agreementType)) {
            page = new PrivateStudioAgreementPage(getContext());
        } else if ("agreementTypeResearch".equals(agreementType)) {
            ResearchAgreementPage p = new ResearchAgreementPage(getContext());
            p.setAgreementName(getIntent().getStringExtra("agreementName"));
            page = p;
        }

        // Must run before the page is used. Without it an unknown type would fail later with a
        // NullPointerException instead of this descriptive error.
        checkPage();
        page.setClickListener(getClickListener());
        // The page root is inflated with no parent and attached before its view is added to the
        // frame.
        page.inflateRootView(null);
        page.onAttach();
        ((FrameLayout) findViewById(R.id.agreement_content)).addView(page.getRootView());
    }

    private void checkPage() {
        if (page == null) {
            // The message includes the rejected type string so the caller's extra can be traced.
            throw new IllegalStateException("Agreement type is error, check carefully. Type : " + agreementType);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onRequest(int id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }
}
