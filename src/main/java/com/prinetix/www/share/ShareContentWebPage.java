package com.prinetix.www.share;

/**
 * A link with its title, description and a local thumbnail image.
 */
public class ShareContentWebPage extends ShareContent {
    private String title;
    private String content;
    private String url;
    private String imagePath;

    public ShareContentWebPage(String title, String content, String url, String imagePath) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imagePath = imagePath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }
}
