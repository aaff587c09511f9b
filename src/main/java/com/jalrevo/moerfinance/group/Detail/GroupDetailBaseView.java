/*
 * Base view for a group's detail screen: it loads the group's data and draws member avatars for
 * subclasses to use from refresh(). runTask first shows any GroupInfo the store already holds for
 * getGroupId(). It then fetches the detail from the server, merges the reply into that cached copy
 * and shows the result. Each non-null setGroupInfo call runs the subclass's refresh() and then
 * sets the bar title, so setGroupId and setTitleBar must be called before the task runs.
 */
package com.jalrevo.moerfinance.group.Detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.conversation.GroupInfo;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 服务小组详情界面基类
 */
public abstract class GroupDetailBaseView extends BaseViewGroup {

    private static final String TAG = "GroupDetail";

    /**
     * 成员数超过此值时显示更多图标
     */
    public static final int MEMBER_LIMIT = 50;

    /**
     * 编辑获取标识
     */
    public static final int REQUEST_EDIT = 3005;

    /**
     * 用户头像大小
     */
    protected final int avatarSize = DimenUtils.dpToPx(28);

    protected final int avatarSpacing = DimenUtils.dpToPx(14);

    private LayoutInflater inflater;
    /**
     * 标题
     */
    private TitleBar titleBar;

    /**
     * 组ID
     */
    private String groupId;

    /**
     * 头像布局参数
     */
    private LinearLayout.LayoutParams avatarLayoutParams;

    /**
     * Null until a cached or fetched group arrives. setGroupInfo calls refresh() only for a
     * non-null value, so subclasses can read this field there.
     */
    protected GroupInfo groupInfo;

    public GroupDetailBaseView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // One LayoutParams object is shared by every avatar and more-icon view this class creates.
        // It is avatarSize square, with a right margin of avatarSpacing.
        avatarLayoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarLayoutParams.setMargins(0, 0, avatarSpacing, 0);
    }

    @Override
    public List<ListItem>  getTasks() {
        List<ListItem> liList = new ArrayList<>();
        // Registers the single task. runTask ignores every other task id.
        liList.add(new RequestTask(269942785, 0));
        return liList;
    }

    @Override
    public void runTask(int taskId) {
        if (taskId != 269942785) {
            return;
        }

        // A store entry of another chat kind is not used as the merge base: cachedInfo becomes
        // null, and setGroupInfo(null) clears the field without a refresh.
        final ChatSession chat = StudioManager.getInstance().findChat(getGroupId());
        final GroupInfo cachedInfo;
        if (chat != null && chat instanceof GroupInfo) {
            cachedInfo = (GroupInfo) chat;
        } else {
            cachedInfo = null;
        }
        // Draws the cached copy at once, before the network reply, so the screen has content while
        // the fetch runs.
        setGroupInfo(cachedInfo);
        InviteManager.getInstance().fetchDetail(getGroupId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    // The reply is merged into cachedInfo. A MoerException goes to the shared
                    // handler, and the screen keeps what it already shows.
                    GroupInfo groupInfo = InviteManager.getInstance().parseGroupInfo(response.result.toString(), cachedInfo);
                    // The merged result goes back to the store only when a cached entry already
                    // existed (of any kind, so it takes the chat's pin before it is drawn). A group
                    // seen for the first time is not saved here, though refresh() in the subclass
                    // may save it.
                    if(chat != null){
                        StudioManager.getInstance().cacheChat(groupInfo);
                    }
                    GroupDetailBaseView.this.setGroupInfo(groupInfo);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                // Only logged; whatever the cached copy drew stays on screen.
                Logger.exception(TAG, "onFailure: " + errorMsg, e);
            }
        });
    }

    protected void showMemberAvatars(LinearLayout container) {
        List<StudioUser> users = groupInfo.getMembers();

        // With a null or empty member list nothing changes, and avatar views from an earlier
        // refresh stay.
        if (users == null || users.isEmpty()) {
            return;
        }

        // Counts the whole avatar slots that fit the measured width. For example, a 300px width
        // with 56px avatars and 28px gaps (28dp and 14dp at density 2) gives 300 / 84 = 3 slots.
        // An unmeasured container has width 0 and gives 0 slots.
        int numberToShow = container.getMeasuredWidth() / (avatarSize + avatarSpacing);
        if (numberToShow >= users.size()) {
            numberToShow = users.size();
        }

        // Above MEMBER_LIMIT members, one slot goes to the more icon. With 3 slots and a member
        // count of "60", two avatars and then the icon are added. With 0 slots the icon is added
        // on its own.
        int moreCount = getOverflowCount();
        container.removeAllViews();
        for (int i = 0; i < numberToShow - moreCount; i++) {
            container.addView(createAvatarView(users.get(i).getPortraitUrl()));
        }
        if (moreCount > 0) {
            container.addView(createMoreView());
        }
    }

    private int getOverflowCount() {
        try {
            // The member count is a string. Anything that fails to parse falls into the catch and
            // counts as no overflow.
            if (Integer.parseInt(groupInfo.getMemberCount()) > MEMBER_LIMIT) {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The current GroupInfo. */
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * A null value only clears the field. refresh() runs before the title is set, and titleBar
     * must already have been given through setTitleBar.
     */
    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        if (groupInfo != null) {
            refresh();
            titleBar.setTitleText(groupInfo.getName());
        }
    }

    public void setTitleBar(TitleBar titleBar){
        this.titleBar = titleBar;
    }

    protected View createAvatarView(String imageUrl) {
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(avatarLayoutParams);
        ImageLoadUtils.displayDefault(imageUrl, image);
        return image;
    }

    protected View createMoreView(){
        ImageView more = new ImageView(getContext());
        more.setLayoutParams(avatarLayoutParams);
        more.setImageResource(R.drawable.zhibojian_more_than_50);
        return more;
    }

    /**
     * Empty here; subclasses override it to handle results from screens they open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Runs on each non-null setGroupInfo, so one runTask can call it twice: once for the cached
     * copy and once for the fetched one.
     */
    public abstract void refresh();

}
