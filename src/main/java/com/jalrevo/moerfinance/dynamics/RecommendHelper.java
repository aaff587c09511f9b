package com.jalrevo.moerfinance.dynamics;

/**
 * Other name of {@link HotRecommendedHelper}, under which the card's holder calls it.
 */
public class RecommendHelper extends HotRecommendedHelper {
}
