package convert

/**
 * The craftType the craft list (GetPersonCraftParam) is queried with, taken from the person's
 * extended type (PersonInfo.typeExt): crafts are kept per extended person type. A person without
 * one asks with 0, as the query needs a number.
 */
fun craftTypeOf(typeExt: Int?): Int = typeExt ?: 0
