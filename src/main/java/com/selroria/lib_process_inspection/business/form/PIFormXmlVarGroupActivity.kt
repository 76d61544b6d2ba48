/*
 * Edits a variable-length list of values, one row per value, and returns them to the caller. The
 * @Autowired fields carry the launch arguments: the title, a hint text, the minimum count, the
 * input type, the initial value and a pattern, and the adapter is built from these. The adapter's
 * data and its valueArray are kept parallel by index. Done joins the non-blank values with commas
 * and finishes with RESULT_OK and "resultVal". Clear blanks every entry but keeps the rows. The
 * button group hides while the soft keyboard is open.
 */
package com.selroria.lib_process_inspection.business.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.KeyboardUtils
import com.selroria.lib_basic.base.activity.BaseDBActivity
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.databinding.ActivityPiFormXmlVarGroupBinding
import app.extensions.gone
import app.extensions.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("NotifyDataSetChanged")
class PIFormXmlVarGroupActivity : BaseDBActivity<ActivityPiFormXmlVarGroupBinding>() {
    @Autowired
    lateinit var name: String

    @Autowired
    lateinit var tip: String

    @Autowired
    @JvmField
    var limit: Int = 0

    @Autowired
    lateinit var inputType: String

    @Autowired
    lateinit var value: String

    @Autowired
    lateinit var regExp: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.topBarXmlVarGroup.titleTv.text = name
        binding.adapter = formXmlVarGroupAdapter
        // Turns literal backslash-n sequences in the tip into real line breaks.
        binding.referenceValue = tip.replace("\\n", "\n")
        binding.btnDone.setOnClickListener {
            // Blank rows don't count: with limit 2, ["a", "", "b"] passes with two values.
            val validValueArray = formXmlVarGroupAdapter.valueArray.filter { it.isNotBlank() }
            if (validValueArray.size < limit) {
                showToast("至少输入${limit}个变量")
                return@setOnClickListener
            }
            // ["a","b"] builds "a,b," and dropLast gives "a,b". An empty list leaves "", which
            // all() accepts vacuously.
            var value = ""
            validValueArray.forEach { value += it + "," }
            if (value.all { it == ',' }) {
                value = ""
            } else if (value.contains(",")) {
                value = value.dropLast(1)
            }
            val data = Intent().apply {
                putExtra("resultVal", value)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        binding.btnClear.setOnClickListener {
            // Blanks the entries in place so the row count and index alignment stay the same.
            for (i in formXmlVarGroupAdapter.valueArray.indices) {
                formXmlVarGroupAdapter.valueArray[i] = ""
            }
            formXmlVarGroupAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pi_form_xml_var_group
    }

    override fun shouldHideKeyboard(): Boolean = false

    override fun registerSoftInputChangedListener(): KeyboardUtils.OnSoftInputChangedListener {
        // A positive height means the keyboard is shown. When it closes, the buttons reappear
        // after a 100 ms delay.
        return KeyboardUtils.OnSoftInputChangedListener { height ->
            if (height > 0) {
                binding.groupBtn.gone()
            } else {
                lifecycleScope.launch {
                    delay(100L)
                    binding.groupBtn.visible()
                }
            }
        }
    }

    /**
     * Lazy, so it is built on first use in onCreate, where it is bound, and reads the launch
     * arguments then.
     */
    private val formXmlVarGroupAdapter by lazy {
        PIFormXmlVarGroupAdapter(value, limit, inputType, regExp).apply {
            // 点击事件
            addChildClickViewIds(R.id.iv_add, R.id.iv_delete)
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_add -> {
                        // Adds to both the adapter data and valueArray so that row positions keep
                        // matching value indices.
                        addData("")
                        valueArray.add("")
                        binding.rvXmlVarGroup.smoothScrollToPosition(data.lastIndex)
                    }
                    R.id.iv_delete -> {
                        // Removes from both lists at the same position to keep them aligned.
                        removeAt(position)
                        valueArray.removeAt(position)
                    }
                }
                // Redraws every row after each add or delete.
                notifyDataSetChanged()
            }
        }
    }

}
