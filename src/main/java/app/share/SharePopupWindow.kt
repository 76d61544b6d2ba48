/*
 * Shows a full-width, focusable popup that lists share targets in a three-column grid, each entry
 * pairing a drawable resource id with a label. Tapping an item passes its adapter position, which
 * is its index in the given array, to the action callback and then dismisses the popup. Callers
 * therefore map indexes back to targets themselves, and the array order fixes that mapping.
 */
package app.share

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.lib_share.R

@SuppressLint("InflateParams")
class SharePopupWindow(
    context: Context,
    platforms: Array<Pair<Int, String>>,
    action: (Int) -> Unit
) : PopupWindow() {

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popView = inflater.inflate(R.layout.share_platform_popwin, null)
        contentView = popView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A transparent background draws nothing extra, and with isOutsideTouchable it lets
        // touches outside the popup dismiss it.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.SharePopWinAnimation

        val platformRv = popView.findViewById<RecyclerView>(R.id.rv_share_platform)
        platformRv.layoutManager = GridLayoutManager(context, 3)
        val platformAdapter = PlatformAdapter(R.layout.share_platform_recycle_item, platforms)
        platformAdapter.setOnItemClickListener { _, _, position ->
            action(position)
            dismiss()
        }

        platformRv.adapter = platformAdapter
    }

    inner class PlatformAdapter(
        layoutResId: Int,
        platforms: Array<Pair<Int, String>>
    ) : BaseQuickAdapter<Pair<Int, String>, BaseViewHolder>(layoutResId, platforms.toList()) {

        override fun convert(helper: BaseViewHolder, item: Pair<Int, String>) {
            val tvPlatform = helper.getView<TextView>(R.id.tv_share_platform_name)
            tvPlatform.text = item.second
            // Resource ids go left, top, right, bottom, so the icon sits above the label, and 0
            // leaves the other sides empty.
            tvPlatform.setCompoundDrawablesWithIntrinsicBounds(0, item.first, 0, 0)
        }
    }
}
