/*
 * Feeds barrage messages for one owner's room to the view from three sources: a one-time history
 * load over the past day, periodic polling driven by a cursor, and live messages pushed by
 * StudioMessageHub. A shared set of seen message ids keeps polled results from repeating messages
 * already delivered by history or push. loadHistory ends by creating the cursor and asking the
 * view to run the polling task, and loadNewMessages does nothing until then. While running, polled
 * messages pass through a buffer to the view; while paused, they are appended quietly and a
 * reminder is shown.
 */
package com.jalrevo.moerfinance.user.personalpage;

import android.text.TextUtils;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.MessageNetworkHelper;
import com.jalrevo.moerfinance.core.studio.StudioCursor;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.StudioMessageResult;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.studio.StudioMessageHub;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;
import com.jalrevo.moerfinance.studio.studioroom.MessageBuffer;
import com.jalrevo.moerfinance.studio.studioroom.view.StudioMessageTextFormatter;
import com.jalrevo.moerfinance.user.BarrageMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserDetailBarragePresenter extends BarrageContract.BarragePresenter {


    /**
     * Page size sent with the history request, in the String form fetchMessages takes.
     */
    public static final String PAGE_SIZE = "10";
    private static final String TAG = "UserDetailBarragePresenter";
    /**
     * Matches the show types 1 and 8 that the live listener accepts, so history, polling and push
     * all deal with the same two types.
     */
    private final String messageTypes;
    private final StudioMessageHub.MessageListener messageListener;
    /**
     * Null until resetCursor runs; loadNewMessages and the live listener both skip their work
     * while it is null.
     */
    private StudioCursor cursor;
    /**
     * Starts true; toggleRunning flips it, and when false new messages are not fed to the buffer
     * and the view's reminder is shown instead.
     */
    private boolean running = true;
    private String roomId;
    private String ownerId;
    /**
     * Ids from history, push and polling; polling skips any id already here. Ids are only ever
     * added, never removed.
     */
    private Set<String> seenMessageIds = new HashSet<>();
    private MessageBuffer<BarrageMessage> messageBuffer;
    private StudioMessageTextFormatter messageConverter;

    public UserDetailBarragePresenter() {
        // Polled messages are queued here rather than sent straight to the view; the condition
        // below reports whether a view is attached, and the consumer forwards each message to it.
        messageBuffer = new MessageBuffer<>(1000, 2000);
        messageBuffer.setCondition(new MessageBuffer.Condition() {
            @Override
            public boolean isReady() {
                return presenterView != null;
            }
        });
        messageBuffer.setConsumer(new MessageBuffer.Consumer<com.jalrevo.moerfinance.user.BarrageMessage>() {
            @Override
            public boolean accept(com.jalrevo.moerfinance.user.BarrageMessage message) {
                if (presenterView != null) {
                    presenterView.addBarrageMessage(message);
                }
                return true;
            }
        });
        messageTypes = "1,8";

        messageListener = new StudioMessageHub.MessageListener() {
            @Override
            public void onMessage(final StudioMessage message) {
                // Accepts only messages sent by the owner with show type 1 or 8, and only once a
                // cursor exists, that is after the history load has finished.
                if (presenterView != null && cursor != null && message.getSender().equals(ownerId) && (message.getShowType() == 1 || message.getShowType()
                        == 8)) {
                    // Work is posted to the view's handler, and the checks are repeated inside
                    // because the view may detach before the runnable runs.
                    presenterView.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (presenterView != null && cursor != null) {
                                // Recording the id makes later polls skip this message. The
                                // message goes straight to the view, bypassing the buffer, and is
                                // added even while paused, in which case the reminder is shown
                                // too.
                                cursor.updateLastMessageId(message.getMsgId());
                                seenMessageIds.add(message.getMsgId());
                                presenterView.addBarrageMessage(new com.jalrevo.moerfinance.user.BarrageMessage(message.getSender(), message.getReceiver(), message
                                        .getMsgId(), messageConverter.getMessageText(message)));
                                if (!running) {
                                    presenterView.showReminder();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onMessageChanged(StudioMessage message) {

            }
        };
    }

    @Override
    public void setMessageConverter(StudioMessageTextFormatter messageConverter) {
        this.messageConverter = messageConverter;
    }

    @Override
    public void init(String ownerId, String roomId) {
        // The view passes its studioCode as ownerId and its studioId as roomId. Each call
        // registers the listener for the given room.
        this.ownerId = ownerId;
        this.roomId = roomId;
        StudioMessageHub.getInstance().addListener(roomId, messageListener);
    }

    @Override
    public void detachView() {
        // Unregisters before the base class detaches, using the roomId from the latest init.
        StudioMessageHub.getInstance().removeListener(roomId, messageListener);
        super.detachView();
    }


    /**
     * Creating the cursor is what lets loadNewMessages run. The view is then asked to run the
     * polling task.
     */
    public void resetCursor(String cursor) {
        // The string is either a message timestamp or the cached time, which can be null or empty
        // when nothing was cached. The task id matches the polling branch of the view's runTask,
        // so the first poll starts at once.
        this.cursor = new StudioCursor(cursor);
        if (presenterView != null) {
            presenterView.runTask(269484051);
        }
    }

    @Override
    public void loadHistory() {
        MessageNetworkHelper.loadCachedOrFetch(new MessageNetworkHelper.MessageCallback() {
            @Override
            public void onResult(final String cachedTime) {
                long endTimestamp;

                // An empty or unparsable cached time falls back to now. The request covers the 24
                // hours before that end time: for example, an end of 90,000,000 ms gives a start
                // of 90,000,000 − 86,400,000 = 3,600,000.
                if (TextUtils.isEmpty(cachedTime)) {
                    endTimestamp = System.currentTimeMillis();
                } else {
                    try {
                        endTimestamp = Long.parseLong(cachedTime);
                    } catch (NumberFormatException e) {
                        endTimestamp = System.currentTimeMillis();
                    }
                }

                StudioManager.getInstance().fetchMessages(roomId, null, messageTypes, String.valueOf(endTimestamp - 24L * 3600
                        * 1000), String.valueOf(endTimestamp), PAGE_SIZE, null, new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        try {
                            List<StudioMessage> messages = StudioManager.getInstance().parseMessages(response.result.toString());
                            // History replaces whatever the view showed (clear is true), and each
                            // id is recorded so that polling will skip it. messageConverter must
                            // already be set, since every message is converted with it.
                            if (messages != null && !messages.isEmpty()) {
                                List<BarrageMessage> barrageMessages = new ArrayList<>(messages.size());
                                for (StudioMessage message : messages) {
                                    seenMessageIds.add(message.getMsgId());
                                    barrageMessages.add(new BarrageMessage(message.getSender(), message.getReceiver(), message.getMsgId(), messageConverter
                                            .getMessageText(message)));
                                }

                                if (presenterView != null) {
                                    presenterView.showMessages(barrageMessages, true);
                                }

                                // The cursor starts at the timestamp of the last message in the
                                // returned list.
                                Long timestamp = messages.get(messages.size() - 1).getTimestamp();
                                resetCursor(String.valueOf(timestamp));
                            } else {
                                // With no messages, a parse error or a failed request, the cursor
                                // falls back to the cached time string, so polling still starts.
                                resetCursor(cachedTime);
                            }
                        } catch (MoerException me) {
                            resetCursor(cachedTime);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String vcode) {
                        resetCursor(cachedTime);

                    }
                });
            }
        });
    }

    @Override
    public void loadNewMessages() {
        // Before the first resetCursor there is nothing to poll from, so the call is ignored.
        if (cursor == null) {
            return;
        }

        StudioManager.getInstance().fetchNewMessages(roomId, null, messageTypes, cursor, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    StudioMessageResult messageResult = StudioManager.getInstance().parseConversationMessages(response.result.toString());
                    List<StudioMessage> messages = messageResult.getMessages();
                    // The cursor moves to the server timestamp before the messages are examined,
                    // so it advances even when every returned message is a duplicate.
                    cursor.updateCursor(messageResult.getTimestamp());

                    if (messages != null && messages.size() > 0) {
                        List<BarrageMessage> barrageMessages = new ArrayList<>(messages.size());
                        for (StudioMessage message : messages) {
                            if (seenMessageIds.contains(message.getMsgId())) {
                                continue;
                            }
                            seenMessageIds.add(message.getMsgId());
                            barrageMessages.add(new BarrageMessage(message.getSender(), message.getReceiver(), message.getMsgId(), messageConverter.getMessageText
                                    (message)));
                        }

                        // While running, messages go through the buffer. While paused, they are
                        // appended to the view's stored list without clearing, and the reminder
                        // appears.
                        if (running) {
                            messageBuffer.addAll(barrageMessages);
                        } else if (presenterView != null) {
                            presenterView.showReminder();
                            presenterView.showMessages(barrageMessages, false);
                        }
                    }
                } catch (MoerException e) {
                    // ignored
                }
            }

            @Override
            public void onFailure(HttpException error, String vcode) {
                Logger.exception(TAG, "onFailure: " + vcode, error);
            }
        });

        // Runs right after the request is issued, not when its callback fires.
        cursor.onRequestSent();
    }

    @Override
    public void toggleRunning() {
        // Only flips the flag; the view changes its own visibility after calling this.
        running = !running;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

}
