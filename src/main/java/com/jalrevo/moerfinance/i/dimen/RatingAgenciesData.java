/*
 * Declares three list properties, counts as Integer and contents and details as String, each with
 * a getter and setter.
 */
package com.jalrevo.moerfinance.i.dimen;

import java.util.ArrayList;

public interface RatingAgenciesData {

    ArrayList<Integer> getRatingCounts();

    void setRatingCounts(ArrayList<Integer> ratingCounts);

    ArrayList<String> getContents();

    void setContents(ArrayList<String> contents);

    ArrayList<String> getRatingDetails();

    void setRatingDetails(ArrayList<String> ratingDetails);
}
