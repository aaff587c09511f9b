package com.jalrevo.moerfinance.api.tutorial;

/**
 * A lesson (article) of a tutorial camp. StatisticsEvent keeps its values under its own names;
 * the names TutorialParser fills and the pages read map onto them below.
 */
public interface TutorialArticle {
    String getKey();

    void setKey(String key);

    String getCount();

    void setCount(String count);

    String getTime();

    void setTime(String time);

    String getType();

    void setType(String type);

    String getSource();

    void setSource(String source);

    String getCategory();

    void setCategory(String category);

    String getTag();

    void setTag(String tag);

    String getExtra();

    void setExtra(String extra);

    boolean isEnabled();

    void setEnabledFromString(String enabled);

    void setEnabled(boolean enabled);

    String getModule();

    void setModule(String module);

    boolean isForced();

    void setForced(boolean forced);

    void setChannel(String channel);

    String getChannel();

    boolean isUploaded();

    void setUploaded(boolean uploaded);

    void setState(String state);

    String getState();

    void setSyncState(String syncState);

    boolean isStateActive();

    String computeSyncState();

    void setResult(String result);

    String getResult();

    /** A lesson opens when its camp is bought or it is free to browse. */
    default boolean isReadable() {
        return isUploaded() || isStateActive();
    }
}
