/*
 * Shows a dialog with edit, update and cancel choices for an article and passes the chosen action
 * to an OptionListener the caller sets. Every button closes the dialog. Cancel only closes it.
 */
package com.jalrevo.moerfinance.article.write.chooseTag;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.pay.R;

/**
 * 编辑或更新文章的选项对话框
 */

public class ArticleOptionDialog extends BaseDialog {
    private OptionListener listener;

    public ArticleOptionDialog(Context context) {
        // emptyDialog style; the content view is set by initViews right after.
        super(context, R.style.emptyDialog);
        initViews();
    }

    private void initViews() {
        View mainView = View.inflate(getContext(), com.caibuluo.app.R.layout.edit_update_article_dialog, null);
        mainView.findViewById(R.id.edit).setOnClickListener(clickListener);
        mainView.findViewById(com.caibuluo.app.R.id.update).setOnClickListener(clickListener);
        mainView.findViewById(com.caibuluo.app.R.id.cancel).setOnClickListener(clickListener);
        setContentView(mainView);
    }

    /**
     * Notifies the listener for edit or update when one is set, then dismisses for every click,
     * including cancel and unknown ids.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.caibuluo.app.R.id.update:
                    if (listener != null) {
                        listener.onUpdate();
                    }
                    break;
                case R.id.edit:
                    if (listener != null) {
                        listener.onEdit();
                    }
                    break;
                case com.caibuluo.app.R.id.cancel:
                    break;
            }
            dismiss();
        }
    };

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two actions; cancel has no callback.
     */
    public interface OptionListener {
        void onUpdate();

        void onEdit();
    }
}
