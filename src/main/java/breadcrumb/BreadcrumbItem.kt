package breadcrumb

/**
 * 面包屑导航中的一级：显示的标题和该级节点的 id。
 */
data class BreadcrumbItem(val title: String?, val id: String?)
