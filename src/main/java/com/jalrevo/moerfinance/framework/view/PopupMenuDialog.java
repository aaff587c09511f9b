/*
 * Shows a bottom-anchored menu dialog inflated from popup_menu: a list of items from a
 * caller-supplied adapter, an optional negative button and a cancel button. The constructor sets
 * the window animation, bottom gravity and cancel-on-outside-touch, then builds the layout.
 * Listener setters called afterwards rebind, so their changes reach the views that already exist.
 * Clicking the negative or cancel button runs its listener, if any, and then dismisses; item
 * clicks go to the list listener and do not dismiss.
 */
package com.jalrevo.moerfinance.framework.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrevo.lib.R;

public class PopupMenuDialog extends BaseDialog {
	
	private Button cancelButton;

	private Button negativeButton;

	private View contentView;

	private ListView listView;

	private LinearLayout buttonContainer;

	private AdapterView.OnItemClickListener itemClickListener;

	private OnMenuActionListener negativeListener;

	private OnMenuActionListener cancelListener;

	private final Activity activity;
	
	public interface OnMenuActionListener {
		public void onAction();
	}

	public PopupMenuDialog(Activity activity) {
		// Delegates with no negative listener, so the negative button starts hidden.
		this(activity, null);
	}

	public PopupMenuDialog(Activity activity, OnMenuActionListener negativeListener) {
		super(activity, R.style.emptyDialog);
		super.getWindow().setWindowAnimations(R.style.popup_animation);
		this.getWindow().setGravity(Gravity.BOTTOM);
		// An outside touch cancels the dialog without calling cancelListener, which runs only from
		// the cancel button.
		this.setCanceledOnTouchOutside(true);
		this.activity = activity;
		this.negativeListener = negativeListener;
		buildLayout();
	}

	public LinearLayout getButtonContainer() {
		return buttonContainer;
	}

	public Button getNegativeButton() {
		return negativeButton;
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	/**
	 * Stores the listener and also sets it on the list, so the rebinding in bindListeners keeps
	 * it.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		this.listView.setOnItemClickListener(itemClickListener);
	}

	public OnMenuActionListener getNegativeListener() {
		return negativeListener;
	}

	public void setNegativeListener(OnMenuActionListener negativeListener) {
		this.negativeListener = negativeListener;
		bindListeners();
	}

	public OnMenuActionListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(OnMenuActionListener cancelListener) {
		// No rebind is needed, because the cancel button's click handler reads this field when it
		// is clicked.
		this.cancelListener = cancelListener;
	}

	/**
	 * Calling this again inflates a fresh popup_menu, dropping the earlier views and the adapter
	 * set on them; the stored item listener is applied to the new list.
	 */
	public void buildLayout() {
		inflateViews();
		bindListeners();
		setContentView(contentView);
	}

	private void inflateViews() {
		contentView = View.inflate(activity, R.layout.popup_menu, null);
		listView = (ListView) contentView.findViewById(R.id.popup_menus);
		// Replaces the list's default row selector with list_selector_transparent.
		listView.setSelector(R.drawable.list_selector_transparent);
		negativeButton = (Button) contentView.findViewById(R.id.popup_negative);
		cancelButton = (Button) contentView.findViewById(R.id.popup_cancel);
		buttonContainer = (LinearLayout) contentView.findViewById(R.id.popup_buttons);
	}
	
	public void setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
	}

	/**
	 * Runs from the constructor and again from setNegativeListener, so the negative button is
	 * shown and bound whenever a negative listener is present.
	 */
	private void bindListeners() {
		if (negativeListener != null) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					negativeListener.onAction();
					dismiss();
				}
			});
		} else {
			negativeButton.setVisibility(View.GONE);
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (cancelListener != null) {
					cancelListener.onAction();
				}
				dismiss();
			}
		});
		listView.setOnItemClickListener(itemClickListener);
	}
	
	public void showMenu(){
		// Sets the menu layout as the window content again before showing, replacing any other
		// content set after construction.
		setContentView(contentView);
		show();
	}
}
