/*
 * Opens the shared element chooser to pick a PersonPresenceStatus. It needs no input and gives
 * null when the pick is cancelled or no Intent is returned.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.bean.PersonPresenceStatus
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity

class PickPresenceStatusContract : ActivityResultContract<Void?, PersonPresenceStatus?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, ChooseElementForCreateActivity::class.java).apply {
            // Only the chooser code travels, since this pick has no caller parameters.
            putExtra("type", 2008)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PersonPresenceStatus? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getParcelableExtra("personPresenceStatus")
        } else null
    }

}
