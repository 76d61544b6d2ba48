/*
 * Shows a flat node tree of PersonSectionTree items through one provider that is registered at
 * construction. Each row is indented by its depth, and an arrow shows whether the node has
 * children and whether it is expanded.
 */
package app.attachment2

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.dpToPxInt
import app.extensions.gone
import app.extensions.visible
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.PersonSectionTree

/**
 *
 * <pre>
 *     desc   : 人员选择的部门树列表适配器
 * </pre>
 */
class PersonSectionAdapter(
    data: MutableList<BaseNode>? = null
) : BaseNodeAdapter(data) {
    /**
     * The provider must be registered before binding. Its itemViewType of 1 matches the type that
     * getItemType returns for every position.
     */
    init {
        addNodeProvider(SectionNodeProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return 1
    }

    private inner class SectionNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int
            get() = 1
        override val layoutId: Int
            get() = R.layout.rv_choose_person_section_item

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            // The cast throws ClassCastException if the data holds a node of any other class.
            item as PersonSectionTree
            helper.getView<AppCompatTextView>(R.id.tv_choose_person_section_item).apply {
                text = item.personSection?.orgName
                // Left padding grows by 16dp per level, so level 0 starts at 16dp and level 2 at
                // 48dp.
                setPadding(
                    16.dpToPxInt * (item.level + 1),
                    12.dpToPxInt,
                    16.dpToPxInt,
                    12.dpToPxInt
                )
            }.apply {
                helper.getView<AppCompatImageView>(R.id.iv_choose_person_section_item).apply {
                    // Nodes with null or empty children hide the arrow. Expanded nodes show the up
                    // arrow and collapsed nodes the down arrow.
                    val res =
                        if (item.children.isNullOrEmpty()) 0 else if (item.isExpanded) R.drawable.arrow_up_normal else R.drawable.arrow_down_normal
                    // 0 marks "no icon" here, so setImageResource is only reached with a real
                    // drawable.
                    if (res == 0) gone() else {
                        visible()
                        setImageResource(res)
                    }
                }
            }
        }
    }
}
