/*
 * Fetches the private studio agreement (page type 2, no name) when the base page asks for data,
 * and renders its items once they arrive.
 */
package com.jalrevo.moerfinance.agreement;

import android.content.Context;

import com.jalrevo.moerfinance.core.article.ContentItem;

import java.util.ArrayList;

/**
 * The subscription agreement of a private studio.
 */
public class PrivateStudioAgreementPage extends AgreementPage {

    public PrivateStudioAgreementPage(Context context) {
        super(context);
    }

    @Override
    protected int getPageType() {
        return 2;
    }

    @Override
    protected void loadData() {
        AgreementRequester.load("privateStudio", null, new AgreementRequester.AgreementCallback() {
            @Override
            public void onLoaded(ArrayList<ContentItem> items) {
                // Runs only after a successful load and parse; otherwise the page stays as it was.
                renderContent(items);
            }
        });
    }
}
