/*
 * Dialog whose buttons route to a FinishEditingArticleAction, with editMode choosing the layout
 * and the meaning of the main button. In edit mode it offers preview and publish, with a
 * confirmation step that can be switched off for good in user preferences. Otherwise preview is
 * hidden and the main button deletes the draft. Saving a draft finishes the activity only once the
 * save callback reports success. Every button dismisses this dialog at once, without waiting for
 * any network result.
 */
package com.jalrevo.moerfinance.article.write.chooseTag;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.article.edit.ArticleEditActivity;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;

/**
 * 编辑文章完成时的对话框
 */
public class FinishEditingDialog extends BaseDialog {
    /**
     * Kept apart from getContext() because the click code casts it to Activity and checks it
     * against ArticleEditActivity.
     */
    private Context context;
    private View dialogView;
    private FinishEditingArticleAction actions;
    /**
     * One listener serves all buttons, told apart by view id; it reads editMode only at click
     * time, so the field being declared below it does no harm.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.preview:
                    actions.preview();
                    dismiss();
                    break;
                case R.id.publish_or_delete_draft:
                    if (editMode) {
                        boolean tipDisabled = false;
                        try {
                            // A RemoteException leaves tipDisabled false, so the confirmation is
                            // shown.
                            tipDisabled = SpManager.getInstance().getUserPreferences().isPublishTipDisabled();
                        } catch (android.os.RemoteException e) {
                            e.printStackTrace();
                        }
                        // Inside ArticleEditActivity the confirmation is skipped whatever the
                        // preference says.
                        if (tipDisabled || context instanceof ArticleEditActivity) {
                            actions.publish();
                        } else {
                            final ConfirmDialog confirmDialog = new ConfirmDialog((Activity) context,
                                    com.jalrevo.pay.R.string.common_null, com.jalrevo.pay.R.string.common_cancel,
                                    com.jalrevo.pay.R.string.publish);
                            // The confirmation body comes from its own layout, which holds the
                            // never-tip checkbox read by the positive button.
                            View confirmContent = LayoutInflater.from(getContext()).inflate(R.layout.dialog_publish_article_confirm, null);
                            confirmDialog.addContentView(confirmContent);
                            final CheckBox neverTip = (CheckBox) confirmContent.findViewById(R.id.never_tip);

                            confirmDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
                                @Override
                                public boolean onClick() {
                                    actions.publish();
                                    // The preference is written only when confirming with the box
                                    // ticked; nothing else in this dialog stores it.
                                    if (neverTip.isChecked()) {
                                        try {
                                            SpManager.getInstance().getUserPreferences().setPublishTipDisabled(true);
                                        } catch (android.os.RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    dismiss();
                                    return true;
                                }
                            });
                            confirmDialog.show();
                        }
                    } else {
                        // Outside edit mode this button deletes the draft and closes the activity
                        // through finishEditing.
                        actions.finishEditing();
                    }
                    // Runs in every edit-mode case too, so this dialog is dismissed even while the
                    // confirmation is being shown.
                    dismiss();
                    break;
                case R.id.save_draft:
                    // The save result arrives later through the callback, after this dialog has
                    // already been dismissed below.
                    actions.saveArticle(new FinishEditingArticleAction.FinishEditingCallback() {
                        @Override
                        public void onSuccess() {
                            // Only when the dialog was built with an Activity context does a
                            // successful save set RESULT_OK, finish it and, unless returnToHome is
                            // set, navigate on; otherwise nothing visible happens, not even the
                            // toast.
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                                if (!actions.getReturnToHome()) {
                                    ActivityNavigator.navigateAfterSave(activity);
                                }
                                ToastUtils.show(context.getString(com.jalrevo.pay.R.string.reminder_succeed));
                            }
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.show(context.getString(com.jalrevo.pay.R.string.save_failure));
                        }
                    });
                    dismiss();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean editMode;

    /**
     * editMode and actions are set before initViews, which reads editMode to lay out the buttons.
     */
    public FinishEditingDialog(Context context, boolean editMode, FinishEditingArticleAction actions) {
        super(context, com.jalrevo.pay.R.style.emptyDialog);
        this.context = context;
        this.editMode = editMode;
        this.actions = actions;
        initViews();
    }

    /**
     * Can be called any time after construction, since initViews runs in the constructor.
     */
    public void hideSaveDraft() {
        dialogView.findViewById(R.id.save_draft).setVisibility(View.GONE);
    }

    private void initViews() {
        dialogView = View.inflate(context, R.layout.edit_article_finish_dialog, null);

        TextView previewTv = (TextView) dialogView.findViewById(R.id.preview);
        TextView publishOrDeleteDraftTv = (TextView) dialogView.findViewById(R.id.publish_or_delete_draft);
        dialogView.findViewById(R.id.save_draft).setOnClickListener(actionListener);
        dialogView.findViewById(R.id.cancel).setOnClickListener(actionListener);

        // editMode 为 false 时不能预览，按钮改为删除草稿
        if (editMode) {
            previewTv.setOnClickListener(actionListener);
        } else {
            // Preview gets no listener in this branch: it is hidden, and the main button is
            // relabelled to delete the draft.
            previewTv.setVisibility(View.GONE);
            publishOrDeleteDraftTv.setText(com.jalrevo.pay.R.string.delete_draft);
        }
        // The main button is wired in both modes; actionListener branches on editMode when it is
        // clicked.
        publishOrDeleteDraftTv.setOnClickListener(actionListener);
        setContentView(dialogView);
    }
}
