package com.prinetix.www.share;

/**
 * A share target that takes one piece of content; shareType picks the target's variant.
 */
public interface IShareManager {
    void share(ShareContent content, int shareType);
}
