/*
 * Clears InviteManager's selection, then stacks a search field, the search results, the group's
 * fans list and the invite button in one column. Every edit of the field runs a search with the
 * trimmed text. Confirm passes only the group id to InviteHelper.sendInvite. Both list views are
 * released when the page is destroyed.
 */
package com.jalrevo.moerfinance.group.invite;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.BaseGroupPageActivity;
import com.jalrevo.pay.R;

/**
 * Invites users into a group (groupId): the user ticks fans on the fans list, and the invitation
 * goes to all ticked users (InviteHelper).
 */
public class InviteEnterGroupActivity extends BaseGroupPageActivity {

    /**
     * Set up before the search view but added to the layout after it, so the fans list sits below
     * the search results.
     */
    private InviteMyFansFragment fansView;

    /** Users found by name, ticked like the fans (the selection is InviteManager's). */
    private SearchUserFragment searchView;

    @Override
    protected void setTopBarItems(TitleBar topBar) {
        topBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.promotions_invite, 0, 0);
    }

    @Override
    protected void initContent() {
        // each invite page starts with nobody picked (the picks are held by InviteManager)
        InviteManager.getInstance().clearSelection();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        fansView = new InviteMyFansFragment(this);
        // The group id is given before onAttach.
        fansView.setGroupId(groupId);
        fansView.inflateRootView(null);
        fansView.onAttach();
        EditText searchInput = new EditText(this);
        searchInput.setSingleLine(true);
        searchInput.setHint(com.jalrevo.pay.R.string.input_user_name);
        layout.addView(searchInput);
        searchView = new SearchUserFragment(this);
        searchView.inflateRootView(null);
        searchView.onAttach();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, deletions too. An input of "  ab " searches "ab", and
                // clearing the field searches the empty string.
                searchView.search(s.toString().trim());
            }
        });
        // With height 0 and weight 1 each, the search results and the fans list share equally the
        // height left by the field and the button.
        layout.addView(searchView.getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(fansView.getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Added last, so the button sits below both lists.
        addConfirmButton(layout, R.string.promotions_invite);
        getContentFrame().addView(layout);
    }

    @Override
    protected void onConfirm() {
        // Only the group is passed; who is invited comes from the selection kept by InviteManager.
        InviteHelper.sendInvite(this, groupId);
    }

    @Override
    protected void onDestroy() {
        // Checked because these views exist only once initContent has run.
        if (fansView != null) {
            fansView.release();
        }
        if (searchView != null) {
            searchView.release();
        }
        super.onDestroy();
    }
}
