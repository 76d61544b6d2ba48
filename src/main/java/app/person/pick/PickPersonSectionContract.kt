/*
 * Unlike its sibling pickers, this one launches a dedicated section chooser with a
 * GetPersonSectionParam. It returns the PersonSection placed in the result, or null if the pick is
 * cancelled.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.bean.GetPersonSectionParam
import com.selroria.lib_person.bean.PersonSection
import com.selroria.lib_person.ui.activity.ChoosePersonSectionActivity

class PickPersonSectionContract : ActivityResultContract<GetPersonSectionParam, PersonSection?>() {

    override fun createIntent(context: Context, input: GetPersonSectionParam): Intent {
        return Intent(context, ChoosePersonSectionActivity::class.java).apply {
            // No "type" code is needed, because this activity serves only this one pick.
            putExtra("personSectionParam", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PersonSection? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            // The result is null when the "personSection" extra is absent.
            intent.getParcelableExtra("personSection")
        } else null
    }

}
