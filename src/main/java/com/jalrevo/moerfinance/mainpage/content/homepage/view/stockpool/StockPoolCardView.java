/*
 * Shows one stock-pool entry as a card: the header with time and stock name, price and change
 * tinted by trend, the core logic text, the author's portrait, name and fan count, and one or two
 * introduction lines. onInit looks up the views, saves the introduction view's starting style,
 * then calls refreshViews. refreshViews rebinds all fields from the current item and restores that
 * saved style each time. An item given to the constructor or to setItem before onInit runs is
 * bound by onInit's refreshViews.
 */
package com.jalrevo.moerfinance.mainpage.content.homepage.view.stockpool;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.core.homepage.model.StockPoolItem;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.TrendColorUtil;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

public class StockPoolCardView extends BaseViewGroup {

	private StockPoolItem item;
	private TextView timeView;
	private TextView stockNameView;
	private TextView priceView;
	private TextView changeView;
	private TextView coreLogicView;
	private ImageView portraitView;
	private TextView authorNameView;
	private TextView fansNumberView;
	private TextView introductionView;
	private LinearLayout incomeContainer;
	private TextView incomeIntroductionView;
	private ScrollView scrollView;
	/**
	 * These four fields hold the introduction view's style from the layout, read once in onInit.
	 * refreshViews puts them back before it picks a case, because styleCrownText and
	 * styleQuotationText change that same view. Without this, a card rebound to a new item would
	 * keep the previous item's color, size and icons.
	 */
	private ColorStateList defaultIntroductionColors;
	private float defaultIntroductionTextSize;
	private Drawable[] defaultIntroductionDrawables;
	private int defaultIntroductionDrawablePadding;

	public StockPoolCardView(Context context) {
		super(context);
	}
	
	public StockPoolCardView(Context context, StockPoolItem item) {
		super(context);
		this.item = item;
	}
	
	/**
	 * Each getter returns null while no item is set, so callers can query a card that has not been
	 * bound yet.
	 */
	public String getStockCode() {
		return item == null ? null : item.getStockCode();
	}

	public String getStockName() {
		return item == null ? null : item.getStockName();
	}

	public String getIncomeTitle() {
		return item == null ? null : item.getIncomeTitle();
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	/**
	 * refreshViews returns early if onInit has not run yet. In that case the item is only stored,
	 * and onInit binds it later.
	 */
	public void setItem(StockPoolItem item) {
		this.item = item;
		refreshViews();
	}

	/**
	 * Looks the view up from the inflated root, so it must be called after the layout exists; the
	 * listener goes on the container view, not on this object.
	 */
	public void setOnCardClickListener(View.OnClickListener listener) {
		getRootView().findViewById(R.id.container).setOnClickListener(listener);
	}
	
	@Override
	public void onInit() {
		LinearLayout itemHeader = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.stock_pool_item_header);
		timeView = getRootView().findViewById(com.jalrevo.lib.R.id.time);
		stockNameView = getRootView().findViewById(com.jalrevo.lib.R.id.stock_name);
		priceView = getRootView().findViewById(com.caibuluo.app.R.id.stock_price);
		changeView = getRootView().findViewById(com.caibuluo.app.R.id.stock_change);
		coreLogicView = getRootView().findViewById(com.caibuluo.app.R.id.core_logic);
		TextView detail = getRootView().findViewById(com.caibuluo.app.R.id.see_article_detail_text);
		portraitView = getRootView().findViewById(com.jalrevo.pay.R.id.portrait);
		authorNameView = getRootView().findViewById(com.caibuluo.app.R.id.author_name);
		fansNumberView = getRootView().findViewById(com.caibuluo.app.R.id.author_fans_number);
		introductionView = getRootView().findViewById(com.caibuluo.app.R.id.author_introduction);
		incomeContainer = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.author_income_introduction_container);
		incomeIntroductionView = getRootView().findViewById(com.caibuluo.app.R.id.author_income_introduction);
		scrollView = (ScrollView) getRootView().findViewById(com.caibuluo.app.R.id.scroll_view);
		// The defaults must be read here, before refreshViews can restyle the view, or the
		// "default" would be a crown or quotation style.
		defaultIntroductionColors = introductionView.getTextColors();
		defaultIntroductionTextSize = introductionView.getTextSize();
		defaultIntroductionDrawables = introductionView.getCompoundDrawables();
		defaultIntroductionDrawablePadding = introductionView.getCompoundDrawablePadding();
		refreshViews();
	}

	private void refreshViews() {
		// A null incomeIntroductionView means onInit has not looked up the views yet, so binding
		// now would fail on unset fields.
		if (item == null || incomeIntroductionView == null) {
			return;
		}
		timeView.setText(item.getTime());
		stockNameView.setText(item.getStockName());
		priceView.setText(item.getPrice());
		changeView.setText(item.getChange());
		// One trend color is resolved and used for both price and change, so the two always match.
		int color = getContext().getResources().getColor(TrendColorUtil.getTrendColorRes(item.getTrend()));
		priceView.setTextColor(color);
		changeView.setTextColor(color);
		coreLogicView.setText(item.getCoreLogic());
		ImageLoadUtils.displayDefault(item.getPortraitUrl(), portraitView);
		authorNameView.setText(item.getAuthorName());
		fansNumberView.setText(String.format(getContext().getString(com.jalrevo.pay.R.string.author_fans_number), item.getFansNumber()));

		String introductionString = item.getIntroduction();
		introductionView.setText(introductionString);
		String incomeIntroductionString = item.getIncomeIntroduction();
		incomeIntroductionView.setText(incomeIntroductionString);
		// Everything is reset to the shown, default-styled state first; the branches below only
		// move away from it. When both texts are present, no branch runs and this state is what
		// appears.
		introductionView.setVisibility(View.VISIBLE);
		incomeContainer.setVisibility(View.VISIBLE);
		introductionView.setTextColor(defaultIntroductionColors);
		// getTextSize returns pixels, so the size goes back with COMPLEX_UNIT_PX; the one-argument
		// setTextSize would read the number as sp and scale it again.
		introductionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultIntroductionTextSize);
		introductionView.setCompoundDrawables(defaultIntroductionDrawables[0], defaultIntroductionDrawables[1],
				defaultIntroductionDrawables[2], defaultIntroductionDrawables[3]);
		introductionView.setCompoundDrawablePadding(defaultIntroductionDrawablePadding);
		// Only one line is shown when one text is empty, and it always goes in the introduction
		// view. For example, introduction "" with income "x" hides the income row and shows "x"
		// with the crown style. Introduction "y" with income "" shows "y" with the quotation
		// style. With both empty, both views are hidden.
		if (TextUtils.isEmpty(introductionString) && TextUtils.isEmpty(incomeIntroductionString)) {
			introductionView.setVisibility(View.GONE);
			incomeContainer.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(introductionString)) {
			incomeContainer.setVisibility(View.GONE);
			introductionView.setText(incomeIntroductionString);
			styleCrownText(introductionView);
		} else if (TextUtils.isEmpty(incomeIntroductionString)) {
			incomeContainer.setVisibility(View.GONE);
			introductionView.setText(introductionString);
			styleQuotationText(introductionView);
		}
	}

	private void styleQuotationText(TextView tv) {
		tv.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
		// The one-argument setTextSize takes sp, so this is 14sp.
		tv.setTextSize(14);
		Drawable leftDrawable = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.quotation);
		// setCompoundDrawables draws a drawable at its own bounds, so bounds are set to the
		// drawable's minimum size; without them the icon would have zero size.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		Drawable rightDrawable = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.quotation_back);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		tv.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
		tv.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(com.jalrevo.lib.R.dimen.gap_6));
		tv.setSingleLine(false);
	}

	private void styleCrownText(TextView tv) {
		tv.setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color10));
		tv.setTextSize(11);
		Drawable leftDrawable = getContext().getResources().getDrawable(com.caibuluo.app.R.drawable.crown);
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		tv.setCompoundDrawables(leftDrawable, null, null, null);
		tv.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(com.jalrevo.lib.R.dimen.gap_7));
		tv.setSingleLine(false);
	}

	@Override
	public int getLayoutId() {
		return com.caibuluo.app.R.layout.stock_pool_card_item;
	}
	
}
