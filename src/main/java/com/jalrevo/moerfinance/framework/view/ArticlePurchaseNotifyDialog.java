/*
 * Shows a notice dialog with an image, a title, content text and one or two buttons, all built in
 * the constructor. The layout is inflated and set as content, then filled with the given texts and
 * image, and then button clicks are bound. Each button runs its optional
 * ConfirmDialog.OnConfirmClickListener, and the boolean it returns decides whether the dialog
 * closes. setButtonStyle switches between a single-button and a two-button layout, and show can
 * post a delayed automatic dismiss.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.pay.R;

public class ArticlePurchaseNotifyDialog extends BaseDialog {

    /**
     * Values accepted by setButtonStyle; any other value leaves the buttons unchanged.
     */
    public static final int STYLE_SINGLE_BUTTON = 3000;

    public static final int STYLE_DOUBLE_BUTTON = 3001;

    private ConfirmDialog.OnConfirmClickListener negativeCallback;

    private ConfirmDialog.OnConfirmClickListener positiveCallback;

    private TextView titleView;

    private TextView contentView;

    private ImageView imageView;

    private Button negativeButton;

    private Button positiveButton;

    /**
     * Inflated layout, kept for the divider lookup in setButtonStyle and for posting the
     * auto-dismiss runnable.
     */
    private View rootView;

    /**
     * Whether a click closes the dialog; a callback's return value sets it, and it starts true so
     * a click with no callback closes it.
     */
    private boolean dismissOnClick = true;

    public ArticlePurchaseNotifyDialog(Context context, int imageId, String title, String content, String negativeText
            , String positiveText, boolean isImageSrc) {
        // initViews must run first, since the setters that follow use the views it looks up.
        super(context, R.style.emptyDialog);
        initViews();
        setContent(imageId, title, content, isImageSrc);
        setButtonTexts(negativeText, positiveText);
        bindListeners();
    }

    public ArticlePurchaseNotifyDialog(Context context, int imageId, String title, String content, String negativeText
            , String positiveText) {
        // Defaults to drawing the image as the view's background.
        this(context, imageId, title, content, negativeText, positiveText, false);
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext())
                .inflate(com.caibuluo.app.R.layout.article_purchase_type_notify_dialog, null);

        negativeButton = rootView.findViewById(com.caibuluo.app.R.id.negative);
        positiveButton = rootView.findViewById(com.caibuluo.app.R.id.positive);
        imageView = rootView.findViewById(com.jalrevo.lib.R.id.image);
        titleView = rootView.findViewById(androidx.room.R.id.title);
        contentView = rootView.findViewById(com.jalrevo.lib.R.id.content);

        setContentView(rootView);
    }

    private void setContent(int imageId, String title, String content, boolean isImageSrc) {
        // isImageSrc chooses whether the drawable becomes the ImageView's source or its
        // background.
        if (isImageSrc) {
            imageView.setImageResource(imageId);
        } else {
            imageView.setBackgroundResource(imageId);
        }

        titleView.setText(title);
        contentView.setText(content);
    }

    private void setButtonTexts(String negativeText, String positiveText) {
        negativeButton.setText(negativeText);
        positiveButton.setText(positiveText);
    }

    public void setButtonStyle(int style) {
        switch (style) {
            // Single style hides the positive button and the divider, leaving only the negative
            // button, which gets the bottom-button background.
            case STYLE_SINGLE_BUTTON:
                positiveButton.setVisibility(View.GONE);
                rootView.findViewById(R.id.button_divider).setVisibility(View.GONE);
                negativeButton.setBackgroundResource(R.drawable.popup_bottom_button);
                break;

            // Double style shows both buttons and the divider again; it falls through to default,
            // which only breaks.
            case STYLE_DOUBLE_BUTTON:
                positiveButton.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
                negativeButton.setBackgroundResource(com.jalrevo.lib.R.drawable.popup_dialog_right);
            default:
                break;
        }
    }

    /**
     * Callbacks may be set after construction, because the click listeners read these fields at
     * click time.
     */
    public void setNegativeListener(ConfirmDialog.OnConfirmClickListener negativeCallback) {
        this.negativeCallback = negativeCallback;
    }

    public void setPositiveListener(ConfirmDialog.OnConfirmClickListener positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    private void bindListeners() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeCallback != null) {
                    // 回调存在时，由其返回值决定是否关闭对话框
                    dismissOnClick = negativeCallback.onClick();
                }

                if (dismissOnClick) {
                    dismiss();
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveCallback != null) {
                    dismissOnClick = positiveCallback.onClick();
                }

                if (dismissOnClick) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Delay in milliseconds that show reads; set it before calling show for it to take effect.
     */
    private int autoDismissTime;

    /** Closes the dialog by itself this many milliseconds after it is shown; 0 keeps it open. */
    public void setAutoDismissTime(int autoDismissTime) {
        this.autoDismissTime = autoDismissTime;
    }

    @Override
    public void show() {
        super.show();
        // Each call to show with a positive delay posts one runnable on the root view.
        if (autoDismissTime > 0) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A button may already have closed the dialog by the time the delay ends, so
                    // dismiss runs only while it is still showing.
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, autoDismissTime);
        }
    }
}
