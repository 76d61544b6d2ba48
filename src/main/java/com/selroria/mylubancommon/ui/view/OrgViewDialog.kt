/*
 * Puts an OrgView in a dialog that closes when the cover view is tapped and forwards each selected
 * org to a listener that can be replaced. The listener does not dismiss the dialog.
 */
package com.selroria.mylubancommon.ui.view

import android.content.Context
import android.view.LayoutInflater
import com.selroria.mylubancommon.cache.OrgInfo
import com.selroria.mylubancommon.databinding.SelectOrgItemBinding
import widget.BaseDialog

class OrgViewDialog(context: Context, rootNodeVisible: Boolean) : BaseDialog() {

    private var binding = SelectOrgItemBinding.inflate(LayoutInflater.from(context))

    private var onSelectedListener: (OrgInfo) -> Unit = { }

    /**
     * 初始化
     */
    init {
        setContentView(binding.root)

        binding.viewCover.setOnClickListener {
            dismiss()
        }

        binding.orgView.setOnOrgItemSelectedListener {
            onSelectedListener(it)
        }
        // Setting this last makes the view reload its top level with the requested root visibility
        // once the listener is in place.
        binding.orgView.setRootNodeVisible(rootNodeVisible)
    }

    fun setOnSelectedListener(listener: (OrgInfo) -> Unit) {
        onSelectedListener = listener
    }
}
