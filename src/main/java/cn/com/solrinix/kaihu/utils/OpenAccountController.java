/*
 * Builds a launch request for the account-opening page and starts it. create() first stores the
 * caller's application context in AppContext, then keeps the url, title and other arguments, and
 * open() packs url, title and skin into an Intent for OpenAccountActivity.
 */
package cn.com.solrinix.kaihu.utils;

import android.content.Context;
import android.content.Intent;

import cn.com.solrinix.kaihu.activity.OpenAccountActivity;

/**
 * Entry to the account-opening H5 flow: {@code OpenAccountController.create(ctx, url, title, channelId, appKey).open()}
 * opens {@link OpenAccountActivity} on the given url.
 */
public class OpenAccountController {

    /**
     * Passed to the activity as the int extra "skin": DAY as 0, NIGHT as 1.
     */
    public enum Skin {
        DAY, NIGHT
    }

    private final Context context;
    private final String url;
    private final String title;
    private final String channelId;
    private final String appKey;
    private Skin skin = Skin.DAY;

    private OpenAccountController(Context context, String url, String title, String channelId, String appKey) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.channelId = channelId;
        this.appKey = appKey;
    }

    /**
     * AppContext.set runs before the controller exists, so the application context is stored even
     * if open() is never called; a null context leaves AppContext as it was.
     */
    public static OpenAccountController create(Context context, String url, String title, String channelId, String appKey) {
        AppContext.set(context);
        return new OpenAccountController(context, url, title, channelId, appKey);
    }

    /** Opens the account-opening page. */
    public void open() {
        Intent intent = new Intent(context, OpenAccountActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("skin", skin == Skin.DAY ? 0 : 1);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK; from an Activity the page joins the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
