/*
 * Base for views that draw a share card offscreen, turn it into a bitmap and open a share dialog
 * with it. share hands the newsflash and optional comment to renderCardBitmap, which calls the
 * subclass's fillCard on an IO thread, loads the comment's portrait on the main thread, then
 * measures, lays out and snapshots the root view. The bitmap is wrapped in a ShareDialogBuilder
 * using the subclass's text, id and channel. The observer shows a cancelable loading dialog until
 * the chain finishes. loadImage draws into shareImage, so a subclass whose comments may carry a
 * portrait URL must set that field in onInit.
 */
package com.jalrevo.moerfinance.newsflash.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalrevo.api.ApiManager;
import com.jalrevo.function.image.loader.ImageLoader;
import com.jalrevo.moerfinance.api.IShareApi;
import com.jalrevo.moerfinance.api.ShareDialogBuilder;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.QrCodeUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.newsflash.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * 渲染分享时顶部分享卡片内容的view，继承自此类
 */
public abstract class AbstractShareCard extends BaseViewGroup {


    private static final String TAG = "AbstractShareCard";
    protected ImageView shareImage;

    public AbstractShareCard(Context context) {
        super(context);
    }

    protected Bitmap createQrBitmap(Newsflash newsflash) {
        // The QR code is a square sized by the gap_50 dimension and encodes the message detail
        // link for this message id.
        int qrCodeSize = getContext().getResources().getDimensionPixelSize(R.dimen.gap_50);
        return QrCodeUtils.createQrCode("https://www.share-portal.example/messageDetails.htm?messageId=" + newsflash.getMessageId(), qrCodeSize, qrCodeSize);
    }

    /**
     * Starts loading only when subscribed. It emits one empty string and completes whether the
     * loader reports a bitmap or a fallback drawable, so the chain continues even if the portrait
     * fails; only a real bitmap is placed into shareImage.
     */
    public Observable<String> loadImage(final String url) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                ImageLoadUtils.loadSizedBitmap(getContext(), shareImage, url, new ImageLoader.ImageListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        shareImage.setImageBitmap(bitmap);
                        emitter.onNext("");
                        emitter.onComplete();
                    }

                    @Override
                    public void onDrawableLoaded(Drawable errorDrawable) {
                        emitter.onNext("");
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private Observable<Newsflash.NewsflashComment> defaultComment(Newsflash newsflash) {
        // Used when no comment is given, so zipWith still has one item to pair with the newsflash.
        return Observable.just(new Newsflash.NewsflashComment());
    }

    public Observable<Bitmap> renderCardBitmap(final Newsflash newsflash, Newsflash.NewsflashComment comment) {

        Observable<Newsflash.NewsflashComment> commentSource;
        if (comment == null) {
            commentSource = defaultComment(newsflash);
        } else {
            commentSource = Observable.just(comment);
        }

        // Both sources emit exactly one item, so the zip produces one value and then completes.
        return Observable.just(newsflash)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .zipWith(commentSource, new BiFunction<Newsflash, Newsflash.NewsflashComment, String>() {
                    @Override
                    public String apply(Newsflash newsflash, Newsflash.NewsflashComment comment)
                            throws Exception {
                        fillCard(newsflash, comment);
                        // RxJava 2 rejects null items, so a null portrait URL becomes an empty
                        // string, which the next step treats as nothing to load.
                        return comment.getUserPortraitUrl() == null ? ""
                                : comment.getUserPortraitUrl();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    // Runs on the main thread because loadImage touches shareImage; an empty URL
                    // is passed straight through without loading.
                    @Override
                    public ObservableSource<String> apply(String url) throws Exception {
                        if (TextUtils.isEmpty(url)) {
                            return Observable.just(url);
                        }
                        return loadImage(url);
                    }
                }).observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, Bitmap>() {
                    // Back on an IO thread, the root view is measured with UNSPECIFIED specs so it
                    // takes its natural size, laid out at that size, and captured from its drawing
                    // cache.
                    @Override
                    public Bitmap apply(String url) throws Exception {
                        // 获取layout资源转化后的bitmap
                        getRootView().setDrawingCacheEnabled(true);
                        getRootView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        getRootView().layout(0, 0, getRootView().getMeasuredWidth(), getRootView().getMeasuredHeight());
                        getRootView().buildDrawingCache();
                        Bitmap bitmap = getRootView().getDrawingCache();

                        // If the drawing cache gives no bitmap, the view is drawn directly into a
                        // new ARGB_8888 bitmap of its laid-out size.
                        if(bitmap == null) {
                            bitmap = Bitmap.createBitmap(getRootView().getWidth(), getRootView().getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            getRootView().draw(canvas);
                        }



                        return bitmap;
                    }
                });
    }

    /**
     * Called on an IO thread with a non-null comment (a blank one when share received null);
     * subclasses bind the newsflash and the comment into their views here.
     */
    public abstract void fillCard(Newsflash newsflash, Newsflash.NewsflashComment comment);

    public void share(final Newsflash newsflash, final Newsflash.NewsflashComment comment) {
        // Without a newsflash nothing is rendered and no loading dialog appears.
        if (newsflash == null) {
            return;
        }

        renderCardBitmap(newsflash, comment)
                .map(new Function<Bitmap, ShareDialogBuilder>() {
                    @Override
                    public ShareDialogBuilder apply(Bitmap bitmap) throws Exception {
                        // The builder is created on the IO thread; the result then moves to the
                        // main thread so show runs there.
                        return buildShareDialog(bitmap, newsflash, comment);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createShareObserver());
    }

    private Observer<ShareDialogBuilder> createShareObserver() {
        return new Observer<ShareDialogBuilder>() {

            @Override
            public void onSubscribe(final Disposable d) {
                // The loading dialog appears as soon as the chain is subscribed. Cancelling it
                // disposes the subscription, so no share dialog appears afterwards.
                LoadingUtils.show(getContext(), R.string.loading, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if(!d.isDisposed()){
                            d.dispose();
                        }
                    }
                });
            }

            @Override
            public void onNext(ShareDialogBuilder builder) {
                builder.show();
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(TAG, "onError() called with: e = [" + e + "]");
                // An error, including an unavailable share API, only logs and dismisses the
                // loading dialog; no share dialog is shown.
                LoadingUtils.dismiss(getContext());
            }

            @Override
            public void onComplete() {
                Logger.debug(TAG, "onComplete() called with: ");
                LoadingUtils.dismiss(getContext());
            }
        };
    }

    private ShareDialogBuilder buildShareDialog(Bitmap bitmap, Newsflash newsflash, Newsflash.NewsflashComment comment) {
        IShareApi api = ApiManager.getInstance().getApi(IShareApi.class);
        if (!api.isAvailable()) {
            // Throwing here turns an unavailable share service into onError, which dismisses the
            // loading dialog.
            throw new NullPointerException();
        }

        // The cast requires the card to have been created with an Activity context; otherwise the
        // ClassCastException reaches onError.
        ShareDialogBuilder builder = api.getShareDialogBuilder((Activity) getContext());

        // Passes the full bitmap together with a copy produced by compressToSize with 18.0, then
        // adds the detail link, text, channel, content id and title.
        builder.setImage(bitmap, ImageLoadUtils.compressToSize(bitmap, 18.0))
                .setUrl("https://www.share-portal.example/messageDetails.htm?messageId=" + newsflash.getMessageId())
                .withContent(getShareText(newsflash, comment))
                .withShareType(getShareChannel())
                .withContentId(getShareId(newsflash, comment))
                .setTitle(newsflash.getMessageTitle());

        return builder;
    }

    /**
     * Subclasses supply the text, content id and channel code that buildShareDialog puts into the
     * share dialog.
     */
    protected abstract String getShareText(Newsflash newsflash, Newsflash.NewsflashComment comment);

    protected abstract String getShareId(Newsflash newsflash, Newsflash.NewsflashComment comment);

    protected abstract String getShareChannel();
}
