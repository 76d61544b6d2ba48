package config

import com.selroria.lib_person.bean.ClassificationInfo

/**
 * The classifications the person dashboard offers (施工方 0, 监理方 1, 建设方 3), in picker order.
 * The first entry is the default selection.
 */
object ClassificationProvider {
    private val classifications = listOf(
        ClassificationInfo(0, "施工方"),
        ClassificationInfo(1, "监理方"),
        ClassificationInfo(3, "建设方")
    )

    @JvmStatic
    fun all(): List<ClassificationInfo> = classifications
}
