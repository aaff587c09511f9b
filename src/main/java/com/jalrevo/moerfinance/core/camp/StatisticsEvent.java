/*
 * A data holder for one tracked event, implementing TutorialArticle. Beyond getters and setters it
 * derives three kinds of value: enabled and uploaded flags parsed from text, whether the state
 * equals the enabled status code, and a sync state computed from the valid and needRetry flags.
 * computeSyncState reads valid and needRetry when it is called and overwrites syncState, so set
 * both flags first.
 */
package com.jalrevo.moerfinance.core.camp;

import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;

public class StatisticsEvent implements TutorialArticle {
    private String key;
    private String count;
    private String time;
    private String type;
    private String source;
    private String category;
    private String tag;
    private String module;
    private String extra;
    private boolean enabled;
    private boolean forced;
    private boolean uploaded;
    /**
     * valid and needRetry are read in this class only by computeSyncState; both default to false,
     * so an untouched event computes "0".
     */
    private boolean valid;
    private boolean needRetry;
    private String channel;
    private String payload;
    /**
     * syncState is written only here, either by setSyncState or by computeSyncState, which
     * replaces whatever value was set before.
     */
    private String syncState;
    private String state;
    private String result;
    private String extraJson;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getCount() {
        return count;
    }

    @Override
    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabledFromString(String enabled) {
        // Only the exact strings "true" and "Y" give true; null, "y", "1" or "TRUE" all give
        // false.
        this.enabled = "true".equals(enabled) || "Y".equals(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public boolean isForced() {
        return forced;
    }

    @Override
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    public void setUploadedFromString(String uploaded) {
        // Same rule as setEnabledFromString with the checks in the other order: "Y" or "true"
        // gives true, and anything else, null included, gives false.
        this.uploaded = "Y".equals(uploaded) || "true".equals(uploaded);
    }

    @Override
    public boolean isUploaded() {
        return uploaded;
    }

    @Override
    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getState() {
        return state;
    }

    @Override
    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    @Override
    public boolean isStateActive() {
        // The constant is the receiver of equals, so a null state returns false instead of
        // throwing; only "1" counts as active.
        return CampConstants.STATUS_ENABLED.equals(getState());
    }

    @Override
    public String computeSyncState() {
        // needRetry true gives "2" and false gives "1".
        syncState = isNeedRetry() ? "2" : "1";
        // An invalid event gives "0" whatever needRetry is: valid=false, needRetry=true yields
        // "0", while valid=true, needRetry=true yields "2".
        syncState = isValid() ? syncState : "0";
        return syncState;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String getResult() {
        return result;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
