package com.jalrevo.moerfinance.core.studio.data;

/**
 * The received-gift answer as StudioParser.parseGiftHistory builds it; the same thing as GiftSummary.
 */
public class GiftHistory extends GiftSummary {
}
