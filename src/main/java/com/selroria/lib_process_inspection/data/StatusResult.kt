/*
 * Pairs a nullable list of Status entries with a separate nullable totalCount.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class StatusResult(var result: List<Status>?=null, var totalCount: Int ?=null)
