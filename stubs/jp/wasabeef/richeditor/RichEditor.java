// Stand-in for the modified (forked) RichEditor the app builds against, in the package of
// jp.wasabeef.richeditor. The fork (title, summary and body sections, edit-click and image-list
// callbacks) is served by no registry, and the served richeditor-android 2.0.0 lacks these members.
// A WebView holding an editable title, summary and body; the page reports each change through the
// "re-title-callback://", "re-summary-callback://" and "re-callback://" schemes, taps on links and
// images through OnEditClickListener, and the body's image URLs (comma-separated) through
// ImagesUrlCallBack.
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A WebView that loads an inline page with editable title, summary and body fields and registers a
 * JavaScript bridge named RE. Page edits, focus changes and taps on links or images reach the
 * bridge, which posts them to the main thread for whichever listener is set. Java calls into the
 * page go through run, which holds scripts in pendingScripts until the first page load finishes
 * and then runs them in the order they were sent.
 */
public class RichEditor extends WebView {
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width,initial-scale=1,user-scalable=no'>"
            + "<style>body{margin:12px;font-size:16px}div[contenteditable]{outline:none;min-height:1.4em;margin-bottom:10px}"
            + "#title{font-size:20px;font-weight:bold}#summary{color:#666}.empty:before{color:#bbb;content:attr(data-hint)}"
            + ".count{font-size:12px;color:#999;text-align:right}#content img{max-width:100%}</style></head><body>"
            + "<div id='title' contenteditable='true' data-hint='Title'></div><div id='titleCount' class='count'></div>"
            + "<div id='summary' contenteditable='true' data-hint='Summary'></div><div id='summaryCount' class='count'></div>"
            + "<div id='stocks' onclick=\"RE.edit('')\"></div>"
            + "<div id='content' contenteditable='true' data-hint='Content'></div>"
            + "<script>"
            + "function el(i){return document.getElementById(i)}"
            + "function hook(i,hint){var e=el(i);e.addEventListener('input',function(){e.classList.remove('empty');RE.change(i=='content'?e.innerHTML:e.innerText,hint)});"
            + "e.addEventListener('focus',function(){RE.mode(true)});e.addEventListener('blur',function(){RE.mode(false)})}"
            + "hook('title','re-title-callback://');hook('summary','re-summary-callback://');hook('content','re-callback://');"
            + "document.addEventListener('click',function(ev){var t=ev.target;if(t.tagName=='IMG'){RE.edit(t.src);ev.preventDefault()}"
            + "else if(t.tagName=='A'){RE.edit(t.href);ev.preventDefault()}});"
            + "function setTitleClass(){el('title').classList.add('empty')}"
            + "function setSummaryClass(){el('summary').classList.add('empty')}"
            + "function setContentClass(){el('content').classList.add('empty')}"
            + "function setTitleWordCount(v){el('titleCount').innerText=v}"
            + "function setSummaryWordCount(v){el('summaryCount').innerText=v}"
            + "function setStocks(v){el('stocks').innerText=v}"
            + "function setTitle(v){el('title').innerText=v}"
            + "function setSummary(v){el('summary').innerText=v}"
            + "function setContent(v){el('content').innerHTML=v}"
            + "function titleReadOnly(){el('title').contentEditable='false';el('summary').contentEditable='false'}"
            + "function contentReadOnly(){el('content').contentEditable='false'}"
            + "function contentWrite(){el('content').contentEditable='true'}"
            + "function hideStockDiv(){el('stocks').style.display='none'}"
            + "function insertHtml(h){el('content').classList.remove('empty');el('content').focus();document.execCommand('insertHTML',false,h);"
            + "RE.change(el('content').innerHTML,'re-callback://')}"
            + "function imagesUrl(){var a=[],l=el('content').getElementsByTagName('img');for(var i=0;i<l.length;i++)a.push(l[i].src);return a.join(',')}"
            + "</script></body></html>";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTextChangeListener textChangeListener;
    private OnEditClickListener editClickListener;
    private ImagesUrlCallBack imagesUrlCallBack;
    private boolean pageReady;
    private final List<String> pendingScripts = new ArrayList<>();

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageReady = true;
                for (String script : pendingScripts) {
                    evaluateJavascript(script, null);
                }
                pendingScripts.clear();
            }
        });
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "UTF-8", null);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.editClickListener = listener;
    }

    public void setImagesUrlCallBack(ImagesUrlCallBack callBack) {
        this.imagesUrlCallBack = callBack;
    }

    /** Calls the page function {@code function} with no argument. */
    public void execCommand(String function) {
        run(function + "()");
    }

    /** Calls the page function {@code function} with {@code value} as its string argument. */
    public void callJsFunction(String value, String function) {
        run(function + "(" + JSONObject.quote(value == null ? "" : value) + ")");
    }

    private void run(String script) {
        if (pageReady) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    /** Sets a page field through the page function {@code function}, e.g. setTitle or setStocks. */
    public void setValue(String value, String function) {
        callJsFunction(value, function);
    }

    /** Replaces the body's HTML. */
    public void setHtml(String html) {
        callJsFunction(html, "setContent");
    }

    public void insertImage(String url, String alt) {
        String html = "<img src=\"" + TextUtils.htmlEncode(url) + "\" alt=\"" + TextUtils.htmlEncode(alt) + "\"><br>";
        callJsFunction(html, "insertHtml");
    }

    public void insertLink(String href, String title) {
        String html = "<a href=\"" + TextUtils.htmlEncode(href) + "\">" + TextUtils.htmlEncode(title) + "</a>&nbsp;";
        callJsFunction(html, "insertHtml");
    }

    /** After {@code delayMs}, reads the body's image URLs and hands them to the ImagesUrlCallBack. */
    public void refreshDelayed(long delayMs) {
        handler.postDelayed(() -> evaluateJavascript("imagesUrl()", value -> {
            if (imagesUrlCallBack == null || value == null) {
                return;
            }
            String urls = value;
            if (urls.length() >= 2 && urls.startsWith("\"") && urls.endsWith("\"")) {
                urls = urls.substring(1, urls.length() - 1);
            }
            imagesUrlCallBack.onImagesUrl(urls);
        }), delayMs);
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void change(final String text, final String hint) {
            handler.post(() -> {
                if (textChangeListener != null) textChangeListener.onTextChange(text, hint);
            });
        }

        @JavascriptInterface
        public void edit(final String link) {
            handler.post(() -> {
                if (editClickListener != null) editClickListener.onEditClick(link);
            });
        }

        @JavascriptInterface
        public void mode(final boolean editing) {
            handler.post(() -> {
                if (editClickListener != null) editClickListener.onEditModeChange(editing);
            });
        }
    }

    public interface OnTextChangeListener {
        void onTextChange(String text, String hint);
    }

    public interface OnEditClickListener {
        void onEditClick(String link);

        void onEditModeChange(boolean editing);
    }

    public interface ImagesUrlCallBack {
        void onImagesUrl(String imagesUrls);
    }
}
