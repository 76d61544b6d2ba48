/*
 * Tells the chooser and the grid adapter which media kind applies.
 */
package app.media2

enum class ChooseType {
  IMAGE, VIDEO
}
