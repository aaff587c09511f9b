package com.jalrevo.moerfinance.api.paging;

/**
 * Paging state of a list request; the same state as {@link ArticleDraft}, under the name the studio
 * lists use.
 */
public interface Paging extends ArticleDraft {
}
