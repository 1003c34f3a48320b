package com.dorlenia.xilove.entity;

import java.io.File;

/**
 * A local image offered in the chat image picker, with its checked state.
 */
public class ChatChooseImageBean {

    /**
     * The file is fixed at construction. Only the checked state changes, and it starts unchecked.
     */
    private File imageFile;
    private boolean checked;

    public ChatChooseImageBean(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
