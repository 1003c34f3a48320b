package com.dorlenia.xilove.utils.update;

/**
 * The backend's answer to common/version: the newest version, whether it is newer than this app (isUpdate 1), the
 * APK's download address and the release notes.
 */
public class UpdateAppBean {

    private String version;
    /**
     * This is an int to match the backend's field; 1 marks a newer version than this app.
     */
    private int isUpdate;
    private String downloadUrl;
    private String description;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
