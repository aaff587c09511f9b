package com.jalrevo.moerfinance.core.studio.data;

/**
 * One row of the gift ranking as StudioParser.parseGiftRank builds it; the same thing as ContributionUser.
 */
public class GiftRank extends ContributionUser {
}
