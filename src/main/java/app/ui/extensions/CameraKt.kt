/*
 * Requests camera permission, then launches a capture intent that writes to a FileProvider URI
 * built from the given path; the photo result comes back through onActivityResult with
 * requestCode.
 */
package app.ui.extensions

import android.Manifest
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.config.authority
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.IntentUtils
import java.io.File
import com.permissionx.guolindev.PermissionX

fun FragmentActivity.takePhoto(tempPhotoPath: String, requestCode: Int) {
    PermissionX.init(this).permissions(Manifest.permission.CAMERA).request { allGranted, _, _ ->
        if (allGranted) {
            // An empty path skips the launch silently, with no toast.
            if (tempPhotoPath.isNotEmpty()) {
                val intent = IntentUtils.getCaptureIntent(FileProvider.getUriForFile(this, authority(), File(tempPhotoPath)))
                startActivityForResult(intent, requestCode)
            }
        } else {
            ToastUtils.showShort("请同意权限后重试")
        }
    }
}
