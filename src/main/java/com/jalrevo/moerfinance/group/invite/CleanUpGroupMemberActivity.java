/*
 * Loads one page of the group's members, keeps them in members and shows each as a row of a plain
 * list. Each row shows the nickname, or the id when the nickname is empty. Rows line up with
 * members by position. Tapping a row opens a dialog with that row's text. Only on OK does it send
 * a remove request, and only a success parsed from the answer drops the member and redraws the
 * list. The load subscription is disposed when the page is destroyed.
 */
package com.jalrevo.moerfinance.group.invite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.BaseGroupPageActivity;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Cleans up the members of a group (groupId): lists them (group/memberlist) and removes the one the
 * owner picks, after asking.
 */
public class CleanUpGroupMemberActivity extends BaseGroupPageActivity {

    private static final String TAG = "CleanUpGroupMember";
    /**
     * Used only in the single members request, which always passes page 1. No later page is ever
     * asked for, so members beyond this size are not listed.
     */
    private static final int PAGE_SIZE = 200;

    /**
     * Row i of the adapter is built from members.get(i), and item clicks and the dialog text both
     * rely on that match. Any change here must be followed by showMembers.
     */
    private final List<StudioUser> members = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Held so onDestroy can dispose it, which stops a late answer from filling the adapter of a
     * finished page.
     */
    private Disposable loading;

    @Override
    protected void setTopBarItems(TitleBar topBar) {
        topBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.group_chat_detail_title, 0, 0);
    }

    @Override
    protected void initContent() {
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into members because showMembers adds the rows in the
                // list's order.
                confirmRemove(members.get(position));
            }
        });
        getContentFrame().addView(list);
    }

    @Override
    protected void loadData() {
        // The request runs on an io thread and the answer is delivered on the main thread, where
        // the adapter may be changed. A failure is only logged, so the list keeps its old rows,
        // which are none on the first load.
        loading = StudioManager.getInstance().loadMembers(groupId, 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Clearing first makes a repeated load replace the list instead of appending
                    // duplicates.
                    members.clear();
                    members.addAll(StudioManager.getInstance().parseMembers(response));
                    showMembers();
                }, e -> Logger.error(TAG, "loadMembers: " + e));
    }

    private void showMembers() {
        adapter.clear();
        for (StudioUser member : members) {
            // For example, a member with an empty or null nickname and id "1024" shows as "1024".
            adapter.add(TextUtils.isEmpty(member.getNickName()) ? member.getId() : member.getNickName());
        }
        adapter.notifyDataSetChanged();
    }

    private void confirmRemove(final StudioUser member) {
        // The message is the tapped row's own label, found through the member's index in members.
        new AlertDialog.Builder(this)
                .setMessage(adapter.getItem(members.indexOf(member)))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK removes; Cancel has a null listener and just closes the dialog.
                        remove(member);
                    }
                })
                .show();
    }

    private void remove(final StudioUser member) {
        StudioManager.getInstance().requestRemove(groupId, member.getId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // When the parsed result is false, nothing changes and no message is shown. A
                    // MoerException goes to ExceptionHandler.
                    if (StudioManager.getInstance().parseRemoveResult(response.result.toString())) {
                        // The member is dropped only after the server agreed. showMembers then
                        // rebuilds every row so positions still match members.
                        members.remove(member);
                        showMembers();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                // On an HTTP failure the error text is shown and the list is left as it was.
                ToastUtils.showShort(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when loadData never ran.
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroy();
    }
}
