/*
 * Opens the shared element chooser with a GetPersonPostParam and reads back the chosen PersonPost.
 * A cancelled pick, or a missing result Intent, gives null.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.bean.GetPersonPostParam
import com.selroria.lib_person.bean.PersonPost
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity

class PickPersonPostContract : ActivityResultContract<GetPersonPostParam, PersonPost?>() {

    override fun createIntent(context: Context, input: GetPersonPostParam): Intent {
        return Intent(context, ChooseElementForCreateActivity::class.java).apply {
            // The chooser is shared, so this code is what separates the post pick from the team,
            // craft and other picks.
            putExtra("type", 2003)
            putExtra("personPostParam", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PersonPost? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            // The result is also null when the Intent has no "personPost" extra.
            intent.getParcelableExtra("personPost")
        } else null
    }

}
