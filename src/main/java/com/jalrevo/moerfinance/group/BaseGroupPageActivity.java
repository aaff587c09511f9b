package com.jalrevo.moerfinance.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * Base of the small group pages built in code (joining by payment or by verification, inviting,
 * cleaning up members): the page is about the group of the extra "groupId" and does not open
 * without it. It shows activity_empty_with_top_bar: the top bar's left item finishes the page, and
 * the page's views go into the content frame, an action button (id confirm) among them.
 */
public abstract class BaseGroupPageActivity extends BaseActivity {

    protected String groupId;

    @Override
    protected boolean readIntentExtras() {
        groupId = getIntent().getStringExtra("groupId");
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected int getLayoutId() {
        return com.jalrevo.lib.R.layout.activity_empty_with_top_bar;
    }

    @Override
    protected void initTopBar() {
        TitleBar topBar = new TitleBar(this);
        topBar.setRootView(getWindow().findViewById(R.id.top_bar));
        topBar.setClickListener(getClickListener());
        topBar.onAttach();
        setTopBarItems(topBar);
        setTopBar(topBar.getRootView());
    }

    /**
     * Puts the back icon and the page's title on the top bar.
     */
    protected abstract void setTopBarItems(TitleBar topBar);

    /**
     * The frame of the layout that takes the page's views.
     */
    protected FrameLayout getContentFrame() {
        return (FrameLayout) findViewById(com.jalrevo.lib.R.id.content);
    }

    /**
     * A vertical layout with the padding of the pages that show a form.
     */
    protected LinearLayout createPaddedColumn() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.text_18);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    /**
     * Adds the page's action button (id confirm; a tap runs onConfirm) at the end of layout.
     */
    protected void addConfirmButton(LinearLayout layout, int textId) {
        Button button = new Button(this);
        button.setId(R.id.confirm);
        button.setText(textId);
        button.setOnClickListener(this);
        layout.addView(button);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            finish();
        } else if (v.getId() == R.id.confirm) {
            onConfirm();
        }
    }

    /**
     * The action of the confirm button; a page without one has nothing to do here.
     */
    protected void onConfirm() {
    }
}
