/*
 * Opens the shared element chooser to pick a sex value. It returns it as a plain String rather
 * than a Parcelable bean, or null on cancel.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity

class PickPersonSexContract : ActivityResultContract<Void?, String?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, ChooseElementForCreateActivity::class.java).apply {
            // No input is sent apart from the chooser code.
            putExtra("type", 2009)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            // The result is also null if the extra is missing.
            intent.getStringExtra("personSex")
        } else null
    }

}
