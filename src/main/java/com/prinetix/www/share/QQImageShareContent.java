package com.prinetix.www.share;

/**
 * A local image with a line of text, no title and no link.
 */
public class QQImageShareContent extends ShareContent {

    public QQImageShareContent(String content, String imagePath) {
        super(null, content, null, imagePath);
    }
}
