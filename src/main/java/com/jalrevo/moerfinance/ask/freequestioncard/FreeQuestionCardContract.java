/*
 * MVP contract for the free question card wall: the presenter's loadData fetches the cards, and
 * the view's showCards displays them.
 */
package com.jalrevo.moerfinance.ask.freequestioncard;

import com.jalrevo.moerfinance.ask.freequestioncard.model.FreeQuestionCardInfo;
import com.jalrevo.moerfinance.framework.MvpContract;

/**
 * The wall of free question cards.
 */
public interface FreeQuestionCardContract {

    interface View2 extends MvpContract.MvpView<Presenter> {

        void showCards(FreeQuestionCardInfo info);
    }

    abstract class Presenter extends MvpContract.BasePresenter<View2> {

        public abstract void loadData();
    }
}
