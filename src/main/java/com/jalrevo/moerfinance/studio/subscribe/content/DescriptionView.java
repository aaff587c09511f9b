/*
 * Shows or edits a studio's description in the shared subscribe-content layout, with a length
 * limit of MAX_LENGTH characters. setStudio must run before onInit. onInit then picks a read-only
 * display for most role codes, or for role codes "1" and "2" an editor with a live character
 * counter and automatic trimming. submit runs when the host page confirms. It puts the new
 * description on the studio, sends the studio through StudioManager.updateStudioInfo, and handles
 * the reply. A confirmed save updates the cached description and closes the page; a rejected or
 * failed save restores the previous description.
 */
package com.jalrevo.moerfinance.studio.subscribe.content;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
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
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class DescriptionView extends BaseViewGroup implements StudioInfoContentActivity.SubmitListener {

    private static final String TAG = "StudioSubscribeDescript";
    /**
     * Upper limit on the description, used for both the counter text and the trim in
     * afterTextChanged.
     */
    public static final int MAX_LENGTH = 300;
    /**
     * Stays null unless onInit reaches the editable branch; submit checks this to detect a
     * read-only or uninitialised view.
     */
    private EditText contentEdit;

    /**
     * Supplied by the host through setStudio; onInit and submit both depend on it being set first.
     */
    private StockGroup studio;

    public DescriptionView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.studio_subscribe_content;
    }

    @Override
    public void onInit() {
        // No studio means no configuration at all; the view keeps its layout defaults.
        if (studio == null) {
            return;
        }
        // Only role codes "1" and "2" may edit. Every other code, null included, shows the
        // description as plain 16sp text, with the editor and counter hidden.
        if (!"1".equals(studio.getConfig().getStudioRoleCode()) && !"2".equals(studio.getConfig().getStudioRoleCode())) {
            findView(com.caibuluo.app.R.id.studio_subscribe_content).setBackgroundResource(com.jalrevo.lib.R.color.color11);
            findView(com.caibuluo.app.R.id.edit_area).setVisibility(View.GONE);
            findView(com.caibuluo.app.R.id.edit_remind).setVisibility(View.GONE);
            findView(com.caibuluo.app.R.id.remind_area).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findView(com.caibuluo.app.R.id.content_name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            textView.setTextColor(this.getContext().getResources().getColor(com.jalrevo.lib.R.color.color6));
            textView.setText(studio.getDescription());
            return;
        }
        // Editable path: heading set to the description label, edit area shown, read-only area
        // hidden.
        findView(com.caibuluo.app.R.id.studio_subscribe_content).setBackgroundResource(com.jalrevo.lib.R.color.color24);
        ((TextView) findView(com.caibuluo.app.R.id.content_name)).setText(getContext().getString(com.jalrevo.pay.R.string.studio_description));
        findView(com.caibuluo.app.R.id.remind_area).setVisibility(View.GONE);
        findView(com.caibuluo.app.R.id.edit_area).setVisibility(View.VISIBLE);
        // The theme input of the shared layout is not used for descriptions.
        findView(com.caibuluo.app.R.id.edit_content_theme).setVisibility(View.GONE);
        contentEdit = (EditText) findView(com.caibuluo.app.R.id.edit_content);
        contentEdit.setEms(MAX_LENGTH);
        final TextView remindView = (TextView) findView(com.caibuluo.app.R.id.edit_remind);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the 301st character shows "301/300" until afterTextChanged trims the
                // text, which fires this watcher again and shows "300/300".
                remindView.setText(String.valueOf(s.length()) + "/" + String.valueOf(MAX_LENGTH));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String contentStr = s.toString();
                // substring(0, MAX_LENGTH) keeps the first 300 characters. The setText call
                // re-enters this watcher, but the second pass sees length 300 and skips the trim.
                if (s.length() > MAX_LENGTH) {
                    contentEdit.setText(contentStr.substring(0, MAX_LENGTH));
                }
                // Runs after every change, so the caret always ends up at the end of the text,
                // even after a trim resets it.
                contentEdit.setSelection(contentEdit.getText().length());

            }
        });
        // The watcher is attached first so that pre-filling updates the counter; an over-long
        // stored description is cut to MAX_LENGTH here.
        if (!TextUtils.isEmpty(studio.getDescription())) {
            contentEdit.setText(studio.getDescription());
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    @Override
    public void submit() {
        // The read-only layout never assigns contentEdit, so this branch covers roles without edit
        // rights.
        if (contentEdit == null) {
            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_unedit_remind, Toast.LENGTH_LONG).show();
            return;
        }
        String content = contentEdit.getText().toString();
        // Untrimmed text is checked, so whitespace-only input passes this test and is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_edit_content_empty_error, Toast.LENGTH_LONG).show();
        } else {
            LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.studio_info_editing);
            // kept so the local copy can be restored if the update fails
            final String oldContent = studio.getDescription();
            // updateStudioInfo sends the studio object, so the new description has to be on it
            // before the call.
            studio.setDescription(content);
            StudioManager.getInstance().updateStudioInfo(studio, new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> tHttpResponse) {
                    Logger.debug("StudioSubscribeDescription", tHttpResponse.result.toString());
                    LoadingUtils.dismiss(getContext());
                    try {
                        // When the server confirms, StudioManager's cached description for this
                        // group is updated before the host activity is finished; getContext() must
                        // be an Activity for that cast.
                        if (StudioManager.getInstance().parseUpdateResult(tHttpResponse.result.toString())) {
                            StudioManager.getInstance().updateCachedDescription(studio.getGroupId(), content);
                            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_edit_content_complete, Toast.LENGTH_LONG).show();
                            ((Activity) getContext()).finish();
                        } else {
                            // A rejected update leaves the page open with the earlier description
                            // back on the studio.
                            studio.setDescription(oldContent);
                        }
                    } catch (MoerException e) {
                        LoadingUtils.dismiss(getContext());
                        // The MoerException is passed on as an ExceptionCallback. The description
                        // already written to the studio stays on it here.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure: " + msg, error);
                    LoadingUtils.dismiss(getContext());
                    // Request failure: the spinner is dismissed and the studio's description goes
                    // back to what it was.
                    studio.setDescription(oldContent);
                }
            });
        }
    }

    public void setStudio(StockGroup studio) {
        this.studio = studio;
    }

    /**
     * Ids are resolved from the root of this view's hierarchy, not from a local container.
     */
    private View findView(int id) {
        return getRootView().findViewById(id);
    }
}
