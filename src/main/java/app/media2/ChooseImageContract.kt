/*
 * Opens the media chooser limited to images and turns its result into the list of chosen items. An
 * empty list is returned when no intent, result bundle or chosen list comes back, and the result
 * code is not checked.
 */
package app.media2

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.selroria.lib_basic.media.ChooseMediaActivity
import com.selroria.lib_basic.media.ChooseMediaConfiguration
import com.selroria.lib_basic.media.MediaBean

class ChooseImageContract : ActivityResultContract<ChooseMediaConfiguration, ArrayList<MediaBean>>() {

  override fun createIntent(context: Context, input: ChooseMediaConfiguration): Intent {
    // The caller's configuration object is changed in place, so the same instance stays set to
    // IMAGE after launch.
    input.chooseType = ChooseType.IMAGE
    return Intent(context, ChooseMediaActivity::class.java).putExtra("ChoosePhotoActivity.configuration", input)
  }

  override fun parseResult(resultCode: Int, intent: Intent?): ArrayList<MediaBean> {
    return intent?.getBundleExtra("ChoosePhotoActivity.bundleResult")
      ?.getParcelableArrayList<MediaBean>("ChoosePhotoActivity.chosenList") ?: ArrayList<MediaBean>()
  }

}
