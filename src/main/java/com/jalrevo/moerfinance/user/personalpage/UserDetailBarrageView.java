/*
 * Shows a short vertical strip of a studio's barrage messages on a user detail page. It stores
 * every message received, while the adapter normally holds only the last three. New messages
 * animate in at the bottom and the oldest is dropped; touching the strip swaps in the full list
 * for scrolling. A handler message dims the strip after ten seconds without activity, and touches,
 * scroll stops and new messages restore it and restart the timer. An icon toggles the presenter's
 * running state, or, when entered from a studio, an entrance view opens the studio room instead.
 */
package com.jalrevo.moerfinance.user.personalpage;

import android.content.Context;
import android.os.Message;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.EventTracker;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.ScaleInRightAndFadeOutUpAnimator;
import com.jalrevo.moerfinance.studio.studioroom.StudioRoomFetchStudioActivity;
import com.jalrevo.moerfinance.studio.studioroom.view.StudioMessageTextFormatter;
import com.jalrevo.moerfinance.user.BarrageMessage;
import com.jalrevo.moerfinance.util.EventIds;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class UserDetailBarrageView extends BaseViewGroup<BarrageContract.BarragePresenter> implements BarrageContract.BarrageView {

    /**
     * Size of the window kept in the adapter while new messages animate in at the bottom.
     */
    public static final int MAX_DISPLAY_COUNT = 3;
    /**
     * Handler message code for the dim timer; only one is kept pending because scheduleDimTimer
     * removes earlier ones first.
     */
    public static final int MSG_DIM_BARRAGE = 0x1302;
    public static final int DIM_DELAY_MILLIS = 10 * 1000;
    private static final String TAG = "UserDetailBarrageView";
    /**
     * Every message received, in arrival order and without duplicates by equals; the adapter shows
     * either this whole list or a short tail of it.
     */
    private final List<com.jalrevo.moerfinance.user.BarrageMessage> barrageMessages = new ArrayList<>();
    private RecyclerView barrageList;
    private ImageView barrageIcon;
    private ImageView reminderView;
    private BarrageAdapter adapter;
    private String studioId;
    private String studioCode;
    private String sourceId;
    /**
     * autoScroll and studioEntrance are read only in onInit, so they must be set before the view
     * is initialized.
     */
    private boolean autoScroll = true;
    private boolean dimmed;
    //是否从直播间进入
    private boolean studioEntrance = false;
    private View bottomView;


    public UserDetailBarrageView(Context context, String studioCode, String studioId) {
        super(context);
        // This calls presenter.init, so the presenter must already be assigned when the
        // constructor body runs.
        setStudioInfo(studioCode, studioId);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void init() {
        presenter = new UserDetailBarragePresenter();
        // The converter must be set before any load, since the presenter converts every message
        // with it.
        presenter.setMessageConverter(new StudioMessageTextFormatter(getContext()));
    }

    public void setStudioInfo(String studioCode, String studioId) {
        this.studioCode = studioCode;
        this.studioId = studioId;
        // studioCode is passed as the owner id and studioId as the room id; presenter.init
        // registers the live listener for that room.
        presenter.init(studioCode, studioId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_DIM_BARRAGE) {
            // The message is passed on to the base class afterwards in every case.
            dimBarrage();
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        // Registers the presenter's live listener again, since detachView removes it.
        presenter.init(studioCode, studioId);
    }

    public void dimBarrage() {
        if (dimmed) {
            return;
        }
        barrageList.setAlpha(0.2f);
        dimmed = true;
        scheduleDimTimer();
    }

    private void scheduleDimTimer() {
        // Removing any pending dim message first means each call restarts the ten-second countdown
        // instead of stacking another.
        cancelDimTimer();
        getHandler().sendEmptyMessageDelayed(MSG_DIM_BARRAGE, DIM_DELAY_MILLIS);
    }

    public void restoreBarrageAlpha() {
        // Each restore restarts the countdown, so the strip dims ten seconds after the latest
        // touch, scroll stop or message that restores it.
        barrageList.setAlpha(1.0f);
        dimmed = false;
        scheduleDimTimer();
    }

    // Cancels the pending dim message
    private void cancelDimTimer() {
        getHandler().removeMessages(MSG_DIM_BARRAGE);
    }


    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setStudioEntrance(boolean entrance) {
        studioEntrance = entrance;
    }


    @Override
    public void onInit() {
        super.onInit();
        barrageList = getRootView().findViewById(R.id.barrage_list);
        barrageIcon = getRootView().findViewById(R.id.barrage_icon);
        View entranceView = getRootView().findViewById(R.id.studio_entrance);
        reminderView = getRootView().findViewById(R.id.barrage_reminder);
        bottomView = getRootView().findViewById(R.id.barrage_bottom);
        // Hidden until the first messages arrive; addBarrageMessage and showMessages make it
        // visible.
        bottomView.setVisibility(View.GONE);
        //控制显示直播间入口或弹幕入口
        if (studioEntrance) {
            // From a studio, the entrance view opens the studio room and the toggle icon stays
            // hidden; otherwise the icon toggles the presenter.
            entranceView.setVisibility(View.VISIBLE);
            barrageIcon.setVisibility(View.GONE);
            entranceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudioRoomFetchStudioActivity.start(getContext(), studioId);
                }
            });
        } else {
            entranceView.setVisibility(View.GONE);
            barrageIcon.setVisibility(View.VISIBLE);
            barrageIcon.setImageResource(R.drawable.user_detail_barrage_icon);
            barrageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first, so isRunning below already shows the new state.
                    // Resuming shows the full list, including messages appended while paused, and
                    // restarts the dim timer. Pausing stops the timer while the list is hidden.
                    presenter.toggleRunning();
                    EventTracker.trackEvent(getContext(), EventIds.BARRAGE_SWITCH_CLICK);
                    if (presenter.isRunning()) {
                        reminderView.setVisibility(View.GONE);
                        barrageList.setVisibility(View.VISIBLE);
                        resetBarrage();
                    } else {
                        cancelDimTimer();
                        barrageList.setVisibility(View.GONE);
                    }
                    barrageIcon.setImageResource(presenter.isRunning() ? R.drawable.user_detail_barrage_icon :
                            R.drawable.user_detail_barrage_icon_grey);
                }
            });
        }

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Items stack from the bottom, so a short list sits against the lower edge.
        layoutManager.setStackFromEnd(true);
        barrageList.setLayoutManager(layoutManager);
        adapter = new BarrageAdapter();
        barrageList.setItemAnimator(new ScaleInRightAndFadeOutUpAnimator());
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(false);
        // The layout manager takes autoScroll as it is at this moment; later setAutoScroll calls
        // do not reach it.
        layoutManager.setAutoScroll(autoScroll);
        barrageList.setAdapter(adapter);
        barrageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        barrageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A count that differs from the stored list means the adapter holds only a short
                // tail, so the whole list is swapped in and the user can scroll back through it.
                // Returning false lets the RecyclerView still handle the touch.
                if (adapter.getItemCount() != barrageMessages.size()) {
                    refreshBarrageList();
                }
                if (dimmed) {
                    restoreBarrageAlpha();
                }
                return false;
            }
        });

        barrageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Each scroll stop restores full opacity and restarts the dim timer, even if the
                // strip was not dimmed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    restoreBarrageAlpha();
                }
            }
        });
    }

    private void resetBarrage() {
        restoreBarrageAlpha();
        refreshBarrageList();
    }

    private void refreshBarrageList() {
        // Shows every stored message and jumps to the last one.
        adapter.replaceItems(barrageMessages);
        barrageList.scrollToPosition(barrageMessages.size() - 1);
    }

    /**
     * Two request tasks. The first repeats every 10 seconds; the second has no delay. Their ids
     * must match the branches in runTask.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> taskList = new ArrayList<>();
        taskList.add(new RequestTask(269484051, 10 * 1000));
        // The zero-delay task loads history, and the presenter's resetCursor then calls runTask
        // with the polling id, so the first poll follows the history load at once.
        taskList.add(new RequestTask(269484074, 0));
        return taskList;
    }

    @Override
    public void runTask(int taskId) {
        if (taskId == 269484051) {
            // Calls the presenter directly; ids other than these two are ignored.
            presenter.loadNewMessages();
        } else if (taskId == 269484074) {
            presenter.loadHistory();
        }
    }

    private boolean isPositionVisible(int position) {
        boolean lastVisible = false;
        RecyclerView.LayoutManager layoutManager = barrageList.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // True when position is at or before the first visible or first completely visible
            // item; any other kind of layout manager gives false.
            lastVisible = position <= linearLayoutManager.findFirstVisibleItemPosition() ||
                    position <= linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        return lastVisible;
    }

    @Override
    public void showReminder() {
        reminderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addBarrageMessage(com.jalrevo.moerfinance.user.BarrageMessage message) {
        // Messages already in the stored list, by equals, are ignored.
        if (barrageMessages.contains(message)) {
            return;
        }
        bottomView.setVisibility(View.VISIBLE);
        barrageMessages.add(message);
        if (presenter.isRunning()) {
            restoreBarrageAlpha();
        }
        RecyclerView.LayoutManager layoutManager = barrageList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            // atEnd also holds on an empty adapter: findLastVisibleItemPosition returns
            // NO_POSITION (-1), which equals 0 − 1.
            boolean atEnd = linearLayoutManager.findLastVisibleItemPosition() == (adapter.getItemCount() - 1);
            if (atEnd && presenter.isRunning()) {
                // If a touch swapped in the full list, the adapter is first cut back to the three
                // messages before the new one, and the new one is appended 100 ms later. For
                // example, with 11 stored messages after the add, subList(7, 10) shows indexes 7
                // to 9, and the append adds 10 and drops 7.
                if (adapter.getItemCount() > MAX_DISPLAY_COUNT) {
                    List<com.jalrevo.moerfinance.user.BarrageMessage> subMessages = barrageMessages.subList(barrageMessages.size() - MAX_DISPLAY_COUNT - 1, barrageMessages.size() - 1);
                    adapter.replaceItems(subMessages);
                    barrageList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appendBarrageMessage(message);
                        }
                    }, 100L);
                } else {
                    appendBarrageMessage(message);
                }
            } else {
                // When scrolled away from the end or paused, the message is added at the bottom
                // without scrolling and nothing is trimmed, so the adapter can grow past three.
                adapter.addItem(message);
            }
        }
    }

    @Override
    public void showMessages(List<com.jalrevo.moerfinance.user.BarrageMessage> messages, boolean clear) {
        // clear is true for a history load, which replaces everything; polled messages received
        // while paused arrive with false and are appended.
        if (clear) {
            barrageMessages.clear();
        }
        bottomView.setVisibility(View.VISIBLE);
        barrageMessages.addAll(messages);
        if (presenter.isRunning()) {
            restoreBarrageAlpha();
        }
        refreshBarrageList();
    }

    private void appendBarrageMessage(com.jalrevo.moerfinance.user.BarrageMessage message) {
        adapter.addItem(message);

        // Scrolls to the new item, then drops the oldest once the adapter holds more than three;
        // the item animator plays both changes.
        barrageList.smoothScrollToPosition(adapter.getItemCount() - 1);
        if (adapter.getItemCount() > MAX_DISPLAY_COUNT) {
            adapter.removeFirstItem();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_detail_barrage;
    }


    public class BarrageAdapter extends RecyclerView.Adapter {

        private static final String HOLDER_TAG = "BarrageItemViewHolder";
        /**
         * Displayed items, held apart from barrageMessages and changed only through the methods
         * below.
         */
        private final List<com.jalrevo.moerfinance.user.BarrageMessage> items = new ArrayList<>();
        private int offset = 0;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BarrageItemViewHolder) holder, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void resetOffset() {
            this.offset = 0;
        }

        public void addItem(com.jalrevo.moerfinance.user.BarrageMessage message) {
            items.add(message);
            // Item-level notifications let the item animator play insert and remove animations,
            // unlike replaceItems, which redraws everything.
            notifyItemInserted(items.size() - 1);
        }

        public void removeFirstItem() {
            items.remove(0);
            notifyItemRemoved(0);
        }


        public void replaceItems(List<com.jalrevo.moerfinance.user.BarrageMessage> barrageMessages) {
            if (barrageMessages != null) {
                // A null list leaves the items unchanged. Copying element by element keeps the
                // adapter from sharing the caller's list, which may be a subList view of
                // barrageMessages that changes later.
                items.clear();
                for (com.jalrevo.moerfinance.user.BarrageMessage message : barrageMessages) {
                    items.add(message);
                }
                notifyDataSetChanged();
            }
        }

        public BarrageItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_detail_barrage_item, parent, false);
            return new BarrageItemViewHolder(view);
        }

        public void bindItem(BarrageItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        public class BarrageItemViewHolder extends RecyclerView.ViewHolder {

            final View contentView;

            final TextView textView;
            final ImageView portraitView;

            public BarrageItemViewHolder(View view) {
                super(view);

                contentView = view.findViewById(com.jalrevo.lib.R.id.content);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While dimmed, a tap only restores opacity; only a tap on an undimmed
                        // strip opens the studio room and is tracked.
                        if (dimmed) {
                            restoreBarrageAlpha();
                        } else {
                            StudioRoomFetchStudioActivity.start(getContext(), studioId);
                            EventTracker.trackEvent(getContext(), EventIds.BARRAGE_ITEM_CLICK);
                        }
                    }
                });
                textView = view.findViewById(R.id.barrage_text);

                portraitView = view.findViewById(com.jalrevo.pay.R.id.portrait);
            }

            void bind(BarrageMessage msg) {
                CharSequence text = msg.getText();
                if (text instanceof Spannable) {
                    textView.setText(text, TextView.BufferType.SPANNABLE);
                    // No movement method is set on the text, so spans do not handle taps
                    // themselves.
                    textView.setMovementMethod(null);
                } else {
                    textView.setText(text);
                }

                portraitView.setImageResource(com.jalrevo.pay.R.drawable.default_portrait);
                // The tag records which sender this holder now shows. The callback loads the
                // portrait only if the tag still matches the loaded user's id, so a recycled
                // holder bound to another message keeps the right image, and until then the
                // default portrait stays.
                portraitView.setTag(msg.getSender());
                StudioManager.getInstance().loadMember(msg.getReceiver(), msg.getSender(), new StudioManager.RoomCallback() {
                    @Override
                    public void onRoomResult(StudioUser user) {
                        if (user != null && portraitView.getTag().equals(user.getId())) {
                            ImageLoadUtils.displayDefault(user.getPortraitUrl(), portraitView);
                        }
                    }
                });
            }

        }
    }
}
