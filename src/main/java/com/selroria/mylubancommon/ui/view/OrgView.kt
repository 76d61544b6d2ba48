/*
 * Shows the cached org tree one level at a time, with a breadcrumb bar that starts at the current
 * enterprise name. Tapping a row either opens that node or reports it to the selection listener.
 * Opening a node shows its own children and pushes a breadcrumb, while picking a breadcrumb
 * reloads that level from OrgTreeCache by its id. The top level is rebuilt from the cache on each
 * read and can include the root org itself.
 */
package com.selroria.mylubancommon.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import breadcrumb.BreadcrumbItem
import app.cache.OrgTreeCache
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.cache.OrgInfo
import com.selroria.mylubancommon.databinding.ViewOrgBinding
import app.session.UserSession
import util.CollectionUtils

class OrgView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding: ViewOrgBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_org,
            this,
            true
        )

    /**
     * Starts as a no-op, so a selection made before a listener is set is simply dropped.
     */
    private var orgItemSelectedListener: ((OrgInfo) -> Unit) = { }

    /**
     * Read only by rootNodeList; setRootNodeVisible both changes it and reloads the list.
     */
    private var rootNodeVisible = false

    /**
     * Built on first use, which happens while init wires up the view, with no thread guard. Its
     * first data is whatever rootNodeList gives at that moment.
     */
    private val orgAdapter by lazy(LazyThreadSafetyMode.NONE) {
        OrgAdapter(rootNodeList).apply {

            this.setOnItemClickListener { adapter, _, position ->
                val orgItem = adapter.getItem(position) as OrgInfo
                // Type 1 nodes open their children instead of being selected
                if (orgItem.type == 1) {
                    navigateToOrg(orgItem)
                } else {
                    orgItemSelectedListener(orgItem)
                }
            }

            // The arrow needs its own click id so that tapping it always opens the node, whatever
            // its type, while a tap elsewhere on the row goes through the type check above.
            addChildClickViewIds(R.id.iv_org_view_next)

            setOnItemChildClickListener { adapter, _, position ->
                val orgItem = adapter.getItem(position) as OrgInfo
                navigateToOrg(orgItem)
            }
        }
    }

    private fun navigateToOrg(orgItem: OrgInfo) {
        // The breadcrumb keeps the node's id, so returning to this level later reloads its
        // children from OrgTreeCache by that id rather than from this node's own list.
        orgAdapter.setNewInstance(orgItem.children)
        binding.navigateOrgView.push(
            BreadcrumbItem(
                orgItem.name,
                orgItem.id
            )
        )
    }

    /**
     * 初始化控件
     */
    init {
        binding.navigateOrgView
            .setRootText(UserSession.instance().currentEnterpriseName)
            .setOnItemSelected {
                // A null item means the root text was picked, so the top-level list is rebuilt.
                if (it == null) {
                    orgAdapter.setNewInstance(rootNodeList)
                } else {
                    val childrenList = OrgTreeCache.childrenByParentId[it.id]
                    orgAdapter.setNewInstance(childrenList)
                }
            }
            .refresh()
        binding.adapter = orgAdapter
    }

    fun setOnOrgItemSelectedListener(listener: (OrgInfo) -> Unit) {
        orgItemSelectedListener = listener
    }

    /**
     * With root R holding children A and B, this gives [A, B] when the root is hidden and [R, A,
     * B] when it is shown. Shown with no root org it gives only the children; shown with no
     * children it gives [R].
     */
    private val rootNodeList: MutableList<OrgInfo>?
        get() {
            val tempChildrenList =
                OrgTreeCache.childrenByParentId[OrgTreeCache.rootOrg?.id]

            if (!rootNodeVisible) {
                return tempChildrenList
            } else {
                val rootOrgList = mutableListOf<OrgInfo>()
                if (OrgTreeCache.rootOrg != null) {
                    rootOrgList.add(OrgTreeCache.rootOrg!!)
                }
                if (!CollectionUtils.isEmpty(tempChildrenList)) {
                    rootOrgList.addAll(tempChildrenList!!)
                }

                return rootOrgList
            }
        }

    fun setRootNodeVisible(visible: Boolean) {
        this.rootNodeVisible = visible
        // Reloads at once so the new setting shows without further navigation.
        orgAdapter.setNewInstance(rootNodeList)
    }

    inner class OrgAdapter(data: MutableList<OrgInfo>?) :
        BaseQuickAdapter<OrgInfo, BaseViewHolder>(R.layout.rv_org_view_item, data) {
        override fun convert(holder: BaseViewHolder, item: OrgInfo) {
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_org_view_name)?.apply {
                this.text = item.name
                // An unknown type maps to 0, which Android treats as no left drawable.
                this.setCompoundDrawablesWithIntrinsicBounds(iconForType(item.type), 0, 0, 0)
            }

            // The "next" arrow is hidden for type 0 nodes and nodes without children
            holder.setGone(
                R.id.iv_org_view_next,
                item.type == 0 || item.children.isNullOrEmpty()
            )
        }

        private fun iconForType(type: Int): Int {
            return when (type) {
                4 -> R.drawable.ic_org_section
                3 -> R.drawable.ic_org_jijian
                2 -> R.drawable.ic_org_fangjian
                1 -> R.drawable.ic_org_company
                0 -> R.drawable.ic_org_enterprise
                else -> 0
            }
        }
    }
}
