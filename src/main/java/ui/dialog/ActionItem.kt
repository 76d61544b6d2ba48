/*
 * Data class, so name and level together give equality and hashing.
 */
package ui.dialog

data class ActionItem(
    val name: String,
    val level: ActionLevel = ActionLevel.NORMAL
) {
    override fun toString(): String = "Action(name=$name, level=$level)"
}
