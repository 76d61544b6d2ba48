package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.selroria.mylubancommon.map.LocationBaseInfo
import com.selroria.mylubancommon.map.MapLocationActivity

/**
 * Opens the map location screen; the result is the place the user confirmed, or null when the
 * screen was left without confirming.
 */
class MapLocationContract : ActivityResultContract<Void?, LocationBaseInfo?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        return Intent(context, MapLocationActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): LocationBaseInfo? {
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getParcelableExtra("locationInfo")
        } else null
    }
}
