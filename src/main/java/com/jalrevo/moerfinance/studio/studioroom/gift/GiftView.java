/*
 * A FrameLayout that shows who sent a gift and its price, in two copies. Each copy sits in its own
 * area, which slides leftward as its left margin changes. playAnimation waits for a layout pass
 * and then starts two AnimatorSets at once, and the first set posts a GiftDismissEvent when it
 * ends or is cancelled. stopAnimations cancels both sets, and setOnClickListener is redirected to
 * the close button.
 */
package com.jalrevo.moerfinance.studio.studioroom.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.github.mikephil.charting.utils.Utils;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.util.DimenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 礼物界面
 */
public class GiftView extends FrameLayout {
    private TextView nameText1, priceText1;
    private ImageView giftImage1;
    private ImageView closeButton;
    private LinearLayout animationArea1,animationArea2;
    private GiftMessage gift;

    private AnimatorSet firstAnimator = new AnimatorSet();
    private TextView nameText2,priceText2;
    private ImageView giftImage2;
    private AnimatorSet secondAnimator = new AnimatorSet();

    public GiftView(Context context) {
        super(context);
        inflate(context, R.layout.studio_room_gift,this);
        nameText1 = findViewById(com.jalrevo.pay.R.id.name);
        priceText1 = findViewById(R.id.price);
        giftImage1 = findViewById(R.id.gift_image);
        closeButton = findViewById(R.id.close);

        animationArea1 = findViewById(R.id.animation_area);
        nameText2 = findViewById(R.id.name1);
        priceText2 = findViewById(R.id.price1);
        giftImage2 = findViewById(R.id.gift_image1);
        animationArea2 = findViewById(R.id.animation_area1);
    }

    /**
     * 配置礼物
     * @param gift 礼物
     */
    public void setGift(GiftMessage gift) {
        this.gift = gift;
        nameText1.setText(gift.getUserName());
        nameText2.setText(gift.getUserName());
        // Both copies get the same text; for example, a price of 10 gives 送出价值10财币的.
        priceText1.setText( "送出价值" + gift.getPrice() + "财币的");
        priceText2.setText( "送出价值" + gift.getPrice() + "财币的");
        ImageLoadUtils.displayDefaultRect(gift.getGiftImage(), giftImage1);
        ImageLoadUtils.displayDefaultRect(gift.getGiftImage(), giftImage2);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        closeButton.setOnClickListener(l);
    }

    public void playAnimation(){
        // Posting delays startAnimations until after layout, so animationArea1's width can be
        // read; a width of 0 still falls back to the screen width.
        post(() -> startAnimations());
    }

    private void startAnimations() {
        int screenWidth = DimenUtils.screenWidth;
        int width = animationArea1.getWidth();
        // When the area has not been measured, the screen width is used instead so the slide still
        // ends fully off the left edge.
        int areaWidth = width == 0 ? screenWidth : width;
        // First stage: slides area 1 from the left edge to -areaWidth in 6 s. The second stage
        // restarts it at the screen width minus 64 dp and slides it to -areaWidth over 12 s,
        // repeating once. Example: on a 1080 px screen at 3x density the second stage starts at
        // 1080 - 192 = 888 px, and the whole first set lasts 6 + 2 × 12 = 30 s.
        ValueAnimator iconAnimator = createSlideAnimator(animationArea1, 0, -areaWidth, 6000, 0);
        ValueAnimator barrageAnimator = createSlideAnimator(animationArea1, screenWidth - (int) Utils.convertDpToPixel(64), -areaWidth, 12000, 1);
        // Both the end and the cancel path post GiftDismissEvent, so subscribers hear about the
        // gift however it stops.
        firstAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                EventBus.getDefault().post(new GiftEvents.GiftDismissEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                EventBus.getDefault().post(new GiftEvents.GiftDismissEvent());
            }
        });
        firstAnimator.playSequentially(iconAnimator, barrageAnimator);
        firstAnimator.start();

        // Area 2 runs the same 12 s slide, repeated once, alongside the first set; its end posts
        // no event.
        ValueAnimator secondAreaSlide = createSlideAnimator(animationArea2, screenWidth - (int) Utils.convertDpToPixel(64), -areaWidth, 12000, 1);
        secondAnimator.playSequentially(secondAreaSlide);
        secondAnimator.start();
    }

    /**
     * Cancelling firstAnimator fires its listener, so this also posts a dismiss event.
     */
    public void stopAnimations(){
        firstAnimator.cancel();
        secondAnimator.cancel();
    }

    /**
     * Animates an int from start to end and writes it into the view's left margin on each frame;
     * the view's layout params must be FrameLayout.LayoutParams or the cast fails. A repeatCount
     * of 1 plays the slide twice, restarting from start.
     */
    private ValueAnimator createSlideAnimator(View view, int start, int end, long duration, int repeatCount) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(value, 0, 0, 0);
                view.setLayoutParams(params);
            }
        });

        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);

        return animator;
    }
}
