package com.prinetix.www.share;

/**
 * A link with its title, description and a local thumbnail image.
 */
public class ShareContentWebPage extends ShareContent {

    public ShareContentWebPage(String title, String content, String url, String imagePath) {
        super(title, content, url, imagePath);
    }
}
