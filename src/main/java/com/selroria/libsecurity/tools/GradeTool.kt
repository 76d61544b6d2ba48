/*
 * Maps numeric grade results and standard types to display labels and colors, formats scores,
 * detects changes between two deduction maps, and lists section titles per standard. Type
 * TYPE_GRADE_TEMP_CJJT275_2018 uses a two-level result scale, and every other type, null included,
 * uses three levels. All members sit in the companion object, so callers use them without an
 * instance.
 */
package com.selroria.libsecurity.tools

import android.graphics.Color
import java.math.BigDecimal
import java.util.HashMap

class GradeTool {

  companion object {

    /**
     * Under the 2018 standard, 1 is pass and 2 is fail. Otherwise 1 is excellent, 2 pass and 3
     * fail. Any other value, or null, gives an empty string.
     */
    fun formatResultStr(result: Int?, type: Int?): String {
      return when {
        type == TYPE_GRADE_TEMP_CJJT275_2018 -> {
          when {
            result == 1 -> "合格"
            result == 2 -> "不合格"
            else -> ""
          }
        }
        else -> {
          when {
            result == 1 -> "优良"
            result == 2 -> "合格"
            result == 3 -> "不合格"
            else -> ""
          }
        }
      }
    }

    /**
     * Only the fail value of each scale gets the highlight color: 2 for the 2018 standard, 3 for
     * the others.
     */
    fun formatResultColor(result: Int?, type: Int?): Int {
      return when {
        type == TYPE_GRADE_TEMP_CJJT275_2018 -> {
          if (result == 2) Color.parseColor("#fc3f1a") else Color.parseColor("#333333")
        }
        else -> {
          if (result == 3) Color.parseColor("#fc3f1a") else Color.parseColor("#333333")
        }
      }
    }

    /**
     * Truncates to two decimals rather than rounding, then drops trailing zeros. For example,
     * 3.456 gives "3.45", 2.50 gives "2.5" and 100.0 gives "100". Null and 0.0 both give "0".
     */
    fun formatScore(score: Double?): String {
      return if (score == null || score == 0.0) "0" else BigDecimal(score.toString()).setScale(
        2,
        BigDecimal.ROUND_DOWN
      ).stripTrailingZeros().toPlainString()
    }

    /**
     * Equal sizes plus every new key being present in oldMap means the key sets match, so only the
     * values still need comparing. For example, {a=2.0} against {a=3.0} returns true.
     */
    fun checkDeductScoreModified(oldMap: HashMap<String, Double>, newMap: HashMap<String, Double>): Boolean {
      if (oldMap.size != newMap.size) {
        return true
      }
      if (newMap.isEmpty()) {
        return false
      }
      newMap.forEach {
        if (oldMap.containsKey(it.key)) {
          if (it.value != oldMap[it.key]) {
            return true
          }
        } else {
          return true
        }
      }
      return false
    }


    /**
     * 新旧规范
     */
    const val TYPE_GRADE_TEMP_JGJ59_2011 = 1 //"JGJ59-2011"
    const val TYPE_GRADE_TEMP_CJJT275_2018 = 2 //CJJT275-2018

    /**
     * 当前正在编辑的“新建”模板
     */
    var creatingTempType: Int? = null

    /**
     * 模板的一级标题
     */
    fun getGradeTypeTitles(type: Int?): List<String> {
      // The "\n" inside titles forces line breaks in the labels. Type 2 gets six sections, and any
      // other type gets three.
      return when {
        type == TYPE_GRADE_TEMP_CJJT275_2018 -> listOf("日常检查", "地基基础工程", "脚手架与\n作业平台工程", "模板工程及\n支撑系统", "地下暗挖与\n顶管工程", "起重吊装工程")
        else -> listOf("日常检查", "脚手架检查", "机械检查")
      }
    }
  }

}
