/*
 * Maps each denied permission to a short readable name, drops repeated names and joins them into
 * one sentence that asks the user to allow them in Settings. A single shared instance is kept, and
 * it holds no state.
 */
package com.miritix.kira.kiralibrary.tools.permission;

import android.Manifest;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns denied permission names into a tip the user can read.
 */
public class PermissionString {
    private static final PermissionString INSTANCE = new PermissionString();

    public static PermissionString getInstance() {
        return INSTANCE;
    }

    public String getPermissionsTip(String[] deniedPermissions) {
        List<String> names = new ArrayList<>();
        for (String permission : deniedPermissions) {
            String name = getName(permission);
            // Read and write storage both map to "storage", so this check lists that name once.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return "Permission denied: " + TextUtils.join(", ", names)
                + ". Please allow it in Settings.";
    }

    private String getName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "camera";
            case Manifest.permission.RECORD_AUDIO:
                return "microphone";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "storage";
            default:
                // Other permissions show the part after the last dot, e.g.
                // "android.permission.READ_CONTACTS" shows as "READ_CONTACTS"; with no dot,
                // lastIndexOf gives -1 and the whole name stays.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
