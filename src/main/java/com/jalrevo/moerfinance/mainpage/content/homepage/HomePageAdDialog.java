/*
 * Shows a single advertisement image in a dialog. Tapping the image opens the ad's link and
 * dismisses, and the close icon only dismisses. Display depends on network connectivity, and both
 * the show and the click are reported to EventTracker with the ad's link URL.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.moerfinance.core.home.HomePageAdData;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.network.NetworkUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.view.BaseDialog;

/**
 * 首页广告弹窗
 */
public class HomePageAdDialog extends BaseDialog{
    private HomePageAdData adData;

    public HomePageAdDialog(Context context, HomePageAdData adData, DialogInterface.OnDismissListener dismissListener) {
        super(context, com.jalrevo.pay.R.style.emptyDialog);
        setOnDismissListener(dismissListener);
        this.adData = adData;
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_home_page_ad, null);
        ImageView adImage = rootView.findViewById(R.id.ad_image);
        ImageView closeIcon = rootView.findViewById(R.id.close);
        // adClickListener is a field initializer, which runs before the constructor body, so it is
        // already set when the constructor calls initView.
        adImage.setOnClickListener(adClickListener);
        closeIcon.setOnClickListener(adClickListener);

        // Loads the ad image from its URL using options built from 4dp converted to pixels.
        ImageLoadUtils.displayWithOptions(adData.getImageUrl(), adImage, ImageLoadUtils.getSizedOptions(com.jalrevo.moerfinance.util.DimenUtils.dpToPx(4.0F)));

        setContentView(rootView);
    }

    private final View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ad_image:
                    EventTracker.onEvent(getContext(), EventIds.HOME_PAGE_AD_CLICK, adData.getLinkUrl());
                    // ContentFactory builds the intent from the ad's link URL, and the dialog
                    // closes after starting it.
                    getContext().startActivity(ContentFactory.getUrlIntent(getContext(), adData.getLinkUrl()));
                    dismiss();
                    break;
                case R.id.close:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void show() {
        // Without a connection show() does nothing: the dialog stays hidden and no show event is
        // tracked.
        if (NetworkUtils.isConnected()) {
            super.show();
            EventTracker.onEvent(getContext(), EventIds.HOME_PAGE_AD_SHOW, adData.getLinkUrl());
        }
    }
}
