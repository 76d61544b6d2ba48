/*
 * Parses a field's raw value text into cells for a table whose column titles are joined by @@, and
 * into per-row input strings chosen by vartype. splitValues is the shared tokenizer, and the regex
 * helpers color or reject values that fail a full-match pattern.
 */
package app.inspection

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.selroria.lib_process_inspection.R
import java.util.regex.Pattern
import kotlin.math.ceil

/**
 * 拆分value值
 *
 */
fun splitValues(text: String): List<String> {
    if (text.isBlank()) {
        return emptyList()
    }

    val trimText = text.trim()
    // This test uses the untrimmed text, and text with no separator is returned untrimmed as one
    // item.
    if (!text.contains(";") && !text.contains(",")) {
        return listOf(text)
    }

    // Semicolons take priority, and one blank trailing piece, as in a;b;, is dropped.
    var splitValues = trimText.split(";").toMutableList().removeBlankTail()
    // 如果分号分割之后只有一个元素，再使用逗号分割。
    if (splitValues.size == 1 && splitValues[0].contains(",")) {
        splitValues = splitValues[0].split(",").toMutableList().removeBlankTail()
    }
    return splitValues
}

/**
 * Removes at most one blank element from the end and returns the same list.
 */
private fun MutableList<String>.removeBlankTail(): MutableList<String> {
    if (lastOrNull()?.isBlank() == true) {
        removeAt(lastIndex)
    }
    return this
}

/**
 * 根据vartitles的数量和value的数量计算出一共需要的行数
 *
 */
fun countRows(vartitles: String?, value: String?): Int {
    if (vartitles.isNullOrBlank()) {
        return 1
    }
    val titles = vartitles.split("@@")
    val values = splitValues(value ?: "")
    // The extra row holds the titles; for example, 2 titles and 5 values give ceil(2.5)+1 = 4.
    return ceil(values.size.toDouble() / titles.size).toInt() + 1
}

/**
 * 根据vartitle字段解析出所有的单元格的值
 *
 */
fun buildRowValues(vartitles: String?, value: String?): List<String> {
    val values = splitValues(value ?: "")
    if (vartitles.isNullOrBlank()) {
        return values
    }

    val allValues = mutableListOf<String>()
    val titles = vartitles.split("@@")
    val rows = countRows(vartitles, value)
    // The output is column-major, with blanks for missing cells; for example, titles A@@B and
    // values 1,2,3 give A,1,3,B,2 and then an empty string.
    for ((index, title) in titles.withIndex()) {
        allValues.add(title)
        for (row in 0 until rows - 1) {
            val valueIndex = titles.size * row + index
            allValues.add(if (valueIndex >= values.size) "" else values[valueIndex])
        }
    }
    return allValues
}

/**
 * 根据vartype类型，获取每个编辑框中的值
 *
 */
fun buildInputValues(vartype: String, vartitles: String?, value: String?): List<String> = when (vartype) {
    "2", "7" -> {
        // A blank value becomes a single empty input.
        if (value.isNullOrBlank()) listOf("") else listOf(value)
    }

    "3" -> {
        if (value.isNullOrBlank()) {
            listOf("")
        } else if (value.contains(",") && !vartitles.isNullOrBlank()) {
            val values = mutableListOf<String>()
            val titles = vartitles.split("@@")
            val datas = splitValues(value)
            // Each row is rebuilt with commas and short rows are padded; for example, titles A@@B
            // and values 1,2,3 give '1,2' and '3,'.
            val rows = ceil(datas.size.toDouble() / titles.size).toInt()
            for (row in 0 until rows) {
                var item = ""
                for (index in titles.indices) {
                    val valueIndex = titles.size * row + index
                    item += (if (valueIndex >= datas.size) "" else datas[valueIndex]) + ','
                }
                values.add(item.dropLast(1))
            }
            values
        } else {
            listOf(value)
        }
    }

    else -> {
        // Any other type yields no inputs.
        mutableListOf()
    }
}

/**
 * @return inputType为"number"时返回2，否则返回1
 *
 */
fun inputTypeCode(inputType: String?): Int = if (inputType == "number") {
    2
} else {
    1
}

/**
 * 根据正则判断文字颜色
 *
 */
fun applyRegexColor(editText: EditText, regExp: String?, value: String?) {
    // A blank value or pattern leaves the text color unchanged.
    if (value.isNullOrBlank() || regExp.isNullOrBlank()) {
        return
    }

    //正则不通过，飘红色文字
    editText.setTextColor(
        if (!Pattern.matches(regExp, value)) {
            ContextCompat.getColor(editText.context, R.color.hint_red)
        } else {
            ContextCompat.getColor(editText.context, R.color.text_normal_color)
        }
    )
}

/**
 * 正则校验
 * @return 正则校验是否通过
 *
 */
fun validateRegex(context: Context, regExp: String?, value: String?): Boolean {
    // A blank value or pattern passes without a toast.
    if (value.isNullOrBlank() || regExp.isNullOrBlank()) {
        return true
    }

    if (!Pattern.matches(regExp, value)) {
        //提示未通过
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
            .setBgColor(ContextCompat.getColor(context, R.color.main_color)).setTextColor(Color.WHITE)
            .show("不符合参考值")
        return false
    }
    return true
}
