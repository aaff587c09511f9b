/*
 * Wraps a ContentLoader built from cardKey as a card whose content is attached on demand. The root
 * view exists from construction, the first loadIfNeeded or refresh call attaches the loader, and
 * later refresh calls reload it instead. The loaded flag is the only state these methods share.
 */
package com.jalrevo.moerfinance.mainpage.content.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.utils.ContentLoader;

public class LazyLoadCard extends BaseViewGroup {
    private final String cardKey;

    private boolean loaded;

    private ContentLoader contentLoader;

    public LazyLoadCard(Context context, String cardKey) {
        super(context);
        this.cardKey = cardKey;
        this.contentLoader = new ContentLoader(getContext(), cardKey);

        // The root view is inflated at construction so getRootView works before the content is
        // loaded.
        this.contentLoader.inflateRootView(null);
    }

    @Override
    public ViewGroup getRootView() {
        return this.contentLoader.getRootView();
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    public void loadIfNeeded() {
        if (!loaded) {
            load();
        }
    }

    /**
     * Sets the flag after onAttach without checking it, so a second direct call attaches again;
     * loadIfNeeded is the guarded entry point.
     */
    public void load() {
        this.contentLoader.onAttach();
        loaded = true;
    }

    public void refresh() {
        if (!loaded) {
            load();
        } else {
            this.contentLoader.reload();
        }
    }

    @Override
    public View getPageView() {
        return getRootView();
    }
}
