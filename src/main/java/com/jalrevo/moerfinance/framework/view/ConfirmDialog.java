/*
 * Builds a modal confirm dialog with a title, a content area and a negative and a positive button,
 * either from the built-in popup_dialog layout or from a view the caller supplies. The
 * constructors that take button texts look up the title, the buttons and the content container by
 * id, set the texts and wire the button clicks. The two constructors that take only a layout id or
 * a view do none of this, so the title, button and container methods work only after one of the
 * other constructors. A button click runs its listener, whose boolean result decides whether the
 * dialog closes, and a touch outside the window notifies the cancel listener.
 */
package com.jalrevo.moerfinance.framework.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * 通用的确认对话框
 */
public class ConfirmDialog extends BaseDialog {

	/**
	 * Callback for a button click or an outside touch; the boolean result matters only for button
	 * clicks, where false keeps the dialog open.
	 */
	public interface OnConfirmClickListener {
		/**
		 * 按钮点击后的监听器,返回true为自动关闭对话框
		 */
		public boolean onClick();
	}

	/** 只显示取消的按钮；模式　*/
	public final static int MODE_SINGLE_BUTTON = 110;
	/** 两个按钮模式 */
	public final static int MODE_DOUBLE_BUTTON = 111;
	/** 设置确定按钮文字颜色 */
	public final static int MODE_POSITIVE_TEXT_COLOR = 112;
	/**
	 * Shows both buttons and the divider, gives the negative button the left-half background and
	 * colours its text with color18.
	 */
	public final static int MODE_NEGATIVE_TEXT_COLOR = 113;
	/** 单个按钮模式,并设置按钮文字颜色 */
	public final static int MODE_SINGLE_BUTTON_COLORED = 114;
	
	/**
	 * Root view holding the title, the buttons, the divider and the container; every lookup in
	 * findViews and applyMode searches inside it.
	 */
	private final View contentView;

	private TextView titleView;

	private LinearLayout contentContainer;

	private Button positiveButton;

	private Button negativeButton;

	private OnConfirmClickListener negativeListener;

	private OnConfirmClickListener positiveListener;

	private OnConfirmClickListener cancelListener;

	/**
	 * Keeps the last listener result across clicks: once a listener returns false, a later click
	 * on a button with no listener also leaves the dialog open, until some listener returns true.
	 */
	private boolean shouldDismiss = true;

	private final Activity activity;

	/**
	 * 根据传入的自定义layoutId生成ConfirmDialog实例
	 * <ul>
	 * <li>该构造函数不会进行控件的查找和绑定事件处理</li>
	 * </ul>
	 * 
	 * @param activity
	 * @param layoutId
	 *            主体控件布局
	 */
	public ConfirmDialog(final Activity activity, int layoutId) {
		super(activity, R.style.emptyDialog);
		this.activity = activity;
		contentView = View.inflate(activity, layoutId, null);
		setContentView(contentView);
	}

	/**
	 * 根据传入的自定义view生成ConfirmDialog实例
	 * <ul>
	 * <li>该构造函数不会进行控件的查找和绑定事件处理</li>
	 * </ul>
	 * 
	 * @param activity
	 * @param contentView
	 *            主体控件
	 */
	public ConfirmDialog(final Activity activity, View contentView) {
		super(activity, R.style.emptyDialog);
		this.activity = activity;
		this.contentView = contentView;
		setContentView(this.contentView);
	}
	
	public ConfirmDialog(final Activity activity, View view, int negativeButtonText, int positiveButtonText) {
		super(activity, R.style.emptyDialog);
		this.activity = activity;
		super.getWindow().setWindowAnimations(R.style.popup_animation);
		this.contentView = view;
		// The supplied view must contain dialog_title, both button ids and contain, because
		// setButtonTexts and bindAction below call methods on the fields this fills.
		findViews();
		setButtonTexts(activity.getString(negativeButtonText), activity.getString(positiveButtonText));
		bindAction();
		// Content is set last and at wrap_content in both directions, so the dialog sizes itself
		// to the supplied view.
		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * @param activity
	 *            所在Activity
	 * @param title
	 * @param cancel
	 *            取消按钮的文字
	 * @param ok
	 *            确定按钮的文字
	 */
	public ConfirmDialog(final Activity activity, String title, String cancel, String ok) {
		super(activity, R.style.emptyDialog);
		this.activity = activity;
		super.getWindow().setWindowAnimations(R.style.popup_animation);
		// Inflates the shared popup_dialog layout, which provides the ids that findViews looks up.
		contentView = View.inflate(activity, R.layout.popup_dialog, null);
		findViews();
		setTitle(title);
		setButtonTexts(cancel, ok);
		bindAction();
		setContentView(contentView);
	}

	/**
	 * @param activity
	 *            所在Activity
	 * @param titleResId
	 * @param cancel
	 *            取消按钮的文字
	 * @param ok
	 *            确定按钮的文字
	 */
	public ConfirmDialog(final Activity activity, int titleResId, int cancel, int ok) {
		// All three string resources are resolved before delegating, so an unknown resource id
		// throws before any dialog is built.
		this(activity, activity.getString(titleResId), activity.getString(cancel), activity.getString(ok));
	}

	/**
	 * 点击对话框以外区域时回调取消监听器
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect dialog_rect = new Rect();//定义Rect，用于存放模态对话框大小信息
		//获得模态对话框的Rect信息
		this.getWindow().getDecorView().getHitRect(dialog_rect);
		//点击位置在模态对话框之外时，通知取消监听器
		if(!dialog_rect.contains((int)event.getX(),(int)event.getY())){
			// The listener's boolean result is ignored here, and the event still goes to the base
			// class afterwards.
			if(null != cancelListener){
				cancelListener.onClick();
			}
		}
		//交给父类处理
		return super.onTouchEvent(event);
	}

	/**
	 * 应用模式　
	 */
	public void applyMode(int mode){
		// Each mode changes only some properties, so modes combine through several calls:
		// MODE_DOUBLE_BUTTON followed by MODE_POSITIVE_TEXT_COLOR shows both buttons and colours
		// the positive text with color5. An unknown mode does nothing. Every branch needs the
		// button fields and a button_divider view inside contentView.
		switch (mode){
		case MODE_SINGLE_BUTTON:
			// With the positive button and the divider gone, the negative button stands alone at
			// the bottom, so it gets the full-width bottom background instead of the left-half
			// one.
			positiveButton.setVisibility(View.GONE);
			contentView.findViewById(R.id.button_divider).setVisibility(View.GONE);
			negativeButton.setBackgroundResource(R.drawable.popup_bottom_button);
			break;
		case MODE_DOUBLE_BUTTON:
			positiveButton.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
			negativeButton.setBackgroundResource(R.drawable.popup_dialog_left);
			break;
		case MODE_POSITIVE_TEXT_COLOR:
			positiveButton.setTextColor(getContext().getResources().getColor(R.color.color5));
			break;
		case MODE_NEGATIVE_TEXT_COLOR:
			positiveButton.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.button_divider).setVisibility(View.VISIBLE);
			negativeButton.setTextColor(getContext().getResources().getColor(R.color.color18));
			negativeButton.setBackgroundResource(R.drawable.popup_dialog_left);
			break;
		case MODE_SINGLE_BUTTON_COLORED:
			positiveButton.setVisibility(View.GONE);
			contentView.findViewById(R.id.button_divider).setVisibility(View.GONE);
			negativeButton.setBackgroundResource(R.drawable.popup_bottom_button);
			negativeButton.setTextColor(getContext().getResources().getColor(R.color.color5));
			break;
		}
	}
	
	public void setButtonTexts(String negativeText, String positiveText) {
		negativeButton.setText(negativeText);
		positiveButton.setText(positiveText);
	}

	/**
	 * The size goes to TextView.setTextSize(float), which reads it in scaled pixels (sp).
	 */
	public void setButtonTextSize(int size) {
		negativeButton.setTextSize(size);
		positiveButton.setTextSize(size);
	}

	/**
	 * Both arguments are resolved colour values, not colour resource ids.
	 */
	public void setButtonTextColors(int negativeColors, int positiveColors) {
		negativeButton.setTextColor(negativeColors);
		positiveButton.setTextColor(positiveColors);
	}
	public void setButtonTextColorLists(ColorStateList negativeColors, ColorStateList positiveColors) {
		negativeButton.setTextColor(negativeColors);
		positiveButton.setTextColor(positiveColors);
	}

	/**
	 * 向内容区域添加ＵＩ
	 * @param view
	 */
	public void addContentView(View view){
		// Appends the view to the LinearLayout with the id contain, after any children it already
		// has.
		contentContainer.addView(view);
	}
	
	public LinearLayout getContentContainer() {
		return contentContainer;
	}
	
	/**
	 * 设置提示框标题文字,如果传null或空字符串则标题TextView隐藏
	 * @param title
	 */
	public void setTitle(String title) {
		if (StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			// A non-empty title is set as the hint of the title view, not as its text.
			titleView.setHint(title);
		}
	}
	
	public void setContentMargin(int margin){
		// Converts the dp value to pixels and uses it as the left and right margins of new
		// fill-parent FrameLayout params; top and bottom stay 0, and any params the content view
		// had before are replaced.
		int m = DimenUtils.dpToPx(margin);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		params.setMargins(m, 0, m, 0);
		contentView.setLayoutParams(params);
	}
	
	/**
	 * Caches the four widgets once; later methods use these fields without null checks.
	 */
	private void findViews() {
		titleView = (TextView) contentView.findViewById(R.id.dialog_title);
		negativeButton = (Button) contentView.findViewById(R.id.dialog_nagative);
		positiveButton = (Button) contentView.findViewById(R.id.dialog_positive);
		contentContainer = (LinearLayout) contentView.findViewById(R.id.contain);
	}
	
	/**
	 * Both buttons follow one rule: a set listener's result goes into shouldDismiss, and the
	 * dialog closes only while that field is true.
	 */
	private void bindAction() {
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (negativeListener != null) {
					shouldDismiss = negativeListener.onClick();
				}
				if (shouldDismiss)
					dismiss();
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (positiveListener != null) {
					shouldDismiss = positiveListener.onClick();
				}
				if (shouldDismiss)
					dismiss();
			}
		});
	}
	
	/**
	 * 默认忽略位置参数,直接显示
	 */
	public void showAt(View anchor, int gravity, int x, int y) {
		// Anchor, gravity and offsets are never read, so showAtTop, showAtCenter and showAtBottom
		// all end in the same plain show().
		show();
	}

	public void showAtTop(int x, int y) {
		showAt(activity.getWindow().getDecorView(), Gravity.TOP, x, y);
	}

	public void showAtCenter(int x, int y) {
		showAt(activity.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	public void showAtBottom(int x, int y) {
		showAt(activity.getWindow().getDecorView(), Gravity.BOTTOM, x, y);
	}

	public OnConfirmClickListener getNegativeListener() {
		return negativeListener;
	}

	public void setNegativeListener(OnConfirmClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	public OnConfirmClickListener getPositiveListener() {
		return positiveListener;
	}

	public void setPositiveListener(OnConfirmClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}
	
	public OnConfirmClickListener getCancelListener() {
		return cancelListener;
	}
	
	/**
	 * 设置对话框以外 点击监听器
	 * @param cancelListener
	 */
	public void setCancelListener(OnConfirmClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	// Other names the callers use for the same steps.

}
