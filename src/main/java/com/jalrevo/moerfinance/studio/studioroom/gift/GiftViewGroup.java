/*
 * Runs the gift panel shown in a PopupContainer for one studio group: a grid of gifts loaded
 * through StudioManager, plus the user's balance. Tapping a gift whose count is above 0 sends it:
 * a GiftShowEvent is posted at once, and the list reloads after the server replies. Tapping one
 * with count 0 starts a payment, and on success a delayed MSG_REFRESH_DONE refreshes the balance
 * and shows the bought gift. onAttach runs setup once per attach, and onViewDetached resets that
 * and drops pending messages. The grid adapter and the click handlers share the gifts list.
 */
package com.jalrevo.moerfinance.studio.studioroom.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.interfaces.pay.LoginListener;
import com.jalrevo.moerfinance.api.pay.PayCallback;
import com.jalrevo.moerfinance.api.pay.PayResultListener;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.GiftItem;
import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.PopupContainer;
import com.jalrevo.moerfinance.pay2.PayLauncher;
import com.jalrevo.moerfinance.studio.studioroom.ReceivedGiftActivity;
import com.jalrevo.moerfinance.util.EventIds;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftViewGroup extends BaseViewGroup {
    private static final String TAG = "GiftViewGroup";

    private static final int MSG_REFRESH_DONE = 3000;

    /**
     * Guards onAttach so its setup runs once per attach; onViewDetached clears it.
     */
    private boolean initialized = false;

    private String groupId;

    private PopupContainer dialog;
    private TextView balanceText;
    private RelativeLayout giftListContainer;

    private RelativeLayout animationContainer;
    private TextView receivedText;

    /**
     * Backing list for the grid, written only by GiftGridAdapter.setGifts; click handlers index
     * into it by grid position, so it must match what the adapter shows.
     */
    private ArrayList<GiftItem> gifts = new ArrayList<>();
    /**
     * The gift from the latest purchase, read when MSG_REFRESH_DONE arrives.
     */
    private GiftItem selectedGift;

    private GiftGridAdapter giftAdapter;

    private List<View> shownViews = new ArrayList<>();

    private List<View> queuedViews = new ArrayList<>();

    private GiftViewGroupCloseListener closeListener;

    /**
     * Grid taps: a positive count means the user holds the gift and sends it; zero or less starts
     * a purchase instead.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GiftItem gift = gifts.get(position);
            if (gift.getCount() > 0) {
                sendGift(gift);
            } else {
                purchaseGift(gift);
            }
        }
    };

    /**
     * Adapts the outer gifts list to the grid and keeps no list of its own.
     */
    class GiftGridAdapter extends BaseAdapter {
        private Context context;

        public GiftGridAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null or empty result is ignored, so the grid keeps showing the previous gifts instead
         * of clearing.
         */
        public void setGifts(List<GiftItem> result) {
            if (result == null || result.size() == 0) {
                return;
            }

            gifts.clear();
            gifts.addAll(result);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        public GiftItem getGift(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids cannot tell gifts apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is nothing to recycle; its child views are cached
            // in a holder stored as the row's tag, and recycled rows read that holder back.
            GiftItemHolder holder;
            if (convertView == null) {
                holder = new GiftItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gift_item, parent, false);

                holder.image = convertView.findViewById(com.jalrevo.lib.R.id.image);
                holder.price = convertView.findViewById(R.id.price);
                holder.name = convertView.findViewById(com.jalrevo.lib.R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (GiftItemHolder) convertView.getTag();
            }

            GiftItem data = gifts.get(position);
            ImageLoadUtils.displayDefaultRect(data.getImageUrl(), holder.image);
            holder.name.setText(data.getName());
            holder.price.setText(data.getPrice());
            return convertView;
        }

        private class GiftItemHolder {
            ImageView image;
            TextView price;
            TextView name;
        }
    }

    public GiftViewGroup(Context context, PopupContainer dialog, String groupId) {
        super(context);
        this.dialog = dialog;
        this.groupId = groupId;
    }

    /**
     * Dismisses the popup before telling the close listener, if one is set.
     */
    private void closeGiftView() {
        dialog.dismiss();

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * This and showAnimationContainer swap which container is visible, and both clear any views
     * left in the animation container.
     */
    private void showGiftList() {
        giftListContainer.setVisibility(View.VISIBLE);
        animationContainer.removeAllViews();
        animationContainer.setVisibility(View.GONE);
    }

    private void showAnimationContainer() {
        giftListContainer.setVisibility(View.GONE);
        animationContainer.setVisibility(View.VISIBLE);
        animationContainer.removeAllViews();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.close:
                    closeGiftView();

                    break;
                case R.id.gift_container:
                    // This case expects the clicked view's tag to be an Integer index into gifts,
                    // and it applies the same send-or-buy rule as the grid.
                    GiftItem gift = gifts.get((int) v.getTag());

                    if (gift.getCount() > 0) {
                        sendGift(gift);
                    } else {
                        purchaseGift(gift);
                    }

                    break;
                case R.id.charge_now:
                    // After a successful recharge the balance is fetched again; a failure is only
                    // logged.
                    PayLauncher.startSubscribe(new LoginListener() {
                        @Override
                        public void onSuccess() {
                            Logger.infoWithInfo(TAG, "recharge", "onRechargeSuccess");

                            refreshBalance();
                        }

                        @Override
                        public void onFailure() {
                            Logger.infoWithInfo(TAG, "recharge", "onRechargeFailure");

                        }
                    });
                    break;
                case R.id.balance_of_mine_text:
                    // Tapping the balance label opens the same payment flow; only success is
                    // handled, by refreshing the balance.
                    PayLauncher.startSubscribe(new LoginListener() {
                        @Override
                        public void onSuccess() {
                            refreshBalance();
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    break;
                case R.id.gift_list_container:
                    // 礼物动画显示时点击不关闭
                    if (!animationContainer.isShown()) {
                        closeGiftView();
                    }
                    break;

                case R.id.received:
                    // ReceivedGiftActivity receives the group under the extra key groupId.
                    android.content.Intent intent = new android.content.Intent(getContext(), ReceivedGiftActivity.class);
                    intent.putExtra("groupId", groupId);
                    getContext().startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.gift_list_view;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Arrives one second after a purchase succeeds; it refreshes the balance and then
            // shows the animation for selectedGift.
            case MSG_REFRESH_DONE:
                refreshBalance();

                showGiftAnimation(selectedGift);

                return true;
            default:
                return false;
        }
    }

    /**
     * The animation is posted before the request, so it shows even if the server later rejects the
     * send. On success the reply is parsed and the gift list reloaded so the grid picks up the
     * server's counts. Parse errors go to ExceptionHandler, and network failures are only logged.
     */
    private void sendGift(GiftItem gift) {
        showGiftAnimation(gift);

        StudioManager.getInstance().requestSendGift(gift.getId(), groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    StudioManager.getInstance().parseSendGiftResult(response.result.toString());
                    loadGiftList();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException t, String strMsg) {
                Logger.exception(TAG, "onFailure: " + strMsg, t);
            }
        });
    }

    /**
     * True only when the user is in the group's room cache with role "1" and is also the owner of
     * the group's chat session; a missing user, session or owner gives false.
     */
    private Boolean canSendGift() {
        String userId = UserManager.getInstance().getUserProfile().getId();
        StudioUser user = StudioManager.getInstance().getRoomCache(groupId).get(userId);
        ChatSession session = StudioManager.getInstance().findChat(groupId);

        return user != null && "1".equals(user.getRole()) && session != null && session.getOwner() != null && userId.equals(session.getOwner().getId());
    }

    /**
     * Converts the item into a GiftMessage and posts it on the default EventBus; this view draws
     * no animation itself.
     */
    private void showGiftAnimation(GiftItem gift) {
        GiftMessage barrageGift = toGiftData(gift);
        Logger.debug(TAG, "showGiftAnimation() called with: barrageGift = [" + barrageGift.getGiftImage() + "]");
        EventBus.getDefault().post(new GiftEvents.GiftShowEvent(barrageGift));
    }

    /**
     * Gift fields come from the item, and the sender's name and portrait come from the logged-in
     * user.
     */
    private GiftMessage toGiftData(GiftItem gift) {
        GiftMessage barrageGift = new GiftMessage();
        barrageGift.setPrice(gift.getPrice());
        barrageGift.setGiftId(gift.getId());
        barrageGift.setGiftName(gift.getName());
        barrageGift.setGiftImage(gift.getImageUrl());
        barrageGift.setUserName(UserManager.getInstance().getNickname());
        barrageGift.setUserPortrait(UserManager.getInstance().getPortraitUrl());
        return barrageGift;
    }

    /**
     * Setup order matters: the adapter exists before loadGiftList's callback can use it, and
     * balanceText is found before refreshBalance's callback writes to it.
     */
    @Override
    public void onAttach() {
        if (initialized) {
            return;
        }

        super.onAttach();

        initialized = true;

        GridView container = (GridView) getRootView().findViewById(R.id.gift_container);
        container.setOnItemClickListener(itemClickListener);
        // A transparent selector removes the grid's default press highlight.
        container.setSelector(new ColorDrawable(Color.TRANSPARENT));
        giftAdapter = new GiftGridAdapter(getContext());
        container.setAdapter(giftAdapter);

        getRootView().findViewById(R.id.close).setOnClickListener(clickListener);

        /*
        gift_list_container：礼物列表主要容器
        animation_give_gift_container：礼物动画显示容器
         */
        receivedText = (TextView) getRootView().findViewById(R.id.received);

        giftListContainer = (RelativeLayout) getRootView().findViewById(R.id.gift_list_container);
        giftListContainer.setVisibility(View.VISIBLE);
        giftListContainer.setOnClickListener(clickListener);
        receivedText.setOnClickListener(clickListener);
        // Loads asynchronously, and the callback touches only giftAdapter, so the lookups below
        // can follow.
        loadGiftList();


        animationContainer = (RelativeLayout) getRootView().findViewById(R.id.animation_give_gift_container);
        animationContainer.setVisibility(View.GONE);

        balanceText = (TextView) getRootView().findViewById(R.id.balance_of_mine);
        getRootView().findViewById(R.id.balance_of_mine_text).setOnClickListener(clickListener);

        // The switch in the shared listener has no case for this container's id, so taps on it are
        // consumed without any action.
        animationContainer.setOnClickListener(clickListener);
        //获取财币并初始化余额
        refreshBalance();

        getRootView().findViewById(R.id.charge_now).setOnClickListener(clickListener);

    }

    /**
     * These setters use receivedText, which onAttach looks up, so they must be called after it.
     */
    public void setReceivedText(CharSequence text) {
        receivedText.setText(text);
    }

    public void setReceivedTextColor(int color) {
        receivedText.setTextColor(color);
    }

    /**
     * Hiding the label also disables it, and showing it enables it.
     */
    public void setReceivedVisible(Boolean visible) {
        receivedText.setEnabled(visible);
        receivedText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Remembers the gift for the delayed refresh and tracks the purchase under
     * EventIds.GIFT_PURCHASE, with the price string as the parameter value.
     */
    private void purchaseGift(GiftItem gift) {
        selectedGift = gift;

        Map<String, String> params = new HashMap<>();
        String eventId = EventIds.GIFT_PURCHASE;
        params.put(eventId, gift.getPrice());

        PayCallback callback = new PayCallback() {
            @Override
            public void onSuccess(Order order) {
                if (!TextUtils.isEmpty(gift.getPrice())) {
                    int price = 0;
                    try {
                        // The price is truncated to whole units for tracking; for example "9.9"
                        // gives 9. An empty price skips tracking.
                        price = (int) Double.parseDouble(gift.getPrice());
                    } catch (NumberFormatException e) {
                        // 价格无法解析时按 0 记录
                    }
                    EventTracker.onEvent(getContext(), eventId, params, price);
                }
                // The one-second delay comes before the balance refresh and the animation;
                // onViewDetached removes this message if the view is detached first.
                getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_REFRESH_DONE), 1000);
            }

            @Override
            public void onFailure(MoerException exception) {
                // Failures go to ExceptionHandler and are tracked as GIFT_PURCHASE_FAILED; no
                // refresh follows.
                ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);

                EventTracker.onEvent(getContext(), EventIds.GIFT_PURCHASE_FAILED);
            }
        };

        PayLauncher.payTyped(groupId, gift.getId(), callback);
    }

    /**
     * Asks the server for this group's gifts, lets StudioManager parse and hold them, then feeds
     * StudioManager's list to the grid.
     */
    private void loadGiftList() {
        StudioManager.getInstance().requestGiftList(groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, response.result.toString());
                try {
                    StudioManager.getInstance().parseGiftList(response.result.toString());
                    giftAdapter.setGifts(StudioManager.getInstance().getGiftList());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException t, String strMsg) {
                Logger.exception(TAG, strMsg, t);
            }
        });
    }

    /**
     * Clears the flag so the next onAttach runs full setup again, empties both view lists and
     * drops every pending handler message, including a queued MSG_REFRESH_DONE.
     */
    @Override
    public void onViewDetached(View v) {
        initialized = false;
        shownViews.clear();
        queuedViews.clear();
        getHandler().removeCallbacksAndMessages(null);
        super.onViewDetached(v);
    }

    /**
     * The result string from the payment module is shown as is; a failure leaves the old balance
     * text.
     */
    public void refreshBalance() {
        PayLauncher.startTransfer(new PayResultListener() {
            @Override
            public void onSuccess(String result) {
                balanceText.setText(result);
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * closeGiftView calls this listener after the popup is dismissed.
     */
    public void setCloseListener(GiftViewGroupCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface GiftViewGroupCloseListener {
        void onClose();
    }

}
