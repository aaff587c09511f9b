/*
 * Fills the header of a stock news detail screen with the stock's name, the item's time, a fixed
 * announcement source label, and the item's text with a trailing link icon. The stock's id, code
 * and name come from the setters or from bindStock. They must be set before bindNews or a concern
 * click uses them. A task registered under one id asks the server, for logged-in users only, which
 * preference groups hold the stock. It caches the answer and switches the concern button between
 * its added and not-added images, and bindStock runs it again whenever the stock id changes.
 */
package com.jalrevo.moerfinance.news.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.news.NewsItem;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.PreferenceStockGroupPopup;
import com.jalrevo.moerfinance.framework.view.PressableLinkMovementWithParent;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.preferencestock.news.StockNewsContext;
import com.jalrevo.moerfinance.preferencestock.news.StockNewsLinkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 速讯资讯详情头部
 */
public class StockNewsHeader extends BaseViewGroup {

	private ImageView portraitView;
	private TextView nameView;

	private TextView timeView;
	private TextView sourceView;
	private TextView contentView;
    
	private ImageView concernButton;
	
    private String stockId;
    private String stockCode;
    private String stockName;

	public StockNewsHeader(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
        // Hides the portrait image and shows the name view in its place; the portrait and the name
        // share the base click listener.
        portraitView = (ImageView) getRootView().findViewById(R.id.portrait);
        TextView portraitNameView = (TextView) getRootView().findViewById(R.id.portrait_name);
        nameView = (TextView) getRootView().findViewById(R.id.name);

        concernButton = (ImageView) getRootView().findViewById(R.id.add_concern);

        timeView = (TextView) getRootView().findViewById(R.id.time);
        sourceView = (TextView) getRootView().findViewById(R.id.source);
        
        contentView = (TextView) getRootView().findViewById(R.id.content);
        
        portraitView.setOnClickListener(getClickListener());
        nameView.setOnClickListener(getClickListener());
        // Gives the concern button its own listener. It starts with the not-added image until the
        // membership request answers.
        concernButton.setOnClickListener(concernClickListener);
        concernButton.setBackgroundResource(R.drawable.add_stock_button);

        portraitView.setVisibility(View.INVISIBLE);
        portraitNameView.setVisibility(View.VISIBLE);
	}

	/**
	 * Requires onInit to have run and stockName to be set. The summary puts the file separator
	 * after each of stock name, time and content, for example "ABC/10:00/text/" where the
	 * separator is "/".
	 */
	public void bindNews(final NewsItem item) {
        StockNewsContext context = new StockNewsContext(getContext());
        nameView.setText(stockName);
        timeView.setText(item.getTime());
        sourceView.setVisibility(View.VISIBLE);
        sourceView.setText(R.string.stock_announcement);
        Drawable drawable  = getContext().getResources().getDrawable(R.drawable.tips_grey_point);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        timeView.setCompoundDrawables(drawable, null, null, null);
        
        StockNewsLinkInfo linkInfo = new StockNewsLinkInfo();
        String content = item.getContent();
        linkInfo.setSummary(stockName + File.separator + item.getTime() + File.separator + content + File.separator);
        linkInfo.setUrl(item.getUrl());
        linkInfo.setStockName(stockName);
        contentView.setText(content);
        // Passes the portrait view as the fallback, so a click on the link of an item without a
        // URL is handled as a click on the portrait.
        SpannableStringBuilder builder = LinkSpanBuilder.buildLinkedText(getContext(), content, context, linkInfo, portraitView);
        contentView.setText(builder, TextView.BufferType.SPANNABLE);
        // Sets this movement method so the click span built above receives taps.
        contentView.setMovementMethod(PressableLinkMovementWithParent
                .getInstance());
	}

	private View.OnClickListener concernClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only on the concern button's id. A logged-in user gets a popup for choosing
            // groups for this stock's id and code.
            switch (v.getId()) {
                case R.id.add_concern:
                    if (LoginUtil.checkLogin(getContext())){
                        new PreferenceStockGroupPopup(getContext(), stockId, stockCode).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.commentary_detail_header;
    }

    @Override
    public List<ListItem> getTasks() {
        // Registers the membership request under id 268501028, the same id that runTask and
        // bindStock use.
        List<ListItem> list = new ArrayList<>();
        // task that refreshes the stock's preference state
        list.add(new RequestTask(268501028,0));
        return list;
    }

    @Override
    public void runTask(int id) {
        // Sends the request only for a logged-in user, and ignores any other id.
        if (id == 268501028){
            if (UserDataManager.getInstance().isLoggedIn()){
                addStock();
            }
        }
    }

    private void addStock() {
        // A response that fails checkResponse goes to the exception handler and leaves the cache
        // and icon unchanged. A passing one updates the cached groups before refreshConcernIcon
        // reads them.
        PreferenceStockManager.getInstance().requestGroupMembership(stockId, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> result) {
                Logger.debug("PreferenceStock", "#" + result.data.toString());
                try {
                    PreferenceStockManager.getInstance().checkResponse(result.data.toString());
                    PreferenceStockManager.getInstance().updateCachedGroups(stockId, result.data.toString());
                    refreshConcernIcon();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception("PreferenceStock", "onFailure: " + msg, error);
            }
        });
    }

    private void refreshConcernIcon() {
        // Shows the added image when the manager reports an existing group, and the not-added
        // image otherwise.
        if (PreferenceStockManager.getInstance().hasExistingGroup()){
            concernButton.setBackgroundResource(R.drawable.is_added_icon);
        }else {
            concernButton.setBackgroundResource(R.drawable.add_stock_button);
        }
    }

    public void bindStock(String stockId, String stockCode, String stockName) {
        // stockId must not be null. The request runs only when the id changes, so rebinding the
        // same stock with a new name just updates the fields and text.
        if (!stockId.equals(this.stockId)){
            this.stockId = stockId;
            runTask(268501028);
        }
        this.stockCode = stockCode;
        this.stockName = stockName;
        // nameView is null until onInit runs, so an early call only stores the name for bindNews
        // to use.
        if (nameView != null){
            nameView.setText(stockName);
        }
    }

}
