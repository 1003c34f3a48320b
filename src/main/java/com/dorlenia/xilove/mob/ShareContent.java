/*
 * Plain holder for the data that ShareHelper sends. When imagePath is non-null, ShareHelper sends
 * only the image and ignores the other fields.
 */
package com.dorlenia.xilove.mob;

public class ShareContent {
    /**
     * One value that ShareHelper uses as the page link, the site link and the title link together.
     */
    private String url;
    private String title;
    private String imageUrl;
    private String text;
    private String imagePath;

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
