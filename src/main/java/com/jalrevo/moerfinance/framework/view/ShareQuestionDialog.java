/*
 * Abstract centered dialog with a share button and a cancel button. Share runs the subclass's
 * onShare and then closes; cancel only closes. The window's size, position and background are set
 * every time show() runs.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caibuluo.app.R;

/**
 * 分享提问的对话框
 */

public abstract class ShareQuestionDialog extends BaseDialog implements View.OnClickListener {

    private final Context context;

    /**
     * @param context 上下文
     */
    public ShareQuestionDialog(Context context) {
        super(context, true);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.share_ask_question_dialog, null);
        root.findViewById(R.id.cancel).setOnClickListener(this);
        root.findViewById(R.id.share).setOnClickListener(this);
        setContentView(root);
    }

    /**
     * The window is adjusted only after super.show(), on every show.
     */
    @Override
    public void show() {
        super.show();
        adjustWindow();
    }

    /**
     * Width and height come from the gap_250 and gap_220 dimensions, changed on the window's
     * current attributes object.
     */
    private void adjustWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        Resources resources = context.getResources();
        layoutParams.width = (int) resources.getDimension(com.jalrevo.lib.R.dimen.gap_250);
        layoutParams.height = (int) resources.getDimension(com.jalrevo.lib.R.dimen.gap_220);
        dialogWindow.setGravity(Gravity.CENTER);

        setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // onShare runs before dismiss, so it still sees the dialog open.
        if (id == R.id.share) {
            onShare();
            dismiss();
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }

    public abstract void onShare();
}
