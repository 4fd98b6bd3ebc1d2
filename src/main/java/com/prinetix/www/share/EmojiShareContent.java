package com.prinetix.www.share;

/**
 * An animated emoji (a GIF file) with its thumbnail image, title, text and an optional link; the
 * emoji file itself is shared when there is one, else the thumbnail.
 */
public class EmojiShareContent extends ShareContent {

    public EmojiShareContent(String title, String content, String imagePath, String emojiPath, String url) {
        super(title, content, url, emojiPath != null ? emojiPath : imagePath);
    }
}
