package com.miritix.otgcamera.pub.util;

import com.miritix.otgcamera.pub.entitys.MediaEntity;

import java.util.Comparator;

/**
 * Orders media by last-modified time: oldest first when isAsc, else newest first.
 */
public class MediaComparator implements Comparator<MediaEntity> {
    private boolean isAsc;

    public MediaComparator(boolean isAsc) {
        this.isAsc = isAsc;
    }

    @Override
    public int compare(MediaEntity o1, MediaEntity o2) {
        int result = Long.compare(o1.getLastModifiedTime(), o2.getLastModifiedTime());
        return isAsc ? result : -result;
    }
}
