package com.miritix.otgcamera.pub.entitys;

import java.io.Serializable;

/**
 * One media file. mediaType is 1 for a picture, 2 for audio and 3 for video; playSecs is the play
 * length in seconds and select marks it in select mode.
 */
public class MediaEntity implements Serializable {
    private String path;
    private String name;
    private int mediaType;
    private long length;
    private long lastModifiedTime;
    private int playSecs;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public int getPlaySecs() {
        return playSecs;
    }

    public void setPlaySecs(int playSecs) {
        this.playSecs = playSecs;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
