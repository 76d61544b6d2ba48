package com.selroria.statistics.entity

import java.io.Serializable

/**
 * One statistic row: a name (key) and its count (value).
 */
class StatisticCommonItem(var key: String? = null, var value: Int? = null) : Serializable
