/*
 * Builds one stock row: name and code, current price, change rate and yield, plus tappable action
 * buttons whose labels depend on the stock's info type, status and bull value. Info type 1 is
 * plain; 2 or 3 is bull/bear. setStock copies the stock's status and bull value into
 * currentOperateStatus and currentBull, fills statusCodes and inflates the row. Taps change only
 * those current fields and leave the stock alone until applyAndGetStock writes them back.
 * isChanged compares the two, and toMap packs the row for upload with an operation code derived
 * from both.
 */
package com.jalrevo.moerfinance.article.relate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.HashMap;

/**
 * Not a View itself; getRootView stays null until setStock has been given a non-null stock.
 */
public class StockOperateItem {

    /** 普通标的只能买卖，用2个标对应状态（statusCodes里）*/
    private int[] statusCodes = new int[]{-1, -1};
    /** 当前操作 */
    private int currentOperateStatus;
    /** 牛熊切换用0和1表示 */
    private int currentBull;

    /** 操作布局切换等状态需要的数据记录，展示数据用stock */
    private ArticleStock stock;
    /**
     * Created in buildView and used by bindActionView, so action views can be built only during or
     * after buildView.
     */
    private LayoutInflater inflater;
    /**
     * Weight 1 with full width, so the buttons in the operate area share its width equally.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private final Context context;
    private View rootView;
    /**
     * The button tied to statusCodes[0]; the secondary button is tied to statusCodes[1] and starts
     * out selected.
     */
    private View primaryActionView;

    /** 操作的次要项（等待/已买入） */
    private View secondaryActionView;

    /** 操作的转换项 */
    private View bullChangeView;

    public StockOperateItem(Context context){
        this.context = context;
    }

    /**
     * A null stock leaves the item unbuilt.
     */
    private void refreshState(){
        if(stock == null){
            return;
        }
        // The current fields start equal to the stock's, so a new item is not changed.
        currentOperateStatus = stock.getStatus();
        currentBull = stock.getBull();
        updateStatusCodes();
        buildView();
    }

    public View getRootView(){
        return rootView;
    }

    /**
     * Maps the stock's stored status to the button pair: status 3 gives {1, 3}, so buy means 1 and
     * wait means 3; status 1 gives {2, 1}, so sell means 2 and bought means 1. Any other status
     * keeps the earlier values, which start as {-1, -1}. Because it reads the stored status,
     * calling it again after a bull toggle yields the same pair.
     */
    private void updateStatusCodes() {
        if(stock.getStatus() == 3){
            statusCodes[0] = 1;
            statusCodes[1] = 3;
        }else if(stock.getStatus() == 1){
            statusCodes[0] = 2;
            statusCodes[1] = 1;
        }
    }

    private void buildView() {
        // Each call inflates a brand-new root and replaces any earlier one.
        inflater = LayoutInflater.from(getContext());
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // 股票名称 现价和涨跌幅
        rootView = inflater.inflate(com.caibuluo.app.R.layout.article_operation_stock_item, null);

        // 股票名称
        ((TextView)rootView.findViewById(com.jalrevo.lib.R.id.stock_name)).setText(stock.getStockName() + "(" + stock.getStockCode() + ")");
        // 现价
        ((TextView)rootView.findViewById(com.caibuluo.app.R.id.article_stock_operate_current_price)).setText(stock.getCurrentPrice());
        // 涨跌幅
        TextView changeRateView = ((TextView)rootView.findViewById(com.caibuluo.app.R.id.article_stock_operate_change_rate));
        String changeRateStr = stock.getChangeRate();
        // An empty rate shows 0.00% in the layout's color. A leading plus uses the rise color and
        // a leading minus the fall color.
        if(StringUtils.isEmpty(changeRateStr)){
            changeRateView.setText("0.00%");
        }else if(changeRateStr.startsWith("+")){
            changeRateView.setTextColor(DimenUtils.RISE_COLOR);
            changeRateView.setText(changeRateStr);
        }else if(changeRateStr.startsWith("-")){
            changeRateView.setTextColor(DimenUtils.FALL_COLOR);
            changeRateView.setText(changeRateStr);
        }else{
            changeRateView.setText(changeRateStr);
        }

        //收益率
        TextView yieldView = (TextView)rootView.findViewById(com.caibuluo.app.R.id.article_stock_operate_yield);
        String yeilRateStr = stock.getYield();
        // A leading minus or plus picks the fall or rise color; unsigned values keep the layout
        // color before TextColorUtil sets the text.
        if(yeilRateStr.startsWith("-")){
            yieldView.setTextColor(DimenUtils.FALL_COLOR);
        } else if(yeilRateStr.startsWith("+")){
           yieldView.setTextColor(DimenUtils.RISE_COLOR);
        }
        TextColorUtil.setSignedPercentChange(yieldView, yeilRateStr, false);
        // 下面操作的
        LinearLayout operateArea = (LinearLayout) rootView.findViewById(com.jalrevo.login.R.id.operate_area);
        // Types 1, 2 and 3 get buttons; any other info type gets an empty operate area.
        if(stock.getStockInfoType() == 1){
            //普通标的类型
            addActionButtons(operateArea, stock);
        }else if(stock.getStockInfoType() == 3 || stock.getStockInfoType() == 2){
            // 牛熊类标的
            addBullActionButtons(operateArea, stock);
        }

    }

    /** 初始化非牛熊类标的的自选股 */
    private LinearLayout addActionButtons(LinearLayout layout, ArticleStock stock){

        // 操作 买入/卖出/等待
        if(stock.getStatus() == 3){
            // Status 3 offers buy with wait selected, and status 1 offers sell with bought
            // selected. Any other status gets one sold label with no listener, and both action
            // fields stay null so taps match nothing.
            primaryActionView = createActionView(getString(R.string.article_stock_operate_status_buy), false);
            secondaryActionView = createActionView(getString(R.string.article_stock_operate_status_wait), true);
        }else if(stock.getStatus() == 1){
            primaryActionView = createActionView(getString(R.string.article_stock_operate_status_sell), false);
            secondaryActionView = createActionView(getString(R.string.article_stock_operate_status_bought), true);
        }else{
            layout.addView(createSoldView(getString(R.string.article_stock_operate_status_sold)), itemLayoutParams);
        }
        // Adds the pair only when both buttons were created, which happens only for status 3 or 1.
        if(primaryActionView != null && secondaryActionView !=  null){
            layout.addView(primaryActionView, itemLayoutParams);
            layout.addView(secondaryActionView, itemLayoutParams);
        }
        return layout;
    }

    /**
     * 初始化牛熊类的自选股
     * @param layout 操作布局
     */
    private LinearLayout addBullActionButtons(final LinearLayout layout, ArticleStock stock){
        // For bull 0: status 3 gets a switch-to-long button, sell and wait; status 1 gets
        // bull-sell and bought; status 2 gets a bull-sold label. Bull 1 mirrors this with
        // switch-to-short and buy. Only status 3 can toggle, and other statuses or bull values add
        // nothing.
        if(currentBull == 0){
            if(stock.getStatus() == 3){
                bullChangeView = createBullChangeView(getString(R.string.article_stock_operate_status_bull_change_long));
                layout.addView(bullChangeView, itemLayoutParams);
                primaryActionView = createActionView(getString(R.string.article_stock_operate_status_sell), false);
                layout.addView(primaryActionView, itemLayoutParams);
                secondaryActionView = createActionView(getString(R.string.article_stock_operate_status_wait), true);
                layout.addView(secondaryActionView, itemLayoutParams);
            }else if(stock.getStatus() == 1){
                primaryActionView = createActionView(getString(R.string.article_stock_operate_status_bull_sell), false);
                layout.addView(primaryActionView, itemLayoutParams);
                secondaryActionView = createActionView(getString(R.string.article_stock_operate_status_bought), true);
                layout.addView(secondaryActionView, itemLayoutParams);
            }else if(stock.getStatus() == 2){
                layout.addView(createSoldView(getString(R.string.article_stock_operate_status_bull_sold)), itemLayoutParams);
            }
        } else if(currentBull == 1){
            if(stock.getStatus() == 3){
                bullChangeView = createBullChangeView(getString(R.string.article_stock_operate_status_bull_change_short));
                layout.addView(bullChangeView, itemLayoutParams);
                primaryActionView = createActionView(getString(R.string.article_stock_operate_status_buy), false);
                layout.addView(primaryActionView, itemLayoutParams);
                secondaryActionView = createActionView(getString(R.string.article_stock_operate_status_wait), true);
                layout.addView(secondaryActionView, itemLayoutParams);
            }else if(stock.getStatus() == 1){
                primaryActionView = createActionView(getString(R.string.article_stock_operate_status_sell), false);
                layout.addView(primaryActionView, itemLayoutParams);
                secondaryActionView = createActionView(getString(R.string.article_stock_operate_status_bought), true);
                layout.addView(secondaryActionView, itemLayoutParams);
            }else if(stock.getStatus() == 2){
                layout.addView(createSoldView(getString(R.string.article_stock_operate_status_sold)), itemLayoutParams);
            }
        }
        return layout;
    }

    /** 创建普通的可被点击的操作 */
    private View createActionView(String text, boolean isSelected){
        // Every tappable button uses the shared clickListener, which tells them apart by comparing
        // with the stored fields.
        View view = bindActionView(null, text, isSelected, false);
        view.setOnClickListener(clickListener);
        return view;
    }

    /** 创建牛熊类型切换的可点击 */
    private View createBullChangeView(String text){
        // ignoreSelected is true, so the toggle keeps a fixed background rather than a selected
        // state.
        View view = bindActionView(null, text, false, true);
        view.setOnClickListener(clickListener);
        return view;
    }

    /** 创建已出售后的界面 */
    private View createSoldView(String soldText){
        // No listener is set, and the label is greyed with color8.
        View view = bindActionView(null, soldText, false, false);
        ((TextView) view.findViewById(com.caibuluo.app.R.id.article_operation_area_name)).setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
        return view;
    }

    /**
     * A null target inflates a new item and stores a ViewHolder in its tag. Otherwise the holder
     * is read back from the tag, so a target must come from an earlier null-target call. Empty or
     * null text keeps the current label, which lets taps change only the selection.
     */
    private View bindActionView(View target, String text, boolean isSelected, boolean ignoreSelected){
        View result;
        ViewHolder holder;
        if(target == null){
            holder = new ViewHolder();
            result = inflater.inflate(com.caibuluo.app.R.layout.article_stock_operation_area_item, null);
            holder.rowLayout = (RelativeLayout) result.findViewById(com.caibuluo.app.R.id.article_stock_operate_area_item);
            holder.nameView = (TextView) result.findViewById(com.caibuluo.app.R.id.article_operation_area_name);
            holder.tagView = (ImageView) result.findViewById(com.caibuluo.app.R.id.article_stock_operate_area_tag);
            result.setTag(holder);
        }else{
            result = target;
            holder = (ViewHolder) result.getTag();
        }
        if(!StringUtils.isEmpty(text)){
            holder.nameView.setText(text);
        }
        if(ignoreSelected){
            holder.rowLayout.setBackgroundResource(com.jalrevo.lib.R.color.LIGHTBLACK);
        }else{
            holder.rowLayout.setSelected(isSelected);
            holder.nameView.setSelected(isSelected);
            holder.tagView.setSelected(isSelected);
        }
        return result;
    }

    private String getString(int strId){
        return getContext().getString(strId);
    }

    private Context getContext(){
        return context;
    }

    public Boolean isChanged() {
        // The stored values are the starting state and the current values are the user's choice.
        // For example, a status 3 stock tapped to buy has current status 1, so this returns true.
        if( stock.getBull() == currentBull && stock.getStatus() == currentOperateStatus){
            // 比较牛熊和买卖标签改变
            return false;
        }
        return true;
    }

    public HashMap<String, Object> toMap(){
        HashMap<String, Object> result = new HashMap<>();
        // stock_status and the preoperate fields come from the stored stock, while stock_bull and
        // stock_operate reflect the user's current choice.
        result.put("stock_code", stock.getStockCode());
        result.put("stock_name", stock.getStockName());
        result.put("stock_status", stock.getStatus());
        result.put("stock_operate", getOperateCode());
        result.put("stock_preoperate", stock.getPreOperate());
        result.put("stock_preoperatePrice", stock.getPreOperatePrice());
        result.put("stock_preoperateBull", stock.getPreOperateBull());
        result.put("stock_bull", currentBull);
        return result;
    }

    /** 应用当前修改并获取stock对象 */
    public ArticleStock applyAndGetStock(){
        // The status and the bull value are written back, so the item no longer counts as changed.
        stock.setStatus(currentOperateStatus);
        stock.setBull(currentBull);
        return stock;
    }

    public void setStock(ArticleStock stock){
        // Rebuilds the whole row, so callers must call getRootView again after every call.
        this.stock = stock;
        refreshState();
    }

    /** 获取当前操作Code(-2 没有操作，0 只修改了牛熊，1 买入，2 卖出) */
    private int getOperateCode() {
        // For example, a stock with status 3 and bull 0 toggled to bull 1 keeps status 3, so only
        // the bull value differs and the code is 0.
        int operate = -2;
        if(isChanged()){
            // 修改了操作
            if(stock.getStatus() == currentOperateStatus && stock.getBull() != currentBull){
                // 只修改了牛熊但是没有改变买卖状态，只需要上传0
                operate = 0;
            }else{ // 修改了买卖状态（部分牛熊状态也会修改的）
                // A changed buy/sell status is coded from the current values, whether or not the
                // bull value also changed.
                operate = computeOperateCode();
            }
        }
        return operate;
    }

    /** 用自己的状态值计算对应的Code */
    private int computeOperateCode(){
        // Plain stocks and bull 1 map status 1 to 1 and status 2 to 2. Bull 0 swaps them, so a
        // bull-0 status-3 stock tapped to sell, which is current status 1, gives 2. Any other
        // combination stays -2.
        int operate = -2;
        if(stock.getStockInfoType() == 1){
            if(currentOperateStatus == 1){
                operate = 1;
            }else if(currentOperateStatus == 2){
                operate = 2;
            }
        }else if(stock.getStockInfoType() == 3 || stock.getStockInfoType() == 2){
            if(currentBull == 1){
                if(currentOperateStatus == 1){
                    operate = 1;
                }else if(currentOperateStatus == 2){
                    operate = 2;
                }
            }else if(currentBull == 0){
                if(currentOperateStatus == 1){
                    operate = 2;
                }else if(currentOperateStatus == 2){
                    operate = 1;
                }
            }
        }
        return operate;
    }

    /**
     * Tapping an action sets the current status to its paired code, then rebinds both buttons so
     * exactly one is selected. Tapping the toggle flips the bull value, resets the status to
     * statusCodes[1], relabels the toggle and the primary button, and reselects.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
            if(clicked.equals(primaryActionView) || clicked.equals(secondaryActionView)){
                // Tapping the button that is already selected changes nothing, but both buttons
                // are still rebound.
                if(clicked.equals(primaryActionView) && currentOperateStatus != statusCodes[0]){
                    currentOperateStatus = statusCodes[0];
                }else if(clicked.equals(secondaryActionView) && currentOperateStatus != statusCodes[1]){
                    currentOperateStatus = statusCodes[1];
                }
                bindActionView(primaryActionView, null, currentOperateStatus == statusCodes[0], false);
                bindActionView(secondaryActionView, null, currentOperateStatus == statusCodes[1], false);
            } else if(clicked.equals(bullChangeView)){
                // Any bull value other than 1 flips to 1, and 1 flips to 0.
                currentBull = (currentBull == 1) ? 0:1;
                updateStatusCodes();
                // statusCodes[1] equals the stored status 3 for a toggle-capable stock, so a
                // toggle always returns the buy/sell choice to wait and leaves only the bull value
                // changed.
                currentOperateStatus = statusCodes[1];
                if(currentBull == 1){
                    bindActionView(bullChangeView, getString(R.string.article_stock_operate_status_bull_change_short), false, true);
                    bindActionView(primaryActionView, getString(R.string.article_stock_operate_status_buy), currentOperateStatus == statusCodes[0], false);
                }else if(currentBull == 0){
                    bindActionView(bullChangeView, getString(R.string.article_stock_operate_status_bull_change_long), false, true);
                    bindActionView(primaryActionView, getString(R.string.article_stock_operate_status_sell), currentOperateStatus == statusCodes[0], false);
                }
                bindActionView(secondaryActionView, null, currentOperateStatus == statusCodes[1], false);
            }
        }
    };

    /**
     * Holds each action item's views and is kept in its tag so rebinding skips repeated view
     * lookups.
     */
    class ViewHolder{
        RelativeLayout rowLayout;
        TextView nameView;
        ImageView tagView;
    }




}
