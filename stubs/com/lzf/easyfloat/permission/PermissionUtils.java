// Stand-in for EasyFloat 1.3.x: checks and requests the "draw over other apps" permission.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

/**
 * Always opens the standard Android overlay settings page in this stub, without EasyFloat's
 * manufacturer-specific permission pages. The result is read when that page returns.
 */
public class PermissionUtils {
    private static OnPermissionResult sResult;

    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system overlay setting and reports whether it is granted on return. */
    public static void requestPermission(Activity activity, OnPermissionResult result) {
        sResult = result;
        activity.getFragmentManager().beginTransaction().add(new RequestFragment(), "easyfloat_permission").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName())), 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean granted = checkPermission(getActivity());
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (sResult != null) sResult.permissionResult(granted);
            sResult = null;
        }
    }
}
