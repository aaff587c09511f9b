/*
 * Declares how two server answers, given as text, become a list of banners and a list of lectures.
 * Both methods report an answer they cannot use through MoerException.
 */
package com.jalrevo.moerfinance.interfaces.studio.chat;

import com.jalrevo.moerfinance.api.paging.ArticleDraft;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.chat.ChatBanner;
import com.jalrevo.moerfinance.core.studio.chat.LectureItem;

import java.util.List;

/**
 * Reads the studio discovery answers: the banners and the masters' lectures.
 */
public interface ChatParser {

    List<ChatBanner> parseBanners(String jsonData) throws MoerException;

    /**
     * Also takes an ArticleDraft from the caller, so the lectures are read with that object as
     * extra input.
     */
    List<LectureItem> parseSuperMasterLessons(String jsonData, ArticleDraft pager) throws MoerException;
}
