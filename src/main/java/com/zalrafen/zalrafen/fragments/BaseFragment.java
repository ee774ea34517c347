/*
 * Asks for Android runtime permissions for subclasses and reports the outcome to one
 * PermissionListener. requestRuntimePermission drops already-granted permissions, then either
 * calls onGranted at once or asks the system. The system's answer arrives in
 * onRequestPermissionsResult and is routed to the stored listener.
 */
package com.zalrafen.zalrafen.fragments;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalrafen.zalrafen.interfaces.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Static, so one listener is shared by every instance; each request overwrites it, and the
     * latest caller receives the next result.
     */
    public static PermissionListener mPermissionListener;

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // Asked by this fragment, so the answer comes to its onRequestPermissionsResult below;
            // request code 1 has to match the check there.
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            listener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, triggers no callback at all.
        if (requestCode == 1 && grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            // grantResults[i] belongs to permissions[i]; for example, camera granted and storage
            // denied gives onDenied with storage alone.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                if (mPermissionListener != null) {
                    mPermissionListener.onGranted();
                }
            } else {
                if (mPermissionListener != null) {
                    mPermissionListener.onDenied(deniedList);
                }
            }
        }
    }
}
