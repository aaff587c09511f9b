/*
 * Wraps a labelled text field whose clear button appears only while the field holds text, and
 * whose eye toggle appears only for password input. initViews finds the label, field, clear
 * button, toggle and background container in the root view. It must run before the setters that
 * use those fields. One shared click listener routes both buttons by view id. The passwordVisible
 * flag is flipped by the toggle and reset to false by setInputType.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * 可清除文本内容的EditText
 */
public class ClearableEditText extends BaseViewGroup {
    private TextView label;
    private EditText editText;
    private ImageView clearButton;
    private ImageView passwordToggle;
    private View container;//用来设置背景


    /**
     * Records whether the password is currently shown as plain text; the toggle inverts it and
     * setInputType sets it back to false.
     */
    private boolean passwordVisible;

    public ClearableEditText(Context context) {
        super(context);
    }

    @Override
    public View.OnClickListener getClickListener() {
        // Returns the single listener that initViews attaches to both the clear button and the
        // password button.
        return clickListener;
    }

    /**
     * Runs from onAttach (through onInit), or alone where a row is only given its root view.
     */
    @Override
    public void initViews() {
        label = getRootView().findViewById(R.id.label);

        editText = getRootView().findViewById(R.id.edit);
        // Registered here so the clear button's visibility follows every text change, including
        // setText and clearText.
        editText.addTextChangedListener(textWatcher);

        clearButton = getRootView().findViewById(R.id.clear);
        clearButton.setOnClickListener(getClickListener());
        // Starts hidden to match an empty field; afterTextChanged shows it once text appears.
        clearButton.setVisibility(View.GONE);

        passwordToggle = getRootView().findViewById(R.id.show_password);
        // Stays hidden until setInputType selects the password variation.
        passwordToggle.setVisibility(View.GONE);
        passwordToggle.setOnClickListener(getClickListener());

        container = getRootView().findViewById(R.id.clearable_edittext_layout);
    }

    /**
     * Collapses the label to zero width and height with RelativeLayout params instead of changing
     * its visibility. It looks the view up from the root rather than using the label field, so it
     * does not depend on initViews having run.
     */
    public void hideLabel() {
        View labelView = getRootView().findViewById(R.id.label);
        labelView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // TextUtils.isEmpty treats null and empty alike, so the button also hides after
            // clearText or setText("").
            if (TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches by view id, so any other view given this listener is ignored.
            int tag = v.getId();
            if (tag==R.id.clear) {
                clearText();
            } else if (tag == R.id.show_password) {
                // Flip the stored flag first so that setPasswordVisible and the next toggle agree
                // on the current state.
                passwordVisible = !passwordVisible;
                setPasswordVisible(passwordVisible);
            }
        }
    };

    public void setLabelRes(int labelId) {
        label.setText(labelId);
    }

    public void setLabel(String s) {
        label.setText(s);
    }

    public void setHintRes(int hintId) {
        editText.setHint(hintId);
    }

    public void setHint(String s) {
        editText.setHint(s);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String s) {
        editText.setText(s);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
        // Only the password variation shows the toggle. A combined value such as
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD also matches.
        if ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            passwordToggle.setVisibility(View.VISIBLE);
            // Each time a password type is set, the field starts masked and the toggle shows the
            // hidden icon.
            passwordVisible = false;
            setPasswordVisible(passwordVisible);
        } else {
            passwordToggle.setVisibility(View.GONE);
        }
    }

    public void clearText() {
        // Setting empty text fires the text watcher, which then hides the clear button.
        editText.setText("");
    }

    /**
     * HideReturnsTransformationMethod shows the characters and PasswordTransformationMethod masks
     * them; the toggle icon is switched to match.
     */
    public void setPasswordVisible(boolean visible) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordToggle.setImageResource(R.drawable.clearable_edittext_show_password);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordToggle.setImageResource(R.drawable.clearable_edittext_hide_password);
        }
        // Puts the cursor after the last character after the display changes, e.g. at 3 for "abc".
        editText.setSelection(editText.getText().length());
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        // Adds to the internal watcher that drives the clear button rather than replacing it.
        editText.addTextChangedListener(textWatcher);
    }

    public void setMaxLength(int maxLength) {
        // Replaces any existing input filters with this one length filter, so a maxLength of 5
        // cuts longer input to 5 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);
    }

    public void setDigits(String digits) {
        // Limits typing to the characters in digits by replacing the field's key listener.
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void setPaddingLeft(int padding){
        // Sets only the left padding; top, right and bottom become zero.
        editText.setPadding(padding,0,0,0);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setBackgroundRes(int id) {
        container.setBackgroundResource(id);
    }

    public void setBackground(Drawable d) {
        // View.setBackground exists only from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackground(d);
        } else {
            container.setBackgroundDrawable(d);
        }
    }

    public void setEditSize(int height, int width) {
        // A height or width of zero or less leaves that dimension unchanged. Values are written
        // into the field's existing layout params, so those params must already exist.
        if (height > 0){
            editText.getLayoutParams().height = height;
        }
        if (width >0){
            editText.getLayoutParams().width = width;
        }
    }

}
