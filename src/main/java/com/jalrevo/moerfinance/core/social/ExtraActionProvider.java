/*
 * Turns a share sheet's source-type bit mask into the extra actions to show, one per set action
 * flag. The lazily made singleton keeps no state, so each getActions call builds a fresh list from
 * its argument alone.
 */
package com.jalrevo.moerfinance.core.social;

import com.jalrevo.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra actions of a share sheet, chosen by the bits of its source type: 4096 is the base
 * value (no action of its own), 8192 blacklist the user, 16384 remove the user from the
 * blacklist, 32768 report, 65536 close comments, 131072 open comments.
 */
public class ExtraActionProvider {

    public static final int FLAG_BLACKLIST = 8192;
    public static final int FLAG_REMOVE_BLACKLIST = 16384;
    public static final int FLAG_REPORT = 32768;
    public static final int FLAG_CLOSE_COMMENT = 65536;
    public static final int FLAG_OPEN_COMMENT = 131072;

    private static volatile ExtraActionProvider instance;

    /**
     * Double-checked locking: volatile lets the outer check skip the lock once the instance is
     * built, and the inner check stops two threads that both saw null from each making one.
     */
    public static ExtraActionProvider getInstance() {
        if (instance == null) {
            synchronized (ExtraActionProvider.class) {
                if (instance == null) {
                    instance = new ExtraActionProvider();
                }
            }
        }
        return instance;
    }

    private ExtraActionProvider() {
    }

    public List<ExtraAction> getActions(int sourceType) {
        // The order follows these checks, not bit value: report, close, open, blacklist, remove.
        // For example, 45056 (4096 + 8192 + 32768) gives report then blacklist, and 4096 alone
        // gives an empty list.
        List<ExtraAction> actions = new ArrayList<>();
        if ((sourceType & FLAG_REPORT) != 0) {
            actions.add(new ExtraAction(R.id.social_extra_action_report, "举报", R.drawable.social_extra_action_report));
        }
        if ((sourceType & FLAG_CLOSE_COMMENT) != 0) {
            actions.add(new ExtraAction(R.id.social_extra_action_close_comment, "关闭评论", R.drawable.social_extra_action_close_comment));
        }
        if ((sourceType & FLAG_OPEN_COMMENT) != 0) {
            actions.add(new ExtraAction(R.id.social_extra_action_open_comment, "开启评论", R.drawable.social_extra_action_open_comment));
        }
        if ((sourceType & FLAG_BLACKLIST) != 0) {
            actions.add(new ExtraAction(R.id.social_extra_action_blacklist, "拉黑", R.drawable.social_extra_action_blacklist));
        }
        if ((sourceType & FLAG_REMOVE_BLACKLIST) != 0) {
            actions.add(new ExtraAction(R.id.social_extra_action_remove_blacklist, "取消拉黑", R.drawable.social_extra_action_remove_blacklist));
        }
        return actions;
    }
}
