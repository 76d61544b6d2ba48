/*
 * Shows a list of text options in a popup anchored to a TextView and highlights the option equal
 * to the anchor's current text. show() refreshes the highlight, estimates whether the list fits
 * below the anchor to choose between dropping down and opening upward, and dims the host activity
 * window. Any dismissal, whether by choosing an item or by touching outside, restores the window
 * and then runs the supplied dismiss callback. Choosing an item reports its position and text
 * before the popup closes.
 */
package popups

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.dpToPxInt
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_basic.R

/**
 * 弹出菜单
 */
@SuppressLint("InflateParams")
class PopupMenu constructor(
    private val context: Activity,
    private val menus: List<String>,
    onItemClickListener: (position: Int, currentMenu: String) -> Unit,
    onDismissListener: () -> Unit = {},
    contentWidth: Int = 120.dpToPxInt
) : PopupWindow() {

    // Created on first access from init, backed by a copy of the menu list. Each click passes the
    // item to the caller and then dismisses the popup, which runs the dismiss listener set in
    // init.
    private val adapter: MenuAdapter by lazy {
        MenuAdapter(menus.toMutableList()).apply {
            setOnItemClickListener { ada, _, position ->
                val item = ada.getItem(position) as String
                onItemClickListener(position, item)
                dismiss()
            }
        }
    }

    private val recyclerView: RecyclerView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        val view = inflater.inflate(R.layout.pop_win_menu, null)
        contentView = view
        width = contentWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(0x00))         // 设置背景透明
        isOutsideTouchable = true                          // 触摸外部可关闭
        isFocusable = true                                 // 获取焦点
        recyclerView = view.findViewById(R.id.rv_pop_win_menu)
        recyclerView.adapter = adapter

        // Runs on every dismissal path, so the window dimming applied in show() is always undone
        // here.
        setOnDismissListener {
            setWindowAlpha(false)
            onDismissListener()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun show(view: TextView, paddingEnd: Int) {
        adapter.apply {
            setSelectedItem(view.text.toString())
            notifyDataSetChanged()
        }
        // The height is estimated rather than measured, as 36dp per row plus half a row. For
        // example, 3 menus give 3.5 times the pixel value of 36dp.
        val height = ((menus.size + 0.5) * 36.dpToPxInt).toInt()
        val enough = hasEnoughSpace(view, height)
        recyclerView.setBackgroundResource(
            if (enough) R.drawable.pop_win_menu_bg_down else R.drawable.pop_win_menu_bg_up
        )
        // Right-aligns the popup with the anchor, then shifts it further left by paddingEnd. For
        // example, a 360px popup over a 100px anchor with paddingEnd 10 gives an xOff of -270.
        val xOff = -(width - view.width) - paddingEnd
        // showAsDropDown starts at the anchor's bottom, so moving up by the list height plus the
        // anchor height puts the list's bottom at the anchor's top.
        val yOff = if (enough) 0 else -height - view.height
        showAsDropDown(view, xOff, yOff)
        setWindowAlpha(true)
    }

    /**
     * 激活的窗口空间是否足够显示菜单列表
     */
    private fun hasEnoughSpace(
        view: TextView,
        windowHeight: Int
    ): Boolean {
        val outLocation = IntArray(2)
        view.getLocationInWindow(outLocation)
        // Compares ScreenUtils.getScreenHeight() with the anchor's bottom in window coordinates to get the space below
        // it.
        val residueHeight = ScreenUtils.getScreenHeight() - outLocation[1] - view.height
        return residueHeight >= windowHeight
    }

    /**
     * @param alpha 是否调暗窗口
     */
    private fun setWindowAlpha(alpha: Boolean) {
        val lp = context.window.attributes
        // The dim flag and the window alpha change together. While the popup is shown, the whole
        // activity window is faded to 0.4 opacity, and dismissal brings it back to 1.0.
        if (alpha) context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) else context.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        lp.alpha = if (alpha) 0.4f else 1.0f        //0.0-1.0
        context.window.attributes = lp
    }

    /**
     * Adapter for PopupMenu
     */
    private inner class MenuAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.rv_pop_win_menu_item, data) {

        /**
         * Stays null until the first show(), so no row is highlighted before that. Matching in
         * convert uses string equality, so duplicate menu texts are all highlighted.
         */
        private var selectedItem: String? = null

        fun setSelectedItem(item: String) {
            selectedItem = item
        }

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_pop_win_menu_item, item)
                .setTextColor(
                    R.id.tv_pop_win_menu_item,
                    if (selectedItem == item) context.getColor(R.color.main_color) else context.getColor(
                        R.color.text_normal_color
                    )
                )
        }
    }
}
