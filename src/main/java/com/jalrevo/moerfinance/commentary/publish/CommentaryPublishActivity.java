/*
 * Publishes a short commentary. readExtras reads the bullish and vote flags and an optional topic
 * or stock to prefill. initViews appends each prefilled item as a colored StockOrTopicSpan
 * followed by a space, then asks for the user info before showing the sync check box. submit turns
 * the spans and picture URLs into two JSON array strings and sends them with the text, flags and
 * sync choice through CommentaryDataManager.publishCommentary. On an accepted response it toasts,
 * logs an event, returns RESULT_OK, finishes and posts an event.
 */
package com.jalrevo.moerfinance.commentary.publish;

import android.app.Activity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.commentary.CommentaryDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.pay.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布短评的入口
 */
public class CommentaryPublishActivity extends AbstractPublishActivity {

    private static final String TAG = "CommentaryPublishActivity";

    //点击话题带入进来的title
    public static final String EXTRA_TOPIC_NAME = "topicName";
    //点击股票带入进来的股票code
    public static final String EXTRA_STOCK_CODE = "stockCode";
    //点击股票带入进来的股票name
    public static final String EXTRA_STOCK_NAME = "stockName";
    //最大限制
    public static final int MAX_TEXT_LENGTH = 260;
    /**
     * The "0" defaults are overwritten in readExtras: isBullish takes the is_bullish extra as it
     * is, even when that extra is null.
     */
    private String isBullish = "0";
    private String voteBrief = "0";
    private String topicName;
    private String stockCode;
    private String stockName;

    @Override
    public void submit() {
        Editable contentText = getContentEdit().getEditableText();
        // Every StockOrTopicSpan still in the text is collected, whether it was prefilled or added
        // while typing.
        StockOrTopicSpan[] spans = getStockOrTopicSpans(contentText);
        JSONArray objects = new JSONArray();
        for (StockOrTopicSpan span : spans) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", span.getType());
                object.put("text", span.getText());
                // "102" marks a stock and "101" a topic, matching the types set in initViews; any
                // other type is sent with only its type and text.
                if ("102".equals(span.getType())) {
                    object.put("stock_id", span.getId());
                    object.put("stock_name", span.getName());
                } else if ("101".equals(span.getType())) {
                    object.put("topic_id", span.getId());
                    object.put("topic_name", span.getName());
                }
                // A JSONException drops just that span, and the rest are still sent.
                objects.put(object);
            } catch (JSONException ignore) {
            }
        }
        Logger.debug(TAG, "publish() called with: objects = " + objects.toString());
        String text = getContentEdit().getText().toString();
        // Each picture URL from the editor's content view becomes {"file_url": url} in the
        // pictures array.
        List<String> imageUrl = getEditor().getPublishContentView().getPictures();
        JSONArray pictures = new JSONArray();
        for (String image : imageUrl) {
            JSONObject object = new JSONObject();
            try {
                object.put("file_url", image);
                pictures.put(object);
            } catch (JSONException ignore) {
            }
        }
        Logger.debug(TAG, "publish() called with: pictures = " + pictures.toString());
        // Whether to sync to the studio is the state of the bottom bar's sync check box.
        boolean syncToStudio = getEditor().isSyncToStudioChecked();
        LoadingUtils.show(getContext(), "短评发布中...");
        // Spans and pictures go to the server as JSON array strings, not as JSON objects.
        CommentaryDataManager.getInstance().publishCommentary(text, objects.toString(), voteBrief, isBullish, pictures.toString(), syncToStudio, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(getContext());
                Logger.info(TAG, response.result.toString());
                try {
                    if (CommentaryDataManager.getInstance().isResponseSuccess(response.result.toString())) {
                        ToastUtils.show("短评发布成功");
                        EventTracker.onEvent(getContext(), EventIds.PUBLISH_COMMENTARY_SUCCESS);
                        setResult(Activity.RESULT_OK);
                        finish();
                        // The event is posted only on an accepted response, right after the screen
                        // is finished.
                        EventCenter.getInstance().post(268894216);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger.exception(TAG, "onFailure: " + msg, exception);
                LoadingUtils.dismiss(getContext());
                // A network failure hides the loading dialog and shows a failure toast, and the
                // screen stays open.
                ToastUtils.show("发布短评失败");
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The topic's name and alias are both topicName, so its id and name match, and it is shown
        // as "#name#": topicName "A" appends "#A# ".
        if (!TextUtils.isEmpty(topicName)) {
            //不用去搜索相似的话题了
            getEditor().setSuppressSpanSearch(true);
            SpanInfo info = new SpanInfo();
            info.setAlias(topicName);
            info.setName(topicName);
            //用户没有更改的话,显示的就是topicName
            StockOrTopicSpan topicSpan = new StockOrTopicSpan(getContext().getResources().getColor(R.color.color3), info.getDisplayName());
            topicSpan.setType("101");
            topicSpan.setName(info.getName());
            topicSpan.setId(info.getAlias());
            SpannableString spanStr = new SpannableString(info.getDisplayName());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the span out of it, and
            // the space appended after it gives the cursor a place outside the span.
            spanStr.setSpan(topicSpan, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getContentEdit().getEditableText().append(spanStr);
            getContentEdit().getEditableText().append(" ");
            //恢复之前的设置
            getEditor().setSuppressSpanSearch(false);
        }
        // A stock is prefilled only when both name and code are given. It shows as "$name(code)$",
        // for example name Foo and code 123 give "$Foo(123)$ ". When both a topic and a stock are
        // given, the topic comes first.
        if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockCode)) {
            // Span search is suppressed during the append, as for the topic, and turned back on
            // after it.
            getEditor().setSuppressSpanSearch(true);
            String stockDisplay = "$" + stockName + "(" + stockCode + ")$";
            StockOrTopicSpan topicSpan = new StockOrTopicSpan(getContext().getResources().getColor(R.color.color3), stockDisplay);
            topicSpan.setType("102");
            topicSpan.setName(stockName);
            topicSpan.setId(stockCode);
            SpannableString spanStr = new SpannableString(stockDisplay);
            spanStr.setSpan(topicSpan, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getContentEdit().getEditableText().append(spanStr);
            getContentEdit().getEditableText().append(" ");
            getEditor().setSuppressSpanSearch(false);
        }
        // The sync check box is offered only after the user info request answers.
        showSyncCheckBoxAfterUserInfo();
    }

    private void showSyncCheckBoxAfterUserInfo() {
        // Asks for the current user's info, and any response makes the editor show the sync check
        // box; its content is not examined.
        UserManager.getInstance().observeUserInfo(UserDataManager.getInstance().getUserData().getId()).subscribe(new ResponseSubscriber<String>(null) {

            @Override
            public void onResponse(String s) {
                getEditor().showSyncCheckBox();
            }

        });
    }

    @Override
    protected boolean readExtras() {
        // voteBrief becomes "1" when is_bullish is non-empty and "0" otherwise. A non-empty
        // is_voteBrief then overrides it, so is_bullish "1" with is_voteBrief "0" sends "0".
        isBullish = getIntent().getStringExtra("is_bullish");
        if (TextUtils.isEmpty(isBullish)) {
            voteBrief = "0";
        } else {
            voteBrief = "1";
        }
        // The local variable shadows the field, which is why the assignment below names
        // this.voteBrief.
        String voteBrief = getIntent().getStringExtra("is_voteBrief");
        if (!TextUtils.isEmpty(voteBrief)) {
            this.voteBrief = voteBrief;
        }
        topicName = getIntent().getStringExtra(EXTRA_TOPIC_NAME);
        stockCode = getIntent().getStringExtra(EXTRA_STOCK_CODE);
        stockName = getIntent().getStringExtra(EXTRA_STOCK_NAME);
        return super.readExtras();
    }

    /**
     * The range covers the whole text, so spans anywhere in it are returned.
     */
    private StockOrTopicSpan[] getStockOrTopicSpans(Editable editable) {
        return editable.getSpans(0, editable.length(), StockOrTopicSpan.class);
    }

    @Override
    public boolean allowsSyncToStudio() {
        return true;
    }

    @Override
    public int getMaxLength() {
        // Commentaries allow up to 1000 characters, passed to the editor in the base readExtras.
        return 1000;
    }

    //修饰Span,如果用户没有修改的话,显示topic
    public class SpanInfo {
        /**
         * An empty alias falls back to name, and an empty displayName falls back to "#name#", so
         * setting only a name is enough to fill a topic span.
         */
        private String alias;
        private String name;
        private String displayName;

        public String getAlias() {
            if (TextUtils.isEmpty(alias)) {
                return name;
            }
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            if (TextUtils.isEmpty(displayName)) {
                return "#" + name + "#";
            }
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
}
