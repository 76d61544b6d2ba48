/*
 * Holds the person-type summary, the area and type breakdowns, and two score-ranking lists. Every
 * field is nullable and defaults to null, so missing parts stay null.
 */
package com.selroria.lib_person.bean

import androidx.annotation.Keep

@Keep
data class MainBean(
    var personTypeSummary: List<KV>? = null,
    /**当月违规分布情况 */
    var scoreMinusSummaryByArea: List<KV>? = null,
    var scoreMinusSummaryByType: List<KV>? = null,
    /**当月扣分排名 */
    var scoreRankRet: List<ScoreRankRet>? = null,
    /**累计扣分排名 */
    var scoreEndRankRet: List<ScoreRankRet>? = null,
)
