package com.prinetix.www.share;

/**
 * What a share hands to the sharing app: title, text, link and a local image file (each may be
 * null).
 */
public abstract class ShareContent {

    public abstract String getTitle();

    public abstract String getContent();

    public abstract String getURL();

    public abstract String getImagePath();
}
