/*
 * Shows one studio group's stock list, with the owner's portrait and the group description above
 * it, plus buttons to add, edit and share stocks. parseIntent requires a groupId. setupTopBar
 * builds the title from the owner's nickname. initViews builds the share dialog, sends clicks to
 * onClick, embeds StudioPreferenceStockView and starts a member request. updateViewsForPermission
 * shows the add and edit controls only when hasPermission holds. It runs once right away on cached
 * data and again after the member response parses. Coming back from the description screen posts
 * an event through EventCenter.
 */
package com.jalrevo.moerfinance.studio.preferencestock;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager2;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StockGroup;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.EventCenter;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.i.dimen.PreferenceStock2;
import com.jalrevo.moerfinance.studio.subscribe.content.StudioInfoContentActivity;

import java.util.List;

public class StudioPreferenceStockActivity extends BaseActivity {

    private static final String TAG = "StudioPreferenceStockActivity";
    private final int defaultState = 0;
    private StudioPreferenceStockView stockList;

    /**
     * The dialog is built once in initViews; shareTitle is its content, and it is refilled with
     * the owner's name on each share click.
     */
    private ConfirmDialog shareDialog;
    private TextView shareTitle;
    private String groupId;
    /**
     * Set in setupTopBar and passed to the edit screen, so that screen can reuse the header title.
     */
    private String titleName;

    private LinearLayout addStockContainer;
    private View editButton;

    private View shareContainer;
    private View disclaimerContainer;

    private ImageView portrait;

    private TextView description;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jalrevo.pay.R.id.left:
                finish();
                break;
            case R.id.add_stock_container:
            case R.id.preference_stock_empty:
            // All three add-stock entry points open the stock search route with addStock=true and
            // this groupId, then apply a fade-in transition while this screen holds.
            case com.jalrevo.pay.R.id.search_key:
                // 添加自选股
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/stock/SearchStock").withBoolean("addStock",true)
                        .withString("groupId", getGroupId()).navigation(getContext());
                ((StudioPreferenceStockActivity) getContext()).overridePendingTransition(
                        R.anim.activity_enter_fade, R.anim.activity_hold);
                break;
            case R.id.share_stock:
            case R.id.share_container:
                // 分享
                List<PreferenceStock2> list = PreferenceStockManager2.getInstance().getGroupStocks();
                // Sharing is refused with a toast when the group's stock list is null or empty;
                // the edit case below runs the same check.
                if (list == null || list.size() < 1) {
                    ToastUtils.show(getContext().getString(com.jalrevo.pay.R.string.studio_stock_is_empty));
                    return;
                }
                // The dialog appears only when StudioManager can find the chat session; its title
                // is filled from the owner's nickname.
                ChatSession chat = StudioManager.getInstance().findChat(groupId);
                if (chat != null) {
                    shareTitle.setText(String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.someone_studio), chat.getOwner().getNickName()));
                    shareDialog.showAtCenter(0, -230);
                }
                break;
            case R.id.edit_stock:
                List<PreferenceStock2> stocksToEdit = PreferenceStockManager2.getInstance().getGroupStocks();
                if (stocksToEdit == null || stocksToEdit.size() < 1) {
                    ToastUtils.show(getContext().getString(com.jalrevo.pay.R.string.studio_stock_is_empty));
                    return;
                }
                // The edit screen gets both groupId and titleName.
                Intent intent = new Intent(getContext(), StudioStockEditActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("titleName", titleName);
                getContext().startActivity(intent);
                break;
            case R.id.description_container:
                // The description screen is opened with request code 0, which onActivityResult
                // checks for; contentType is passed as "200".
                Intent startIntent = new Intent(this, StudioInfoContentActivity.class);
                startIntent.putExtra("groupId", getGroupId());
                startIntent.putExtra("contentType", "200");
                startActivityForResult(startIntent, 0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studio_preference_stock;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected boolean parseIntent() {
        groupId = getIntent().getStringExtra("groupId");
        // A missing or empty groupId closes the screen at once and returns false.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void setupTopBar() {
        final TitleBar bar = new TitleBar(this);
        bar.setRootView(findViewById(com.jalrevo.pay.R.id.top_bar));
        bar.setOnTitleClickListener((StatusListener) getClickListener());
        bar.onAttach();
        // The title stays empty when the chat, its owner or the nickname is missing, and the bar
        // then shows a blank title.
        titleName = "";
        ChatSession chat = StudioManager.getInstance().findChat(groupId);
        if (chat != null && chat.getOwner() != null && chat.getOwner().getNickName() != null)
            titleName = String.format(getContext().getResources().getString(com.jalrevo.pay.R.string.someone_group_stock), chat.getOwner().getNickName());
        bar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, titleName, "", 0);

        editButton = bar.getRootView().findViewById(R.id.edit_stock);
        editButton.setOnClickListener(getClickListener());
        // The edit button belongs to the title bar and stays hidden until updateViewsForPermission
        // finds a permission.
        editButton.setVisibility(View.GONE);

        bar.getRootView().findViewById(R.id.share_stock).setOnClickListener(getClickListener());
    }

    @Override
    protected void initViews() {
        initShareDialog();

        addStockContainer = (LinearLayout) findViewById(R.id.add_stock_container);
        portrait = (ImageView) findViewById(com.jalrevo.pay.R.id.portrait);
        description = (TextView) findViewById(com.jalrevo.core.R.id.description);
        EditText search = (EditText) findViewById(com.jalrevo.pay.R.id.search_key);
        search.setOnClickListener(getClickListener());
        // The search field is not focusable, so a tap opens the search screen instead of a
        // keyboard.
        search.setFocusable(false);
        addStockContainer.setOnClickListener(getClickListener());
        // The add controls and the share row start hidden; the share row appears only when the
        // list reports it is not empty.
        addStockContainer.setVisibility(View.GONE);
        findViewById(R.id.description_container).setOnClickListener(getClickListener());
        shareContainer = findViewById(R.id.share_container);
        shareContainer.setOnClickListener(getClickListener());
        shareContainer.setVisibility(View.GONE);
        disclaimerContainer = findViewById(R.id.disclaimer_container);
        disclaimerContainer.setVisibility(View.VISIBLE);

        stockList = new StudioPreferenceStockView(getContext());
        stockList.inflateRootView(null);
        stockList.setStudioId(groupId);
        stockList.setClickListener(getClickListener());
        // Share and disclaimer switch in opposite directions: an empty list shows the disclaimer
        // and hides sharing, and a non-empty list does the reverse.
        stockList.setEmptyListener(new StudioPreferenceStockView.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                shareContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                disclaimerContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });

        stockList.onAttach();

        FrameLayout listContainer = (FrameLayout) findViewById(R.id.preference_stock_container);
        listContainer.addView(stockList.getRootView());

        // The request is sent first, then the views are updated at once from cached data, so the
        // controls reflect the cache until the response arrives.
        requestStockAccess();
        updateViewsForPermission();
        loadPortrait(StudioManager.getInstance().findChat(getGroupId()));
        showDescription(StudioManager.getInstance().findChat(getGroupId()));
    }

    // 载入头像
    private void loadPortrait(ChatSession roomItem) {
        if (roomItem == null) {
            return;
        }
        // The portrait is loaded only when the session has an owner and a non-empty portrait URL.
        if (roomItem.getOwner() != null && !TextUtils.isEmpty(roomItem.getPortraitUrl())) {
            ImageLoadUtils.displayDefault(roomItem.getPortraitUrl(), portrait);
        }
    }

    // 显示描述
    public void showDescription(ChatSession item) {
        // Only sessions whose type is "1" are cast to StockGroup. An empty description leaves the
        // existing text unchanged.
        if (item != null && "1".equals(item.getType())) {
            StockGroup subItem = (StockGroup) item;
            if (!TextUtils.isEmpty(subItem.getDescription())) {
                description.setText(subItem.getDescription());
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void handleFunction(int functionId) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void requestStockAccess() {
        String userId = UserManager.getInstance().getUserProfile().getId();
        StudioManager.getInstance().requestMember(getGroupId(), userId, new HttpCallback() {
            @Override
            public  <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    // The parsed result is not kept here; updateViewsForPermission then re-reads
                    // StudioManager's chat and room cache. On a parse error the handler runs and
                    // the view update is skipped.
                    StudioManager.getInstance().parseMember(response.result.toString());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    return;
                }
                updateViewsForPermission();
            }

            @Override
            public void onFailure(HttpException error, String strMsg) {
                // Failures are only logged, and the controls keep the state set by the earlier
                // cached check.
                Logger.exception(TAG, "onFailure: " + strMsg, error);
            }
        });
    }

    private boolean hasPermission() {
        // The check passes for the chat's owner, or for a room-cache member whose role is "1" or
        // "2". It fails when the chat or owner is missing or the user is not cached. For example,
        // a non-owner with role "2" gets true and role "3" gets false.
        String userId = UserManager.getInstance().getUserProfile().getId();
        ChatSession chat = StudioManager.getInstance().findChat(getGroupId());
        if (chat == null || chat.getOwner() == null) {
            return false;
        }
        if (userId.equals(chat.getOwner().getId())) {
            return true;
        }
        StudioUser user =
                StudioManager.getInstance().getRoomCache(getGroupId()).get(userId);
        if (user == null) {
            return false;
        }
        if ("2".equals(user.getRole()) || "1".equals(user.getRole())) {
            return true;
        }
        return false;
    }

    private void updateViewsForPermission() {
        // Master mode, the add container and the edit button always switch together, so all three
        // agree.
        if (hasPermission()) {
            stockList.setMasterMode(true);
            addStockContainer.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        } else {
            stockList.setMasterMode(false);
            addStockContainer.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        }
    }

    public void initShareDialog() {
        shareDialog = new ConfirmDialog(this, com.jalrevo.pay.R.string.share_stock_to, com.jalrevo.pay.R.string.common_cancel,
                com.jalrevo.pay.R.string.common_confirm);
        shareTitle = new TextView(this);
        shareTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        // getDimension returns pixels, so the unit is set to PX to avoid scaling the size a second
        // time.
        shareTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(com.jalrevo.pay.R.dimen.text_18));
        shareDialog.addContentView(shareTitle);
        shareDialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {

            @Override
            public boolean onClick() {
                // Confirming passes an empty string and this group's id to the list's share call;
                // returning true is the dialog's confirm result.
                stockList.shareToPlatform("", StudioPreferenceStockActivity
                        .this.groupId);
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从说明页返回后发出事件通知
        if (requestCode == 0) {
            EventCenter.getInstance().post(269484045);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public String getGroupId() {
        return groupId;
    }
}
