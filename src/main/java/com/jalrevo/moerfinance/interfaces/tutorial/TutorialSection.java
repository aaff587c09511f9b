package com.jalrevo.moerfinance.interfaces.tutorial;

import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;

import java.util.ArrayList;

/**
 * A section of a camp's catalogue with its lessons.
 */
public interface TutorialSection {
    String getTitle();

    void setTitle(String title);

    String getCompleted();

    void setCompleted(String completed);

    ArrayList<TutorialArticle> getArticles();

    void setArticles(ArrayList<TutorialArticle> articles);
}
