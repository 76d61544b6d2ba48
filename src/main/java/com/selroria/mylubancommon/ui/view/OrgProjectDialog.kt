/*
 * Shows an OrgProjectView in a dialog that closes when the cover view is tapped. A selection
 * passes the org and its string id to the registered listener, and only then dismisses the dialog.
 * The listener starts as a no-op, and setChoosePattern forwards the pattern to the inner view.
 */
package com.selroria.mylubancommon.ui.view

import android.content.Context
import android.view.LayoutInflater
import com.selroria.mylubancommon.cache.OrgInfo
import com.selroria.mylubancommon.databinding.SelectOrgProjectItemBinding
import widget.BaseDialog

class OrgProjectDialog(context: Context) : BaseDialog() {

    private var binding = SelectOrgProjectItemBinding.inflate(LayoutInflater.from(context))

    private var onProjectSelectedListener: (OrgInfo, String) -> Unit = { _, _ -> }

    /**
     * 初始化
     */
    init {
        setContentView(binding.root)

        binding.viewCover.setOnClickListener {
            dismiss()
        }

        binding.orgprojectView.setOnOrgItemSelectedListener { orgInfo, deptId ->
            onProjectSelectedListener(orgInfo, deptId)
            dismiss()
        }
    }

    fun setOnProjectSelectedListener(listener: (OrgInfo, String) -> Unit) {
        onProjectSelectedListener = listener
    }

    fun setChoosePattern(pattern: OrgProjectView.ChoosePattern) {
        binding.orgprojectView.choosePattern = pattern
    }
}
