/*
 * Requests the notification permission through a headless fragment attached to an activity under a
 * fixed tag, and reports whether it was granted to a callback.
 */
package com.raltara.andsdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;

public class PermissionFragment extends Fragment {
    public PermissionCallback callback;

    /**
     * Reuses the fragment found by tag, or else adds one and tries to attach it before returning.
     * From Android N on the main thread it commits synchronously. Elsewhere it commits allowing
     * state loss and then runs pending transactions: posted to the main thread when called off it
     * from N, or on the current thread below N.
     */
    public static PermissionFragment getOrCreate(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        PermissionFragment pf = (PermissionFragment) fm.findFragmentByTag("PermissionFragment");
        if (pf == null) {
            pf = new PermissionFragment();
            android.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(pf, "PermissionFragment");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (android.os.Looper.getMainLooper() == android.os.Looper.myLooper()) {
                    ft.commitNow();
                } else {
                    ft.commitAllowingStateLoss();
                    MainThreadHandler.runOnMainThread(() -> {
                        try {
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                fm.executePendingTransactions();
                            }
                        } catch (Exception ignored) {
                        }
                    });
                }
            } else {
                ft.commitAllowingStateLoss();
                try {
                    if (!activity.isFinishing()) {
                        fm.executePendingTransactions();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return pf;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its callback field when the activity is recreated for a
        // configuration change.
        setRetainInstance(true);
    }

    public void requestPostNotifications(PermissionCallback callback) {
        this.callback = callback;
        requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            // An interrupted request delivers empty arrays, so the callback is skipped rather than
            // told the permission was denied.
            if (callback != null && permissions.length == 1) {
                boolean granted = grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED;
                callback.onResult(granted);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the callback reference so it does not outlive the fragment.
        callback = null;
        super.onDestroy();
    }
}
