/*
 * Renders a PersonTree node tree in a single row layout and styles each row by its depth and type.
 * Person rows are highlighted with the current keyword. Setting keyword goes through
 * KeywordDelegate, which calls notifyDataSetChanged, so every visible row rebinds against the new
 * term.
 */
package app.attachment2

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.dpToPxInt
import app.ui.extensions.setHtmlText
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.PersonTree

/**
 * <pre>
 *     desc   : 选择人员信息列表适配器
 * </pre>
 */
@SuppressLint("NotifyDataSetChanged")
class PersonTreeAdapter(data: MutableList<BaseNode>? = null) :
    BaseNodeAdapter(data) {
    /**
     * The delegate starts with an empty keyword and keeps this adapter so it can trigger the
     * refresh.
     */
    private val keywordDelegate = KeywordDelegate("", this)

    /**
     * Any assignment redraws the whole list, even one that repeats the current value.
     */
    var keyword: String by keywordDelegate

    init {
        addNodeProvider(TreeNodeProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return 1
    }

    private inner class TreeNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int
            get() = 1
        override val layoutId: Int
            get() = R.layout.rv_choose_operator_item

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            item as PersonTree
            helper.getView<AppCompatTextView>(R.id.tv_choose_operator_item).apply {
                text = item.title
                // Level-0 rows use 15sp fake-bold text on white. Deeper rows use 14sp regular text
                // on the common background colour.
                textSize = if (item.level == 0) 15f else 14f
                paint.isFakeBoldText = (item.level == 0)
                // Indent is 16dp per level, so level 1 text starts at 32dp.
                setPadding(
                    16.dpToPxInt * (item.level + 1),
                    12.dpToPxInt,
                    16.dpToPxInt,
                    12.dpToPxInt
                )
                setBackgroundColor(
                    if (item.level == 0) Color.WHITE else resources.getColor(
                        R.color.common_background_color,
                        null
                    )
                )
                // The start drawable is chosen by item.type, and unknown types get
                // R.drawable.none. The end drawable is the expand arrow, or nothing for nodes
                // without children.
                setCompoundDrawablesWithIntrinsicBounds(
                    when (item.type) {
                        1 -> R.drawable.ic_type_dept
                        2 -> R.drawable.ic_type_part
                        // 部门图标
                        3 -> R.drawable.ic_type_department
                        32 -> R.drawable.ic_type_team
                        4 -> R.drawable.ic_type_port
                        // 人员图标
                        5 -> R.drawable.ic_type_person
                        else -> {
                            R.drawable.none
                        }
                    }, 0,
                    if (item.children.isNullOrEmpty()) 0 else if (item.isExpanded) R.drawable.arrow_up_normal else R.drawable.arrow_down_normal,
                    0
                )
            }.apply {
                // Only type 5 passes its title and the keyword to setHtmlText, which runs after
                // the plain text was set above.
                when (item.type) {
                    // 人员
                    5 -> {
                        helper.setHtmlText(R.id.tv_choose_operator_item, item.title, keyword)
                    }
                }
            }
        }
    }
}
