package com.miritix.kira.kiralibrary.tools.permission;

public interface PermissionCallback {

    interface OneMethodCallback {
        /**
         * Called once per request, with every asked permission in one of the two arrays.
         */
        void onPermissionCallback(String[] grantedPermissions, String[] deniedPermissions);
    }
}
