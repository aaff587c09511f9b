/*
 * A class with no fields or methods, so its instances carry no state.
 */
package com.jalrevo.moerfinance.core.wallet;

public class WalletInfo {
}
