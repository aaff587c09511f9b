/*
 * A full-width, bottom-anchored dialog that shows one coupon card per coupon in a list. The
 * constructor stores the context and the list and sets the window animation. onCreate inflates the
 * layout, sizes and places the window, wires the close button and then fills the card container,
 * so the list must be set before the dialog is first shown.
 */
package com.jalrevo.moerfinance.article.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.couponcard.CouponCardListHolder;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.framework.view.BaseDialog;

import java.util.List;

public class CouponDialog extends BaseDialog {

	private LayoutInflater inflater;
	private Context context;
	private LinearLayout cardContainer;
	private List<CouponCardBean> coupons;
	
	/**
	 * Only the view with the close id dismisses the dialog; clicks from any other view are
	 * ignored.
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.close) {
				dismiss();
			}
		}
	};
	
	public CouponDialog(Context context,List<CouponCardBean> coupons) {
		super(context, com.jalrevo.pay.R.style.emptyDialog);
		super.getWindow().setWindowAnimations(com.jalrevo.pay.R.style.popup_animation);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.coupons = coupons;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.article_coupon_dialog);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setGravity(Gravity.BOTTOM);
		findViewById(R.id.close).setOnClickListener(closeListener);
		cardContainer = (LinearLayout) findViewById(com.jalrevo.lib.R.id.content);
		addCouponCards();
	}
	
	/**
	 * Each coupon gets a fresh holder whose item view is appended in list order; an empty list
	 * leaves the container empty, and a null list throws at the loop.
	 */
	private void addCouponCards() {
		for (CouponCardBean bean : coupons) {
			CouponCardListHolder holder = new CouponCardListHolder(inflater);
			holder.bindView(holder, bean);
			cardContainer.addView(holder.itemView);
		}
	}
}
