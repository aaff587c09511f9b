/*
 * Shows or edits a group's stock description in the shared subscribe-content layout, with a
 * 100-character cap while typing. setStudio must come before onInit, which chooses a read-only or
 * editable layout from the config's role code. submit trims the text and saves it through
 * PreferenceStockManager2 using only the text and the group id. The studio object is changed only
 * once the save is confirmed, so a failed save leaves nothing to undo. A confirmed save also
 * closes the host page.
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
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager2;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * 版块描述详情页面
 */
public class StockDescriptionView  extends BaseViewGroup implements StudioInfoContentActivity.SubmitListener {
    /**
     * Tag for both the debug log of the response and the failure log.
     */
    private static final String TAG = "StudioStockDescription";
    /**
     * Null until the editable branch of onInit runs; submit treats null as "not editable".
     */
    private EditText contentEdit;

    /**
     * Must be set through setStudio before onInit and submit are used.
     */
    private StockGroup studio;

    public StockDescriptionView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.studio_subscribe_content;
    }

    @Override
    public void onInit() {
        // With no studio the layout is left untouched.
        if (studio == null) {
            return;
        }
        // Role codes other than "1" and "2", and a null code, get the read-only text view showing
        // the stock description.
        if (!"1".equals(studio.getConfig().getStudioRoleCode()) && !"2".equals(studio.getConfig().getStudioRoleCode())) {
            findView(com.caibuluo.app.R.id.studio_subscribe_content).setBackgroundResource(com.jalrevo.lib.R.color.color11);
            findView(com.caibuluo.app.R.id.edit_area).setVisibility(View.GONE);
            findView(com.caibuluo.app.R.id.edit_remind).setVisibility(View.GONE);
            findView(com.caibuluo.app.R.id.remind_area).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findView(com.caibuluo.app.R.id.content_name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            textView.setTextColor(this.getContext().getResources().getColor(com.jalrevo.lib.R.color.color6));
            textView.setText(studio.getStockDescription());
            return;
        }
        // Editable path: heading set to the stock-description label and the edit area shown.
        findView(com.caibuluo.app.R.id.studio_subscribe_content).setBackgroundResource(com.jalrevo.lib.R.color.color24);
        ((TextView) findView(com.caibuluo.app.R.id.content_name)).setText(getContext().getString(com.jalrevo.pay.R.string.studio_stock_description));
        findView(com.caibuluo.app.R.id.remind_area).setVisibility(View.GONE);
        findView(com.caibuluo.app.R.id.edit_area).setVisibility(View.VISIBLE);
        findView(com.caibuluo.app.R.id.edit_content_theme).setVisibility(View.GONE);
        contentEdit = (EditText) findView(com.caibuluo.app.R.id.edit_content);
        final TextView remindView = (TextView) findView(com.caibuluo.app.R.id.edit_remind);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters as typed; a paste to 120 characters reads "120/100" until the
                // trim below runs.
                remindView.setText(String.valueOf(s.length()) + "/" + String.valueOf(100));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The caret is moved to the end only after a trim. Ordinary typing leaves it where
                // the user placed it.
                if (s.length() > 100) {
                    String contentStr = s.toString();
                    // setText fires this watcher again; the second pass sees exactly 100
                    // characters and does nothing.
                    contentEdit.setText(contentStr.substring(0, 100));
                    contentEdit.setSelection(contentEdit.getText().length());
                }

            }
        });
        // Pre-fill comes after the watcher is attached, so the counter shows the stored length and
        // stored text over 100 characters is shortened.
        if (!TextUtils.isEmpty(studio.getStockDescription())) {
            contentEdit.setText(studio.getStockDescription());
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    @Override
    public void submit() {
        // Read-only roles never assign contentEdit, so they get the cannot-edit message.
        if (contentEdit == null) {
            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_unedit_remind, Toast.LENGTH_LONG).show();
            return;
        }
        // Trimmed before the check, so input that is only whitespace counts as empty and no
        // request is sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_edit_content_empty_error, Toast.LENGTH_LONG).show();
        } else {
            LoadingUtils.show(getContext(), com.jalrevo.pay.R.string.studio_info_editing);
            // Only the trimmed text and the group id are sent; the studio object is not modified
            // before the reply.
            PreferenceStockManager2.getInstance().saveDescription(content,studio.getGroupId(),new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> tHttpResponse) {
                    Logger.debug(TAG, tHttpResponse.result.toString());
                    LoadingUtils.dismiss(getContext());
                    try {
                        // isDescriptionSaved reads the save result from the response body. A false
                        // result only closes the spinner, so the page stays open.
                        if (PreferenceStockManager2.getInstance().isDescriptionSaved(tHttpResponse.result.toString())) {
                            Toast.makeText(getContext(), com.jalrevo.pay.R.string.studio_edit_content_complete, Toast.LENGTH_LONG).show();
                            // The local copy takes the new text only after the server has
                            // confirmed it. Closing the page then requires getContext() to be an
                            // Activity.
                            studio.setStockDescription(content);
                            ((Activity) getContext()).finish();
                        }
                    } catch (MoerException e) {
                        LoadingUtils.dismiss(getContext());
                        // The cast requires the thrown MoerException to implement
                        // ExceptionCallback.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.exception(TAG, "onFailure: " + msg, error);
                    // Nothing was changed locally before the request, so there is nothing to
                    // restore here.
                    LoadingUtils.dismiss(getContext());
                }
            });
        }
    }

    public void setStudio(StockGroup studio) {
        // Must be called before the view is initialised; onInit returns early without it.
        this.studio = studio;
    }

    private View findView(int id) {
        return getRootView().findViewById(id);
    }
}
