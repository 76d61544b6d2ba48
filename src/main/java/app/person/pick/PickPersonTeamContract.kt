/*
 * Opens the shared element chooser with a GetPersonTeamParam and returns the PersonTeam the user
 * picked. A cancelled pick or an absent Intent gives null.
 */
package app.person.pick

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.lib_person.bean.GetPersonTeamParam
import com.selroria.lib_person.bean.PersonTeam
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity

class PickPersonTeamContract : ActivityResultContract<GetPersonTeamParam, PersonTeam?>() {

    override fun createIntent(context: Context, input: GetPersonTeamParam): Intent {
        return Intent(context, ChooseElementForCreateActivity::class.java).apply {
            // 2004 sets the team pick apart from the other codes sent to the same chooser.
            putExtra("type", 2004)
            putExtra("personTeamParam", input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PersonTeam? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            // The result is also null if the result Intent lacks the "personTeam" extra.
            intent.getParcelableExtra("personTeam")
        } else null
    }

}
