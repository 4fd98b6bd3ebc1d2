package com.prinetix.www.share;

/**
 * What a share hands to the sharing app: title, text, link and a local image file (each may be
 * null).
 */
public abstract class ShareContent {
    private final String title;
    private final String content;
    private final String url;
    private final String imagePath;

    protected ShareContent(String title, String content, String url, String imagePath) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getURL() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }
}
