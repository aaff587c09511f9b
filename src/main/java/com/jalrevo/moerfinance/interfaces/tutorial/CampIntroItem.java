package com.jalrevo.moerfinance.interfaces.tutorial;

/**
 * One block of a camp introduction: type 0 the brief, 1 who it suits, 2 the purchase notes.
 */
public interface CampIntroItem {
    String getContent();

    void setContent(String content);

    int getType();

    void setType(int type);
}
