/*
 * Builds and drives the editable row for one stock attached to an article: name and code, price,
 * change rate, yield, a delete control and a set of operation buttons. setStock must be called
 * first; it reads the stock's status and bull mode into fields, picks the status pair and inflates
 * a fresh root view, which getRootView then returns. Taps on the buttons all go through one shared
 * handler that moves the selection, toggles the bull mode and writes the new operate status and
 * bull mode back onto the stock. buildStockParams later turns the stock into a map of stock_*
 * keys.
 */
package com.jalrevo.moerfinance.article.write.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.TextColorUtil;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.HashMap;

public class StockOperationView {

    private final Context context;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout.LayoutParams itemLayoutParams;
    private ArticleStock stock;

    private View sellOrBuyView;
    private View changeView;
    private View waitView;

    /**
     * Status the user has currently picked; it starts from the stock and becomes one of the two
     * statusPairs values once sell/buy or wait is tapped.
     */
    private int operateStatus;
    /**
     * 0 is long and 1 is short, per the note in addOperationButtons; the change button flips
     * between these two values.
     */
    private int bullMode;
    /**
     * Index 0 is the status a tap on the sell/buy button selects, index 1 the status a tap on wait
     * selects; it stays {-1, -1} until a stock is loaded.
     */
    private int[] statusPairs = new int[]{-1, -1};
    private OnStockClickListener operateListener;

    public void setOperateListener(OnStockClickListener listener) {
        operateListener = listener;
    }

    /**
     * Seeds the pair from the original operation: 1 or 3 gives {1, 3}, anything else gives {2, 1};
     * addOperationButtons and the change handler may overwrite it afterwards.
     */
    private void updateStatusPairs() {
        if (stock.getOriginalOperate() == 3 || stock.getOriginalOperate() == 1) {
            statusPairs[0] = 1;
            statusPairs[1] = 3;
        } else {
            statusPairs[0] = 2;
            statusPairs[1] = 1;
        }
    }

    /**
     * Replaces the stock and rebuilds the whole row, so any earlier root view is dropped and
     * callers must fetch getRootView again.
     */
    public void setStock(ArticleStock stock) {
        this.stock = stock;
        loadStock();
    }

    private void loadStock() {
        // With a null stock nothing changes and getRootView keeps returning the previous view, or
        // null if none was built.
        if (stock == null) {
            return;
        }
        operateStatus = stock.getOperateStatus(); //==2==卖出
        bullMode = stock.getBullMode();
        // The pair is set before the buttons are built because addOperationButtons may override it
        // for a waiting stock.
        updateStatusPairs();
        buildStockItem();
    }

    public View getRootView() {
        return rootView;
    }

    public StockOperationView(Context context) {
        this.context = context;
    }


    private void buildStockItem() {
        // The inflater is stored here because fillOperationView uses it for every button, so no
        // button can be created before this runs.
        inflater = LayoutInflater.from(getContext());
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        itemLayoutParams.weight = 1;
        // Inflated without a parent; whoever calls getRootView places it.
        rootView = inflater.inflate(R.layout.article_operation_stock_item, null);
        // The delete control shares the button handler, which recognises it by its id.
        rootView.findViewById(R.id.del_article_stock).setOnClickListener(clickHandler);
        rootView.findViewById(R.id.del_article_stock).setVisibility(View.VISIBLE);

        ((TextView) rootView.findViewById(com.jalrevo.lib.R.id.stock_name)).setText(stock
                .getStockName()
                + "(" + stock.getStockCode() + ")");
        ((TextView) rootView.findViewById(R.id.article_stock_operate_current_price))
                .setText(stock.getCurrentPrice());
        TextView tv = (TextView) rootView.findViewById(R.id.article_stock_operate_change_rate);

        String changeRate = stock.getChangeRate();
        // An empty change rate shows 0.00% in the default color; a leading + or - picks the rise
        // or fall color, and any other text is shown uncolored.
        if (StringUtils.isEmpty(changeRate)) {
            tv.setText("0.00%");
        } else if (changeRate.startsWith("+")) {
            tv.setTextColor(DimenUtils.COLOR_RISE);
            tv.setText(changeRate);
        } else if (changeRate.startsWith("-")) {
            tv.setTextColor(DimenUtils.COLOR_FALL);
            tv.setText(changeRate);
        } else {
            tv.setText(changeRate);
        }

        // 显示收益
        String yield = stock.getYield();
        // The yield row is hidden when the yield is empty or the literal ChangePercent; otherwise
        // its sign picks the color before TextColorUtil sets the text.
        if ("ChangePercent".equals(yield) || StringUtils.isEmpty(yield)) {
            rootView.findViewById(R.id.article_stock_yield).setVisibility(View.GONE);
        } else {
            TextView yieldTv = (TextView) rootView.findViewById(R.id.article_stock_operate_yield);
            if (yield.startsWith("-")) {
                yieldTv.setTextColor(DimenUtils.COLOR_FALL);
            } else if (yield.startsWith("+")) {
                yieldTv.setTextColor(DimenUtils.COLOR_RISE);
            }
            TextColorUtil.setSignedPercentChange(yieldTv, yield, false);
            rootView.findViewById(R.id.article_stock_yield).setVisibility(View.VISIBLE);
        }

        LinearLayout operateArea = (LinearLayout) rootView.findViewById(com.jalrevo.login.R.id.operate_area);
        // Info type 1 gets buy and wait buttons, types 2 and 3 get change, sell/buy and wait, and
        // any other type gets no buttons.
        if (stock.getStockInfoType() == 1) {
            addBuyOrSellButtons(operateArea, stock);
        } else if (stock.getStockInfoType() == 3 || stock.getStockInfoType() == 2) {
            addOperationButtons(operateArea, stock);
        }
    }

    /**
     * 买入和观望按钮，已卖出时只显示不可点击的标签
     */
    private LinearLayout addBuyOrSellButtons(LinearLayout container, ArticleStock stock) {
        // Status 3 preselects wait and 1 preselects buy; any other status shows a sold label that
        // has no click listener.
        if (stock.getOperateStatus() == 3) {
            sellOrBuyView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_buy), false);
            waitView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_wait), true);
        } else if (stock.getOperateStatus() == 1) {
            sellOrBuyView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_buy), true);
            waitView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_wait), false);
        } else {
            View openView = createSoldButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_sold));
            container.addView(openView, itemLayoutParams);// 已经卖出，按钮不可点击
        }
        // The sold branch assigns neither field, so this check keeps the pair from being added
        // when they are unset.
        if (sellOrBuyView != null && waitView != null) {
            container.addView(sellOrBuyView, itemLayoutParams);
            container.addView(waitView, itemLayoutParams);
        }
        return container;
    }

    /**
     * Long mode: a sell tap selects 2, a wait tap selects 3.
     */
    private void setLongStatusPairs() {
        statusPairs[0] = 2;
        statusPairs[1] = 3;
    }

    /**
     * Short mode: a buy tap selects 1, a wait tap selects 3.
     */
    private void setShortStatusPairs() {
        statusPairs[0] = 1;
        statusPairs[1] = 3;
    }

    /**
     * 换仓、买卖和观望按钮
     */
    private LinearLayout addOperationButtons(LinearLayout container, ArticleStock stock) {
        // The change button comes first, so the row reads change, sell/buy, wait; the middle
        // button is sell in long mode and buy in short mode, and a bull mode other than 0 or 1
        // adds no buttons.
        if (bullMode == 0) {// 0多1空
            if (stock.getOperateStatus() == 3) {
                // 观望中
                changeView = createOperateButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_bull_change_long));
                container.addView(changeView, itemLayoutParams);
                sellOrBuyView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_sell), false);
                container.addView(sellOrBuyView, itemLayoutParams);
                waitView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_wait), true);
                container.addView(waitView, itemLayoutParams);
                // Only a waiting stock switches the pair to the mode's own values; otherwise the
                // pair from updateStatusPairs stays. Example: original operation 3, status 3, mode
                // 0 gives {1, 3} and then {2, 3}, so tapping sell selects 2.
                setLongStatusPairs();
            } else {
                changeView = createOperateButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_bull_change_long));
                container.addView(changeView, itemLayoutParams);
                sellOrBuyView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_sell), true);
                container.addView(sellOrBuyView, itemLayoutParams);
                waitView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_wait), false);
                container.addView(waitView, itemLayoutParams);
            }
        } else if (bullMode == 1) {
            if (stock.getOperateStatus() == 3) {
                // 观望中
                changeView = createOperateButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_bull_change_short));
                container.addView(changeView, itemLayoutParams);
                sellOrBuyView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_buy), false);
                container.addView(sellOrBuyView, itemLayoutParams);
                waitView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_wait), true);
                container.addView(waitView, itemLayoutParams);
                setShortStatusPairs();
            } else {
                changeView = createOperateButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_bull_change_short));
                container.addView(changeView, itemLayoutParams);
                sellOrBuyView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_buy), true);
                container.addView(sellOrBuyView, itemLayoutParams);
                waitView = createButton(getString(com.jalrevo.pay.R.string.article_stock_operate_status_wait), false);
                container.addView(waitView, itemLayoutParams);
            }
        }
        return container;
    }

    /**
     * Selectable button wired to the shared handler, which tells it apart only through the
     * sellOrBuyView and waitView fields.
     */
    private View createButton(String string, boolean isSelected) {
        View view = fillOperationView(null, string, isSelected, false);
        view.setOnClickListener(clickHandler);
        return view;
    }

    /**
     * Every click first notifies the operation listener, delete included. Example with original
     * operation 2, type 2, mode 0, status 2: the pair is {2, 1}; tapping wait sets status 1 and
     * moves the selection to wait; tapping change then flips to mode 1, sets status to pair[1] =
     * 1, relabels the middle button buy and selects it, and switches the pair to {1, 3}.
     */
    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (operateListener != null) {
                operateListener.onOperationClicked();
            }
            if (v.getId() == R.id.del_article_stock && deleteListener != null) {
                deleteListener.onDeleteClick(stock);
            }
            if (v.equals(sellOrBuyView) || v.equals(waitView)) {
                if (v.equals(sellOrBuyView)) {
                    operateStatus = statusPairs[0];
                } else if (v.equals(waitView)) {
                    operateStatus = statusPairs[1];
                }
                // Selection is derived from the status, not from the tapped view, so exactly one
                // of the two buttons ends up selected.
                fillOperationView(sellOrBuyView, null, operateStatus == statusPairs[0], false);
                fillOperationView(waitView, null, operateStatus != statusPairs[0], false);
                stock.setOperateStatus(operateStatus);
            } else if (v.equals(changeView)) {
                // 点击了换仓
                bullMode = bullMode == 1 ? 0 : 1;
                // The status comes from the pair of the mode being left, before the new mode's
                // pair is installed below.
                operateStatus = statusPairs[1];
                stock.setOperateStatus(operateStatus);
                if (bullMode == 1) {
                    fillOperationView(changeView,
                            getString(com.jalrevo.pay.R.string.article_stock_operate_status_bull_change_short),
                            false, true);
                    fillOperationView(sellOrBuyView,
                            getString(com.jalrevo.pay.R.string.article_stock_operate_status_buy),
                            operateStatus == 1, false);
                    fillOperationView(waitView, null, operateStatus != 1, false);
                    setShortStatusPairs();
                } else if (bullMode == 0) {
                    fillOperationView(changeView,
                            getString(com.jalrevo.pay.R.string.article_stock_operate_status_bull_change_long),
                            false, true);
                    fillOperationView(sellOrBuyView,
                            getString(com.jalrevo.pay.R.string.article_stock_operate_status_sell),
                            operateStatus == 2, false);
                    fillOperationView(waitView, null, operateStatus != 2, false);
                    setLongStatusPairs();
                }
            }
            // Runs after every click, delete included, so the stock carries the view's current
            // mode.
            stock.setBullMode(bullMode);
        }
    };

    /**
     * The change button is drawn with the bull style, so its selected state is never set.
     */
    private View createOperateButton(String string) {
        View view = null;
        view = fillOperationView(null, string, false, true);
        view.setOnClickListener(clickHandler);
        return view;
    }

    /**
     * The sold label gets no click listener and its own text color, so it is display only.
     */
    private View createSoldButton(String string) {
        View view = fillOperationView(null, string, false, false);
        ((TextView) view.findViewById(R.id.article_operation_area_name))
                .setTextColor(getContext().getResources().getColor(com.jalrevo.lib.R.color.color8));
        return view;
    }

    /**
     * Passing null inflates a new item and caches its child views in a ViewHolder tag; passing an
     * existing view reuses that tag, so only views made here may be passed back. An empty string
     * keeps the current label, which lets the handler refresh the selection alone, and the bull
     * style sets a background instead of a selection.
     */
    private View fillOperationView(View view, String string, boolean isSelected, boolean isBull) {
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.article_stock_operation_area_item, null);
            holder.itemLayout = (RelativeLayout) view
                    .findViewById(R.id.article_stock_operate_area_item);
            holder.nameText = (TextView) view.findViewById(R.id.article_operation_area_name);
            holder.tagImage = (ImageView) view.findViewById(R.id.article_stock_operate_area_tag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (!StringUtils.isEmpty(string)) {
            holder.nameText.setText(string);
        }
        if (isBull) {
            holder.itemLayout.setBackgroundResource(com.jalrevo.lib.R.color.LIGHTBLACK);
        } else {
            holder.itemLayout.setSelected(isSelected);
            holder.nameText.setSelected(isSelected);
            holder.tagImage.setSelected(isSelected);
        }
        return view;
    }

    /**
     * Child views of one operation item, kept in its tag so later refreshes skip the lookups.
     */
    class ViewHolder {
        RelativeLayout itemLayout;
        TextView nameText;
        ImageView tagImage;
    }

    private String getString(int id) {
        return getContext().getString(id);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Compares the mode and status stored on the stock with the fields held by this view; true
     * when either differs.
     */
    public Boolean isChanged() {
        return stock.getBullMode() != bullMode || stock.getOperateStatus() != operateStatus;
    }

    /**
     * When the stock's status equals its original operation, stock_status is 3 and stock_operate
     * is -2; otherwise stock_status is 1 and stock_operate carries the new status. Example:
     * original 2 and status 1 give stock_status 1 and stock_operate 1.
     */
    public HashMap<String, Object> buildStockParams() {
        HashMap<String, Object> stockParams = new HashMap<String, Object>();
        stockParams.put("stock_code", stock.getStockCode());
        stockParams.put("stock_name", stock.getStockName());
        stockParams.put(
                "stock_status",
                stock.getOperateStatus() == stock.getOriginalOperate() ? 3 : 1
        );
        stockParams.put("stock_operate",
                stock.getOperateStatus() == stock.getOriginalOperate() ? -2 : stock.getOperateStatus());
        stockParams.put("stock_preoperate", stock.getPreOperate());
        stockParams.put("stock_preoperatePrice", stock.getPreOperatePrice());
        stockParams.put("stock_preoperateBull", stock.getPreOperateBull());
        // The mode comes from this view's field, not from the stock.
        stockParams.put("stock_bull", bullMode);
        return stockParams;
    }

    /**
     * Returns -2 when nothing differs, 0 when only the mode differs, and otherwise the code from
     * computeOperateResult.
     */
    private int computeOperation() {
        int operation = -2;
        if (isChanged()) {
            if (stock.getOperateStatus() == operateStatus && stock.getBullMode() != bullMode) {
                operation = 0;
            } else {
                operation = computeOperateResult();
            }
        }
        return operation;
    }

    /**
     * Maps the picked status to an operation code: type 1 and short mode keep 1 and 2 as they are,
     * while long mode swaps them, e.g. type 2, mode 0, status 1 gives 2; status 3 or an unmatched
     * type or mode gives -2.
     */
    private int computeOperateResult() {
        int operation = -2;
        if (stock.getStockInfoType() == 1) {
            if (operateStatus == 1) {
                operation = 1;
            } else if (operateStatus == 2) {
                operation = 2;
            }
        } else if (stock.getStockInfoType() == 3 || stock.getStockInfoType() == 2) {
            if (bullMode == 1) {
                if (operateStatus == 1) {
                    operation = 1;
                } else if (operateStatus == 2) {
                    operation = 2;
                }
            } else if (bullMode == 0) {
                if (operateStatus == 1) {
                    operation = 2;
                } else if (operateStatus == 2) {
                    operation = 1;
                }
            }
        }
        return operation;
    }

    /**
     * Called with the current stock when the delete control is tapped; it may stay null, in which
     * case a delete tap only reaches the operation listener.
     */
    private OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        void onDeleteClick(ArticleStock stock);
    }

    public interface OnStockClickListener {
        void onOperationClicked();
    }
}
