/*
 * Builds the price section of the article tag editor: a free/charge switch, a price field and two
 * option toggles, and moves it between a greyed free layout and an active charge layout. onInit
 * finds the views and wires one shared click listener plus a text watcher that reshapes the typed
 * price. After that, every mode change goes through setPriceType, which restyles all the controls.
 * priceType holds "1" or "2" and is what saveToArticle and the query methods read, while
 * loadFromArticle drives the same setPriceType path from stored tag data. A highlight guide
 * animation plays on a switch to charge mode while the stored guide flag from SpManager is unset,
 * and the flag is then set.
 */
package com.jalrevo.moerfinance.article.write.chooseTag;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.article.ArticleTagInfo;
import com.jalrevo.moerfinance.core.sp.SpManager;

public class PriceTagView extends BaseTagView implements TagInputView {

	private static final int UNLIMITED_LENGTH = Integer.MAX_VALUE;

	private static final int CHARGE_MODE = 2;

	/**
	 * Holds "1" for free or "2" for charge; onInit sets it to "1" directly, without the restyling
	 * that setPriceType does.
	 */
	private String priceType;

	private EditText priceInput;
	private View freeTitle, freeTextMarkLine, freeTextMark, chargeTitle, chargeTextMarkLine, chargeTextMark;
	private TextView freeThreeHundredText, freeAfterThreeMonth, priceTitle;
	private View divider, freeThreeHundredTextBackground;
	private int greyColor, activeColor;
	private int horizontalPadding;
	private View.OnClickListener clickListener;
	private View chargeClick;

	public PriceTagView(Context context) {
		super(context);
	}

    @Override
	public void onInit() {
		// 防止父布局拦截滑动事件
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the root's parent to stop intercepting this gesture, so a scrolling
				// container does not take drags meant for these controls; returning false still
				// lets each view handle the event itself.
				ViewParent parent = getRootView().getParent();
				if (parent == null) {
					return false;
				}
				parent.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		};

		greyColor = getContext().getResources().getColor(R.color.color8);
		activeColor = getContext().getResources().getColor(com.jalrevo.pay.R.color.color5);
		horizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.gap_5);

		priceType = "1";
		freeThreeHundredText = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.free_three_hundred_text);
		freeThreeHundredTextBackground = getRootView().findViewById(com.caibuluo.app.R.id.free_three_hundred_text_back_ground);
		freeAfterThreeMonth = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.free_after_three_month);
		priceInput = (EditText) getRootView().findViewById(com.caibuluo.app.R.id.price_input);
		priceTitle = (TextView) getRootView().findViewById(com.caibuluo.app.R.id.price_title);
		freeTitle = getRootView().findViewById(com.caibuluo.app.R.id.free_title);
		freeTextMarkLine = getRootView().findViewById(com.caibuluo.app.R.id.free_text_mark_line);
		freeTextMark = getRootView().findViewById(com.caibuluo.app.R.id.free_text_mark);
		chargeTitle = getRootView().findViewById(com.caibuluo.app.R.id.charge_title);
		chargeTextMarkLine = getRootView().findViewById(com.caibuluo.app.R.id.charge_text_mark_line);
		chargeTextMark = getRootView().findViewById(com.caibuluo.app.R.id.charge_text_mark);
		divider = getRootView().findViewById(com.jalrevo.pay.R.id.divider);

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves all four clickable areas and dispatches by view id. The two
				// option toggles just flip their selected state, which the selector check box
				// drawables installed in charge mode then show.
				switch (v.getId()) {
					case com.caibuluo.app.R.id.free:
						setPriceType("1");
						break;
					case com.caibuluo.app.R.id.charge_click:
						// Goes through selectCharge so that a repeated tap while already charging
						// does not rerun setPriceType.
						selectCharge();
						break;
					case com.caibuluo.app.R.id.free_three_hundred_area:
						freeThreeHundredText.setSelected(!freeThreeHundredText.isSelected());
						break;
					case com.caibuluo.app.R.id.free_after_three_month:
						freeAfterThreeMonth.setSelected(!freeAfterThreeMonth.isSelected());
						break;
					default:
						break;
				}
			}
		};


		getRootView().findViewById(com.caibuluo.app.R.id.free).setOnClickListener(clickListener);
		chargeClick = getRootView().findViewById(com.caibuluo.app.R.id.charge_click);
		chargeClick.setOnClickListener(clickListener);
		getRootView().findViewById(com.caibuluo.app.R.id.free_three_hundred_area).setOnClickListener(clickListener);
		freeAfterThreeMonth.setOnClickListener(clickListener);

		priceInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				if (text.toString().trim().length() > UNLIMITED_LENGTH) {
					if (text.toString().contains(".")) {  //有小数点
						int decimals = text.toString().indexOf(".");    //获取所在位数
						if (decimals > UNLIMITED_LENGTH) {
							text = "" + text.subSequence(decimals - UNLIMITED_LENGTH, decimals) + text.subSequence(decimals, text.length());
							priceInput.setText(text);
						}
					} else {
						text = text.subSequence(0, UNLIMITED_LENGTH) + "." + text.subSequence(UNLIMITED_LENGTH, text.length());
						priceInput.setText(text);
						if(text.length()<=(-UNLIMITED_LENGTH+1)){
							priceInput.setSelection(text.length());

						}
					}
				}
				// Keeps at most two digits after the point: "12.345" has the point at index 2, and
				// 6 - 1 - 2 = 3 > 2, so it is cut to substring(0, 5) = "12.34".
				if (text.toString().contains(".")) {
					if ((text.length() - 1 - text.toString().indexOf(".")) > 2) {
						text = text.toString().subSequence(0, text.toString().indexOf(".") + 2 + 1);
						// setText from inside onTextChanged fires this watcher again with the
						// shortened text, which then passes the check; the cursor is moved to the
						// end.
						priceInput.setText(text);
						priceInput.setSelection(text.length());
					}
				}

				// A leading point gets a zero in front, so ".5" becomes "0.5", with the cursor
				// placed after "0.".
				if (text.toString().trim().startsWith(".")) {
					text = "0" + text;
					priceInput.setText(text);
					priceInput.setSelection(2);
				}

				// A leading zero may only be followed by a point: "05" is cut back to "0", while
				// "0.5" is kept.
				if (text.toString().startsWith("0") && text.toString().trim().length() > 1) {
					if(!text.toString().substring(1,2).equals(".")){
						priceInput.setText(text.subSequence(0, 1));
						priceInput.setSelection(1);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the re-entrant edits made by the setText calls
				// above.
				updateState();
			}
		});

		getRootView().setOnTouchListener(touchListener);
		getRootView().findViewById(com.caibuluo.app.R.id.free).setOnTouchListener(touchListener);
		getRootView().findViewById(com.caibuluo.app.R.id.charge_click).setOnTouchListener(touchListener);
		getRootView().findViewById(com.caibuluo.app.R.id.charge).setOnTouchListener(touchListener);
		getRootView().findViewById(com.caibuluo.app.R.id.price_input).setOnTouchListener(touchListener);
		getRootView().findViewById(com.caibuluo.app.R.id.free_three_hundred_area).setOnTouchListener(touchListener);
		getRootView().findViewById(com.caibuluo.app.R.id.free_after_three_month).setOnTouchListener(touchListener);
	}

	private void selectCharge() {
		// setPriceType("2") re-checks the first option and may replay the guide, so skipping it
		// while already charging keeps the user's current toggles.
		if (!"2".equals(getPriceType())) {
			setPriceType("2");
		}
	}

	@Override
	public boolean updateState() {
		return false;
	}

	public boolean isFreeMode() {
		return "1".equals(priceType) || (!isChargeEmpty() && !isChargePriceZero());
	}

	public boolean isChargeEmpty() {
		return "2".equals(priceType) && TextUtils.isEmpty(priceInput.getText());
	}

	public boolean isChargePriceZero() {
		return "2".equals(priceType) && Double.parseDouble(priceInput.getText().toString()) == 0;
	}

	public String getPriceType() {
		return priceType;
	}

    public void resetToFree() {
        if ("1".equals(priceType)) {
            setPriceType("1");
        }
    }

	public void setPriceType(String type) {
		this.priceType = type;
		updateState();
		// Free mode clears the price, unselects and disables both toggles and the input, and greys
		// the title, divider and input background; a type other than "1" or "2" only stores the
		// value.
		if ("1".equals(type)) {
			chargeClick.setVisibility(View.VISIBLE);
			priceInput.setText("");
			chargeClick.setOnClickListener(clickListener);
			freeThreeHundredText.setSelected(false);
			freeAfterThreeMonth.setSelected(false);
			priceInput.setSelected(false);
			freeThreeHundredText.setEnabled(false);
			freeAfterThreeMonth.setEnabled(false);
			priceInput.setEnabled(false);
			priceTitle.setTextColor(greyColor);
			divider.setBackgroundColor(greyColor);
			priceInput.setBackgroundResource(com.caibuluo.app.R.drawable.article_price_input_grey_bg);
			// Padding is set again after setBackgroundResource, because a new background can
			// replace the view's padding with the drawable's own.
			priceInput.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			freeThreeHundredText.setTextColor(greyColor);
			freeAfterThreeMonth.setTextColor(greyColor);
			// One disabled-box drawable serves both views. setCompoundDrawables draws with the
			// drawable's current bounds, so the bounds are first set to its minimum size.
			Drawable drawable = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.check_box_disable);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			freeThreeHundredText.setCompoundDrawables(drawable, null, null, null);
			freeAfterThreeMonth.setCompoundDrawables(drawable, null, null, null);
			// Hides the guide highlight in case an earlier animation left it visible.
			freeThreeHundredTextBackground.setAlpha(0.0f);
			setMarkVisible(false);
		} else if ("2".equals(type)) {
			// Charge mode enables and colours the same controls that free mode greys out. The
			// price input keeps its text, so a price loaded afterwards stays in place.
			setMarkVisible(true);
			chargeClick.setVisibility(View.GONE);
			freeThreeHundredText.setEnabled(true);
			freeAfterThreeMonth.setEnabled(true);
			priceInput.setEnabled(true);
			priceTitle.setTextColor(activeColor);
			divider.setBackgroundColor(activeColor);
			priceInput.setBackgroundResource(com.caibuluo.app.R.drawable.article_price_input_bg);
			priceInput.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			freeThreeHundredText.setTextColor(activeColor);
			freeAfterThreeMonth.setTextColor(activeColor);

			// Each toggle gets its own selector instance, so the selected state drawn by one view
			// does not follow the other.
			Drawable freeThreeHundredCheck = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.check_box_selector);
			freeThreeHundredCheck.setBounds(0, 0, freeThreeHundredCheck.getMinimumWidth(), freeThreeHundredCheck.getMinimumHeight());

			Drawable freeAfterThreeMonthCheck = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.check_box_selector);
			freeAfterThreeMonthCheck.setBounds(0, 0, freeAfterThreeMonthCheck.getMinimumWidth(), freeAfterThreeMonthCheck.getMinimumHeight());

			freeThreeHundredText.setCompoundDrawables(freeThreeHundredCheck, null, null, null);
			freeAfterThreeMonth.setCompoundDrawables(freeAfterThreeMonthCheck, null, null, null);

			// Charge mode always starts with the first option checked; loadFromArticle overrides
			// this with the stored value afterwards.
			freeThreeHundredText.setSelected(true);

			if (!SpManager.getInstance().getGuideSettings().isPriceTagGuideShown()) {
				ObjectAnimator animatorIn = ObjectAnimator.ofFloat(
						freeThreeHundredTextBackground,
						"alpha",
						0.0f, 1.0f, 0.0f, 1.0f).setDuration(800);
				ObjectAnimator animatorOff = ObjectAnimator.ofFloat(
						freeThreeHundredTextBackground,
						"alpha",
						1.0f, 0.0f).setDuration(200);

				AnimatorSet animatorSet = new AnimatorSet();
				// The blink runs from 0 to 800 ms. animatorOff waits for both the 2000 ms delay
				// and animatorIn, so it starts at 2000 ms, and the highlight fades out by 2200 ms.
				animatorSet.play(animatorOff).after(2000).after(animatorIn);
				animatorSet.setInterpolator(new LinearInterpolator());
				animatorSet.start();
				// The flag is stored as soon as the animation starts, so later switches to charge
				// mode skip the guide.
				SpManager.getInstance().getGuideSettings().setPriceTagGuideShown(true);
			}
		}
	}

	/**
	 * Swaps which tab title is selected and which underline mark shows; INVISIBLE keeps the hidden
	 * marks' space, so the layout does not shift.
	 */
	private void setMarkVisible(boolean isCharge) {
		freeTitle.setSelected(!isCharge);
		freeTextMarkLine.setVisibility(isCharge ? View.INVISIBLE : View.VISIBLE);
		freeTextMark.setVisibility(isCharge ? View.INVISIBLE : View.VISIBLE);
		chargeTitle.setSelected(isCharge);
		chargeTextMarkLine.setVisibility(isCharge ? View.VISIBLE : View.INVISIBLE);
		chargeTextMark.setVisibility(isCharge ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * A null tag is ignored. In charge mode the toggles and the raw price text are copied;
	 * otherwise they are written as false, false and "", so no charge values stay behind from an
	 * earlier save.
	 */
	public void saveToArticle(ArticleTagInfo tagInfo) {
		if (tagInfo == null) {
			return;
		}
		tagInfo.setChargeType(getPriceType());
		if ("2".equals(getPriceType())) {
			tagInfo.setFreeThreeHundred(freeThreeHundredText.isSelected());
			tagInfo.setFreeAfterThreeMonth(freeAfterThreeMonth.isSelected());
			tagInfo.setPrice(priceInput.getText().toString());
		} else {
			tagInfo.setFreeThreeHundred(false);
			tagInfo.setFreeAfterThreeMonth(false);
			tagInfo.setPrice("");
		}
	}

	public void loadFromArticle(ArticleTagInfo tagInfo) {
		// A missing tag or an empty or "1" charge type all load as free mode.
		if (tagInfo == null || TextUtils.isEmpty(tagInfo.getChargeType()) || "1".equals(tagInfo.getChargeType())) {
			setPriceType("1");
		} else {
			// setPriceType must run first because it resets the toggles and may clear the input.
			// The stored selections and price are applied after it, and the price text passes
			// through the watcher's normalizing.
			setPriceType(tagInfo.getChargeType());
			freeThreeHundredText.setSelected(tagInfo.isFreeThreeHundred());
			freeAfterThreeMonth.setSelected(tagInfo.isFreeAfterThreeMonth());
			priceInput.setText(tagInfo.getPrice());
			updateState();
		}
	}

	@Override
	public int getLayoutId() {
		return com.caibuluo.app.R.layout.edit_article_tag_input_price;
	}

	@Override
	public View getPriceView() {
		return getRootView();
	}

}
