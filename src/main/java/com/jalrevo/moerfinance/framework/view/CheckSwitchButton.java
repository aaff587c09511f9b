package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch. Besides setChecked, which tells the OnCheckedChangeListener, it can show a state
 * loaded from elsewhere without telling the listener (setCheckedQuietly, setCheckedState,
 * setSwitchState).
 */
public class CheckSwitchButton extends Switch {

    private OnCheckedChangeListener listener;

    public CheckSwitchButton(Context context) {
        this(context, false);
    }

    public CheckSwitchButton(Context context, boolean checked) {
        super(context);
        setChecked(checked);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Shows checked without calling the OnCheckedChangeListener. */
    public void setCheckedQuietly(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

}
