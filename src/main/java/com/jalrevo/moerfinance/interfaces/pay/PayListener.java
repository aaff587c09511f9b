package com.jalrevo.moerfinance.interfaces.pay;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;

/**
 * Result of a purchase started through PayLauncher. Implementers use one of several names for the
 * same event; each name forwards to the next, so overriding any one of them receives the event.
 */
public interface PayListener {

    default void onSuccess(Order order) {
        onPaySuccess(order);
    }

    default void onPaySuccess(Order order) {
        onOrderPaid(order);
    }

    default void onOrderPaid(Order order) {
    }

    default void onError(MoerException e) {
        onFailure(e);
    }

    default void onFailure(MoerException e) {
        onPayFailed(e);
    }

    default void onPayFailed(MoerException e) {
        onPayFailure(e);
    }

    default void onPayFailure(MoerException e) {
    }

    /** Whether the purchase asks the user to sign in first (listeners that pay signed-in answer false). */
    default boolean isLoginRequired() {
        return true;
    }

    /** Whether the purchase asks for a bound phone first. */
    default boolean isPhoneBindRequired() {
        return true;
    }

    /**
     * Whether PayAgency opens the pay-success page itself (true unless the listener opens its own).
     */
    default boolean needShowSuccessPage() {
        return showLoading();
    }

    default boolean showLoading() {
        return handlesPaySuccess();
    }

    default boolean handlesPaySuccess() {
        return true;
    }

    /**
     * Whether the page that started the purchase is closed by the pay-success page.
     */
    default boolean needFinishSelf() {
        return showResult();
    }

    default boolean showResult() {
        return showPayResult();
    }

    default boolean showPayResult() {
        return isFinishMyself();
    }

    default boolean isFinishMyself() {
        return false;
    }

    /**
     * Whether the listener asks for errors to be dropped; listeners that override it answer false.
     */
    default boolean shouldIgnoreError() {
        return false;
    }
}
