/*
 * Plays a single gift animation as a chain of handler messages. show() queues MSG_SHOW, which
 * animates the gift image and the sender barrage in. MSG_START_HIDE then fades the whole view out
 * over one second, and MSG_HIDE hides both parts and calls the dismiss listener. setGift must come
 * before show(), because the barrage reads the sender's name, portrait and gift name from the
 * stored gift. GiftFactory builds this view and sets its gift.
 */
package com.jalrevo.moerfinance.studio.studioroom.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.studio.helper.ImageUrlUtils;

public class GiftAnimationView extends BaseGiftView {

    private static final int MSG_SHOW = 4001;

    private static final int MSG_START_HIDE = 4003;

    private static final int MSG_HIDE = 4004;
    private ImageView giftImage;
    private View barrageView;

    private GiftMessage gift;

    public GiftAnimationView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gift_common_animation;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                // The same AnimationSet drives both the image and the barrage so they move
                // together; fillAfter keeps them on the end frame until the hide step.
                AnimationSet showAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.gift_common_animation);
                showAnimation.setFillAfter(true);
                giftImage.setVisibility(View.VISIBLE);
                giftImage.startAnimation(showAnimation);

                showBarrage(showAnimation);

                // The hide step starts once the show animation's duration has passed.
                getHandler().sendEmptyMessageDelayed(MSG_START_HIDE, showAnimation.getDuration());
                return true;
            case MSG_START_HIDE:
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_animation_out);
                // The fade-out is set to 1000 ms so that MSG_HIDE, sent after the same 1000 ms,
                // arrives as it finishes; change both values together.
                animation.setDuration(1000);
                animation.setFillAfter(true);
                getRootView().startAnimation(animation);

                getHandler().sendEmptyMessageDelayed(MSG_HIDE, 1000);
                return true;
            // barrageView is assigned only in showBarrage, so this step depends on MSG_SHOW having
            // run first, as it does when the chain starts from show().
            case MSG_HIDE:
                giftImage.setVisibility(View.GONE);
                barrageView.setVisibility(View.GONE);
                if (getListener() != null) {
                    getListener().onDismiss();
                }
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    public void show() {
        // Goes through the handler even with no delay, so the animation starts on a later handler
        // pass rather than inside this call.
        getHandler().sendEmptyMessageDelayed(MSG_SHOW, 0);
    }

    public void setGiftImageResource(int resId) {
        giftImage.setImageResource(resId);
    }

    /**
     * Only the bitmap callback updates the image; a drawable result leaves it unchanged.
     */
    public void loadGiftImage(String url) {
        ImageLoadUtils.loadBitmapAsync(getContext(), url, new ImageLoader.ImageListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                giftImage.setImageBitmap(bitmap);
            }

            @Override
            public void onDrawableLoaded(Drawable drawable) {

            }
        });
    }

    @Override
    public void onInit() {
        giftImage = (ImageView) getRootView().findViewById(R.id.gift);
    }

    /**
     * Loads the image from the gift's URL into giftImage, which onInit must already have found.
     */
    public void setGift(GiftMessage gift) {
        this.gift = gift;
        loadGiftImage(gift.getGiftImage());
    }

    /**
     * Looks up the barrage view here rather than in onInit, then fills it from the stored gift.
     */
    private void showBarrage(AnimationSet showAnimation) {
        barrageView = getRootView().findViewById(R.id.send_gift_barrage);
        barrageView.setVisibility(View.VISIBLE);
        barrageView.startAnimation(showAnimation);

        ImageLoadUtils.displayDefault(gift.getUserPortrait(), (ImageView) getRootView().findViewById(com.jalrevo.pay.R.id.portrait));
        ((TextView) getRootView().findViewById(R.id.user_name)).setText(gift.getUserName());
        ((TextView) getRootView().findViewById(R.id.gift_name)).setText(gift.getGiftName());
    }
}
