/*
 * Shows the user's stock groups as a list of names, marks the current group as selected and
 * reports group changes to a listener. onInit wires the list, the current-group label and an edit
 * button that opens PreferenceStockGroupEditActivity. onHostResume reloads the groups from
 * PreferenceStockManager, refreshes the list and, once a current group is set, updates its label.
 * Each row's name view carries its group name as a tag, which the shared click listener reads when
 * it reports the tapped group.
 */
package com.jalrevo.moerfinance.framework.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.i.dimen.StockGroup;
import com.jalrevo.moerfinance.preferencestock.PreferenceStockGroupEditActivity;

import java.util.ArrayList;

public class PreferenceStockGroupView extends BaseViewGroup {

	public interface OnGroupItemClickListener {

		public void OnGroupItemClick(String mark);

	}

	/**
	 * Holds a row's name view so reused rows skip findViewById.
	 */
	class GroupViewHolder {

		private TextView nameView;

	}

	class GroupListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public GroupListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// groups is null until the first onHostResume, so the list starts empty.
			return groups == null ? 0 : groups.size();
		}

		@Override
		public Object getItem(int position) {
			return getGroup(position);
		}

		/**
		 * Indexes groups without a null check; this is reached only for positions below getCount,
		 * which is 0 while groups is null.
		 */
		public StockGroup getGroup(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.preference_stock_group_item, null);
				holder = new GroupViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.group_name);
				// The click listener is attached once, when the row is inflated; reused rows keep
				// it, and the tag set below carries the data for each position.
				holder.nameView.setOnClickListener(clickListener);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (GroupViewHolder) view.getTag();
			}

			holder.nameView.setText(getGroup(position).getName());
			// currentGroup must be set once any groups are shown, since its name is compared for
			// every row; names are compared with equals, so two groups with the same name would
			// both show as selected.
			holder.nameView.setSelected(getGroup(position).getName().equals(currentGroup.getName()));
			holder.nameView.setTag(getGroup(position).getName());
			return view;
		}
	}

	private ArrayList<StockGroup> groups;

	private ListView listView;

	private StockGroup currentGroup;

	private TextView currentGroupNameView;

	private GroupListAdapter adapter;

	private OnGroupItemClickListener groupClickListener;

	private String selectedGroupName = "";

	public PreferenceStockGroupView(Context context) {
		super(context);
	}

	@Override
	public void onHostResume() {
		super.onHostResume();
		// Reloads on every resume, so the list follows the manager's groups, including after
		// returning from the edit screen.
		groups = PreferenceStockManager.getInstance().getStockGroups();
		adapter.notifyDataSetChanged();
		if (currentGroup != null) {
			updateSelectedGroup(currentGroup.getName());
			currentGroupNameView.setText(currentGroup.getName());
		}
	}

	/**
	 * The first name seen is only recorded, with no callback; after that, a name different from
	 * the recorded one is reported and then recorded. Example: recorded "A" and currentGroup "B"
	 * on resume gives OnGroupItemClick("B") and records "B"; another resume with "B" reports
	 * nothing. Nothing happens while no listener is set.
	 */
	private void updateSelectedGroup(String groupName) {
		if (groupClickListener != null) {
			if (StringUtils.isEmpty(selectedGroupName)) {
				selectedGroupName = groupName;
			} else if (!selectedGroupName.equals(groupName)) {
				groupClickListener.OnGroupItemClick(groupName);
				selectedGroupName = groupName;
			}
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		// The list id and selector come from the lib package's R, while the label and the edit
		// button use the app package's R.
		listView = (ListView) getRootView().findViewById(com.jalrevo.lib.R.id.list_view);
		listView.setSelector(com.jalrevo.lib.R.drawable.list_selector);
		adapter = new GroupListAdapter(getContext());
		listView.setAdapter(adapter);
		currentGroupNameView = (TextView) getRootView().findViewById(R.id.current_group_name);
		getRootView().findViewById(R.id.edit_group).setOnClickListener(clickListener);
	}

	/**
	 * Shared by the edit button and every row's name view; onViewClick dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onViewClick(v);
		}
	};

	private void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.group_name:
				if (groupClickListener != null) {
					// The tag is the group name set in getView; recording it before the callback
					// means a later resume with that same current group reports nothing.
					selectedGroupName = (String) view.getTag();
					groupClickListener.OnGroupItemClick(selectedGroupName);
				}
				break;
			case R.id.edit_group:
				Intent intent = new Intent(getContext(), PreferenceStockGroupEditActivity.class);
				getContext().startActivity(intent);
				break;
		}

	}

	public void setGroupClickListener(OnGroupItemClickListener groupClickListener) {
		this.groupClickListener = groupClickListener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.preference_stock_group;
	}

	public void setCurrentGroup(StockGroup currentGroup) {
		// Only stores the group; the label and the row selection change on the next onHostResume
		// or list redraw.
		this.currentGroup = currentGroup;
	}

}
