/*
 * Editor for the group description, prefilled from "groupDescription" in the shared Bundle, with a
 * running character count below the field. The title bar's right action trims the text, refuses an
 * empty result with a toast, and otherwise stores it in the Bundle and returns. The left action
 * returns without storing the text.
 */
package com.jalrevo.moerfinance.group.create;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class CreateGroupDescriptionActivity extends BaseCreateGroupActivity {

    public EditText descriptionEdit;
    private TextView remindView;

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setup(0, com.jalrevo.lib.R.drawable.back, R.string.group_description_title, R.string.finish, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected void onRequestResult(int requestCode) {

    }

    @Override
    protected void initViews() {
        remindView = (TextView) findViewById(com.caibuluo.app.R.id.edit_remind);
        descriptionEdit = (EditText) findViewById(com.caibuluo.app.R.id.edit_content);
        // The watcher is registered before prefilling, so the append below also updates the count
        // to the initial length.
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, spaces included, although the stored value is trimmed;
                // for example, "  ab " shows 5 but stores "ab".
                remindView.setText(String.format(getString(R.string.edit_size_tip), s.length()));
            }
        });

        String groupDescription = getExtrasBundle().getString("groupDescription");
        if (!TextUtils.isEmpty(groupDescription)) {
            descriptionEdit.append(groupDescription);
        }
    }

    @Override
    protected void onFirstShow() {

    }

    @Override
    protected void onLoadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finishWithCancel();
                break;
            case R.id.right:
                String content = descriptionEdit.getText().toString().trim();
                // Text made only of whitespace trims to empty and is refused; the return keeps
                // this screen open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入内容");
                    return;
                }
                // The trimmed text replaces any earlier description in the Bundle.
                getExtrasBundle().putString("groupDescription", content);
                // Returns with the cancel code, but the Bundle carries the new description, and
                // the completing screen reads it on return.
                finishWithCancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_create_group_description;
    }

    @Override
    protected View getCustomView() {
        return null;
    }
}
