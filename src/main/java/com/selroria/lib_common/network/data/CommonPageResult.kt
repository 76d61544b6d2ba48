package com.selroria.lib_common.network.data

import androidx.annotation.Keep

/**
 * One page of a paged server list: the rows of this page in result, the row count of all pages in
 * totalCount. Either may be missing, so callers fall back to an empty list.
 */
@Keep
data class CommonPageResult<T>(var result: List<T>? = null, var totalCount: Int? = null)
