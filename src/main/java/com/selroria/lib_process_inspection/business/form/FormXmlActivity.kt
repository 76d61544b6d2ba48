/*
 * Shows an inspection form built from XML data held in FormXmlViewModel, lets the user edit it,
 * and saves it. After a save, it decides what happens next from initParam.sourcePage. onCreate
 * first binds the adapter and buttons, then subscribes to the view model's LiveData, and only then
 * asks for a load if no list is cached. For source pages 1 and 2, initParam.xmlInfoList is a queue
 * of forms. Each save reopens the form route with the first entry dropped, and the save button
 * label counts progress through that queue.
 */
package com.selroria.lib_process_inspection.business.form

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.extensions.gone
import app.extensions.routerAndFinish
import app.extensions.visible
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.KeyboardUtils
import com.selroria.lib_basic.base.activity.BaseActivity
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.PIFJFormXmlInitParam
import com.selroria.lib_process_inspection.databinding.FjFormXmlActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.picker.PicSelectData
import app.selection.CurrentSelection

@AndroidEntryPoint
class FormXmlActivity : Hilt_FormXmlActivity<FjFormXmlActivityBinding>() {
    @Autowired
    lateinit var initParam: PIFJFormXmlInitParam

    private val fillInspectDataViewModel: FormXmlViewModel by viewModels()

    /**
     * Built lazily on first use in onCreate. It receives isSaveEnabled once, when it is
     * constructed.
     */
    private val listAdapter by lazy {
        PIFormXmlAdapter(isSaveEnabled).apply {
            addChildClickViewIds(
                R.id.tv_date,
                R.id.llyt_img,
                R.id.iv_option_arrow,
                R.id.tv_tip
            )
            setOnItemChildClickListener { _, _, _ ->
            }
            onItemEditTextChangedListener = ItemEditTextChangedListener(this@FormXmlActivity)
        }
    }

    // Source page 5 opens the form read-only
    private val isSaveEnabled
        get() = initParam.sourcePage != 5

    /**
     * A positive keyboard height hides the save button. Any other value schedules it to show
     * again.
     */
    override fun registerSoftInputChangedListener(): KeyboardUtils.OnSoftInputChangedListener {
        return KeyboardUtils.OnSoftInputChangedListener {
            if (it > 0) {
                binding.btnSave.gone()
            } else {
                // Show the save button again once the keyboard has closed
                lifecycleScope.launch {
                    // Waits 100 ms before showing the button again. In read-only mode the button
                    // stays hidden even after the keyboard closes.
                    delay(100L)
                    if (isSaveEnabled) {
                        binding.btnSave.visible()
                    }
                }
            }
        }
    }

    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.activity_pi_fj_form_xml

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.run {
            inspectionAdapter = listAdapter
            isSaveEnabled = this@FormXmlActivity.isSaveEnabled
            saveBtnText = handleSaveBtnText()
            topBarFjFormXml.titleTv.text = initParam.formName
            // Retry reloads with the same procedureId and xmlContent as the first load, so it uses
            // whatever initParam holds at that moment.
            statusView.setOnRetryListener {
                fillInspectDataViewModel.initData(
                    initParam.procedureId,
                    initParam.xmlContent
                )
            }
            btnSave.setOnClickListener {
                //保存数据前校验数据
                if (!fillInspectDataViewModel.verifyFillData()) return@setOnClickListener
                // The result arrives asynchronously through saveFormResult, not as a return value.
                fillInspectDataViewModel.saveForm(initParam.rentaTroId, initParam)
            }
        }

        fillInspectDataViewModel.run {
            toastText.observe(this@FormXmlActivity, this@FormXmlActivity::showToast)
            importantToastText.observe(
                this@FormXmlActivity,
                this@FormXmlActivity::showImportantToast
            )
            listError.observe(this@FormXmlActivity) { error: String ->
                binding.statusView.showError(error)
            }
            loadingWithText.observe(this@FormXmlActivity) { pair: Pair<Boolean, String?> ->
                if (pair.first) {
                    // Uses a default message when none is given. Cancelling the busy indicator
                    // cancels the view model's loading jobs.
                    showBusyIndicator(msg = pair.second ?: "加载中...", listener = {
                        cancelLoadingJobs()
                    })
                } else {
                    dismissBusyIndicator()
                }
            }
            xmlDataList.observe(this@FormXmlActivity) {
                binding.statusView.showContent()
                listAdapter.setList(it)
            }
            // Replaces the form queue. Because xmlCount is set to the queue size, the label index
            // restarts at 1; for example, 3 forms give 1/3. procedureId is cleared, so a later
            // retry passes null.
            xmlForms.observe(this@FormXmlActivity) {
                initParam.xmlInfoList = it
                initParam.xmlCount = it.size
                initParam.templateXmlInfo = it[0]
                initParam.procedureId = null
                binding.topBarFjFormXml.titleTv.text = it[0].name
                binding.saveBtnText = handleSaveBtnText()
            }
            picSelectUpdateData.observe(this@FormXmlActivity) { it ->
                listAdapter.updateImageChildItem(it)
            }
            saveFormResult.observe(this@FormXmlActivity) { procedureInspectionId ->
                when (initParam.sourcePage) {
                    1,
                    2 -> {
                        // Continue with the next form, if any
                        val unConfirmXmlForms = initParam.xmlInfoList.drop(1)
                        if (unConfirmXmlForms.isEmpty()) {
                            finish()
                        } else {
                            routerAndFinish("/process_inspection/PIFJFormXmlActivity") {
                                initParam.xmlInfoList = unConfirmXmlForms
                                initParam.templateXmlInfo = unConfirmXmlForms[0]
                                withParcelable("initParam", initParam)
                            }
                        }
                    }
                    // Sources 3 and 4 both flag the detail for refresh and then close. Any other
                    // source page does nothing after a save.
                    3 -> {
                        CurrentSelection.setDetailNeedRefresh(true)
                        finish()
                    }
                    4 -> {
                        CurrentSelection.setDetailNeedRefresh(true)
                        finish()
                    }
                }
            }
        }
        // Skips the load when the view model already holds a list, as it does after the activity
        // is recreated, since viewModels() keeps it alive.
        if (fillInspectDataViewModel.xmlDataList.value == null) {
            fillInspectDataViewModel.initData(initParam.procedureId, initParam.xmlContent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fillInspectDataViewModel.run {
            onActivityResult(requestCode, resultCode, data)
        }
        // The same result is forwarded to both the view model and the adapter.
        listAdapter.onActivityResult(requestCode, resultCode, data)
    }


    fun savePicData(picSelectData: PicSelectData) {
        fillInspectDataViewModel.saveSelectPicData(picSelectData)
    }

    private fun handleSaveBtnText(): String {
        // Position of the current form within the queue. For example, xmlCount 3 with 2 forms left
        // gives 2. The last form has size 1 and gets the save label, showing 3/3.
        val index = (initParam.xmlCount - initParam.xmlInfoList.size + 1)
        return when (initParam.sourcePage) {
            1,
            2 -> {
                if (initParam.xmlInfoList.size == 1) {
                    "保存（$index/${initParam.xmlCount}）"
                } else {
                    "下一张（$index/${initParam.xmlCount}）"
                }
            }
            else -> "保存"
        }
    }
}
