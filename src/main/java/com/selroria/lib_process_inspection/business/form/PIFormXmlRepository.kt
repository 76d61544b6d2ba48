/*
 * Wraps the PIApi calls that load procedure details and load or save form content. The three calls
 * that return a value unwrap the response's data and turn missing or unusable data into a
 * ServerErrorException carrying the same message. The batch-save and edit calls build their
 * request bodies from nullable form objects and return nothing, ignoring the response.
 */
package com.selroria.lib_process_inspection.business.form

import com.selroria.lib_basic.network.exception.ServerErrorException
import com.selroria.lib_process_inspection.api.PIApi
import com.selroria.lib_process_inspection.data.BatchSaveFormItem
import com.selroria.lib_process_inspection.data.EditFormParam
import com.selroria.lib_process_inspection.data.FormInfo
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.ProcedureFormResponse
import com.selroria.lib_process_inspection.data.SaveFormParam

class PIFormXmlRepository(private val piApi: PIApi) {

    /**
     * A single-id list is requested and null entries are dropped. Null data becomes an empty list,
     * so it fails the size check and throws instead of reaching list[0].
     */
    suspend fun getProcedureDetail(procedureId: String): ProcedureDetail {
        val list = piApi.getProcedureDetail(listOf(procedureId)).data?.filterNotNull() ?: emptyList()
        // exactly one detail is expected for a single procedure id
        if (list.size != 1) {
            throw ServerErrorException("服务器连接失败，请稍候再试")
        }
        return list[0]
    }

    /**
     * Returns the string the server puts in data. A null value and a blank value such as "  " both
     * end in the exception.
     */
    suspend fun saveFormByPiId(rentaTroId: String, content: String): String {
        val saveFormParam = SaveFormParam(content = content)
        val result = piApi.saveFormByPiId(rentaTroId, saveFormParam)
        return result.data?.takeIf { it.isNotBlank() }
            ?: throw ServerErrorException("服务器连接失败，请稍候再试")
    }

    /**
     * Throws when either the response data or its content is null. It does not check for blank
     * content.
     */
    suspend fun getForm(detailId: String): String {
        val result = piApi.getForm(detailId)
        return result.data?.content ?: throw ServerErrorException("服务器连接失败，请稍候再试")
    }

    suspend fun batchSaveFormByPiId(piId: String, xmlForm: ProcedureFormResponse?, xmlJson: String?) {
        // Always a one-element list. A null xmlForm still sends the item, with xmlJson as content
        // and every form field null.
        val batchSaveParam = listOf(
            BatchSaveFormItem(
                content = xmlJson,
                centerProcedureFormId = xmlForm?.id,
                centerProcedureFormName = xmlForm?.name,
                advancedFormTemplateId = xmlForm?.formTemplateId,
                advancedFormName = xmlForm?.relationFormName,
            )
        )
        piApi.batchSaveFormByPiId(piId, batchSaveParam)
    }

    suspend fun editFormByPiId(piId: String, xmlForm: FormInfo?, xmlJson: String?) {
        // If xmlForm or its detail is null, the id is sent as null.
        piApi.editFormByPiId(piId, EditFormParam(xmlJson, xmlForm?.detail?.id))
    }
}
