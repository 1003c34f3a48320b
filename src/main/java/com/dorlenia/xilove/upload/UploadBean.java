package com.dorlenia.xilove.upload;

import java.io.File;

/**
 * A file to upload: its type, the local file and, once uploaded, its remote name; empty when nothing is picked.
 */
public class UploadBean {

    private File originFile;
    /**
     * This is 0 when a constructor without type is used.
     */
    private int type;
    private String remoteFileName;
    private boolean checked;

    public UploadBean() {
    }

    public UploadBean(File originFile) {
        this.originFile = originFile;
    }

    public UploadBean(File originFile, int type) {
        this.originFile = originFile;
        this.type = type;
    }

    public File getOriginFile() {
        return originFile;
    }

    public void setOriginFile(File originFile) {
        this.originFile = originFile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRemoteFileName() {
        return remoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Empty depends only on the local file; a leftover remote name doesn't count.
     */
    public boolean isEmpty() {
        return originFile == null;
    }

    /** Drops the picked file and its remote name. */
    public void setEmpty() {
        // Both are cleared, so a file picked later can't keep the old remote name.
        originFile = null;
        remoteFileName = null;
    }
}
