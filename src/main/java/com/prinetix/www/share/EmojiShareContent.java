package com.prinetix.www.share;

/**
 * An animated emoji (a GIF file) with its thumbnail image, title, text and an optional link.
 */
public class EmojiShareContent extends ShareContent {
    private String title;
    private String content;
    private String imagePath;
    private String emojiPath;
    private String url;

    public EmojiShareContent(String title, String content, String imagePath, String emojiPath, String url) {
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
        this.emojiPath = emojiPath;
        this.url = url;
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

    /**
     * The emoji file itself when there is one, else the thumbnail.
     */
    @Override
    public String getImagePath() {
        return emojiPath != null ? emojiPath : imagePath;
    }
}
