/*
 * Holds a Weibo user's profile as mutable strings: uid, nickname and two image urls of different
 * sizes. Each has a getter and a setter so a caller can fill it field by field.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class WeiboDto implements Serializable {
    private String uid;
    private String nickName;
    private String imageUrl;
    private String imageLargeUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Kept apart from imageUrl; neither falls back to the other when unset.
     */
    public String getImageLargeUrl() {
        return imageLargeUrl;
    }

    public void setImageLargeUrl(String imageLargeUrl) {
        this.imageLargeUrl = imageLargeUrl;
    }
}
