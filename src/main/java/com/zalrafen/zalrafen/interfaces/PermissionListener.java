/*
 * The answer to a permission request: granted, or the denied list.
 */
package com.zalrafen.zalrafen.interfaces;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
