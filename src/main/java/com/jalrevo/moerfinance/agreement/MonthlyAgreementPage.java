/*
 * Fetches the monthly agreement (page type 1, no name) when the base page asks for data, and
 * renders its items once they arrive.
 */
package com.jalrevo.moerfinance.agreement;

import android.content.Context;

import com.jalrevo.moerfinance.core.article.ContentItem;

import java.util.ArrayList;

/**
 * The agreement of the monthly article service.
 */
public class MonthlyAgreementPage extends AgreementPage {

    public MonthlyAgreementPage(Context context) {
        super(context);
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    @Override
    protected void loadData() {
        AgreementRequester.load("monthly", null, new AgreementRequester.AgreementCallback() {
            @Override
            public void onLoaded(ArrayList<ContentItem> items) {
                // Runs only after a successful load and parse; otherwise the page stays as it was.
                renderContent(items);
            }
        });
    }
}
