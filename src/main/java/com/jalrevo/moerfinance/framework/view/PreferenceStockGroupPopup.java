/*
 * Adds one stock to, or removes it from, the user's stock groups kept by PreferenceStockManager.
 * show() requests the stock's group membership and, once the cache is updated, gives the adapter
 * the manager's status list. With a single group it saves straight away; with several it opens
 * StockGroupDialog. Taps toggle selection flags on the adapter's StockGroup objects and recompute
 * the shared hasChanges flag. The edit button then sends the stored and the new group ids through
 * updateGroup, which posts change events and shows a tip that closes itself after two seconds.
 * onCreateGroup reloads the groups with the last one preselected.
 */
package com.jalrevo.moerfinance.framework.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.i.dimen.StockGroup;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.mainpage.top.PageItem;

import java.util.ArrayList;

/**
 * 自选股
 */
public class PreferenceStockGroupPopup implements PageItem {

    private static final String TAG = "SelectPreferenceStockPopup";
    private final String stockCode;
    private final String stockName;
    private final Context context;
    /**
     * Built once in the constructor and reused by every show(); its constructor also inflates
     * popupView.
     */
    private final StockGroupDialog groupDialog;
    private final StockGroupAdapter groupAdapter;
    /**
     * Pixel height of one list row, used by setGroupAdapter to size the list.
     */
    private final int rowHeight;
    /**
     * Item clicks read a group id from this list by the clicked position, so each reader refreshes
     * it from the manager's cache first.
     */
    private ArrayList<StockGroup> groupList;
    /**
     * Created on the first showTips call and reused afterwards, together with tipsText.
     */
    private BaseDialog tipsPopup;
    private TextView tipsText;
    /**
     * Set by onCreateGroup and cleared by show(); while true, setGroups marks the last group
     * selected.
     */
    private boolean adding;
    /**
     * Root of the dialog layout; showDeleteConfirm reads its colors through this view's resources,
     * so the dialog must be built first.
     */
    private View popupView;

    /**
     * Tips text a group carries when the stock is already stored in it, so it stands for the saved
     * membership when compared with the selection flag.
     */
    private static final String EXISTING_GROUP_TEXT = "已存在此组合";
    private static final int SINGLE_COUNT = 1;
    private static final int UNUSED_COUNT = 7;
    /**
     * The list grows with the group count up to this many rows, then scrolls.
     */
    private static final int MAX_VISIBLE_ROWS = 4;
    /**
     * Once this many groups are cached, the add button is hidden.
     */
    private static final int MAX_GROUP_COUNT = 10;
    /**
     * Shared by the adapter and the dialog; the edit button saves only while it is true.
     */
    private boolean hasChanges;

    /**
     * Uses an empty stock name, which only the delete-confirmation text reads.
     */
    public PreferenceStockGroupPopup(Context context, String code) {
        this(context, code, "");
    }

    public PreferenceStockGroupPopup(Context context, String code, String stockName) {
        this.stockCode = code;
        this.stockName = stockName;
        this.context = context;

        groupDialog = new StockGroupDialog(context);
        groupDialog.setBackgroundResource(R.color.TRANSPARENT);
        groupAdapter = new StockGroupAdapter(context);

        // Read once here, so the list height follows the dimension resource gap_40.
        rowHeight = context.getResources().getDimensionPixelSize(R.dimen.gap_40);
    }
    
    /**
     * Clears adding so that a plain show never preselects a group; the dialog or the save happens
     * later, in the membership request's callback.
     */
    public void show() {
        adding = false;
        loadStockGroups(context, stockCode);
    }

    public void dismiss() {
        groupDialog.dismiss();
    }

    /**
     * Must run after the cache has been updated: setGroupAdapter sizes the list from the cached
     * groups, and saveOrShowGroups decides from the status list.
     */
    private void refreshGroupList() {
        groupAdapter.setGroups(PreferenceStockManager.getInstance().getGroupStatusList());
        groupDialog.setGroupAdapter(groupAdapter);
        saveOrShowGroups();
    }

    // 只有一个组合时直接保存，有多个组合时弹出选择框
    private void saveOrShowGroups() {
        // With exactly one group that does not yet hold the stock, the stock is added to it unless
        // the group is full. With one group that already holds it, an empty selection is sent,
        // which removes it. With more than one group the dialog opens. A null or empty list does
        // nothing.
        ArrayList<StockGroup> groups = PreferenceStockManager.getInstance().getGroupStatusList();
        if (groups != null && groups.size() == SINGLE_COUNT
                && !PreferenceStockManager.getInstance().hasExistingGroup()) {
            // getFull is a string, and parseBoolean is true only for "true" in any letter case;
            // null counts as not full.
            if (Boolean.parseBoolean(groups.get(0).getFull())) {
                ToastUtils.show(com.jalrevo.pay.R.string.add_to_full_group);
            } else {
                groupAdapter.updateGroup(groups.get(0).getGroupId(), stockCode);
            }
        } else if (groups != null && groups.size() == SINGLE_COUNT
                && PreferenceStockManager.getInstance().hasExistingGroup()) {
            groupAdapter.updateGroup("", stockCode);
        } else if (groups != null && groups.size() > 1 && !groupDialog.isShowing()) {
            groupDialog.show();
        }
    }

    /**
     * Only a successful response updates the cache and the UI. A MoerException from checking or
     * caching it goes to ExceptionHandler, and a network failure is only logged, so nothing
     * appears on screen then.
     */
    private void loadStockGroups(Context context, String code) {
        PreferenceStockManager.getInstance().requestGroupMembership(code, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    PreferenceStockManager.getInstance().checkResponse(response.result.toString());
                    PreferenceStockManager.getInstance().updateCachedGroups(code, response.result.toString());
                    ArrayList<StockGroup> groups = PreferenceStockManager.getInstance().getCachedGroups();
                    if (groups != null && groups.size() > 1) {

                        // Opening the dialog here, before refreshGroupList, makes saveOrShowGroups
                        // skip its own show for the multi-group case.
                        groupDialog.show();
                    }
                    refreshGroupList();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Logger.exception(TAG, "onFailure: " + errorMsg, exception);
            }
        });
    }

    /**
     * Sets adding before reloading so that the reload marks the last group selected, and forces
     * hasChanges so the edit button will save it.
     */
    @Override
    public void onCreateGroup() {
        adding = true;
        loadStockGroups(context, stockCode);
        hasChanges = true;
        EventCenter.getInstance().post(268500993);
    }

    @Override
    public void onGroupSelected(StockGroup item) {

    }

    /**
     * Holds the list returned by getGroupStatusList and flips the selected flag on those
     * StockGroup objects in place; it also reaches the outer popup's fields.
     */
    class StockGroupAdapter extends BaseAdapter {
        private ArrayList<StockGroup> groups = new ArrayList<>();
        private final LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getGroupAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Caches the row's subviews on the row's tag so recycled rows skip findViewById.
         */
        class GroupViewHolder {
            private RelativeLayout rootView;
            private TextView contentText;
            private TextView tipsText;
            private TextView selectedFlag;
            private TextView fullText;
        }

        public StockGroupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Matches groups by id; full groups keep their state. hasChanges is recomputed after each
         * flip, and the list redraws even when nothing matched.
         */
        public void toggleSelection(String code) {
            for (StockGroup group : groups) {
                if (code.equals(group.getGroupId())
                        //已满的组合不能改变其选中状态
                        && !Boolean.parseBoolean(group.getFull())) {
                    group.setSelected(!group.isSelected());
                    updateHasChanges();
                }
            }
            notifyDataSetChanged();
        }

        /**
         * A non-full group counts as a change when "already in this group" differs from
         * "selected". For example, a group whose tips equal EXISTING_GROUP_TEXT but is now
         * unselected is a removal, and a selected group without that text is an addition.
         */
        public void updateHasChanges() {
            hasChanges = false;
            for (StockGroup group : groups) {
                //未满的组合中，选中状态与是否已存在此组合不一致即视为有改动
                if (!Boolean.parseBoolean(group.getFull())
                        && group.getTips().equals(EXISTING_GROUP_TEXT) != group.isSelected()) {
                    hasChanges = true;
                }
            }
        }

        /**
         * Keeps the given list object itself rather than a copy. When adding, the last group is
         * taken to be the new one and is preselected.
         */
        public void setGroups(ArrayList<StockGroup> groups) {
            this.groups.clear();
            this.groups = groups;
            if (adding && groups != null) {
                groups.get(getCount() - 1).setSelected(true);
            }
        }

        @Override
        public int getCount() {
            return groups == null ? 0 : groups.size();
        }

        /**
         * Returns null only when no list is set; an out-of-range position throws from
         * ArrayList.get.
         */
        public StockGroup getGroupAt(int position) {
            return groups == null ? null : groups.get(position);
        }

        /**
         * Full groups show the full label in place of the selection mark; the mark's selected
         * state drives how it is drawn.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new GroupViewHolder();
                view = inflater.inflate(com.caibuluo.app.R.layout.popup_stock_group_item, null);
                holder.rootView = (RelativeLayout) view;
                holder.contentText = (TextView) view.findViewById(com.caibuluo.app.R.id.text_content);
                holder.tipsText = (TextView) view.findViewById(com.caibuluo.app.R.id.text_tips);
                holder.selectedFlag = (TextView) view.findViewById(com.caibuluo.app.R.id.selected_flag);
                holder.fullText = (TextView) view.findViewById(com.caibuluo.app.R.id.full);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
                view = convertView;
            }
            StockGroup group = getGroupAt(position);
            holder.selectedFlag.setSelected(group.isSelected());

            if ("true".equals(group.getFull())) {
                holder.fullText.setVisibility(View.VISIBLE);
                holder.selectedFlag.setVisibility(View.GONE);
            } else {
                holder.fullText.setVisibility(View.GONE);
                holder.selectedFlag.setVisibility(View.VISIBLE);
            }

            holder.contentText.setText(group.getName());
            holder.tipsText.setText(group.getTips());
            return view;
        }

        /**
         * Sends the selected group ids joined by commas; with nothing selected the empty string is
         * sent, which removes the stock from every group.
         */
        public void saveSelection(Context context, String code) {
            String selectedCodes = joinSelectedCodes(groups);
            if (selectedCodes != null) {
                if (selectedCodes.length() > 0) {
                    updateGroup(selectedCodes, code);
                } else {
                    updateGroup("", code);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Example: groups 3, 5 and 7 with 3 and 7 selected build "3,7," and return "3,7"; with
         * none selected they return "".
         */
        private String joinSelectedCodes(ArrayList<StockGroup> groupList) {
            StringBuilder selectedCodes = new StringBuilder();
            for(int i = 0; i < groupList.size(); i++) {
                if(groupList.get(i).isSelected()) {
                    selectedCodes.append(groupList.get(i).getGroupId());
                    selectedCodes.append(",");
                }
            }
            if (selectedCodes.length() != 0) {
                //去掉尾部','
                selectedCodes.deleteCharAt(selectedCodes.length() - 1);
            } else if (selectedCodes.length() == 0) {
                return "";
            }
            return selectedCodes.toString();
        }

        /**
         * oldCode is built from the manager's fresh status list, so it reflects the stored
         * membership, while selectedCodes carries the new selection.
         */
        public void updateGroup(String selectedCodes, final String stockCode) {
            // oldCode is joined from the flags in the manager's status list, and code is the
            // caller's selection; both go to requestUpdateStockGroups.
            ArrayList<StockGroup> groupList = PreferenceStockManager.getInstance().getGroupStatusList();
            final String code = selectedCodes;
            final String oldCode = joinSelectedCodes(groupList);

            // The loading indicator stays until either callback runs, and each callback dismisses
            // it.
            LoadingUtils.show(context, com.jalrevo.core.R.string.loading);
            PreferenceStockManager.getInstance().requestUpdateStockGroups(oldCode, code, stockCode,
                    new HttpCallback() {
                        @Override
                        public <T> void onSuccess(HttpResponse<T> response) {
                            LoadingUtils.dismiss(context);

                            Logger.debug(TAG, response.result.toString());
                            try {
                                PreferenceStockManager.getInstance().checkResponse(response.result.toString());
                                //发送自选股变更事件
                                EventCenter.getInstance().post(268500997);
                                EventCenter.getInstance().post(268501001);
                                EventCenter.getInstance().post(268501028);
                                EventCenter.getInstance().post(268500993);

                                // The tip is chosen by comparing string lengths. An empty new code
                                // gives the delete tip. Old "3,7" and new "3" (3 >= 1) give
                                // edit_stock_success. Old "" and new "3" give edit_group_success.
                                if (TextUtils.isEmpty(code)) {
                                    showTips(context.getResources().getString(com.jalrevo.pay.R.string.delete_stock_success));
                                } else {
                                    if (!TextUtils.isEmpty(oldCode) && oldCode.length() >= code.length()) {
                                        showTips(context.getResources().getString(com.jalrevo.pay.R.string.edit_stock_success));
                                    }else {
                                        showTips(context.getResources().getString(com.jalrevo.pay.R.string.edit_group_success));
                                    }
                                }
                            } catch (MoerException e) {
                                ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception, String errorMsg) {
                            Logger.exception(TAG, "onFailure: " + errorMsg, exception);
                            LoadingUtils.dismiss(context);
                        }
                    });
        }

        /**
         * Every call schedules its own dismissal 2000 ms later on tipsText, so an earlier schedule
         * can close a later tip.
         */
        private void showTips(String text) {
            if (tipsPopup == null) {
                tipsPopup = new BaseDialog(context, true);
                tipsPopup.setBackgroundResource(com.caibuluo.app.R.drawable.round_corner_shape_white);
                View view = LayoutInflater.from(context)
                        .inflate(com.caibuluo.app.R.layout.stock_group_tips, null);
                tipsText = (TextView) view.findViewById(R.id.tips);
                tipsPopup.addContentView(view, new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            tipsText.setText(text);
            tipsPopup.show();
            tipsText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsPopup.dismiss();
                }
            }, 2000);
        }

        /**
         * Needs the context to be an Activity and popupView to be set. Confirming sends an empty
         * selection, which removes the stock from every group.
         */
        private void showDeleteConfirm() {
            ConfirmDialog dialog = new ConfirmDialog((Activity) context,
                    com.jalrevo.pay.R.string.common_delete_stock, com.jalrevo.pay.R.string.common_cancel,
                    com.jalrevo.pay.R.string.common_confirm);
            TextView contentTextView = new TextView(context);
            contentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
            String text = String.format(context.getString(com.jalrevo.pay.R.string.remove_stock_from_all_groups), stockName);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(

                    popupView.getResources().getColor(com.jalrevo.pay.R.color.text_grey));
            // The color spans assume the formatted text places the stock name at index 4:
            // characters 0–3 get text_grey, the next stockName.length() characters text_red, and
            // the rest text_grey. For a four-character name the red span covers 4 to 8.
            builder.setSpan(redSpan, 0, 4, Spanned.SPAN_COMPOSING);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(

                    popupView.getResources().getColor(R.color.text_red));
            builder.setSpan(blackSpan, 4, stockName.length() + 4,
                    Spanned.SPAN_COMPOSING);
            ForegroundColorSpan greySpan = new ForegroundColorSpan(

                    popupView.getResources().getColor(com.jalrevo.pay.R.color.text_grey));
            builder.setSpan(greySpan, stockName.length() + 4, text.length(),
                    Spanned.SPAN_COMPOSING);
            contentTextView.setText(builder);
            dialog.addContentView(contentTextView);
            dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public boolean onClick() {
                    updateGroup("", stockCode);
                    return true;
                }
            });
            dialog.show();
        }
    }

    /**
     * Centered dialog with the group list and three buttons.
     */
    class StockGroupDialog extends BaseDialog {
        /**
         * Add opens PopupDialogs with this popup and the next group number (count + 1). Cancel
         * closes without saving. The edit button saves only when hasChanges is set, then closes.
         */
        private final View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.caibuluo.app.R.id.add_group) {
                    groupList = PreferenceStockManager.getInstance().getCachedGroups();

                    PopupDialogs.showDialog(PreferenceStockGroupPopup.this.context, PreferenceStockGroupPopup.this,
                            groupAdapter.getCount() + 1);
                } else if (id == com.jalrevo.pay.R.id.popup_cancel) {
                    StockGroupDialog.this.dismiss();
                } else if (id == com.jalrevo.pay.R.id.popup_negative) {
                    if (hasChanges) {
                        groupAdapter.saveSelection(PreferenceStockGroupPopup.this.context, stockCode);
                    }
                    StockGroupDialog.this.dismiss();
                }

            }
        };
        /**
         * The click position indexes the cached group list, and the id found there is toggled in
         * the adapter's own list.
         */
        private final AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                groupList = PreferenceStockManager.getInstance().getCachedGroups();
                groupAdapter.toggleSelection(
                        groupList.get(position).getGroupId());
            }
        };
        private final ListView listView;

        public StockGroupDialog(Context context) {
            super(context, true);
            getWindow().setWindowAnimations(com.jalrevo.pay.R.style.popup_animation);
            getWindow().setGravity(Gravity.CENTER);
            // Assigns the outer popupView, which is why the outer constructor builds this dialog
            // before anything reads it.
            popupView = View.inflate(context, com.caibuluo.app.R.layout.stock_group_dialog, null);
            listView = (ListView) popupView.findViewById(com.jalrevo.pay.R.id.listview);
            listView.setSelector(com.jalrevo.core.R.drawable.list_selector_transparent);
            listView.setOnItemClickListener(itemListener);
            listView.setDivider(null);
            Button editButton = (Button) popupView.findViewById(com.jalrevo.pay.R.id.popup_negative);

            View addButton = popupView.findViewById(com.caibuluo.app.R.id.add_group);
            addButton.setOnClickListener(buttonListener);
            editButton.setOnClickListener(buttonListener);

            View cancelButton = popupView.findViewById(com.jalrevo.pay.R.id.popup_cancel);
            cancelButton.setOnClickListener(buttonListener);
            TextView title = (TextView) popupView.findViewById(com.caibuluo.app.R.id.group_title);
            title.setText(getContext().getResources().getString(com.jalrevo.pay.R.string.select_group));

            setContentView(popupView);
        }

        /**
         * Must be called before the dialog shows, since the list height is set here.
         */
        public void setGroupAdapter(BaseAdapter adapter) {
            groupList = PreferenceStockManager.getInstance().getCachedGroups();
            // Height is rows times rowHeight, capped at four rows. For example, with rowHeight 120
            // px, 2 groups give 240 and 6 groups give min(720, 480) = 480.
            listView.getLayoutParams().height =
                    Math.min(rowHeight * (groupList == null ? 0 : groupList.size()), rowHeight * MAX_VISIBLE_ROWS);
            listView.setAdapter(adapter);
            // A null cache counts as below the limit, so the add button shows.
            if (groupList == null || groupList.size() < MAX_GROUP_COUNT) {
                findViewById(com.caibuluo.app.R.id.add_group).setVisibility(View.VISIBLE);
            } else {
                findViewById(com.caibuluo.app.R.id.add_group).setVisibility(View.GONE);
            }
        }
    }
}
