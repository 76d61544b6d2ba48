/*
 * Splits the requested permissions into normal and special sets and wraps them in a
 * PermissionRequest. A permission goes to the special set when SpecialPermissions.permissions
 * lists it; on some SDK levels, background location is moved back to the normal set.
 */
package app.permission2

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.callback.PermissionRequest
import app.permission.SpecialPermissions

class PermissionRequester(private val activity: FragmentActivity) {

    private var fragment: Fragment? = null

    fun createRequest(permissions: List<String>): PermissionRequest {
        // Linked sets keep the request order and drop duplicates.
        val normalPermissionSet = linkedSetOf<String>()
        val specialPermissionSet = linkedSetOf<String>()
        val sdkVersion = Build.VERSION.SDK_INT
        val targetSdkVersion = activity?.applicationInfo?.targetSdkVersion ?: fragment!!.requireContext().applicationInfo.targetSdkVersion


        permissions.forEach { permission ->
            if (SpecialPermissions.permissions.contains(permission)) {
                specialPermissionSet.add(permission)
            } else {
                normalPermissionSet.add(permission)
            }
        }

        // On API 29, or on API 30 when the target SDK is below 30, background location is
        // requested as a normal permission. For example, SDK 30 with target 29 moves it, while
        // target 30 keeps it special.
        if (specialPermissionSet.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION) &&
            (sdkVersion == Build.VERSION_CODES.Q || (sdkVersion == Build.VERSION_CODES.R && targetSdkVersion < Build.VERSION_CODES.R))
        ) {
            specialPermissionSet.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            normalPermissionSet.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        return PermissionRequest(activity, fragment, normalPermissionSet, specialPermissionSet)
    }

    fun createRequest(vararg permissions: String): PermissionRequest = createRequest(listOf(*permissions))
}
