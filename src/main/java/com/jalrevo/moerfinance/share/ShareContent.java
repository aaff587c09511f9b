package com.jalrevo.moerfinance.share;

/**
 * What the user shares, as the share request of the user module takes it.
 */
public class ShareContent {
}
