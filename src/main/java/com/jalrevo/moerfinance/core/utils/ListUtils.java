package com.jalrevo.moerfinance.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges a loaded page into a list: a later page is appended (without the items the list already
 * holds), a first page replaces the list.
 */
public class ListUtils {

    /**
     * @param append true to add items after list, false to replace list by items
     * @return the merged list, never null
     */
    public static <T> ArrayList<T> mergeList(boolean append, List<T> list, List<T> items) {
        ArrayList<T> result = new ArrayList<>();
        if (append && list != null) {
            result.addAll(list);
        }
        if (items != null) {
            for (T item : items) {
                if (!append || !result.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** How many of items the merge would add to list. */
    public static <T> int getNewSize(boolean append, List<T> list, List<T> items) {
        if (items == null) {
            return 0;
        }
        if (!append || list == null) {
            return items.size();
        }
        int count = 0;
        for (T item : items) {
            if (!list.contains(item)) {
                count++;
            }
        }
        return count;
    }
}
