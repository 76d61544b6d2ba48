/*
 * Turns the Flutter initial route into the method name sent to Dart in InitParam.
 */
package com.selroria.lib_common.flutter

object FlutterRouteMapper {
    fun routeToMethodName(flutterRouter: String?) : String {
        // A null or unlisted route falls to else and yields "".
        return when(flutterRouter) {
            "personDetail" -> "personDetail"
            "personalInformation" -> "loadPersonalInfo"
            "safetyExamination" -> "loadSafeExam"
            "educationalExamination" -> "loadExamPage"
            "workBaseView" -> "loadWorkStand"
            else -> ""

        }
    }
}
