/*
 * Turns editor text and stored content items into HTML for questions and answers, and opens the
 * ask screens. Both editor converters run the same steps. HtmlParser renders the Editable to HTML
 * and the result is cut into <p>…</p> chunks. Image chunks pass through unchanged, while text
 * chunks are reduced to plain text, HTML-escaped, wrapped again and given stock links.
 * startAskingAQuestion asks AskManager whether the answerer's service is open and only then calls
 * startAskActivity, with a loading indicator shown while the request runs.
 */
package com.jalrevo.moerfinance.core.ask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.ask.askone.AskActivity;
import com.jalrevo.moerfinance.article.htmlParser.HtmlParser;
import com.jalrevo.moerfinance.core.article.ContentItem;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.setting.SettingManager;
import com.jalrevo.moerfinance.utils.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskUtils {

    private static final String TEXT_TYPE = "text";
    private static final String IMAGE_TYPE = "image";

    /**
     * Only checks that htmlString renders to at least one character: charAt(0) on an empty result
     * throws IndexOutOfBoundsException, and the caller receives it.
     */
    public static void validateHtml(String htmlString, TextView view, Html.ImageGetter imageGetter) {
        CharSequence charSequence = Html.fromHtml(htmlString);
        charSequence.charAt(0);
    }

    /**
     * Passes replaceInfo on as the image replacement map with no stock map, so the output gets
     * image substitutions but no stock links.
     */
    public static String toHtmlWithStocks(Editable stringContent, List<String> imageContent, HashMap<String, String> replaceInfo) {
        return toHtmlWithStockLinks(stringContent, replaceInfo, null);
    }

    public static String toHtmlWithStockLinks(Editable stringContent, HashMap<String, String> imageInfo, HashMap<String, String> stockInfo) {
        String htmlString = HtmlParser.toHtml(stringContent);
        List<String> pList = new ArrayList<>();
        // Image keys are replaced in the raw HTML before it is split, so the new text ends up
        // inside the image paragraphs that are later copied unchanged.
        if (imageInfo != null) {
            for (String key : imageInfo.keySet()) {
                htmlString = htmlString.replace(key, imageInfo.get(key));
            }
        }

        // Each pass takes the text from the first "<p" to just after the first "</p>" and then
        // drops everything up to that point, so text outside paragraphs is discarded. Each "<p" is
        // assumed to be closed by a later "</p>".
        while (htmlString.contains("<p")) {
            int startIndex = htmlString.indexOf("<p");
            int endIndex = htmlString.indexOf("</p>") + 4;
            String substring = htmlString.substring(startIndex, endIndex);
            pList.add(substring);
            htmlString = htmlString.substring(htmlString.indexOf("</p>") + 4);
        }

        Logger.info("MainPageActivity", "contentList" + pList.size());

        StringBuilder builder = new StringBuilder();
        for (String text : pList) {
            if (text.contains("<img")) {
                builder.append(text);
            } else {
                // The paragraph is turned back into plain text and escaped, which removes any
                // inline markup HtmlParser produced for it.
                Editable editable = HtmlParser.fromHtml(text);
                String textParagraph = wrapParagraph(TextUtils.htmlEncode(editable.toString()));
                if (stockInfo != null) {
                    for (String key : stockInfo.keySet()) {
                        // Each key is escaped the same way as the paragraph so it still matches:
                        // for the name "A&B" the text holds "A&amp;B", and that is the string that
                        // gets replaced.
                        String encodedKey = TextUtils.htmlEncode(key);
                        textParagraph = textParagraph.replace(encodedKey, buildStockLink(stockInfo.get(key), encodedKey));
                    }
                }
                builder.append(textParagraph);
            }
        }
        return builder.toString();
    }

    /**
     * Runs the same steps as toHtmlWithStockLinks without the image replacement, and adds "<br/>"
     * after each image paragraph; the map passed in is used only for stock links.
     */
    public static String toHtmlWithImages(Editable stringContent, HashMap<String, String> stockInfo) {
        String htmlString = HtmlParser.toHtml(stringContent);

        List<String> pList = new ArrayList<>();
        while (htmlString.contains("<p")) {
            int startIndex = htmlString.indexOf("<p");
            int endIndex = htmlString.indexOf("</p>") + 4;
            String substring = htmlString.substring(startIndex, endIndex);
            pList.add(substring);
            htmlString = htmlString.substring(htmlString.indexOf("</p>") + 4);
        }

        Logger.info("MainPageActivity", "contentList" + pList.size());

        StringBuilder builder = new StringBuilder();
        for (String text : pList) {
            if(text.contains("<img")){
                builder.append(text);
                builder.append("<br/>");
            } else {
                Editable editable = HtmlParser.fromHtml(text);
                String textParagraph = wrapParagraph(TextUtils.htmlEncode(editable.toString()));
                if (stockInfo != null) {
                    for (String key : stockInfo.keySet()) {
                        String encodedKey = TextUtils.htmlEncode(key);
                        textParagraph = textParagraph.replace(encodedKey, buildStockLink(stockInfo.get(key), encodedKey));
                    }
                }
                builder.append(textParagraph);
            }
        }
        return builder.toString();
    }

    /**
     * symbol becomes the value of the code query parameter, and name becomes the link title and
     * text; callers pass name already HTML-escaped.
     */
    private static String buildStockLink(String symbol, String name) {
        return "<a href=\"http://www.finance-portal.example/stockcode.htm?code=" + symbol + "\" title=" + name + " \">" + name + "</a>";
    }

    private static String wrapParagraph(String text) {
        return "<p>" + text + "</p>";
    }

    private static String wrapImage(String imageUrl) {
        return "<p><img src=\"" + imageUrl + "\"></p>";
    }

    /**
     * Returns "" for a null list. For a text item "hi" followed by an image item "u.png" the
     * result is <p>hi</p><p><img src="u.png"></p>.
     */
    public static String contentItemsToHtml(List<ContentItem> contentItems) {
        StringBuilder htmlStringBuilder = new StringBuilder();
        if (null != contentItems) {
            for (ContentItem item : contentItems) {
                // Items of any type other than text or image become "".
                String html = TEXT_TYPE.equals(item.getType()) ? wrapParagraph(item.getContent()) : (IMAGE_TYPE.equals(item.getType()) ? wrapImage(item.getContent()) : "");
                htmlStringBuilder.append(html);
            }
        }
        return htmlStringBuilder.toString();
    }

    /**
     * The Answerer extra is added only when one is given; because it is Parcelable, AskActivity
     * receives it through the CREATOR in Answerer.
     */
    public static void startAskActivity(Context context, String answererId, Answerer answerer) {
        Intent intent = new Intent(context, AskActivity.class);
        intent.putExtra(AskConstants.KEY_ANSWER_ID, answererId);
        if (answerer != null) {
            intent.putExtra(AskConstants.KEY_ANSWER, answerer);
        }
        context.startActivity(intent);
    }

    public static void startAskingAQuestion(final Context context, final String answererId, final Answerer answerer) {
        Logger.debug("startAskingAQuestion", "startAskingAQuestion() called with: context = [" + context + "], answererId = [" + answererId + "], answerer = [" + answerer + "]");
        // An empty id returns here, before the loading indicator is shown, so there is nothing to
        // dismiss.
        if (TextUtils.isEmpty(answererId)) {
            return;
        }
        LoadingUtils.show(context, R.string.loading);
        AskManager.getInstance().checkAskServerStatus(answererId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Loading is dismissed first in both callbacks, so it closes whether the check
                // succeeds, fails or throws MoerException.
                LoadingUtils.dismiss(context);
                Logger.info("startAskingAQuestion", response.result.toString());
                try {
                    // isAskServerOpen reads the response text and may throw MoerException, which
                    // goes to ExceptionHandler and the screen is not opened.
                    if (AskManager.getInstance().isAskServerOpen(response.result.toString())) {
                        startAskActivity(context, answererId, answerer);
                    } else {
                        ToastUtils.showToast(com.jalrevo.pay.R.string.ask_server_is_closed);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(context, e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is only logged; the user sees no message and the screen is not
                // opened.
                Logger.exception("startAskingAQuestion", "onFailure: " + msg, error);
                LoadingUtils.dismiss(context);
            }
        });
    }

    public static void openAgreement(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", AskConstants.AGREEMENT_URL);
        context.startActivity(intent);
    }

    /**
     * When SettingManager.showDialogIfNeeded returns true, this returns without calling the
     * listener. Otherwise the listener is called at once with a null dialog, so a listener passed
     * here must not use its DialogInterface argument.
     */
    public static void dismissIfHandled(Context context, DialogInterface.OnDismissListener listener) {
        if (SettingManager.showDialogIfNeeded(context, 3, listener)) {
            return;
        }
        if (listener != null) {
            listener.onDismiss(null);
        }
    }
}
