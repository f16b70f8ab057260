package com.miritix.otgcamera.pub.entitys;

/**
 * One share target in the share dialog: its id picks the platform, resId is its icon.
 */
public class ShareEntity {
    private int id;
    private int resId;
    private String name;

    public ShareEntity(int id, int resId, String name) {
        this.id = id;
        this.resId = resId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}
