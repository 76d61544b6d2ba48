/*
 * Three states a tree node's checkbox shows, from none to all.
 */
package checkstate

/** 树节点的勾选状态：未选、部分子节点已选、已选 */
enum class CheckStatus {
    UNCHECKED, PART_CHECKED, CHECKED
}
