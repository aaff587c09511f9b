package com.jalrevo.moerfinance.core.update;

/**
 * The server's answer to the update check: whether a new version is out, its name, log, package
 * url, size and md5s, and whether the update is forced.
 */
public class UpdateInfo {
    private String downloadUrl;
    private boolean forced;
    private String md5;
    private String secondaryMd5;
    private String versionName;
    private String targetSize;
    private boolean newVersion;
    private String updateLog;
    private boolean causedByDiffMd5;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** The md5 of the package as this app's own build (the other accepted md5 of a downloaded package). */
    public String getSecondaryMd5() {
        return secondaryMd5;
    }

    public void setSecondaryMd5(String secondaryMd5) {
        this.secondaryMd5 = secondaryMd5;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(String targetSize) {
        this.targetSize = targetSize;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setCausedByDiffMd5(boolean causedByDiffMd5) {
        this.causedByDiffMd5 = causedByDiffMd5;
    }

    /**
     * Nothing to update: no new version, and the installed package is not to be replaced for a
     * differing md5 either.
     */
    public boolean isUpToDate() {
        return !newVersion && !causedByDiffMd5;
    }
}
