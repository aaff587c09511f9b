/*
 * Shows up to three swipeable stock rows and lets the user delete them. setStocks and addStock
 * fill a list capped at three, and refreshList rebuilds the root's children from cached holders,
 * each wrapping a content view and a delete action in a SwipeItemLayout. The touch listener
 * installed in onInit tracks one gesture at a time (idle, swiping or scrolling) and forwards
 * events to the one tracked row in openedLayout. Tapping a row's delete icon opens that row, and
 * its delete action calls removeStock, which rebuilds the rows and then notifies the
 * OnRemoveListener. Touch handling needs onInit to have run, and itemLayoutRes should be set
 * before the first rebuild, since each holder inflates it only once.
 */
package com.jalrevo.moerfinance.ask.askone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ask.StockInQuestion;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.pulltohorizontal.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class AskingAddedStockView extends BaseViewGroup {
    private static final String TAG = "AskingAddedStock";

    /**
     * Gesture states. A gesture stays idle until movement passes a slop, then becomes swiping
     * (horizontal, forwarded to the tracked row) or scrolling (vertical, not forwarded).
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SWIPING = 1;
    private static final int STATE_SCROLLING = 2;

    public interface OnRemoveListener {
        void onItemRemoved();
    }

    /**
     * Views of one row, looked up once when its holder is created and reused on every rebuild.
     */
    private class ItemHolder {
        private SwipeItemLayout swipeLayout;
        private View deleteAction;


        private LinearLayout hasStockLayout;
        private LinearLayout waitStockLayout;

        private ImageView askDeleteIcon;
        private ImageView waitAskDeleteIcon;

        private TextView hasStockName;
        private TextView waitStockName;

        private TextView costText;
        private TextView positionText;
    }

    /**
     * Given in dp and converted to pixels in the constructor.
     */
    private int verticalSlop = 5;
    private int horizontalSlop = 3;
    /**
     * The one row that receives forwarded touch events. It is set on a down over a row and cleared
     * when that row settles closed or is removed.
     */
    private SwipeItemLayout openedLayout;
    private float downX;
    private float downY;
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    private Rect hitRect;
    /**
     * Row index of the last down, or -1 when it hit no row. The next down compares against it to
     * tell whether the open row was touched again.
     */
    private int swipePosition;

    private int touchState = 0;

    private final LayoutInflater inflater;
    private OnRemoveListener removeListener;

    /**
     * Fixed capacity of three. Holders are made lazily and kept, and the stocks list is never
     * allowed to grow past this length.
     */
    private ItemHolder[] itemHolders = new ItemHolder[3]; //反正只有3个 就偷个懒
    private ArrayList<StockInQuestion> stocks = new ArrayList<>(3);

    /**
     * Read only when a holder is first created, so a change afterwards affects only holders made
     * later.
     */
    private int itemLayoutRes;

    public AskingAddedStockView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // The slops start as dp. At density 2, for example, 3 dp becomes 6 px and 5 dp becomes 10
        // px.
        horizontalSlop = dpToPx(horizontalSlop);
        verticalSlop = dpToPx(verticalSlop);
        touchState = STATE_IDLE;
    }

    private int dpToPx(int dp) {
        // applyDimension returns a float, and the cast drops the fraction, so 7.5 px becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Returns the index of the visible row containing (x, y) in root coordinates, or -1 if none
     * does. Only indexes below stocks.size() are checked, so an unbound holder is never read.
     * The hit rect is made once and reused.
     */
    public int pointToPosition(int x, int y) {
        int result = -1;
        Rect rect = hitRect;
        if (rect == null) {
            hitRect = new Rect();
            rect = hitRect;
        }
        // Scans from the last row backward, so if hit rects overlap, the later row wins.
        for (int i = stocks.size() - 1; i >= 0; i--) {
            final ItemHolder item = itemHolders[i];
            final View child = item.swipeLayout;
            if (child.getVisibility() == View.VISIBLE) {
                // getHitRect gives bounds in the parent's coordinates. These match the event
                // coordinates because the rows are added directly to the root that owns the
                // listener.
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    public void setItemLayoutRes(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    /**
     * Copies at most the first three references. A null argument leaves the current rows
     * untouched, while an empty list clears them.
     */
    public void setStocks(List<StockInQuestion> stocks) {
        if (stocks == null) {
            return;
        }
        this.stocks.clear();
        for (int i = 0; i < stocks.size() && i < itemHolders.length; i++) {
            this.stocks.add(stocks.get(i));
        }
        refreshList();
    }

    /**
     * Checks every cached holder, including ones beyond the current list size, since holders
     * outlive removed stocks.
     */
    public boolean hasOpenItem(){
        if (itemHolders == null)
            return false;
        for (ItemHolder itemHolder : itemHolders){
            if (itemHolder != null && itemHolder.swipeLayout != null && itemHolder.swipeLayout.isOpen()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The listener sits on the root so it sees events over every row. Returning true from a
        // down claims the rest of the gesture.
        getRootView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent ev) {
                Logger.debug(TAG, "onTouch() called with: v = [" + v + "], ev = [" + ev + "]");
                // Without a tracked row, any event other than a down returns false, so the root
                // handles it normally.
                if (ev.getAction() != MotionEvent.ACTION_DOWN && openedLayout == null) {
                    return false;
                }
                MotionEventCompat.getActionMasked(ev);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        int oldPos = swipePosition;
                        downX = ev.getX();
                        downY = ev.getY();
                        touchState = STATE_IDLE;
                        swipePosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                        // A second down on the row that is already open keeps it tracked and
                        // starts swiping at once, so the row can be dragged shut.
                        if (swipePosition == oldPos && openedLayout != null && openedLayout.isOpen()) {
                            touchState = STATE_SWIPING;
                            openedLayout.handleTouchEvent(ev);
                            return true;
                        }
                        // a touch outside every item hits no holder
                        SwipeItemLayout child = swipePosition >= 0 ? itemHolders[swipePosition].swipeLayout : null;
                        // A down elsewhere while a row is open only closes that row and consumes
                        // the event; the row under the finger is not picked until the next down.
                        if (openedLayout != null && openedLayout.isOpen()) {
                            openedLayout.close();
                            openedLayout = null;
                            return true;
                        }

                        if (child instanceof SwipeItemLayout) {
                            openedLayout = child;
                        }
                        if (openedLayout != null) {
                            openedLayout.handleTouchEvent(ev);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // Distances are measured from the down point. The vertical slop is tested
                        // first: with slops of 10 px vertical and 6 px horizontal, a move of 8
                        // across and 4 down becomes swiping, and 20 across and 12 down becomes
                        // scrolling.
                        float absX = Math.abs(ev.getX() - downX);
                        float absY = Math.abs(ev.getY() - downY);
                        if (touchState == STATE_SWIPING) {
                            if (openedLayout != null) {
                                openedLayout.handleTouchEvent(ev);
                            }
                            // After forwarding, the event is rewritten as a cancel and passed to
                            // the root's own onTouchEvent, so the root does not act on the swipe
                            // itself.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            getRootView().onTouchEvent(ev);
                            return true;
                        }
                        // Once a state is chosen it holds until the next down, so a swipe cannot
                        // turn into a scroll partway through.
                        if (touchState == STATE_IDLE) {
                            if (Math.abs(absY) > verticalSlop) {
                                touchState = STATE_SCROLLING;
                            } else if (absX > horizontalSlop) {
                                touchState = STATE_SWIPING;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (touchState == STATE_SWIPING) {
                            if (openedLayout != null) {
                                // A cancel reaches the row as an up so it settles open or closed.
                                // If it ends closed, tracking is dropped and the next down starts
                                // fresh.
                                ev.setAction(MotionEvent.ACTION_UP);
                                openedLayout.handleTouchEvent(ev);
                                if (!openedLayout.isOpen()) {
                                    swipePosition = -1;
                                    openedLayout = null;
                                }
                            }
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            getRootView().onTouchEvent(ev);
                            return true;

                        }
                        break;
                }
                // Every event that gets this far is consumed, including moves while scrolling.
                return true;
            }
        });
    }

    /**
     * Ignored when null or when three stocks are already held.
     */
    public void addStock(StockInQuestion stock) {
        if (stock != null && stocks.size() < itemHolders.length) {
            stocks.add(stock);
            refreshList();
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes skip the three-item cap and do not
     * rebuild the rows.
     */
    public ArrayList<StockInQuestion> getStocks() {
        return stocks;
    }

    /**
     * Rebuilds from scratch: holder i always shows stock i. Only types "1" and "2" set
     * visibility, so another type keeps whatever holder i showed before.
     */
    private void refreshList() {
        // All rows are detached and then re-added in order. A removed stock's holder stays cached
        // but is no longer shown.
        getRootView().removeAllViews();
        for (int i = 0; i < stocks.size(); i++) {
            if (itemHolders[i] == null) {
                itemHolders[i] = new ItemHolder();
                // The views are inflated with a null parent, so layout attributes on the item
                // layout's root are not applied.
                View contentView = inflater.inflate(itemLayoutRes, null);
                View actionView = inflater.inflate(R.layout.asking_added_stock_item_action, null);
                itemHolders[i].swipeLayout = new SwipeItemLayout(contentView, actionView, null, null);

                itemHolders[i].deleteAction = actionView.findViewById(R.id.delete_action);

                itemHolders[i].hasStockLayout = (LinearLayout) contentView.findViewById(R.id.has_stock_layout);
                itemHolders[i].waitStockLayout = (LinearLayout) contentView.findViewById(R.id.wait_stock_layout);


                itemHolders[i].askDeleteIcon = (ImageView) contentView.findViewById(R.id.ask_delete_stock_icon);
                itemHolders[i].waitAskDeleteIcon = (ImageView) contentView.findViewById(R.id.wait_ask_delete_stock_icon);


                itemHolders[i].hasStockName = (TextView) contentView.findViewById(R.id.has_stock_name);
                itemHolders[i].waitStockName = (TextView) contentView.findViewById(R.id.wait_stock_name);
                itemHolders[i].costText = (TextView) contentView.findViewById(R.id.cost_value);
                itemHolders[i].positionText = (TextView) contentView.findViewById(R.id.position_value);

            }

            final StockInQuestion stock = stocks.get(i);

            if ("1".equals(stock.getType())) {
                itemHolders[i].hasStockLayout.setVisibility(View.VISIBLE);
                itemHolders[i].waitStockLayout.setVisibility(View.GONE);


                itemHolders[i].hasStockName.setText(stock.getStockName());
                itemHolders[i].costText.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.cost), stock.getCost()));
                itemHolders[i].positionText.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.position), stock.getPosition()));

            } else if ("2".equals(stock.getType())) {
                itemHolders[i].hasStockLayout.setVisibility(View.GONE);
                itemHolders[i].waitStockLayout.setVisibility(View.VISIBLE);

                itemHolders[i].waitStockName.setText(stock.getStockName());
            }

            // Captured for this row's listeners. The listeners are set again on every rebuild, so
            // the index matches the list as it was at that rebuild.
            final int position = i;

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping either delete icon closes every other listed row and opens this one,
                    // revealing its delete action.
                    for (int i = 0; i < stocks.size(); i++) {
                        if (i != position) {
                            itemHolders[i].swipeLayout.close();
                        }
                    }
                    itemHolders[position].swipeLayout.open();
                }
            };

            itemHolders[i].askDeleteIcon.setOnClickListener(onClickListener);

            itemHolders[i].waitAskDeleteIcon.setOnClickListener(onClickListener);


            itemHolders[i].deleteAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeStock(position);
                }
            });
            getRootView().addView(itemHolders[i].swipeLayout);
        }
    }


    /**
     * Later stocks shift up one holder. For example, removing index 0 of three makes holder 0 show
     * the old second stock and leaves holder 2 detached. The listener runs after the rebuild, so
     * it sees the shortened list.
     */
    private void removeStock(int i) {
        itemHolders[i].swipeLayout.close();
        openedLayout = null;
        stocks.remove(i);
        refreshList();
        if (removeListener != null) {
            removeListener.onItemRemoved();
        }
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }
}
