package com.jalrevo.moerfinance.article.write.chooseTag;

import android.app.Activity;
import android.content.Intent;

import com.jalrevo.moerfinance.article.residemenu.ResideMenuArticleActivity;

/**
 * Where the writer goes after leaving the editor: to "my articles" on the drafts tab, where the saved
 * (or removed) draft shows.
 */
public class ActivityNavigator {

    private static final String TAB_DRAFTS = "2";

    public static void navigateAfterSave(Activity activity) {
        openDrafts(activity);
    }

    public static void navigateAfterDelete(Activity activity) {
        openDrafts(activity);
    }

    private static void openDrafts(Activity activity) {
        Intent intent = new Intent(activity, ResideMenuArticleActivity.class);
        intent.putExtra("ARTICLE_TAB_KEY", TAB_DRAFTS);
        activity.startActivity(intent);
    }
}
