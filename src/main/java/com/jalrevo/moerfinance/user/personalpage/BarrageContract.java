/*
 * Defines the MVP pair for the barrage strip. The view shows, appends and reminds about barrage
 * messages, and runs work by task id. The presenter loads history, polls for new messages and
 * keeps a running flag that the view toggles. getHandler lets the presenter post work onto the
 * view's handler.
 */
package com.jalrevo.moerfinance.user.personalpage;

import android.os.Handler;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.studio.studioroom.view.StudioMessageTextFormatter;
import com.jalrevo.moerfinance.user.BarrageMessage;

import java.util.List;

public interface BarrageContract extends MvpContract {
    interface BarrageView extends MvpView<BarragePresenter> {
        void showReminder();

        void addBarrageMessage(BarrageMessage message);

        /**
         * clear decides whether the view's stored list is replaced or appended to.
         */
        void showMessages(List<BarrageMessage> messages, boolean clear);

        void runTask(int taskId);

        Handler getHandler();
    }

    abstract class BarragePresenter extends BasePresenter<BarrageView> {

        public abstract void init(String ownerId, String roomId);

         public abstract void setMessageConverter(StudioMessageTextFormatter messageConverter);

        public abstract void toggleRunning();

        public abstract boolean isRunning();

        public abstract void loadHistory();

        public abstract void loadNewMessages();

    }

}
