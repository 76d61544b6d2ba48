/*
 * Opens the shared element chooser to pick a PersonCert. It needs no input and returns null if the
 * user cancels or no Intent comes back.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.bean.PersonCert
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity

class PickPersonCertContract : ActivityResultContract<Void?, PersonCert?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, ChooseElementForCreateActivity::class.java).apply {
            // Only the "type" code is sent, since this pick takes no parameters from the caller.
            putExtra("type", 2007)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PersonCert? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getParcelableExtra("personCert")
        } else null
    }

}
