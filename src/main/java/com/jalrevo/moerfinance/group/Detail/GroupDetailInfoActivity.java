/*
 * Activity that shows or edits one group field, chosen by the infoType intent extra. readIntent
 * takes infoType, groupId, the current value and an edit flag. initViews then places the matching
 * GroupInfoBaseView in the content frame, and the title bar is titled for the same type. The right
 * bar button checks the input and sends it to the server. On success the new value goes back to
 * the caller with infoType as the result code, while the back button leaves with no result.
 */
package com.jalrevo.moerfinance.group.Detail;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.group.Detail.info.GroupAnnouncementInfo;
import com.jalrevo.moerfinance.group.Detail.info.GroupDescriptionInfo;
import com.jalrevo.moerfinance.group.Detail.info.GroupInfoBaseView;
import com.jalrevo.moerfinance.group.Detail.info.GroupNameInfo;
import com.jalrevo.moerfinance.group.Detail.info.GroupNicknameInfo;
import com.jalrevo.moerfinance.group.Detail.info.GroupSubscribeUserInfo;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.pay.R;

public class GroupDetailInfoActivity extends BaseActivity {

    private final String logTag = "GroupDetailInfoActivity";

    private GroupInfoBaseView infoView;

    /**信息类型，决定标题栏和内容*/
    private int infoType;
    /** 直播间ID*/
    private String groupId;
    /**编辑内容*/
    private String groupEditContent;
    /**
     * Read from the isEdit extra. It decides whether the bar shows its right-hand text and is
     * passed on to the field view.
     */
    private boolean editMode;

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_group_detail_info;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setParentView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        // The right-hand text appears only in edit mode; otherwise an empty string is passed. This
        // reads infoType and editMode, so readIntent must already have filled them.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getTitleForType(infoType), editMode?getString(R.string.unfinished):"", 0);
        setTopBar(titleBar.getRootView());
    }

    @Override
    protected boolean readIntent() {
        Intent intent = getIntent();
        infoType = intent.getIntExtra("infoType", 0);
        groupId = intent.getStringExtra("groupId");
        groupEditContent = intent.getStringExtra("groupEditContent");
        editMode = intent.getBooleanExtra("isEdit",false);
        // A missing infoType extra reads as 0 and makes this return false.
        return infoType != 0;
    }

    @Override
    protected void initViews() {
        FrameLayout infoContent = (FrameLayout) findViewById(com.caibuluo.app.R.id.group_info_content);

        // Codes 101 to 105 each pick one field view. The same codes pick the title in
        // getTitleForType and are sent back as the result code.
        if(infoType == 101){
            infoView = new GroupNameInfo(getContext());
        }else if(infoType == 102){
            infoView = new GroupAnnouncementInfo(getContext());
        }else if(infoType == 103){
            infoView = new GroupDescriptionInfo(getContext());
        }else if(infoType == 104){
            infoView = new GroupSubscribeUserInfo(getContext());
        }else if(infoType == 105){
            infoView = new GroupNicknameInfo(getContext());
        }

        infoView.setGroupId(groupId);
        infoView.setClickListener(getClickListener());
        infoView.setEditMode(editMode);
        infoView.setEditContent(groupEditContent);
        infoView.setParentView(infoContent);
        infoView.initialize();
        // Clears the frame so only the new field view is shown.
        infoContent.removeAllViews();
        infoContent.addView(infoView.getRootView());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void doTask(int resId) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back leaves without calling setResult.
        if (id == R.id.left) {
            exitPage();
        } else if (id == R.id.right) {
            submitEdit();
        }
    }

    private void saveAndReturn() {
        // Reuses the launching intent, so its other extras go back unchanged and groupEditContent
        // is replaced by the edited value.
        Intent intent = getIntent();
        intent.putExtra("groupEditContent",infoView.getEditContent());
        // The result code is infoType, not RESULT_OK; the receiving screen uses it to tell which
        // field changed.
        setResult(infoType,intent);
        exitPage();
    }

    private void exitPage() {
        //需要隐藏软键盘
        KeyboardUtils.hideSoftInput(getContext(), infoView.getRootView());
        finish();
    }

    private String getTitleForType(int type){
        // Any type outside 101 to 105 gives an empty title.
        String title = "";
        if(101 == type){
            title = getString(R.string.group_name_title);
        }else if(102 == type){
            title = getString(R.string.group_announcement);
        }else if(103 == type){
            title = getString(R.string.group_description);
        }else if(104 == type){
            title = getString(R.string.group_user_list);
        } else if(105 == type){
            title = getString(R.string.group_nickname_title);
        }
        return title;
    }

    private void submitEdit(){
        final String content = infoView.getInputContent();
        // The checks stop at the first failure, in this order: empty input, input equal to the
        // value passed in, then input shorter than the view's minimum length. Each failure shows
        // its own toast and nothing is sent.
        if(StringUtils.isEmpty(content)){
            Toast.makeText(getContext(), R.string.studio_edit_content_empty_error, Toast.LENGTH_SHORT).show();
        }else if(content.equals(groupEditContent)){
            Toast.makeText(getContext(),R.string.group_edit_content_same, Toast.LENGTH_SHORT).show();
        }else if(content.length()<infoView.getMinLength()){
            Toast.makeText(getContext(),R.string.group_edit_name_content_less, Toast.LENGTH_SHORT).show();
        }else {
            // The loading dialog stays up until one of the two callbacks dismisses it.
            LoadingUtils.show(getContext(),R.string.studio_info_editing);
            InviteManager.getInstance().updateGroupInfo(content, groupId, infoType, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(logTag, "onSuccess: " + response.result.toString());
                    LoadingUtils.dismiss(getContext());
                    try {
                        // When the server reports no success, the page stays open and shows no
                        // message.
                        if (InviteManager.getInstance().isResponseSuccess(response.result.toString())) {
                            // Must come before saveAndReturn, which reads the value back through
                            // getEditContent.
                            infoView.setEditContent(content);
                            saveAndReturn();
                        }
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException e, String errorMsg) {
                    // The page stays open with the typed input kept.
                    Logger.exception(logTag, "onFailure: " + errorMsg, e);
                    LoadingUtils.dismiss(getContext());
                }
            });
        }
    }
}
