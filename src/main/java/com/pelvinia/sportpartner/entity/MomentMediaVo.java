/*
 * Holds one moment media item: a cover string, its Uri, and whether it is an image or a video.
 */
package com.pelvinia.sportpartner.entity;

import android.net.Uri;

public class MomentMediaVo {

    public String cover;
    public Uri uri;
    public Type type;

    public enum Type {
        Image,
        Video
    }

    public MomentMediaVo(String cover, Uri uri, Type type) {
        this.cover = cover;
        this.uri = uri;
        this.type = type;
    }

}
