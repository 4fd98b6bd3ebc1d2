package com.prinetix.www.share;

/**
 * A local image with a line of text, no title and no link.
 */
public class QQImageShareContent extends ShareContent {
    private String content;
    private String imagePath;

    public QQImageShareContent(String content, String imagePath) {
        this.content = content;
        this.imagePath = imagePath;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getURL() {
        return null;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }
}
