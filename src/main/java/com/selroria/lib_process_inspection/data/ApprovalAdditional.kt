/*
 * Nullable scene picture and video lists plus the supervisor's actual arrival time.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class ApprovalAdditional(

    var scenePictures:List<AddMediaInfo>? = null,

    var sceneVideos:List<AddMediaInfo>? = null,

    var supervisorActualArriveDate:Long? = null

)
