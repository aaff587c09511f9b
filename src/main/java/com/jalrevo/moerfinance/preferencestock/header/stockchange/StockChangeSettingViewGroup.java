/*
 * Settings panel for stock change monitoring: two flow layouts of selectable type and group tags,
 * plus remind and push switches. onInit finds the views, restores both switches from local
 * UserSettings and starts a load through the presenter. bindSettings then applies the loaded
 * StockChangeSetting: it sets the switches, writes them back to UserSettings, and rebuilds each
 * tag list, hiding a section when it has no items. Any switch toggle or tag click marks
 * userChanged and submits the full current state, with selected ids joined by commas.
 * onSettingSaved shows a toast and writes the switches locally only while userChanged is still
 * false.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.repository.ProductRepository;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.CheckSwitchButton;
import com.jalrevo.moerfinance.i.preferences.UserSettings;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.model.StockChangeSetting;
import com.jalrevo.moerfinance.search.view.flowlayout.FlowLayout;
import com.jalrevo.moerfinance.search.view.flowlayout.TagAdapter;
import com.jalrevo.moerfinance.search.view.flowlayout.TagFlowLayout;
import com.jalrevo.moerfinance.search.view.flowlayout.TagView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class StockChangeSettingViewGroup extends BaseViewGroup<StockChangeContract.Presenter>
        implements StockChangeContract.View {

    private final String logTag = "StockChangeMonitorSettingViewGroup";

    private TextView groupLabel;
    private TagFlowLayout groupList;
    private TextView typeLabel;
    private TagFlowLayout typeList;
    private CheckSwitchButton remindSwitcher;
    private CheckSwitchButton pushSwitcher;
    /**
     * The same list instances back the adapters and the click handlers, which index into them by
     * tag position.
     */
    private List<StockChangeSetting.TypeItem> typeItems = new ArrayList<>();
    private List<StockChangeSetting.GroupItem> groupItems = new ArrayList<>();
    /**
     * Set true by any switch or tag interaction and never reset here.
     */
    private boolean userChanged = false;
    private UserSettings settings;
    /**
     * One listener serves both switches, so toggling either one submits every setting.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = this::onSwitchChecked;

    public StockChangeSettingViewGroup(Context context) {
        super(context);
        // Local preferences are read once at construction and used both to restore and to store
        // switch states.
        settings = SpManager.getInstance().getUserSettings();
    }

    private void onSwitchChecked(CompoundButton button, boolean isChecked) {
        userChanged = true;
        submitSettings();
    }

    @Override
    public void init() {
        presenter = new StockChangePresenter(new ProductRepository());
        presenter.attachView(this);
    }

    @Override
    public void bindSettings(StockChangeSetting info) {
        // Loaded values overwrite the switch states restored from UserSettings in onInit, and are
        // then saved back there.
        remindSwitcher.setCheckedQuietly((info.isRemindEnabled()));
        pushSwitcher.setCheckedQuietly(info.isPushEnabled());
        saveRemindSwitch(info.isRemindEnabled());
        savePushSwitch(info.isPushEnabled());

        // A null or empty type list hides both the label and the list.
        if (info.getTypes() != null && info.getTypes().size() > 0) {
            setTypeSectionVisible(true);
            // Clearing before refilling keeps a repeated bind from duplicating tags.
            typeItems.clear();
            typeItems.addAll(info.getTypes());

            typeList.setAdapter(new TagAdapter<StockChangeSetting.TypeItem>(typeItems) {
                @Override
                public View getView(FlowLayout parent, int position, StockChangeSetting.TypeItem item) {
                    TextView tv = (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.stock_change_monitor_item, typeList, false);
                    tv.setText(item.getName());
                    styleTagView(tv, item.isSelected());
                    return tv;
                }
            });
            typeList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The model item is toggled and only the clicked tag is restyled; TagView
                    // wraps the inflated TextView, which getTagView returns.
                    typeItems.get(position).toggleSelected();

                    styleTagView((TextView) ((TagView) view).getTagView(), typeItems.get(position).isSelected());
                    userChanged = true;
                    submitSettings();
                    return true;
                }
            });
        } else {
            setTypeSectionVisible(false);
        }

        // Same handling as the type section, for groups.
        if (info.getGroups() != null && info.getGroups().size() > 0) {
            setGroupSectionVisible(true);
            groupItems.clear();
            groupItems.addAll(info.getGroups());

            groupList.setAdapter(new TagAdapter<StockChangeSetting.GroupItem>(groupItems) {
                @Override
                public View getView(FlowLayout parent, int position, StockChangeSetting.GroupItem item) {
                    TextView tv = (TextView) LayoutInflater.from(getContext())
                            .inflate(R.layout.stock_change_monitor_item, groupList, false);
                    tv.setText(item.getName());
                    styleTagView(tv, item.isSelected());
                    return tv;
                }
            });
            groupList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    groupItems.get(position).toggleSelected();

                    styleTagView((TextView) ((TagView) view).getTagView(), groupItems.get(position).isSelected());
                    userChanged = true;
                    submitSettings();
                    return true;
                }
            });
        } else {
            setGroupSectionVisible(false);
        }
    }

    private void savePushSwitch(boolean isChecked) {
        settings.setStockChangePushEnabled(isChecked);
    }

    private void saveRemindSwitch(boolean isChecked) {
        settings.setStockChangeRemindEnabled(isChecked);
    }

    @Override
    public void onSettingSaved() {
        ToastUtils.showToast("设置成功");
        // After a user change, saving no longer copies the switch states into UserSettings.
        if (!userChanged) {
            savePushSwitch(pushSwitcher.isChecked());
            saveRemindSwitch(remindSwitcher.isChecked());
        }
    }

    private void styleTagView(TextView view, boolean isSelected) {
        // Selected tags get the selected color and background; all others get the normal pair.
        view.setTextColor(getContext().getResources().getColor(isSelected ?
                com.jalrevo.lib.R.color.color_2576A5 : com.jalrevo.lib.R.color.color_475359));
        view.setBackgroundResource(isSelected ?
                R.drawable.stock_change_monitor_item_selected : R.drawable.stock_change_monitor_item_normal);
    }

    private void setTypeSectionVisible(boolean isVisible) {
        typeLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        typeList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setGroupSectionVisible(boolean isVisible) {
        groupLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        groupList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void runTask(int callbackId) {
        super.runTask(callbackId);
        // Every run of the task reloads settings from the presenter; onInit triggers the first
        // load.
        presenter.loadSettings();
    }

    public void submitSettings() {
        String type = joinTypeIds();
        String group = joinGroupIds();
        // The presenter receives groups before types, followed by both switch states, on every
        // change and not just the changed item.
        presenter.saveSettings(group,
                type,
                remindSwitcher.isChecked(),
                pushSwitcher.isChecked());
    }

    // Comma-separated ids of the selected types
    private String joinTypeIds() {
        // fromIterable is synchronous, so blockingGet returns at once. Example: selected ids "1"
        // and "3" build "1,3,", and the trailing comma is trimmed to "1,3"; with nothing selected
        // the builder is empty and the result is "".
        StringBuilder b = Observable.fromIterable(typeItems)
                .filter(StockChangeSetting.TypeItem::isSelected)
                .map(StockChangeSetting.TypeItem::getId)
                .collect(StringBuilder::new, (builder, s) -> {
                    builder.append(s);
                    builder.append(",");
                })
                .blockingGet();
        return b.length() == 0 ? "" : b.delete(b.length() - 1, b.length()).toString();
    }

    // Comma-separated ids of the selected groups
    private String joinGroupIds() {
        // Same join as joinTypeIds, over the selected groups.
        StringBuilder b = Observable.fromIterable(groupItems)
                .filter(StockChangeSetting.GroupItem::isSelected)
                .map(StockChangeSetting.GroupItem::getId)
                .collect(StringBuilder::new, (builder, s) -> {
                    builder.append(s);
                    builder.append(",");
                })
                .blockingGet();
        return b.length() == 0 ? "" : b.delete(b.length() - 1, b.length()).toString();
    }

    @Override
    public void onInit() {
        // Views must be found before runTask, because the load that follows leads to bindSettings,
        // which uses them.
        groupLabel = (TextView) getRootView().findViewById(R.id.group);
        groupList = (TagFlowLayout) getRootView().findViewById(R.id.group_list);
        typeLabel = (TextView) getRootView().findViewById(R.id.stock_change_type);
        typeList = (TagFlowLayout) getRootView().findViewById(R.id.stock_change_type_list);
        remindSwitcher = (CheckSwitchButton) getRootView().findViewById(R.id.remind_switcher);
        pushSwitcher = (CheckSwitchButton) getRootView().findViewById(R.id.push_switcher);

        // Listeners are attached before the quiet restores below.
        pushSwitcher.setOnCheckedChangeListener(checkedListener);
        remindSwitcher.setOnCheckedChangeListener(checkedListener);
        remindSwitcher.setCheckedQuietly(settings.isStockChangeRemindEnabled());
        pushSwitcher.setCheckedQuietly((settings.isStockChangePushEnabled()));
        runTask(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stock_change_monitor_setting;
    }

}
