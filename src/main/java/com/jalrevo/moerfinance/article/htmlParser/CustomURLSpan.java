/*
 * Link span for parsed HTML text. A click first reports the URL to the optional listener. For one
 * coupon URL, a logged-out user is sent to the login page instead. Otherwise an intent built from
 * the URL is started. When the highlighted flag is set, drawing paints a highlight background, and
 * the underline is always turned off.
 */
package com.jalrevo.moerfinance.article.htmlParser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.framework.view.Highlightable;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.util.DimenUtils;

public class CustomURLSpan extends URLSpan implements Highlightable {

    private String url;
    private HtmlParser.ClickListener listener;
    /**
     * Set through setHighlighted and read in updateDrawState, so a change shows once the span is
     * drawn again.
     */
    private boolean highlighted;

    public CustomURLSpan(String url, HtmlParser.ClickListener listener) {
        this(url, null, listener);
    }

    public CustomURLSpan(String url, String target, HtmlParser.ClickListener listener) {
        this(null, url, target, listener);
    }

    public CustomURLSpan(final Context context, String url, String target, final HtmlParser.ClickListener listener) {
        super(url);
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        handleClick(widget.getContext());
    }

    /**
     * An empty URL returns before the listener is told. The listener runs before the login check,
     * so a click that ends on the login page is still reported.
     */
    private void handleClick(final Context context) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (listener != null) {
            listener.onLinkClick(url);
        }

        // Exact string match on the whole URL. A logged-out user gets the login page with
        // register, and no intent is built.
        if ("https://www.coupon-site.example/redeemCodeAction_gotoWapRedeemCoupon.htm".equals(url) && !UserDataManager.getInstance().isLoggedIn()) {
            LoginAgency.getInstance().openLoginPageWithRegister(context, 1);
            return;
        }

        // Every "cn_" is removed first, so "a/cn_12" becomes "a/12". If the factory returns null,
        // nothing is started.
        Intent intent = ContentFactory.getUrlIntent(context, url.replace("cn_", ""));
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after the super call so these override its link styling. A span that is not
        // highlighted gets a transparent background.
        ds.bgColor = highlighted ? DimenUtils.highlightColor : Color.TRANSPARENT;
        ds.setUnderlineText(false);
    }
}
