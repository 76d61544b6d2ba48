/*
 * A screen for editing one value per title. Its fields come from injection, and the adapter is
 * built lazily from them. Done joins the per-title values into one comma-separated string and
 * returns it as "resultVal" with RESULT_OK; Clear empties every value. The button group is hidden
 * while the soft keyboard is up.
 */
package com.selroria.lib_process_inspection.business.form

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import app.extensions.gone
import app.extensions.visible
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.selroria.lib_basic.base.activity.BaseDBActivity
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.databinding.PIFormXmlVarTitleBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("NotifyDataSetChanged")
class PIFormXmlVarTitleActivity : BaseDBActivity<PIFormXmlVarTitleBinding>() {

    lateinit var name : String

    lateinit var tip : String

    lateinit var titles : ArrayList<String>

    lateinit var inputTypes : ArrayList<String>

    lateinit var value : String

    lateinit var regExp : String
    /**
     * Lazy, so the adapter is built on first use in `onCreate`, after the injected fields are
     * filled.
     */
    private val formXmlVarTitleAdapter by lazy {
        PIFormXmlVarTitleAdapter(titles, value, inputTypes, regExp)
    }


    override fun getLayoutId(): Int = R.layout.activity_pi_form_xml_var_title

    override fun shouldHideKeyboard(): Boolean {
        return false
    }

    override fun registerSoftInputChangedListener(): KeyboardUtils.OnSoftInputChangedListener? {
        return KeyboardUtils.OnSoftInputChangedListener {
            // The listener receives the keyboard height, so a value above 0 means the keyboard is
            // showing.
            if (it > 0) {
                // 弹出
                binding.groupBtn.gone()
            } else {
                // The buttons reappear 100 ms after the keyboard closes.
                lifecycleScope.launch {
                    delay(100)
                    binding.groupBtn.visible()
                }

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.topBarXmlVarTitle.titleTv.text = name
        binding.adapter = formXmlVarTitleAdapter
        // Turns literal backslash-n sequences in the tip into real line breaks.
        binding.referenceValue = tip.replace("\\n", "\n")
        binding.btnDone.setOnClickListener {
            // Each title adds its value plus a comma, and a missing entry counts as "". With 3
            // titles and values {0:"a", 2:"c"}, this gives "a,,c,".
            val value = titles.foldIndexed("") { index, acc, title ->
                val curValue = formXmlVarTitleAdapter.valueArray.get(index, "")
                return@foldIndexed "$acc$curValue,"
            }
            // When only commas are left (all values empty, or no titles at all), the result is "";
            // otherwise the trailing comma is dropped, giving "a,,c".
            val valueRes = if (value.all { it == ',' }) {
                ""
            } else {
                if (value.endsWith(",")) {
                    value.dropLast(1)
                } else {
                    value
                }
            }
            val intent = Intent()
            intent.putExtra("resultVal", valueRes)
            this.setResult(RESULT_OK, intent)
            this.finish()
        }
        binding.btnClear.setOnClickListener {
            // After clearing, `get` returns null for every key, so the rebound fields show empty
            // text.
            this.formXmlVarTitleAdapter.valueArray.clear()
            this.formXmlVarTitleAdapter.notifyDataSetChanged()
        }


    }

}
