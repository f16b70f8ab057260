/*
 * Keeps one process-wide helper that checks runtime permissions, asks the system only for those
 * not yet held, and later sorts the whole requested set into granted and denied arrays for one
 * callback. The pending callback and requested array are shared between requestPermissons and
 * onRequestPermissionsResult, so starting a new request overwrites any earlier pending one.
 * requestAllDynamicPermissons collects the manifest's dangerous permissions and sends them down
 * the same path. onDestroy clears the pending state.
 */
package com.miritix.kira.kiralibrary.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers one callback per request. The activity must forward
 * onRequestPermissionsResult here. Only the latest pending request is answered.
 */
public class PermissionUtil {
    /**
     * Lets this helper pick out its own results among the others the activity forwards.
     */
    private static final int REQUEST_CODE = 0x5e1;
    private static PermissionUtil instance;

    private Context context;
    private PermissionCallback.OneMethodCallback callback;
    private String[] requested;

    private PermissionUtil(Context context) {
        // Holding the application context keeps the singleton from pinning an activity in memory.
        this.context = context.getApplicationContext();
    }

    /**
     * The context of the first call is the one kept; later calls return the same instance and
     * ignore their argument.
     */
    public static synchronized PermissionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionUtil(context);
        }
        return instance;
    }

    /**
     * Answers at once when every permission is already held; otherwise asks for the missing ones
     * and answers from onRequestPermissionsResult.
     */
    public void requestPermissons(Activity activity, String[] permissions,
                                  PermissionCallback.OneMethodCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        // With nothing missing, the callback runs before this method returns and no pending state
        // is stored; an empty permissions array also ends here.
        if (missing.isEmpty()) {
            callback.onPermissionCallback(permissions, new String[0]);
            return;
        }
        this.callback = callback;
        // The full list is kept, not only the missing ones, so the answer can report permissions
        // already held as granted.
        this.requested = permissions;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Requests the dangerous permissions the app's manifest declares.
     */
    public void requestAllDynamicPermissons(Activity activity, PermissionCallback.OneMethodCallback callback) {
        PackageManager pm = context.getPackageManager();
        List<String> dangerous = new ArrayList<>();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        // Masking off the flag bits compares only the base level, so a dangerous
                        // level with extra flags still matches.
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                                == PermissionInfo.PROTECTION_DANGEROUS) {
                            dangerous.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A permission unknown to the system cannot be granted at run time.
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        // When nothing is dangerous the list is empty and the callback answers at once with both
        // arrays empty.
        requestPermissons(activity, dangerous.toArray(new String[0]), callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another code, and results after onDestroy or after an answer was already
        // sent, are ignored.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Each requested permission starts from its current state and is overridden by a matching
        // system result. Example: requested {CAMERA, RECORD_AUDIO} with CAMERA already held and
        // RECORD_AUDIO asked and denied gives granted {CAMERA}, denied {RECORD_AUDIO}.
        for (String permission : requested) {
            boolean ok = isGranted(permission);
            // An empty result array leaves every permission at the state checked just above.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(permission)) {
                    ok = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (ok) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        // The state is cleared before the callback runs, so a callback that starts a new request
        // keeps that request pending.
        PermissionCallback.OneMethodCallback answer = callback;
        callback = null;
        requested = null;
        answer.onPermissionCallback(granted.toArray(new String[0]), denied.toArray(new String[0]));
    }

    /**
     * Drops the pending request, so its callback is never answered.
     */
    public void onDestroy() {
        callback = null;
        requested = null;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
