/*
 * Builds the form view shown inside a dialog for creating a stock group: a title, a name input
 * capped at 12 characters, and confirm and cancel buttons. The constructor inflates the layout and
 * wires the buttons and the input through initViews. It also asks for focus and the soft keyboard
 * once the root view attaches to a window. Confirming a non-empty name sends it, with the group
 * type, to PreferenceStockManager. After a checked success response, the name is passed to
 * setSortField and the group listener is told. Any click that is not rejected hides the keyboard
 * and dismisses the supplied dialog 300 ms later.
 */
package com.jalrevo.moerfinance.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.FormItemView;
import com.jalrevo.moerfinance.mainpage.top.PageItem;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.utils.HttpErrorHandler;
import com.jalrevo.pay.R;

public class AddStockGroupDialog extends FormItemView {

    private static final String TAG = "AddPreferenceStockGroup";

    /**
     * Dialog that hosts this view; only the click handler dismisses it, so the caller is in charge
     * of showing it.
     */
    private final Dialog dialog;

    /**
     * Receives onCreateGroup after a successful add; it is called without a null check, so
     * setGroupListener must be called before the user can confirm.
     */
    private PageItem groupListener;

    private Button positiveButton;

    private LinearLayout containerLayout;

    private ClearableEditText groupNameInput;

    /**
     * Group type sent with every add request; fixed at construction.
     */
    private final Integer groupType;

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.dialog_positive:
                    String groupName = groupNameInput.getText();
                    // An empty name shows a toast and returns early, which skips hiding the
                    // keyboard and dismissing, so the dialog stays open for input.
                    if (TextUtils.isEmpty(groupName)) {
                        Toast.makeText(getContext(), R.string.write_stock_group_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The request is asynchronous; the dialog is dismissed below without waiting
                    // for its result.
                    addGroup(groupName);
                default:
                    break;
            }

            // Reached by both buttons; the cancel button only falls into default, so for it the
            // click just hides the keyboard and closes.
            KeyboardUtils.hideSoftInput(getContext(), groupNameInput.getEditText());

            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 300);
        }
    };

    public AddStockGroupDialog(Context context, Dialog dialog, int groupType) {
        super(context);
        this.dialog = dialog;
        this.groupType = groupType;
        // The root view must exist before initViews, which looks up every child through
        // getRootView.
        inflateRootView((ViewGroup) null);
        initViews();
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // 显示时让输入框获取焦点并弹出键盘
                groupNameInput.getEditText().requestFocus();
                KeyboardUtils.showSoftInput(getContext(), groupNameInput.getEditText());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        };
        getRootView().addOnAttachStateChangeListener(listener);
    }

    /**
     * Finds the title, buttons and container in the inflated root and routes both buttons to the
     * shared click listener; confirm starts disabled and the name input is added last, and
     * setConfirmEnabled needs positiveButton to be looked up first.
     */
    @Override
    public void initViews() {
        TextView titleView = getRootView().findViewById(R.id.dialog_title);
        positiveButton = getRootView().findViewById(R.id.dialog_positive);
        Button cancelButton = getRootView().findViewById(R.id.dialog_nagative);
        containerLayout = getRootView().findViewById(R.id.contain);
        positiveButton.setOnClickListener(getClickListener());
        cancelButton.setOnClickListener(getClickListener());
        titleView.setHint(R.string.add_new_group);
        setConfirmEnabled(false);
        setupGroupNameInput();
    }
    
    /**
     * Toggles the confirm button and swaps its text colour between the blue pressed colour when
     * enabled and color8 when disabled.
     */
    private void setConfirmEnabled(boolean isEnable){
        positiveButton.setEnabled(isEnable);
        positiveButton.setTextColor(getContext().getResources().getColor(isEnable ? com.jalrevo.lib.R.color.color_blue_press : com.jalrevo.lib.R.color.color8));
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setGroupListener(PageItem listener) {
        this.groupListener = listener;
    }

    /**
     * Appends a child to the container found in initViews, so it only works after initViews has
     * run.
     */
    public void addContentView(View view) {
        containerLayout.addView(view);
    }

    /**
     * Creates the ClearableEditText from its own inflated layout, then appends it and a length
     * counter to the container; initViews calls it once.
     */
    public void setupGroupNameInput() {
        groupNameInput = new ClearableEditText(getContext());
        groupNameInput.setRootView(LayoutInflater.from(getContext()).inflate(com.caibuluo.app.R.layout.stock_clearable_edittext, null));
        groupNameInput.initViews();
        groupNameInput.hideLabel();
        groupNameInput.setHintRes(R.string.stock_group_name);
        groupNameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        groupNameInput.setBackground(getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.add_group_bg_icon));
        groupNameInput.setPaddingLeft(DimenUtils.dpToPx(12.0F));

        // Counter whose hint reads like 5/12 as the user types; it starts hidden.
        final TextView currentTextLength = new TextView(getContext());
        currentTextLength.setGravity(Gravity.RIGHT);
        currentTextLength.setVisibility(View.GONE);
        groupNameInput.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentTextLength.setHint(s.length() + "/" + 12);
                // Confirm stays enabled only while the text is non-empty, so clearing the field
                // disables it again.
                setConfirmEnabled(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the name at 12 characters: pasting 15 characters deletes indexes 12 to 15
                // and keeps the first 12; the delete fires the watcher again with length 12, which
                // ends the loop.
                if (s.length() > 12) {
                    s.delete(12, s.toString().length());
                }
            }
        });

        addContentView(groupNameInput.getRootView());
        addContentView(currentTextLength);
    }

    /**
     * Sends the add request; it counts as a success only after checkResponse accepts the body, and
     * any MoerException thrown there or in the later steps goes to ExceptionHandler instead.
     */
    private void addGroup(final String groupName) {
        PreferenceStockManager.getInstance().requestAddGroup(groupName, groupType, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "#添加分组#" + response.result.toString());
                try {
                    PreferenceStockManager.getInstance().checkResponse(response.result.toString());
                    // The new name goes to setSortField before the listener is notified.
                    PreferenceStockManager.getInstance().setSortField(groupName);
                    groupListener.onCreateGroup();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String exceptionStr) {
                // Network failures are reported through HttpErrorHandler and logged, and the
                // listener is not called.
                HttpErrorHandler.handle(exception);
                Logger.exception(TAG, "onFailure: " + exceptionStr, exception);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.add_stock_group_dialog;
    }

}
