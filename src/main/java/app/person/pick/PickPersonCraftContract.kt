/*
 * Opens the shared element chooser with a GetPersonCraftParam and returns the PersonCraft the user
 * picked. It returns null when the result is not RESULT_OK or the Intent is missing.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.bean.GetPersonCraftParam
import com.selroria.lib_person.bean.PersonCraft
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity

class PickPersonCraftContract : ActivityResultContract<GetPersonCraftParam, PersonCraft?>() {

    override fun createIntent(context: Context, input: GetPersonCraftParam): Intent {
        return Intent(context, ChooseElementForCreateActivity::class.java).apply {
            // The code 2005 sets this picker apart from the others that open the same chooser.
            putExtra("type", 2005)
            // The parameter object travels as a Parcelable extra under a key of its own.
            putExtra("personCraftParam", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PersonCraft? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getParcelableExtra("personCraft")
        } else null
    }

}
