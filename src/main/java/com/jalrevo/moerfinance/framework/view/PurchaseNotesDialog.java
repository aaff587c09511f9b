/*
 * Shows a notes dialog from purchase_notes_dialog whose roger button closes it, centred on screen
 * each time it is shown.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.caibuluo.app.R;

public class PurchaseNotesDialog extends BaseDialog {

	private final Context context;
	
	public PurchaseNotesDialog(Context context) {
		super(context);
		this.context = context;
		setupView();
	}
	
	private void setupView() {
		View view = LayoutInflater.from(context).inflate(R.layout.purchase_notes_dialog,null);
		view.findViewById(R.id.roger).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PurchaseNotesDialog.this.dismiss();
			}
		});
		this.setContentView(view);
	}
	
	private void applyCenterGravity() {
		this.getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	public void show() {
		// Gravity is applied after super.show(), to the window that show() has just displayed.
		super.show();
		applyCenterGravity();
	}
}
