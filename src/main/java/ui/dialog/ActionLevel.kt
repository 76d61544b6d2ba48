/*
 * Weight of an action; ActionSheetDialog maps each level to a text color.
 */
package ui.dialog

enum class ActionLevel {
    NORMAL,
    DANGEROUS,
    MINOR,
}
