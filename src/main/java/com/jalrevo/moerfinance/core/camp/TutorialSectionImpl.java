/*
 * Plain TutorialSection holding a title, a completed marker kept as a string, and a list of
 * TutorialArticle. Values are stored unchecked, and the list is kept and returned by reference, so
 * callers share it. Each field reads null until set.
 */
package com.jalrevo.moerfinance.core.camp;

import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialSection;

import java.util.ArrayList;

public class TutorialSectionImpl implements TutorialSection {
    private String title;
    private String completed;
    private ArrayList<TutorialArticle> articles;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getCompleted() {
        return completed;
    }

    @Override
    public void setCompleted(String completed) {
        this.completed = completed;
    }

    @Override
    public ArrayList<TutorialArticle> getArticles() {
        return articles;
    }

    @Override
    public void setArticles(ArrayList<TutorialArticle> articles) {
        this.articles = articles;
    }
}
