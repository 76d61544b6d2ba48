package loading

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * The placeholder child of a tree node whose children are not loaded yet: while a node's only
 * child is a LoadingItem, expanding it fetches the real children.
 */
class LoadingItem : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
