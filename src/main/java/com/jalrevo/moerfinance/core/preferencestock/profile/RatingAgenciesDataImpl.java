/*
 * Implements RatingAgenciesData with three lists supplied from outside: rating counts, content
 * texts and rating details.
 */
package com.jalrevo.moerfinance.core.preferencestock.profile;

import java.util.ArrayList;

public class RatingAgenciesDataImpl implements com.jalrevo.moerfinance.i.dimen.RatingAgenciesData {

    /**
     * The setters store the list they are given, not a copy, so later changes by the caller show
     * through the getters.
     */
    private ArrayList<Integer> ratingCounts;

    public ArrayList<Integer> getRatingCounts() {
        return ratingCounts;
    }

    public void setRatingCounts(ArrayList<Integer> ratingCounts) {
        this.ratingCounts = ratingCounts;
    }

    private ArrayList<String> contents;

    public ArrayList<String> getContents() {
        return contents;
    }

    public void setContents(ArrayList<String> contents) {
        this.contents = contents;
    }

    private ArrayList<String> ratingDetails;

    public ArrayList<String> getRatingDetails() {
        return ratingDetails;
    }

    public void setRatingDetails(ArrayList<String> ratingDetails) {
        this.ratingDetails = ratingDetails;
    }
}
