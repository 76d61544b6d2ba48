/*
 * Holds a mutable list of ids to delete; the list itself may be null.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class DeleteRewardOrPunishmentParam(
    var ids:MutableList<String>?=null
){

}
