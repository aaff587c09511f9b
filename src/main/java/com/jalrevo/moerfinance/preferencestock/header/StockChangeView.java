/*
 * Builds the stock-change summary row: it requests change messages for a stock code, parses them
 * into a StockGroupInfo, reports them to its listener and shows the first message with the total
 * count. A tap on the row passes the last loaded data to the listener. expandFold and collapseFold
 * rotate the fold arrow as the list opens and closes.
 */
package com.jalrevo.moerfinance.preferencestock.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.preferencestock.StockGroupInfo;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;

public class StockChangeView {
    public View view;
    private Context context;
    private View listContainer;
    private TextView newsText;
    private TextView newsCountText;
    /**
     * The data last parsed or passed to showChangeData; null until then, and handed to the
     * listener on a tap.
     */
    private StockGroupInfo stockData;
    private ImageView foldIcon;
    private StockChangeListener listener;
    private String stockCode;

    public StockChangeView(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.stock_change, null);
        listContainer = view.findViewById(R.id.stock_change_list_container);
        foldIcon = (ImageView) view.findViewById(R.id.fold);
        newsText = (TextView) view.findViewById(R.id.news);
        newsCountText = (TextView) view.findViewById(R.id.news_count);
        listContainer.setOnClickListener(v -> onContainerClick(v));
    }

    private void onContainerClick(View v) {
        if (listener != null) {
            listener.onChangeClicked(stockData);
        }
    }

    public void loadChangeData(String stockCode) {
        PreferenceStockManager.getInstance().requestStockChangeMessages(stockCode, new HttpCallback() {
            @Override
            public <T> void onResponse(HttpResponse<T> response) {
                Logger.debug("ChangeView", response.result.toString());
                try {
                    // If parsing throws MoerException, the listener is not called and the row
                    // keeps its previous state.
                    stockData = PreferenceStockManager.getInstance().parseStockGroupInfo(response.result.toString());
                    if (listener != null) {
                        listener.onDataLoaded(stockData);
                    }
                    showChangeData(stockData);
                } catch (MoerException e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                // On failure the listener receives an empty StockGroupInfo rather than null, and
                // the row itself is left unchanged.
                Logger.exception("ChangeView", "onFailure: " + errorMsg, e);
                if (listener != null) {
                    listener.onDataLoaded(new StockGroupInfo());
                }
            }
        });
    }

    public void showChangeData(StockGroupInfo stockData) {
        this.stockData = stockData;
        // An empty count string counts as 0, while a non-numeric count makes Integer.valueOf throw
        // NumberFormatException.
        int size = Integer.valueOf(StringUtils.isEmpty(this.stockData.getCount()) ? "0" : this.stockData.getCount());
        // The row is hidden when the count is 0 or there are no items. Otherwise it shows the
        // first item's time and content joined by a space, such as "09:30 some text", plus the
        // count string filled with the count.
        if (size == 0 || this.stockData.getItems() == null || this.stockData.getItems().size() == 0) {
            listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            String time = this.stockData.getItems().get(0).getTime();
            String data = this.stockData.getItems().get(0).getContent();
            newsText.setText(time + " " + data);
            newsCountText.setText(context.getResources().getString(com.jalrevo.pay.R.string.stock_change_news_count, stockData.getCount()));
        }
    }

    public void setStockCode(String stockCode){
        this.stockCode = stockCode;
    }

    /**
     * ensureFoldOpen sets the icon's rotation to 90 and the view animation is drawn on top of it,
     * so rotating 0 to -90 moves the arrow from 90 to 0 degrees. collapseFold runs -90 to 0,
     * moving it from 0 back to 90, and fill-after keeps the end angle.
     */
    public void expandFold() {
        ensureFoldOpen();
        Animation animation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        foldIcon.startAnimation(animation);
    }
    public void resetFold(){
        foldIcon.setRotation(0);
    }
    /**
     * Only a rotation of exactly 0 is changed; any other value is left as it is.
     */
    private void ensureFoldOpen(){
        if(foldIcon.getRotation()==0){
            foldIcon.setRotation(90);
        }
    }

    public void collapseFold() {
        ensureFoldOpen();
        Animation animation = new RotateAnimation(-90, 0
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        foldIcon.startAnimation(animation);
    }


    public interface StockChangeListener {
        void onDataLoaded(StockGroupInfo data);

        void onChangeClicked(StockGroupInfo data);
    }

    public ImageView getFoldIcon() {
        return foldIcon;
    }

    public void setListener(StockChangeListener listener) {
        this.listener = listener;
    }
}
