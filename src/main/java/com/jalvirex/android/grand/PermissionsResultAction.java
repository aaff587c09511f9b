package com.jalvirex.android.grand;

/**
 * Told once the permissions asked through {@link PermissionsManager} are all granted, or which one
 * was refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
