/*
 * Shows a studio's topic in the shared subscribe-content layout and lets some roles edit it.
 * setStudioData must come before initView, which does nothing while studioData is null. initView
 * then builds either an editable field with a live character counter or a read-only label. submit
 * comes from StudioInfoContentActivity.SubmitListener. It checks the text, sets it on studioData
 * before the request and sends the whole StockGroup through StudioManager.updateStudioInfo. On a
 * confirmed update it refreshes the cached topic and finishes the hosting Activity; otherwise it
 * puts the previous topic back.
 */
package com.jalrevo.moerfinance.studio.subscribe.content;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class SubscribeTopicContent extends BaseViewGroup implements StudioInfoContentActivity.SubmitListener {

    private static final String LOG_TAG = "StudioSubscribeTopicCon";

    /**
     * Studio whose topic is shown and edited. It is held by reference, so setTopic in submit
     * changes the caller's object too.
     */
    private StockGroup studioData;

    /**
     * Set only in the editable branch of initView. It stays null for other roles, which is how
     * submit tells a read-only view apart.
     */
    private EditText topicEdit;    //话题

    public SubscribeTopicContent(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.studio_subscribe_content;
    }

    @Override
    public void initView() {
        // Without studio data the layout stays as inflated, with no topic and no edit field.
        if(studioData == null) {
            return;
        }

        // only roles "1" and "2" may edit the topic
        if("1".equals(studioData.getConfig().getStudioRoleCode()) || "2".equals(studioData.getConfig().getStudioRoleCode())) {
            findChild(com.caibuluo.app.R.id.studio_subscribe_content).setBackgroundResource(R.color.color24);
            TextView titleName = (TextView) findChild(com.caibuluo.app.R.id.content_name);
            titleName.setText(getContext().getString(com.jalrevo.pay.R.string.studio_topic));
            findChild(com.caibuluo.app.R.id.remind_area).setVisibility(View.GONE);
            findChild(com.caibuluo.app.R.id.edit_area).setVisibility(View.VISIBLE);
            // The layout holds two edit fields. The topic uses edit_content_theme, so edit_content
            // is hidden.
            findChild(com.caibuluo.app.R.id.edit_content).setVisibility(View.GONE);
            topicEdit = (EditText) findChild(com.caibuluo.app.R.id.edit_content_theme);
            final TextView editRemind = (TextView) findChild(com.caibuluo.app.R.id.edit_remind);
            topicEdit.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counter shows the current length over the cap. For example, typing "abc"
                    // shows 3/20.
                    editRemind.setText(String.valueOf(s.length()) + "/" + String.valueOf(20));
                }
                public void afterTextChanged(Editable s) {
                    // the topic is limited to 20 characters
                    String content = s.toString();
                    if(content.length() > 20){
                        // setText here fires this watcher again. The second pass sees exactly 20
                        // characters and does not trim, so it goes only one level deep. Pasting 25
                        // characters keeps the first 20.
                        topicEdit.setText(content.substring(0, 20));
                    }
                    // Keeps the cursor at the end after each change, including a trim.
                    topicEdit.setSelection(topicEdit.getText().length());
                }
            });
            // The prefill runs after the watcher is attached, so the counter also shows the
            // existing topic's length.
            if(!StringUtils.isEmpty(studioData.getTopic())) {
                topicEdit.setText(studioData.getTopic());
                topicEdit.setSelection(topicEdit.getText().length());
            }
        } else {
            findChild(com.caibuluo.app.R.id.studio_subscribe_content).setBackgroundResource(R.color.color11);
            findChild(com.caibuluo.app.R.id.edit_area).setVisibility(View.GONE);
            findChild(com.caibuluo.app.R.id.edit_remind).setVisibility(View.GONE);
            findChild(com.caibuluo.app.R.id.remind_area).setVisibility(View.VISIBLE);
            TextView titleName = (TextView) findChild(com.caibuluo.app.R.id.content_name);
            titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleName.setTextColor(getContext().getResources().getColor(R.color.color6));
            titleName.setText(studioData.getTopic());
        }
    }

    @Override
    public void submit() {
        // topicEdit is null in read-only mode or when initView returned early. In that case the
        // studio_unedit_remind message is shown and no request is sent.
        if(topicEdit == null) {
            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_unedit_remind, Toast.LENGTH_LONG).show();
            return;
        }
        final String content = topicEdit.getText().toString();
        // An empty topic is rejected before any request is made.
        if(StringUtils.isEmpty(content)) {
            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_edit_content_empty_error, Toast.LENGTH_LONG).show();
        } else {
            LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.studio_info_editing);
            // previous is captured before setTopic so that each failure path can restore it.
            final String previous = studioData.getTopic();
            studioData.setTopic(content);
            // The whole studioData, carrying the new topic, is sent; the result arrives in one of
            // the two callbacks below.
            StudioManager.getInstance().updateStudioInfo(studioData, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug("StudioSubscribeThemeContent", response.result.toString());
                    LoadingUtils.dismiss(getContext());
                    try {
                        // The raw result string decides success. isUpdateSuccess can throw
                        // MoerException, which is caught below.
                        if (StudioManager.getInstance().isUpdateSuccess(response.result.toString())){
                            // The cache update and finish happen only on a confirmed update.
                            // getContext() must be an Activity here, or the cast throws
                            // ClassCastException.
                            StudioManager.getInstance().updateCachedTopic(studioData.getId(), content);
                            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_edit_content_complete, Toast.LENGTH_SHORT).show();
                            ((Activity) getContext()).finish();
                        } else {
                            // The server refused the change, so the in-memory topic is reverted
                            // while the screen stays open with the typed text.
                            studioData.setTopic(previous);
                        }
                    } catch (MoerException e) {
                        LoadingUtils.dismiss(getContext());
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(LOG_TAG, "onFailure: " + msg, error);
                    LoadingUtils.dismiss(getContext());
                    // A network failure also restores the previous topic; it is only logged, with
                    // no message shown.
                    studioData.setTopic(previous);
                }
            });
        }
    }

    /**
     * Call this before initView, and so before submit as well.
     */
    public void setStudioData(StockGroup studioData) {
        this.studioData = studioData;
    }

    private View findChild(int resId) {
        return getRootView().findViewById(resId);
    }
}
