/*
 * Opens the shared element chooser with the caller's GetPersonAreaParam and returns the PersonArea
 * it sends back. The result is null when the user cancels or no result Intent arrives.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.bean.GetPersonAreaParam
import com.selroria.lib_person.bean.PersonArea
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity

class PickPersonAreaContract : ActivityResultContract<GetPersonAreaParam, PersonArea?>() {

    override fun createIntent(context: Context, input: GetPersonAreaParam): Intent {
        return Intent(context, ChooseElementForCreateActivity::class.java).apply {
            // Several pickers share this chooser activity, and each sends its own "type" code
            // (2003 to 2009) so the chooser can tell them apart.
            putExtra("type", 2006)
            putExtra("personAreaParam", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PersonArea? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getParcelableExtra("personArea")
        } else null
    }

}
