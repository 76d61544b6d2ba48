/*
 * Launches the shared element chooser with the current type as an Int and returns the chosen
 * PersonType, or null on cancel. Callers can pass an Int straight to createTypeIntent.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.bean.PersonType
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity

class PickPersonTypeContract : ActivityResultContract<Any?, PersonType?>() {

    override fun createIntent(context: Context, input: Any?): Intent {
        // The input must be a non-null Number, or the cast throws. A Long or Double is narrowed,
        // so 3.9 becomes 3.
        return createTypeIntent(context, (input as Number).toInt())
    }

    // The "personType" key carries the current type in and the chosen type back out
    fun createTypeIntent(context: Context, input: Int): Intent {
        return Intent(context, ChooseElementForCreateActivity::class.java).apply {
            putExtra("type", 2001)
            putExtra("personType", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PersonType? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getParcelableExtra("personType")
        } else null
    }

}
