/*
 * Shows one group's stocks as an editable list where the user can reorder rows by dragging or with
 * a per-row stick button, tick rows and delete them. The group id comes from the intent. The rows
 * come from PreferenceStockManager2 and are copied into groupStocks, which both the activity and
 * the inner StockListAdapter read and change directly. A single ConfirmDialog serves both delete
 * and save; saveConfirm picks which action its positive button runs. Reordering sets hasChanged,
 * and exitPage, the delete button and the save confirm then write the current order back through
 * saveGroup.
 */
package com.jalrevo.moerfinance.studio.preferencestock;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.exception.BaseException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager2;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.dragsort.DragSortController;
import com.jalrevo.moerfinance.framework.view.dragsort.DragSortListView;
import com.jalrevo.moerfinance.api.alarm.Stock;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 群自选编辑页面
 */
public class StudioStockEditActivity extends BaseActivity {
    /**
     * Log tag used by Logger in the delete request callbacks.
     */
    private static final String TAG = "StudioStockEditActivity";

    /**
     * Intent extra key for the page title; parseIntent reads the group id under the literal key
     * groupId instead.
     */
    public static final String TITLE_NAME = "titleName";

    /**
     * Built once in initDeleteDialog and reused for every delete and save prompt.
     */
    private ConfirmDialog deleteDialog;

    /**
     * Body text of deleteDialog, rewritten before each show so the same dialog can ask either
     * question.
     */
    private TextView deleteMessageView;

    private StockListAdapter adapter;

    private DragSortListView stockListView;

    private TextView selectAllView;

    private TextView deleteAllView;

    private String groupId;

    private String titleName;

    protected final ArrayList<Stock> stocks = new ArrayList<Stock>();

    /**
     * The only list the screen shows: the adapter reads and mutates it, the drag callbacks and
     * stick button reorder it, and saveGroup sends it whole as the group's stocks.
     */
    private final List<PreferenceStock2> groupStocks = new ArrayList<PreferenceStock2>();

    // 拖拽方式开始
    public int dragInitMode = 1;

    /**
     * Passed with dragInitMode and sortEnabled to the DragSortController in buildController.
     */
    public int removeMode = 1;

    public boolean sortEnabled = true;

    public boolean dragEnabled = true;

    /**
     * Runs when the list reports a removed row; the stock at that position is removed from
     * groupStocks by object and the list refreshes.
     */
    private final DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int position) {
            adapter.remove(adapter.getStock(position));
        }
    };

    /**
     * Cached result of getSelectedCount, refreshed after each single or select-all toggle.
     */
    private int selectedCount = 0;

    /**
     * Set by a drop or the stick button, cleared after a save; while true, leaving the page or
     * pressing delete writes the current order first.
     */
    private boolean hasChanged = false;

    private boolean saveConfirm = false;

    // 股票交换
    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // A drop onto its own slot changes nothing. Otherwise, for [A,B,C] with from 0 and to
            // 2, removing A gives [B,C] and inserting at 2 gives [B,C,A].
            if (from != to) {
                PreferenceStock2 stock = adapter.getStock(from);
                adapter.remove(stock);
                adapter.insert(stock, to);

                hasChanged = true;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selected_all:
                adapter.toggleSelectAll();
                break;
            case R.id.delete_all:
                // 群自选股页面保存数据
                if(hasChanged) {
                    // Pending reorders are written before the delete prompt, and the flag is
                    // cleared so exitPage does not save the same order again.
                    saveGroup();
                    hasChanged = false;
                }
                deleteMessageView.setText(adapter.getDeleteMessage());
                // The same dialog is reused for saving and for deleting; saveConfirm tells the
                // confirm action which one to run.
                saveConfirm = false;
                deleteDialog.showAtCenter(0, -230);
                break;
            case com.jalrevo.pay.R.id.left_text:
                // The top-left text goes through exitPage only when a reorder is unsaved;
                // otherwise it just closes the page.
                if(hasChanged) {
                    exitPage();
                } else {
                    finish();
                }
                break;
            case R.id.save:
                // The save action only asks here; the write itself happens in the dialog's
                // positive listener once saveConfirm is true.
                deleteMessageView.setText(com.jalrevo.pay.R.string.is_save_group);
                saveConfirm = true;
                deleteDialog.showAtCenter(0, -230);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the drag controller from the public mode fields, with drags starting from the
     * drag_preference_stock view in each row. initViews installs it as both the float view manager
     * and the touch listener.
     */
    public DragSortController buildController(DragSortListView dslv) {

        DragSortController controller = new DragSortController(dslv);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragInitMode);
        controller.setRemoveMode(removeMode);
        controller.setDragHandleId(R.id.drag_preference_stock);

        return controller;
    }

    private void exitPage() {
        // Saves only when there is an unsaved reorder and more than one row. With a single row the
        // page closes without saving, even if hasChanged is set.
        if(adapter.getCount() > 1 && hasChanged) {
            saveGroup();
        }
        finish();
    }

    private void saveGroup() {
        // Sends the whole groupStocks list in its current order for the intent's group id.
        PreferenceStockManager2.getInstance().saveGroupStocks(getActivityContext(), getGroupId(), groupStocks);
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preference_stock_edit;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected boolean parseIntent() {
        // Reports failure when the groupId extra is missing or empty; a missing title is allowed
        // and filled in by initTitleBar.
        groupId = getIntent().getStringExtra("groupId");
        titleName = getIntent().getStringExtra(TITLE_NAME);
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        return true;
    }

    @Override
    protected void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.top_bar_center_stock_name);
        if (TextUtils.isEmpty(titleName)) {
            titleName = "群自选股";
        }
        titleView.setText(titleName);
    }

    @Override
    protected void initEvents() {

    }

    public void initDeleteDialog() {
        // The dialog's title resource is the delete text, even for save. Its content is the
        // centered deleteMessageView, which onClick fills before each show.
        deleteDialog = new ConfirmDialog(this, com.jalrevo.pay.R.string.common_delete_stock, com.jalrevo.pay.R.string.common_cancel,
                com.jalrevo.pay.R.string.common_confirm);
        deleteMessageView = new TextView(this);
        deleteMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
        deleteMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
        deleteDialog.addContentView(deleteMessageView);
        deleteDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {

            @Override
            public boolean onClick() {
                // saveConfirm was set by whichever button opened the dialog: save writes the order
                // and clears hasChanged, delete sends the ticked rows to the server.
                if (saveConfirm) {
                    saveGroup();
                    hasChanged = false;
                } else {
                    adapter.deleteSelected();
                }
                return true;
            }
        });
    }

    @Override
    protected void initViews() {
        initDeleteDialog();
        stockListView = (DragSortListView) findViewById(R.id.stock_list);

        // Drops reorder rows, remove gestures drop rows, and a plain tap toggles the row's tick
        // through the adapter.
        stockListView.setDropListener(dropListener);
        stockListView.setRemoveListener(removeListener);
        stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleSelected(position);
            }
        });

        DragSortController controller = buildController(stockListView);
        stockListView.setFloatViewManager(controller);
        stockListView.setDragEnabled(dragEnabled);
        stockListView.setOnTouchListener(controller);

        selectAllView = (TextView) findViewById(R.id.selected_all);
        deleteAllView = (TextView) findViewById(R.id.delete_all);
        selectAllView.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);
        // Delete starts disabled; setSelectedState enables it once a row is ticked and
        // resetSelectedState disables it again.
        deleteAllView.setEnabled(false);

        findViewById(com.jalrevo.pay.R.id.left_text).setOnClickListener(this);
    }

    @Override
    protected void onUpdate(int type) {
    }

    @Override
    protected void initData() {
        // Needs stockListView from initViews. A null stock list from the manager closes the page
        // instead of showing an empty one.
        adapter = new StockListAdapter(this);
        List<PreferenceStock2> groupStock = PreferenceStockManager2.getInstance().getGroupStocks();
        if(groupStock == null) {
            finish();
        } else {
            adapter.setData(groupStock);
            stockListView.setAdapter(adapter);
        }
    }

    public void deleteStocks(String keys, String groupId) {
        // Asks the server to delete the given comma-separated codes from the group. Local rows are
        // removed only after a successful and verified response.
        PreferenceStockManager2.getInstance().deleteStocks(keys, groupId, new HttpCallback() {
            @Override
            public final <T> void onSuccess(final HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    // A MoerException thrown while verifying the response body is passed to
                    // ExceptionHandler, and the list is left unchanged.
                    PreferenceStockManager2.getInstance().verifyDeleteResult(response.result.toString());
                    EventCenter.getInstance().post(269484045);
                    adapter.removeSelected();
                    // Once the last stock has been deleted the page closes; otherwise the list
                    // redraws without the deleted rows.
                    if(groupStocks.size() == 0) {
                        adapter.notifyDataSetChanged();
                        finish();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getActivityContext(), (BaseException) e);
                }

            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(TAG, "onFailure: " + error, e);
            }
        });
    }

    /**
     * Adapter over the activity's groupStocks list. Besides the list data it drives the select-all
     * and delete button labels, and allChecked tracks whether the next select-all press should
     * tick or untick every row.
     */
    class StockListAdapter extends BaseAdapter {

        private final LayoutInflater inflater;

        private boolean allChecked = false;

        public StockListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Inserts into the shared list at index i, so i must be between 0 and the current size.
         */
        public void insert(PreferenceStock2 stock, int i) {
            groupStocks.add(i, stock);
            notifyDataSetChanged();
        }

        public void remove(PreferenceStock2 stock) {
            groupStocks.remove(stock);
            notifyDataSetChanged();
        }

        /**
         * Flips one row, then recounts and updates the buttons. With 3 rows: 3 ticked shows cancel
         * with (3) and sets allChecked; 0 ticked resets the buttons; 1 ticked shows check-all with
         * (1). allChecked is cleared first so only the all-ticked case sets it.
         */
        public void toggleSelected(int i) {
            groupStocks.get(i).setSelected(!groupStocks.get(i).isSelected());
            selectedCount = getSelectedCount();
            String count = "（" + selectedCount + "）";
            allChecked = false;
            if(selectedCount == adapter.getCount() || selectedCount == 0) {
                if(selectedCount == 0) {
                    resetSelectedState();
                } else {
                    setSelectedState(getString(com.jalrevo.pay.R.string.cancel), count);
                    allChecked = true;
                }
            } else {
                setSelectedState(getString(com.jalrevo.pay.R.string.common_check_all), count);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the shared list's contents with a copy of the given rows; a null argument
         * leaves the list as it was.
         */
        public void setData(List<PreferenceStock2> groupStocks) {
            if (groupStocks != null) {
                StudioStockEditActivity.this.groupStocks.clear();
                StudioStockEditActivity.this.groupStocks.addAll(groupStocks);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return groupStocks == null ? 0 : groupStocks.size();
        }

        @Override
        public Object getItem(int position) {
            return getStock(position);
        }

        public PreferenceStock2 getStock(int i) {
            return groupStocks == null ? null : groupStocks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * With 5 rows and 2 ticked, the confirm_deletion format gets 2. When every row is ticked,
         * the delete-all message is used instead.
         */
        public String getDeleteMessage() {
            String message = null;
            if(getSelectedCount() != groupStocks.size()) {
                message = String.format(getResources().getString(com.jalrevo.pay.R.string.confirm_deletion), adapter.getSelectedCount());
            }else if(getSelectedCount() == groupStocks.size()) {
                message = getString(com.jalrevo.pay.R.string.confirm_delete_all_stock);
            }
            return message;
        }

        /**
         * Joins the codes of ticked rows. For ticked codes 600000 and 00700 the builder holds
         * "600000,00700,", the trailing comma is removed, and "600000,00700" goes to deleteStocks.
         * With nothing ticked, no request is sent.
         */
        public void deleteSelected() {
            StringBuilder keys = new StringBuilder();
            for (int i = 0; i < groupStocks.size(); i++) {
                if (groupStocks.get(i).isSelected()) {
                    keys.append(groupStocks.get(i).getCode());
                    keys.append(",");
                }
            }
            if(keys.length() != 0) {
                keys.deleteCharAt(keys.length() - 1);
            }
            if(keys.length() > 0) {
                deleteStocks(keys.toString(), getGroupId());
            }
            notifyDataSetChanged();
        }

        /**
         * Sets every row to the opposite of allChecked, then flips allChecked. The first press
         * ticks all rows and shows cancel with the count; the next press unticks all rows and
         * resets the buttons.
         */
        public void toggleSelectAll() {
            int size = groupStocks.size();
            for (int i = 0; i < size; i++) {
                groupStocks.get(i).setSelected(!allChecked);
            }

            selectedCount = getSelectedCount();
            String count = "(" + selectedCount + ")";
            if(allChecked) {
                resetSelectedState();
            } else {
                setSelectedState(getString(com.jalrevo.pay.R.string.cancel), count);
            }
            allChecked = !allChecked;
            notifyDataSetChanged();
        }

        private void setSelectedState(String selectAllText, String count) {
            selectAllView.setText(selectAllText);
            deleteAllView.setText(getString(com.jalrevo.pay.R.string.delete) + count);
            deleteAllView.setTextColor(getResources().getColor(com.jalrevo.pay.R.color.color_blue_dark));
            deleteAllView.setEnabled(true);
        }

        private void resetSelectedState() {
            selectAllView.setText(getString(com.jalrevo.pay.R.string.common_check_all));
            deleteAllView.setText(getString(com.jalrevo.pay.R.string.delete));
            deleteAllView.setTextColor(getResources().getColor(com.jalrevo.pay.R.color.text_grey));
            deleteAllView.setEnabled(false);
        }

        /**
         * Counts by scanning every row's selected flag, so it stays correct after reorders and
         * removals.
         */
        private int getSelectedCount() {
            int count = 0;
            for (int i = 0; i < groupStocks.size(); i++) {
                if (groupStocks.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.preference_stock_item, null);
                holder = new ViewHolder();
                holder.selectedFlagView = (ImageView) convertView.findViewById(R.id.selected_flag);
                holder.stickView = (ImageView) convertView.findViewById(R.id.stick);
                holder.typeView = (ImageView) convertView.findViewById(R.id.stock_type);
                holder.nameView = (TextView) convertView.findViewById(com.jalrevo.lib.R.id.stock_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.stock_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is rebuilt on each bind so it captures that bind's position. Every move
            // calls notifyDataSetChanged, which rebinds the rows and refreshes the captured
            // positions.
            holder.stickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the row to the top. For [A,B,C,D] at position 3 the result is
                    // [D,A,B,C], and the move counts as an unsaved reorder.
                    groupStocks.add(0, groupStocks.remove(position));
                    hasChanged = true;
                    StockListAdapter.this.notifyDataSetChanged();
                }
            });

            if (groupStocks.get(position).isSelected()) {
                holder.selectedFlagView.setImageResource(R.drawable.align_left_selected_flag);
            } else {
                holder.selectedFlagView.setImageResource(R.drawable.align_left_unselect_flag);
            }
            PreferenceStock2 currentStock = getStock(position);
            holder.nameView.setText(currentStock.getName());
            holder.codeView.setHint(currentStock.getCode());
            // Market type 2 shows the stock_type_hk badge and 3 shows stock_type_us. Type 1 and
            // any other value hide the badge, so a recycled row never keeps an old badge.
            switch (currentStock.getMarketType()) {
                case 1:
                    holder.typeView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.typeView.setVisibility(View.VISIBLE);
                    holder.typeView.setImageResource(R.drawable.stock_type_hk);
                    break;
                case 3:
                    holder.typeView.setVisibility(View.VISIBLE);
                    holder.typeView.setImageResource(R.drawable.stock_type_us);
                    break;
                default:
                    holder.typeView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Walks from the end so removing index i never shifts a row that has not been checked yet.
         * It does not refresh the list; deleteStocks calls notifyDataSetChanged afterwards.
         */
        public void removeSelected() {
            for (int i = StudioStockEditActivity.this.groupStocks.size() -1; i >=0 ; i--) {
                if(StudioStockEditActivity.this.groupStocks.get(i).isSelected()) {
                    StudioStockEditActivity.this.groupStocks.remove(i);
                }
            }
        }
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Holds a row's child views in the row's tag, so getView finds them only when it inflates a
     * new row.
     */
    class ViewHolder {
        ImageView selectedFlagView; // 选择标记

        ImageView stickView; // 置顶标识

        ImageView typeView; // 股票类型

        TextView nameView; // 股票名称

        TextView codeView; // 股票代码
    }
}
