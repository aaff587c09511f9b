/*
 * Fetches a research agreement (page type 3), chosen by the stored name, when the base page asks
 * for data, and renders its items once they arrive.
 */
package com.jalrevo.moerfinance.agreement;

import android.content.Context;

import com.jalrevo.moerfinance.core.article.ContentItem;

import java.util.ArrayList;

/**
 * The service agreement of a research product, chosen by the agreement name.
 */
public class ResearchAgreementPage extends AgreementPage {

    private String agreementName;

    public ResearchAgreementPage(Context context) {
        super(context);
    }

    /**
     * Call this before loadData runs, or the request goes out with no name parameter at all.
     */
    public void setAgreementName(String agreementName) {
        this.agreementName = agreementName;
    }

    @Override
    protected int getPageType() {
        return 3;
    }

    @Override
    protected void loadData() {
        AgreementRequester.load("research", agreementName, new AgreementRequester.AgreementCallback() {
            @Override
            public void onLoaded(ArrayList<ContentItem> items) {
                // Runs only after a successful load and parse; otherwise the page stays as it was.
                renderContent(items);
            }
        });
    }
}
