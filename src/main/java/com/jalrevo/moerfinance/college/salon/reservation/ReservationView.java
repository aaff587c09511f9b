/*
 * Shows a reservation form for name, phone, stock age and trading capital, and sends it as a
 * ReservationRequest. The two bracket fields share one bottom picker. pickerType picks which list
 * onItemSettled reads, and selectedValue and selectedView hold the settled choice until the
 * confirm button copies it into the field. Submitting checks the fields in order and fills the
 * request as each check passes. It then sends the request through CourseManager. A successful
 * reply shows a dialog whose cancel button sets result 10 and finishes the host activity.
 */
package com.jalrevo.moerfinance.college.salon.reservation;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.college.ReservationRequest;
import com.jalrevo.moerfinance.core.course.manager.CourseManager;
import com.jalrevo.moerfinance.core.utils.AccountValidator;
import com.jalrevo.moerfinance.core.utils.EasyPickerView;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;

import java.util.Arrays;
import java.util.List;

/**
 * 预约回执页
 */
public class ReservationView extends BaseViewGroup {

    /**
     * 名称输入框
     */
    private EditText nameInput;

    /**
     * 电话输入框
     */
    private EditText phoneInput;

    /**
     * 股龄
     */
    private TextView stockAgeView;

    /**
     * 操盘资金
     */
    private TextView operatingCapitalView;

    /**
     * 选择器
     */
    private EasyPickerView picker;

    /**
     * 选择容器
     */
    private View pickerContainer;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 类型股龄
     */
    private static final String TYPE_STOCK_AGE = "1";

    /**
     * 选择类型
     */
    private String pickerType;

    /**
     * 类型操盘资金
     */
    private static final String TYPE_OPERATING_CAPITAL = "2";

    /**
     * 选择值
     */
    private String selectedValue;

    /**
     * 选择视图
     */
    private TextView selectedView;

    /**
     * 股龄数据
     */
    private String[] stockAgeOptions = new String[]{"小于3年", "3-5年", "6-10年", "大于10年"};

    /**
     * 操盘资金数据
     */
    private String[] capitalOptions = new String[]{"小于10万", "10-30万", "30-60万", "60-100万", "大于100万"};

    private List<String> stockAgeList;

    private List<String> capitalList;

    private BaseDialog dialog;

    /**
     * One listener serves the form buttons, the picker buttons and the dialog's cancel button, and
     * it dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.stock_age:
                    showStockAgePicker();
                    break;
                case R.id.operating_capital:
                    showCapitalPicker();
                    break;
                // Copies the most recently settled picker value into the field that the picker was
                // opened for, then closes the picker.
                case R.id.unfinished:
                    showSelectedValue();
                    hidePicker();
                    break;
                case R.id.cancel:
                    hidePicker();
                    break;
                case R.id.common_determine:
                    submit();
                    break;
                case R.id.dialog_cancel:
                    // The casts require the view's context to be the hosting Activity. Result code
                    // 10 is returned to whoever started it.
                    dialog.dismiss();
                    ((Activity) getContext()).setResult(10);
                    ((Activity) getContext()).finish();
                    break;
            }
        }
    };

    private ReservationRequest reservationRequest = new ReservationRequest();

    ReservationView(Context context, String salonId) {
        super(context);
        reservationRequest.setSalonId(salonId);
    }

    @Override
    public void onInit() {
        // The name, phone and bracket fields all flow into reservationRequest, which keeps the
        // salon id set in the constructor.
        getRootView().findViewById(R.id.common_determine).setOnClickListener(clickListener);
        nameInput = (EditText) getRootView().findViewById(com.jalrevo.pay.R.id.name);
        phoneInput = (EditText) getRootView().findViewById(R.id.phone_number);
        picker = (EasyPickerView) getRootView().findViewById(R.id.easy_picker);
        stockAgeView = (TextView) getRootView().findViewById(R.id.stock_age);
        stockAgeView.setOnClickListener(clickListener);
        operatingCapitalView = (TextView) getRootView().findViewById(R.id.operating_capital);
        operatingCapitalView.setOnClickListener(clickListener);
        titleView = (TextView) getRootView().findViewById(androidx.room.R.id.title);
        pickerContainer = getRootView().findViewById(R.id.easy_picker_container);
        getRootView().findViewById(R.id.cancel).setOnClickListener(clickListener);
        getRootView().findViewById(R.id.unfinished).setOnClickListener(clickListener);
        // The phone field is prefilled with the user's bound phone (empty when none), which
        // validatePhone later checks as a phone number.
        try {
            // The phone field is prefilled with the phone from the stored user preferences. If
            // reading them throws RemoteException, the field is left blank.
            phoneInput.setText(SpManager.getInstance().getUserPreferences().getPhone());
        } catch (RemoteException e) {
            phoneInput.setText("");
        }
        picker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onItemSettled(int y) {
                // The settled index y is looked up in the list of the picker type that is
                // currently open. If pickerType is still unset, nothing is recorded.
                if (TYPE_STOCK_AGE.equals(pickerType)) {
                    selectedValue = stockAgeList.get(y);
                    selectedView = stockAgeView;
                } else if (TYPE_OPERATING_CAPITAL.equals(pickerType)) {
                    selectedValue = capitalList.get(y);
                    selectedView = operatingCapitalView;
                }
            }

            @Override
            public void onItemChanged(int x) {

            }
        });
    }

    /**
     * 显示选择的值
     */
    private void showSelectedValue() {
        selectedView.setText(selectedValue);
    }

    /**
     * 显示股龄
     */
    private void showStockAgePicker() {
        pickerType = TYPE_STOCK_AGE;
        KeyboardUtils.hideSoftInput(getContext(), getRootView());
        pickerContainer.setVisibility(View.VISIBLE);
        // The list is built once from the option array and reused each time the picker opens
        // again.
        stockAgeList = stockAgeList == null ? Arrays.asList(stockAgeOptions) : stockAgeList;
        picker.setDataList(stockAgeList);
        picker.smoothScrollTo(1);
        titleView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.stock_age));
    }

    /**
     * 显示操盘资金
     */
    private void showCapitalPicker() {
        pickerType = TYPE_OPERATING_CAPITAL;
        KeyboardUtils.hideSoftInput(getContext(), getRootView());
        pickerContainer.setVisibility(View.VISIBLE);
        // The capital list is also built on first use. validateCapital reads it later to encode
        // the chosen text.
        capitalList = capitalList == null ? Arrays.asList(capitalOptions) : capitalList;
        picker.setDataList(capitalList);
        picker.smoothScrollTo(1);
        titleView.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.operating_capital));
    }

    private void hidePicker() {
        pickerContainer.setVisibility(View.GONE);
    }

    private void submit() {
        // The && chain stops at the first failing check. Only that field is flagged, and later
        // fields are not written to the request; for example, an empty name leaves the phone and
        // brackets unchecked.
        if (validateName() && validatePhone() && validateStockAge() && validateCapital()) {
            sendReservation();
            // The picker is hidden as soon as the request is sent, before any reply arrives.
            pickerContainer.setVisibility(View.GONE);
        }
    }

    private boolean validateName() {
        if (StringUtils.isEmpty(nameInput.getText().toString())) {
            // An empty name gives no toast: the hint text is recoloured to mark the field.
            nameInput.setHintTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            return false;
        }
        reservationRequest.setName(nameInput.getText().toString());
        return true;
    }

    private boolean validatePhone() {
        String phone = phoneInput.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            phoneInput.setHintTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            return false;
        }
        // A non-empty phone that fails the mobile-number check shows a toast instead of
        // recolouring the hint.
        if (!AccountValidator.isMobileNumber(phone)) {
            ToastUtils.showToast(getContext().getString(com.jalrevo.pay.R.string.register_tip_phone_number_wrong));
            return false;
        }
        reservationRequest.setPhone(phone);
        return true;
    }

    private boolean validateStockAge() {
        if (StringUtils.isEmpty(stockAgeView.getText().toString())) {
            stockAgeView.setHintTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            return false;
        }
        // The bracket is sent as its 1-based position in the list. For example, "3-5年" sits at
        // index 1, so the request gets "2".
        reservationRequest.setStockAge(String.valueOf(stockAgeList.indexOf(stockAgeView.getText().toString()) + 1));
        return true;
    }

    private boolean validateCapital() {
        if (StringUtils.isEmpty(operatingCapitalView.getText().toString())) {
            operatingCapitalView.setHintTextColor(getContext().getResources().getColor(com.jalrevo.pay.R.color.color1));
            return false;
        }
        // Same encoding for capital: "30-60万" is at index 2 and is sent as "3".
        reservationRequest.setCapital(String.valueOf(capitalList.indexOf(operatingCapitalView.getText().toString()) + 1));
        return true;
    }

    private void showSuccessDialog() {
        // The dialog is built and wired once, then reused when the form is submitted again.
        if (dialog == null) {
            dialog = new BaseDialog(getContext());
            dialog.setBackgroundResource(R.drawable.round_corner_shape_white);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.salon_reservation_dialog, null);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.show();
    }

    private void sendReservation() {
        CourseManager.getInstance().reserve(reservationRequest, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> httpResponse) {
                Logger.debug("ReservationViewGroup", "onSuccess:" + httpResponse.data.toString());
                try {
                    // The success dialog appears only if handleResponse returns without throwing
                    // MoerException. Otherwise the error goes to ExceptionHandler.
                    CourseManager.getInstance().handleResponse(httpResponse.data.toString());
                    showSuccessDialog();
                } catch (MoerException e1) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e1);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged, and the form stays open with nothing shown to
                // the user.
                Logger.exception("ReservationViewGroup", "onFailure:" + s, e);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.reservation_detail;
    }

}
