package loading

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R

/**
 * Shows a LoadingItem row ("加载中...") in the PI trees, under item type 10000.
 */
class LoadingProvider : BaseNodeProvider() {
    override val itemViewType: Int = 10000

    override val layoutId: Int = R.layout.rv_tree_loading_pi1

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
    }
}
