/*
 * Builds and drives the editing panel for one stock in an article. setStock loads the stock's
 * saved operate status and direction into local state, maps its status to two button codes, and
 * inflates a header (name, price, change rate, yield) plus a row of operate buttons. Which buttons
 * appear depends on the info type and on whether the operate status already differs from the
 * status. Clicks only change the local choice and direction and restyle the items in place.
 * hasChanged and toStatsMap compare that local state with the stock's own fields, and commitStock
 * writes it back, so reads must come before commitStock.
 */
package com.jalrevo.moerfinance.article.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.pay.R;

import java.util.HashMap;

/**
 * 设置stock信息的view
 */
public class StockOperateView
{
    /**
     * Supplies the inflater, string lookups and colors; it is set in the constructor, before
     * setStock can trigger building.
     */
    private final Context context;
    /**
     * 转多,转仓,卖出,买入等信息
     */
    private  final int[] operateCodes = new int[]{-1,-1};
    /**
     * 转多,转仓,卖出,买入等信息按钮
     */
    private View buyButton,waitButton,bullChangeButton;

    /**
     * 持仓选择
     */
    private int operateChoice;
    /**
     * 多空方向
     */
    private int direction;
    /**
     * 股票信息
     */
    private ArticleStock stock;
    /**
     * 主view
     */
    private View rootView;

    /**
     * Created in buildView; fillOperateItem inflates every operate item with it, so no button can
     * be made before buildView runs.
     */
    private LayoutInflater inflater;
    /**
     * 点击响应
     */
    private View.OnClickListener operateClickListener = new View.OnClickListener()
    {
        // All buttons share this one listener, so it tells them apart by comparing the clicked
        // view to the stored button fields.
        @Override
        public void onClick(View v)
        {
            // A tap on either button stores that button's code as the choice, then re-marks both
            // so only the matching one looks selected. For example, status 1 gives codes {2,1}:
            // tapping the first button sets choice 2, selects it and deselects the second.
            if(v.equals(buyButton) || v.equals(waitButton)){
                if (v.equals(buyButton)){
                    operateChoice = operateCodes[0];
                }else if (v.equals(waitButton)){
                    operateChoice = operateCodes[1];
                }
                // Null text keeps the label already on the reused item; only the selection state
                // is refreshed.
                fillOperateItem(buyButton, null, operateChoice == operateCodes[0], false);
                fillOperateItem(waitButton, null, operateChoice == operateCodes[1], false);
            }else if(v.equals(bullChangeButton)){
                // Flipping direction between 1 and 0 resets the choice to the second code. The
                // toggle is only created when status (or an equal operate status) is 3, where the
                // codes are {1,3}, so after a toggle the choice is 3 and the wait button is
                // selected.
                direction = direction == 1 ? 0 : 1;
                computeOperateCodes();
                operateChoice = operateCodes[1];
                // The toggle's new label names the direction it would switch to next. The first
                // button becomes buy for direction 1 and sell for direction 0, matching what the
                // bull builders create for each direction.
                if (direction == 1){
                    fillOperateItem(bullChangeButton,getString(R.string.article_stock_operate_status_bull_change_short),false,true);
                    fillOperateItem(buyButton,getString(R.string.article_stock_operate_status_buy), operateChoice == operateCodes[0], false);
                }else if (direction == 0){
                    fillOperateItem(bullChangeButton,getString(R.string.article_stock_operate_status_bull_change_long),false,true);
                    fillOperateItem(buyButton,getString(R.string.article_stock_operate_status_sell), operateChoice == operateCodes[0], false);
                }
                fillOperateItem(waitButton,null, operateChoice == operateCodes[1], false);
            }
        }
    };

    public StockOperateView(Context context)
    {
        // Only stores the context; nothing is built until setStock supplies a stock.
        this.context = context;
    }

    public View getRootView()
    {
        // Null until setStock has been called with a non-null stock.
        return rootView;
    }

    private void computeOperateCodes()
    {
        // Status 3 gives {1,3} for the first and second buttons; any other status gives {2,1}.
        // Only status is read, so direction never changes the codes.
        if (stock.getStatus() == 3){
            operateCodes[0] = 1;
            operateCodes[1] = 3;
        }else if(stock.getStatus() == 1){
            operateCodes[0] = 2;
            operateCodes[1] = 1;
        }else {
            operateCodes[0] = 2;
            operateCodes[1] = 1;
        }
    }

    /**
     * Weight 1 with MATCH_PARENT lets every item added to the operate area take an equal share of
     * its space.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    private void buildView(){
        inflater = LayoutInflater.from(getContext());
        //填充子项的布局参数
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        //填充头布局
        rootView = inflater.inflate(com.caibuluo.app.R.layout.article_operation_stock_item,null);
        ((TextView) rootView.findViewById(com.jalrevo.lib.R.id.stock_name)).setText(stock.getStockName() + "(" + stock.getStockCode() + ")");
        ((TextView) rootView.findViewById(com.caibuluo.app.R.id.article_stock_operate_current_price)).setText(stock.getCurrentPrice());
        TextView changeRateView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.article_stock_operate_change_rate);
        String changeRate = stock.getChangeRate();
        // An empty rate shows as "0.00%" in the default color. A leading "+" gets the rise color
        // and a leading "-" the fall color. Any other text is shown as given, without a color
        // change.
        if(StringUtils.isEmpty(changeRate)) {
            changeRateView.setText("0.00%");
        } else if(changeRate.startsWith("+")) {
            changeRateView.setTextColor(DimenUtils.RISE_COLOR);
            changeRateView.setText(changeRate);
        } else if(changeRate.startsWith("-")) {
            changeRateView.setTextColor(DimenUtils.FALL_COLOR);
            changeRateView.setText(changeRate);
        } else {
            changeRateView.setText(changeRate);
        }

        TextView yieldView = (TextView) rootView.findViewById(com.caibuluo.app.R.id.article_stock_operate_yield);
        String yield = stock.getYield();
        // Yield is colored by its leading sign before being passed to
        // TextColorUtil.setSignedPercentChange; unlike the change rate, it has no empty fallback.
        if(yield.startsWith("-")){
            yieldView.setTextColor(DimenUtils.FALL_COLOR);
        }else if (yield.startsWith("+")){
            yieldView.setTextColor(DimenUtils.RISE_COLOR);
        }
        TextColorUtil.setSignedPercentChange(yieldView,yield,false);
        //填充selector布局
        LinearLayout layout = (LinearLayout) rootView.findViewById(com.jalrevo.login.R.id.operate_area);
        // Info type 1 gets plain buttons; types 2 and 3 get the direction toggle; any other type
        // leaves the operate area empty. Equal operate status and status selects the wait/held
        // button via the operate builders, otherwise the target builders select the first button.
        if(stock.getStockInfoType() == 1){
            if (stock.getOperateStatus() == stock.getStatus()){
                addSimpleOperateViews(layout,stock);
            }else {
                addSimpleTargetViews(layout,stock);
            }
        }else if (stock.getStockInfoType() == 3 || stock.getStockInfoType() == 2){
            if (stock.getOperateStatus() == stock.getStatus()){
                addBullOperateViews(layout,stock);
            }else {
                addBullTargetViews(layout,stock);
            }

        }
    }

    private void loadState(){
        // Without a stock nothing is built, and rootView keeps whatever it held before.
        if (stock == null){
            return;
        }
        // Right after loading, hasChanged is false unless the stock's operate status already
        // differs from its status. Direction must be set before buildView, because the bull
        // builders branch on it.
        operateChoice = stock.getOperateStatus();
        direction = stock.getBull();
        computeOperateCodes();
        buildView();
    }

    /**
     * 简单股票填充操作项目
     */
    private LinearLayout addSimpleOperateViews( LinearLayout layout,ArticleStock stock) {
        // Operate status 3 shows buy and wait with wait selected; 1 shows sell and bought with
        // bought selected; any other value adds only a sold label.
        if (stock.getOperateStatus() == 3){
            buyButton = createOperateButton(getString(R.string.article_stock_operate_status_buy), false);
            waitButton = createOperateButton(getString(R.string.article_stock_operate_status_wait), true);
        }else if(stock.getOperateStatus() == 1) {
            buyButton = createOperateButton(getString(R.string.article_stock_operate_status_sell), false);
            waitButton = createOperateButton(getString(R.string.article_stock_operate_status_bought), true);
        }else {
            layout.addView(createSoldLabel(getString(R.string.article_stock_operate_status_sold)),itemLayoutParams);
        }
        // The buttons are added only when both fields hold a view; on a first build that takes the
        // sold path they are still null.
        if (buyButton != null && waitButton != null){
            layout.addView(buyButton, itemLayoutParams);
            layout.addView(waitButton, itemLayoutParams);
        }
        return layout;
    }

    private LinearLayout addSimpleTargetViews(LinearLayout layout, ArticleStock stock){
        // Same layout as addSimpleOperateViews, but it is keyed on status and the first button
        // starts selected instead of the second.
        if (stock.getStatus() == 3){
            buyButton = createOperateButton(getString(R.string.article_stock_operate_status_buy), true);
            waitButton = createOperateButton(getString(R.string.article_stock_operate_status_wait), false);
        }else if(stock.getStatus() == 1) {
            buyButton = createOperateButton(getString(R.string.article_stock_operate_status_sell), true);
            waitButton = createOperateButton(getString(R.string.article_stock_operate_status_bought), false);
        }else {
            layout.addView(createSoldLabel(getString(R.string.article_stock_operate_status_sold)),itemLayoutParams);
        }
        if (buyButton != null && waitButton != null){
            layout.addView(buyButton, itemLayoutParams);
            layout.addView(waitButton, itemLayoutParams);
        }
        return layout;
    }

    private LinearLayout addBullOperateViews(LinearLayout layout, ArticleStock stock){
        // Direction 0 with operate status 3 adds the toggle, sell and wait (wait selected); 1 adds
        // bull-sell and bought (bought selected); 2 adds the bull-sold label. Any other operate
        // status adds nothing.
        if(direction == 0){
            if (stock.getOperateStatus() == 3){
                bullChangeButton = createBullOperateButton(getString(R.string.article_stock_operate_status_bull_change_long));
                layout.addView(bullChangeButton,itemLayoutParams);
                buyButton = createOperateButton(getString(R.string.article_stock_operate_status_sell), false);
                layout.addView(buyButton, itemLayoutParams);
                waitButton = createOperateButton(getString(R.string.article_stock_operate_status_wait), true);
                layout.addView(waitButton, itemLayoutParams);
            }else if(stock.getOperateStatus() == 1){
                buyButton = createOperateButton(getString(R.string.article_stock_operate_status_bull_sell), false);
                layout.addView(buyButton, itemLayoutParams);
                waitButton = createOperateButton(getString(R.string.article_stock_operate_status_bought), true);
                layout.addView(waitButton, itemLayoutParams);
            }else if(stock.getOperateStatus() == 2) {
                layout.addView(createSoldLabel(getString(R.string.article_stock_operate_status_bull_sold)),itemLayoutParams);
            }
        }else if(direction == 1){
            // Direction 1 follows the same pattern with buy for status 3, plain sell for 1 and the
            // plain sold label for 2.
            if (stock.getOperateStatus() == 3){
                bullChangeButton = createBullOperateButton(getString(R.string.article_stock_operate_status_bull_change_short));
                layout.addView(bullChangeButton,itemLayoutParams);
                buyButton = createOperateButton(getString(R.string.article_stock_operate_status_buy), false);
                layout.addView(buyButton, itemLayoutParams);
                waitButton = createOperateButton(getString(R.string.article_stock_operate_status_wait), true);
                layout.addView(waitButton, itemLayoutParams);
            }else if(stock.getOperateStatus() == 1) {
                buyButton = createOperateButton(getString(R.string.article_stock_operate_status_sell), false);
                layout.addView(buyButton, itemLayoutParams);
                waitButton = createOperateButton(getString(R.string.article_stock_operate_status_bought), true);
                layout.addView(waitButton, itemLayoutParams);
            }else if(stock.getOperateStatus() == 2) {
                layout.addView(createSoldLabel(getString(R.string.article_stock_operate_status_sold)),itemLayoutParams);
            }
        }
        return layout;
    }

    private LinearLayout addBullTargetViews(LinearLayout layout, ArticleStock stock){
        // Mirrors addBullOperateViews, keyed on status instead of operate status, with the first
        // action button selected rather than the wait/bought one.
        if(direction == 0){
            if (stock.getStatus() == 3){
                bullChangeButton = createBullOperateButton(getString(R.string.article_stock_operate_status_bull_change_long));
                layout.addView(bullChangeButton,itemLayoutParams);
                buyButton = createOperateButton(getString(R.string.article_stock_operate_status_sell), true);
                layout.addView(buyButton, itemLayoutParams);
                waitButton = createOperateButton(getString(R.string.article_stock_operate_status_wait), false);
                layout.addView(waitButton, itemLayoutParams);
            }else if(stock.getStatus() == 1){
                buyButton = createOperateButton(getString(R.string.article_stock_operate_status_bull_sell), true);
                layout.addView(buyButton, itemLayoutParams);
                waitButton = createOperateButton(getString(R.string.article_stock_operate_status_bought), false);
                layout.addView(waitButton, itemLayoutParams);
            }else if(stock.getStatus() == 2) {
                layout.addView(createSoldLabel(getString(R.string.article_stock_operate_status_bull_sold)),itemLayoutParams);
            }
        }else if(direction == 1){
            if (stock.getStatus() == 3){
                bullChangeButton = createBullOperateButton(getString(R.string.article_stock_operate_status_bull_change_short));
                layout.addView(bullChangeButton,itemLayoutParams);
                buyButton = createOperateButton(getString(R.string.article_stock_operate_status_buy), true);
                layout.addView(buyButton, itemLayoutParams);
                waitButton = createOperateButton(getString(R.string.article_stock_operate_status_wait), false);
                layout.addView(waitButton, itemLayoutParams);
            }else if(stock.getStatus() == 1) {
                buyButton = createOperateButton(getString(R.string.article_stock_operate_status_sell), true);
                layout.addView(buyButton, itemLayoutParams);
                waitButton = createOperateButton(getString(R.string.article_stock_operate_status_bought), false);
                layout.addView(waitButton, itemLayoutParams);
            }else if(stock.getStatus() == 2) {
                layout.addView(createSoldLabel(getString(R.string.article_stock_operate_status_sold)),itemLayoutParams);
            }
        }
        return layout;
    }

    private View createOperateButton(String str,boolean isSelect) {
        // A null convertView makes fillOperateItem inflate a fresh item; onClick later identifies
        // it by reference.
        View view = fillOperateItem(null, str, isSelect,false);
        view.setOnClickListener(operateClickListener);
        return view;
    }

    private View createBullOperateButton(String str) {
        // Same wiring as createOperateButton, but with the toggle's fixed background and never
        // selected.
        View view = fillOperateItem(null, str, false,true);
        view.setOnClickListener(operateClickListener);
        return view;
    }

    private View createSoldLabel(String str) {
        // No click listener is set, so the label only displays; its name text gets color8.
        View view = fillOperateItem(null, str, false, false);
        ((TextView) view.findViewById(com.caibuluo.app.R.id.article_operation_area_name)).setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
        return view;
    }

    /**
     * 填充底部的操作view
     */
    private View fillOperateItem(View convertView, String text, boolean isSelected,boolean isBullChange) {
        View itemView;
        OperateItemHolder holder;
        // New items are inflated and a holder for their three children is stored as the tag. A
        // reused item reads that holder back, so any convertView passed in must come from this
        // method.
        if (convertView == null) {
            holder = new OperateItemHolder();
            itemView = inflater.inflate(com.caibuluo.app.R.layout.article_stock_operation_area_item, null);
            holder.areaLayout = (RelativeLayout) itemView.findViewById(com.caibuluo.app.R.id.article_stock_operate_area_item);
            holder.nameView = (TextView) itemView.findViewById(com.caibuluo.app.R.id.article_operation_area_name);
            holder.tagView = (ImageView) itemView.findViewById(com.caibuluo.app.R.id.article_stock_operate_area_tag);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (OperateItemHolder) convertView.getTag();
        }
        // Empty text leaves the current label in place; the click handler relies on this by
        // passing null to change only the selection.
        if (!StringUtils.isEmpty(text)) {
            holder.nameView.setText(text);
        }
        // The toggle only gets a fixed background and never shows selection, so isSelected is
        // ignored for it.
        if (isBullChange){
            holder.areaLayout.setBackgroundResource(com.jalrevo.lib.R.color.LIGHTBLACK);
        }else {
            // Container, label and tag image are selected together so their states stay in step.
            holder.areaLayout.setSelected(isSelected);
            holder.nameView.setSelected(isSelected);
            holder.tagView.setSelected(isSelected);
        }

        return itemView;
    }

    private String getString(int id){
        return getContext().getString(id);
    }

    private Context getContext(){
        return context;
    }

    /**
     * Kept as each operate item's tag so fillOperateItem can restyle an item without looking up
     * its children again.
     */
    class OperateItemHolder
    {
        RelativeLayout areaLayout;
        TextView nameView;
        ImageView tagView;
    }

    /**
     * 判断股票状态是否改变 true  有改变
     */
    public Boolean hasChanged(){
        // True when direction differs from the stock's bull value, the choice differs from its
        // operate status, or its operate status differs from its status. After commitStock only
        // the last test can still be true.
        return  stock.getBull() != direction || stock.getOperateStatus() != operateChoice || stock.getOperateStatus() != stock.getStatus();
    }

    public HashMap<String,Object> toStatsMap(){
        // stock_operate comes from getOperateType, which compares against the stock's fields, so
        // build this map before commitStock. With status 3, operate status 3, bull 1 and a toggle
        // tap, this reports 0; after commitStock the same edit reports -2.
        HashMap<String,Object> map = new HashMap<>();
        map.put("stock_code",stock.getStockCode());
        map.put("stock_name",stock.getStockName());
        map.put("stock_status",stock.getStatus());
        map.put("stock_operate",getOperateType());
        map.put("stock_preoperate", emptyToBlank(stock.getPreOperate()));
        map.put("stock_preoperatePrice",emptyToBlank(stock.getPreOperatePrice()));
        map.put("stock_preoperateBull",emptyToBlank(stock.getPreOperateBull()));
        // This is the edited direction, not the stock's saved bull value.
        map.put("stock_bull",direction);
        return map;
    }

    private String emptyToBlank(String s){
        // When StringUtils.isEmpty reports the value empty, a single space is stored instead.
        return StringUtils.isEmpty(s) ? " " : s;
    }

    public ArticleStock commitStock(){
        // The stock given to setStock is changed in place and the same object is returned.
        stock.setOperateStatus(operateChoice);
        stock.setBull(direction);
        return stock;
    }

    public void setStock(ArticleStock stock)
    {
        // Each new stock reloads choice, direction and codes and rebuilds the root view.
        this.stock = stock;
        loadState();
    }

    /**
     * 获取本次操作类型
     * @return 0为只修改了多空方向 -2为无变化
     */
    private int getOperateType(){
        // Returns 0 when only the direction changed and -2 when nothing changed. A change that
        // exists only because the operate status already differed from the status also goes to
        // computeOperateType.
        if (hasChanged()){
            if (stock.getOperateStatus() == operateChoice && stock.getBull() != direction){
                // 选择无变化但是修改了多空方向
                return 0;
            }else {
                return computeOperateType();
            }
        }
        return -2;
    }

    private int computeOperateType(){
        // Info type 1, and direction 1 on types 2 and 3, pass choices 1 and 2 through unchanged.
        // Direction 0 swaps them: with status 3, tapping sell sets choice 1, which is reported as
        // 2. Choice 3 (wait) and any other info type or direction give -2.
        if (stock.getStockInfoType() == 1){
            if (operateChoice == 1 ){
                return 1;
            }else if (operateChoice == 2){
                return 2;
            }else {
                return -2;
            }
        }else if (stock.getStockInfoType() == 3 || stock.getStockInfoType() == 2){
            if (direction == 1){
                if (operateChoice == 1 ){
                    return 1;
                }else if (operateChoice == 2){
                    return 2;
                }else {
                    return -2;
                }
            }else if (direction == 0){
                if (operateChoice == 1 ){
                    return 2;
                }else if (operateChoice == 2){
                    return 1;
                }
            }
        }
        return -2;
    }
}
