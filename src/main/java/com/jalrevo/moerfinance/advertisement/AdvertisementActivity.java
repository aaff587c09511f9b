/*
 * Startup splash screen that shows the advertisement AdManager already holds, counts down from
 * five and then opens the main page. initView draws the ad and starts the countdown. loadData then
 * requests fresh ad data, which is only handed to AdManager; nothing on this screen redraws from
 * it. Countdown ticks are delayed handler messages that decrement totalTime once per second.
 * Tapping the countdown text skips to the main page, and tapping the image opens the main page
 * with the ad link. Both exits clear pending handler messages before finishing, so a queued tick
 * cannot start the main page a second time.
 */
package com.jalrevo.moerfinance.advertisement;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.advertisement.startup.AdManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.mainpage.MainPageActivity;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 启动广告页
 *      1、启动之后检查广告数据；
 *      2、若有广告数据，则显示广告数据
 *      3、若无广告数据，则进入主页面
 *
 */
public class AdvertisementActivity extends BaseActivity {

    private static final String TAG = "AdvertisementActivity";

    /**
     * 最大的倒计时间
     */
    private final AtomicInteger totalTime = new AtomicInteger(5);

    /**
     * 倒计时
     */
    private static final int COUNTDOWN_WHAT = 5000;

    /**
     * 倒计时文本控件
     */
    private TextView countDownText;
    private ImageView adImage;

    /**
     * Countdown ticks are posted to this handler, and handleMessage below processes the
     * COUNTDOWN_WHAT ones.
     */
    private Handler handler = getHandler();

    private boolean isDestroyed = false;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_advertisement;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initView() {
        hideStatusBar();
        countDownText = (TextView) findViewById(com.caibuluo.app.R.id.start_up_the_countdown);
        adImage = (ImageView) findViewById(com.caibuluo.app.R.id.ad_picture);
        countDownText.setOnClickListener(getClickListener());
        adImage.setOnClickListener(getClickListener());
        // The format string is filled with the starting value of totalTime, so the first text
        // shows 5 before any tick arrives.
        countDownText.setText(String.format(getContext().getString(R.string.start_up_the_countdown), totalTime.get()));
        showAdvertisement();
        // The image tag carries the link URL that onClick later reads for the ad_picture case,
        // both for the main-page extra and for the click event.
        adImage.setTag(AdManager.getInstance().getLinkUrl());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // This request runs after initView has already drawn the ad, so a new response cannot
        // change what is shown now.
        requestAdvertisement();
        setSwipeBackEnabled(false);
    }

    @Override
    protected void onRequest(int id) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case COUNTDOWN_WHAT:
                // Each tick lowers the count by one and redraws it. Starting from 5, the ticks
                // show 4, 3, 2, 1 and then 0. The fifth tick, about five seconds after the first
                // post, reaches 0 and leaves for the main page instead of scheduling another tick.
                totalTime.decrementAndGet();
                countDownText.setText(String.format(getContext().getString(R.string.start_up_the_countdown), totalTime.get()));
                if (totalTime.get() == 0) {
                    goToMainPage();
                } else {
                    handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
                }
                return true;

        }
        // Messages other than COUNTDOWN_WHAT are reported as unhandled.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.caibuluo.app.R.id.start_up_the_countdown:
                goToMainPage();
                break;

            case com.caibuluo.app.R.id.ad_picture:
                // Pending ticks are cleared first so the countdown cannot call goToMainPage after
                // this screen has already moved on.
                handler.removeCallbacksAndMessages(null);
                Intent i = new Intent(getContext(), MainPageActivity.class);
                // The main page receives message type "2" together with the ad link taken from the
                // image tag.
                i.putExtra("mainpage_message_type", String.valueOf(2));
                i.putExtra("url", ((String)v.getTag()));
                startActivity(i);
                EventTracker.onEvent(getContext(), EventIds.AD_CLICK, (String) v.getTag());
                finish();
                break;
        }
    }

    /**
     * 显示广告，并且倒计时
     */
    private void showAdvertisement(){
        // The countdown and the show event start only when there is an ad with a non-empty image
        // URL. No ad, or an empty URL, goes straight to the main page.
        if (AdManager.getInstance().hasAdvertisement()) {
            String imageUrl = AdManager.getInstance().getImageUrl();
            if (StringUtils.isEmpty(imageUrl)) {
                goToMainPage();
                return;
            }
            ImageLoadUtils.loadImage(imageUrl, adImage);
            handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000);
            EventTracker.onEvent(getContext(), EventIds.AD_SHOW, AdManager.getInstance().getLinkUrl());
        } else {
            goToMainPage();
        }
    }

    /**
     * 请求广告数据
     */
    private void requestAdvertisement(){
        // Passes the fixed code "A1" and the screen size in pixels. A parse failure is routed to
        // ExceptionHandler after casting the MoerException to ExceptionCallback.
        AdManager.getInstance().requestAdvertisement("A1", DimenUtils.screenWidth, DimenUtils.screenHeight, new HttpCallback(){
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.result.toString());
                try {
                    AdManager.getInstance().parseAdvertisement(response.result.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                // A failed request is only logged, and the countdown or navigation already under
                // way continues unchanged.
                Logger.exception(TAG, "onFailure: " + message, e);
            }
        });
    }

    /**
     * 停止倒计时并跳转到主页面
     */
    private void goToMainPage() {
        // Records the launch before leaving, then clears the countdown so no tick fires after
        // finish().
        SpManager.getInstance().getLaunchPreferences().recordLaunch();
        handler.removeCallbacksAndMessages(null);
        Intent i = new Intent(getContext(), MainPageActivity.class);
        startActivity(i);
        finish();
    }

}
