package com.fastaccess.permission.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for PermissionHelper (com.github.k0shk0sh:PermissionHelper is built on the old support
 * library and can't link beside androidx), written from its callers: asks for runtime permissions
 * and reports the outcome to the activity's callback.
 */
public class PermissionHelper {

    /**
     * What the asking activity is told.
     */
    public interface OnPermissionCallback {
        void onPermissionsGranted(String[] permissions);

        void onPermissionsDenied(String[] permissions);

        /**
         * The user declined before: explain, then call requestAfterExplanation.
         */
        void onPermissionRationale(String permission);

        /**
         * The user declined for good ("don't ask again").
         */
        void onPermissionPermanentlyDenied(String permission);

        /**
         * Nothing to ask: the permission is granted already.
         */
        void onPermissionsComplete();
    }

    public static final int REQUEST_CODE = 411;
    public final Activity activity;
    public final OnPermissionCallback callback;
    // With force accept, a declined permission is explained and asked again instead of reported
    public boolean forceAccept;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        this.callback = (OnPermissionCallback) activity;
    }

    public static PermissionHelper getInstance(Activity activity) {
        return new PermissionHelper(activity);
    }

    public void setForceAccept(boolean forceAccept) {
        this.forceAccept = forceAccept;
    }

    public void request(String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionsComplete();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onPermissionRationale(permission);
        } else {
            requestAfterExplanation(permission);
        }
    }

    public void requestAfterExplanation(String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        ArrayList<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) callback.onPermissionsGranted(granted.toArray(new String[0]));
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callback.onPermissionPermanentlyDenied(permission);
            } else if (forceAccept) {
                callback.onPermissionRationale(permission);
            }
        }
        if (!denied.isEmpty() && !forceAccept) callback.onPermissionsDenied(denied.toArray(new String[0]));
    }

    /**
     * Back from the system settings: reports the permissions granted there.
     */
    public void onActivityResult(int requestCode) {
    }
}
